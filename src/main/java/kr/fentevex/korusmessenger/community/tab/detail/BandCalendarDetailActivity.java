/*
 * Shows one band schedule entry in editable fields. The entry comes either from the extras or,
 * when only a schCode is given, from a calendarListOne request. Ownership is decided by
 * mWriterUid, which controls the title-bar buttons and whether the fields can be edited. Title-bar
 * buttons 3 and 5 lead, after confirmation, to a delete or an update request. A successful reply
 * to either ends the screen with RESULT_OK, while the fetch reply fills the fields through
 * showCalendar.
 */
package kr.fentevex.korusmessenger.community.tab.detail;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Message;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

import kr.co.brilalix.ttalk.config.CDefine;
import kr.co.brilalix.ttalk.log.CLog;
import kr.co.brilalix.ttalk.retrofit.RetrofitPostClientAsync;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.community.service.CalendarListDao;
import kr.fentevex.korusmessenger.community.vo.CalendarListVo;
import kr.fentevex.korusmessenger.core.ExActivity;
import kr.fentevex.korusmessenger.util.AES128NewChiper;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.StringUtil;

/**
 * 밴드 일정 상세. 일정 목록은 "data"(CalendarListVo) 를, 채팅 피드는 "schCode" 만 넘겨 서버에서 받는다.
 * 작성자는 제목, 장소, 내용을 고치거나 일정을 지울 수 있고, 그러면 RESULT_OK 로 돌아간다.
 */
public class BandCalendarDetailActivity extends ExActivity {

    /**
     * These come back as msg.what. onHandlerMessage treats any value other than REQ_CALENDAR_ONE
     * as a finished update or delete.
     */
    private static final int REQ_CALENDAR_ONE = 1;
    private static final int REQ_UPDATE_CALENDAR = 2;
    private static final int REQ_DELETE_CALENDAR = 3;

    private EditText mEtTitle;
    private EditText mEtPlace;
    private EditText mEtDesc;
    private TextView mTvPeriod;
    private TextView mTvWriter;

    private CalendarListVo mData;
    private String mBandCode;
    private String mBandName;
    private String mSchCode;
    /**
     * Taken from the extras before the entry is loaded, so ownership and the title bar can be set
     * up before the fetch returns.
     */
    private String mWriterUid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Boolean.parseBoolean(getResources().getString(R.string.detechted_snapshot_use))) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.activity_band_calendar_detail);
        super.init(this);
        super.onCreateTitleBar(this);

        mEtTitle = (EditText) findViewById(R.id.edit_band_calendar_detail_title);
        mEtPlace = (EditText) findViewById(R.id.edit_band_calendar_detail_place);
        mEtDesc = (EditText) findViewById(R.id.edit_band_calendar_detail_desc);
        mTvPeriod = (TextView) findViewById(R.id.text_band_calendar_detail_period);
        mTvWriter = (TextView) findViewById(R.id.text_band_calendar_detail_writer);

        Bundle extras = getIntent().getExtras();
        mData = (CalendarListVo) extras.getSerializable("data");
        mBandName = extras.getString("band_name");
        if (mBandName == null || mBandName.length() == 0) {
            mBandName = getResources().getString(R.string.band_tabtitle_calendar);
        }
        mBandCode = extras.getString("band_code");
        if (mData != null) {
            // The entry's own band code wins over the "band_code" extra, which is kept only when
            // the entry has none.
            if (mData.getBAND_CODE() != null) mBandCode = mData.getBAND_CODE();
            mSchCode = mData.getSCH_CODE();
            mWriterUid = mData.getUIF_UID();
            showCalendar();
        } else {
            mSchCode = extras.getString("schCode");
            mWriterUid = extras.getString("uifUid");
            // The title and edit lock are set from the extras first. showCalendar repeats this
            // once the entry arrives.
            displayTitle();
            reqCalendarOneTask();
        }
    }

    private boolean isMine() {
        // Returns false when mWriterUid is null, because equals(null) is false.
        return getUifUid().equals(mWriterUid);
    }

    private void displayTitle() {
        super.setTitleBar(true, mBandName, isMine() ? "CALENDAR_DETAIL" : "NOTICE_DETAIL");
        // Non-owners see the fields disabled, so only the author can change the text sent by an
        // update.
        mEtTitle.setEnabled(isMine());
        mEtPlace.setEnabled(isMine());
        mEtDesc.setEnabled(isMine());
    }

    private void showCalendar() {
        // Ownership is re-read from the entry itself, so a fetched entry can change the title-bar
        // layout.
        mWriterUid = mData.getUIF_UID();
        displayTitle();
        mEtTitle.setText(mData.getSCH_TITLE());
        mEtPlace.setText(mData.getSCH_LOCATION_DESC());
        mEtDesc.setText(mData.getSCH_DESC());
        // trim removes the leading or trailing space left when the first or last part is empty.
        mTvPeriod.setText((mData.getSCH_START_DATE() + " " + CommonUtils.checkNull(mData.getSCH_START_HOUR())
                + " ~ " + CommonUtils.checkNull(mData.getSCH_END_DATE()) + " " + CommonUtils.checkNull(mData.getSCH_END_HOUR())).trim());
        String writer = mData.getUIF_NAME();
        // The writer's class name is added in parentheses only when the resource flag parses as
        // "true".
        if (Boolean.parseBoolean(getResources().getString(R.string.topClassName_use))) {
            writer = writer + " (" + mData.getTOP_CLASSNAME() + ")";
        }
        mTvWriter.setText(writer);
    }

    //region 요청

    private HashMap<String, String> calendarParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("uifUid", getUifUid());
        params.put("bandCode", mBandCode);
        params.put("schCode", mSchCode);
        return params;
    }

    private void request(String path, int what, HashMap<String, String> params) {
        new RetrofitPostClientAsync(mContext, mHandler, getServerUrl(), path, what, getHeadersNetParams(mContext), params).execute();
        CommonUtils.showDialog(mContext);
    }

    private void reqCalendarOneTask() {
        request("/mobile/band/calendarListOne", REQ_CALENDAR_ONE, calendarParams());
    }

    /** 날짜, 알림, 좌표는 그대로 두고 제목, 장소, 내용을 고친다 */
    private void reqUpdateCalendarTask() {
        String title = mEtTitle.getText().toString().trim();
        // The title is trimmed, and a blank title stops the update before anything is sent.
        if (title.length() == 0) {
            Toast.makeText(mContext, getResources().getString(R.string.please_enter_a_title), Toast.LENGTH_SHORT).show();
            return;
        }
        HashMap<String, String> params = calendarParams();
        params.put("schTitle", title);
        // Only the description is encrypted. The title and place are sent as entered.
        params.put("schDesc", AES128NewChiper.AESEncryption(mEtDesc.getText().toString()));
        // Dates, alarm and coordinates are copied from mData unchanged. This is why the title-bar
        // handler requires a loaded mData before calling this.
        params.put("schStartDate", CommonUtils.checkNull(mData.getSCH_START_DATE()));
        params.put("schStartHour", CommonUtils.checkNull(mData.getSCH_START_HOUR()));
        params.put("schEndDate", CommonUtils.checkNull(mData.getSCH_END_DATE()));
        params.put("schEndHour", CommonUtils.checkNull(mData.getSCH_END_HOUR()));
        params.put("schAlram", CommonUtils.checkNull(mData.getSCH_ALRAM()));
        params.put("schLocationDesc", mEtPlace.getText().toString());
        params.put("schLocationLatitude", CommonUtils.checkNull(mData.getSCH_LOCATION_LATITUDE()));
        params.put("schLocationLongitute", CommonUtils.checkNull(mData.getSCH_LOCATION_LONGITUTE()));
        request("/mobile/band/updateCalendar", REQ_UPDATE_CALENDAR, params);
    }

    //endregion

    @Override
    protected void onHandlerMessage(Message msg) {
        CommonUtils.hideDialog();
        if (msg.arg1 != CDefine.MSG_STATUS_RECV_SUSSESS) {
            Toast.makeText(mContext, getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
            return;
        }
        String json = StringUtil.arrowStringReplace((String) msg.obj);
        CLog.d("TONE", json);
        if (!CommonUtils.isMsgSuccessOrFail(mContext, json)) return;

        if (msg.what == REQ_CALENDAR_ONE) {
            CalendarListDao dao = new CalendarListDao();
            dao.addCalendarListJson(json);
            // An empty result leaves the current fields as they are.
            if (dao.getListAll().size() > 0) {
                mData = dao.getListAllPosition(0);
                if (mData.getBAND_CODE() == null) mData.setBAND_CODE(mBandCode);
                showCalendar();
            }
        } else {
            // 고치기, 지우기 성공: 일정 목록을 다시 받게 한다
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onEventTitleBarClick(int nIdx) {
        if (nIdx == 0) {
            finish();
        } else if (isMine() && mData != null && (nIdx == 3 || nIdx == 5)) {
            final boolean delete = (nIdx == 3);
            new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT)
                    .setMessage(getResources().getString(delete ? R.string.newsfeed_detail_contents_del : R.string.newsfeed_detail_contents_modify))
                    .setPositiveButton(getResources().getString(delete ? R.string.delete : R.string.edit), (dialog, which) -> {
                        if (delete) {
                            request("/mobile/band/deleteCalendar", REQ_DELETE_CALENDAR, calendarParams());
                        } else {
                            reqUpdateCalendarTask();
                        }
                    })
                    .setNegativeButton(getResources().getString(R.string.cancel), null)
                    .show();
        }
    }
}
