/*
 * Loads the band passed in as the "data" extra and fills the name, description and open/closed
 * radio buttons from it. On the title bar's save action it sends the trimmed values, the band code
 * and the user id as multipart fields. The reply comes back through mHandler into
 * onHandlerMessage, which matches it by REQ_BAND_UPDATE. On success it asks the band list to
 * reload through a local broadcast, sets RESULT_OK and closes. Without the extra the screen
 * finishes before any view is touched.
 */
package kr.fentevex.korusmessenger.community.tab.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;

import kr.co.brilalix.ttalk.config.CDefine;
import kr.co.brilalix.ttalk.log.CLog;
import kr.co.brilalix.ttalk.net.MultiParams;
import kr.co.brilalix.ttalk.net.NetParams;
import kr.co.brilalix.ttalk.retrofit.RetrofitUploadCoverImgAsynce;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.community.vo.BandListVo;
import kr.fentevex.korusmessenger.core.ExActivity;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.StringUtil;

/**
 * 밴드 설정 > 밴드 수정
 * 이름, 설명, 공개 여부를 고쳐 저장한다. 커버 이미지는 바꾸지 않는다 (이미지 없이 보내면 글 항목만 바뀐다).
 */
public class BandSettingModifyActivity extends ExActivity {

    /**
     * Message id of the update request; it is set on the NetParams and checked again in
     * onHandlerMessage, so the two must match.
     */
    final int REQ_BAND_UPDATE = 1;

    /**
     * Band being edited; it supplies the initial form values and the band code sent with the
     * update, and is never null past the check in onCreate.
     */
    BandListVo mData;

    EditText edit_band_title;
    EditText edit_band_msg;
    RadioButton radio_band_open;
    RadioButton radio_band_close;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Boolean.parseBoolean is true only for the text "true" in any case, so any other resource
        // value leaves screenshots allowed; when true, FLAG_SECURE keeps the window out of
        // screenshots and non-secure displays.
        if (Boolean.parseBoolean(getResources().getString(R.string.detechted_snapshot_use))) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        // The layout must be set before any findViewById below, which looks up views in it.
        setContentView(R.layout.activity_band_setting_modify);
        super.init(this);
        super.onCreateTitleBar(this);
        super.setTitleBar(true, getResources().getString(R.string.band_community_modify), "BAND_CREATE");

        // 밴드 정보를 받기 전에 열리면 data 가 없다
        Bundle extras = getIntent().getExtras();
        // Null extras are checked first so getSerializable is never called on a missing bundle; a
        // missing key also gives null.
        mData = extras == null ? null : (BandListVo) extras.getSerializable("data");
        if (mData == null) {
            finish();
            // Returning here skips the view setup below, which would dereference mData.
            return;
        }

        edit_band_title = findViewById(R.id.edit_band_title);
        edit_band_msg = findViewById(R.id.edit_band_msg);
        radio_band_open = findViewById(R.id.radio_band_open);
        radio_band_close = findViewById(R.id.radio_band_close);

        edit_band_title.setText(mData.getBAND_NAME());
        edit_band_msg.setText(mData.getBAND_COMMENT());
        // Only "Y", in any case, checks the open button; "N", any other text or a null OPEN_TYPE
        // checks closed, and calling equalsIgnoreCase on the literal keeps a null from throwing.
        if ("Y".equalsIgnoreCase(mData.getOPEN_TYPE())) {
            radio_band_open.setChecked(true);
        } else {
            radio_band_close.setChecked(true);
        }
    }

    @Override
    protected void onEventTitleBarClick(int nIdx) {
        // Index 0 closes without saving and 3 saves; any other index does nothing.
        if (nIdx == 0) {
            finish();
        } else if (nIdx == 3) {
            reqBandUpdateTask();
        }
    }

    //밴드 수정
    private void reqBandUpdateTask() {
        // Both values are trimmed before the checks and before sending, so text of only spaces
        // counts as empty and surrounding spaces are never saved.
        String bandName = edit_band_title.getText().toString().trim();
        String bandComment = edit_band_msg.getText().toString().trim();
        if (bandName.length() == 0) {
            Toast.makeText(mContext, getResources().getString(R.string.enter_the_community_name), Toast.LENGTH_SHORT).show();
            return;
        }
        // A description is required as well; the first missing field stops the request with its
        // own toast.
        if (bandComment.length() == 0) {
            Toast.makeText(mContext, getResources().getString(R.string.band_hint_description), Toast.LENGTH_SHORT).show();
            return;
        }

        NetParams params = new NetParams();
        params.setMsgWhat(REQ_BAND_UPDATE);
        params.setUrl(getServerUrl("/mobile/band/updateBand"));
        params.setUifUid(getUifUid());

        ArrayList<MultiParams> fields = new ArrayList<>();
        fields.add(new MultiParams("uifUid", getUifUid()));
        fields.add(new MultiParams("bandCode", mData.getBAND_CODE()));
        // Open state is sent as "Y" or "N", the same coding onCreate reads from OPEN_TYPE.
        fields.add(new MultiParams("openType", radio_band_open.isChecked() ? "Y" : "N"));
        fields.add(new MultiParams("bandName", bandName));
        fields.add(new MultiParams("bandComment", bandComment));

        // Passing mHandler lets the reply reach onHandlerMessage, where it is matched by the
        // msgWhat set above.
        new RetrofitUploadCoverImgAsynce(mContext, mHandler, getServerUrl(), params, getHeadersNetParams(mContext), fields, null).execute();
    }

    @Override
    protected void onHandlerMessage(Message msg) {
        // Only the reply to this screen's update is handled; other messages are ignored.
        if (msg.what != REQ_BAND_UPDATE) {
            return;
        }
        if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {
            String result = StringUtil.arrowStringReplace((String) msg.obj);
            CLog.d("TONE", result);
            // When the helper reports failure the screen stays open with the user's edits.
            if (CommonUtils.isMsgSuccessOrFail(mContext, result)) {
                // 밴드 목록도 새 이름으로 다시 읽게 한다
                Intent intent = new Intent("data");
                intent.putExtra("data", "bandReload");
                // sendBroadcastSync runs the matching receivers before it returns, so the reload
                // request is handled before this screen finishes.
                LocalBroadcastManager.getInstance(mContext).sendBroadcastSync(intent);

                setResult(RESULT_OK);
                finish();
            }
        } else {
            // Any status other than success shows a retry toast and keeps the form filled.
            Toast.makeText(mContext, getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
        }
    }
}
