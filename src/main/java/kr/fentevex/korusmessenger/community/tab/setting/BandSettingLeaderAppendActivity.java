/*
 * A screen where band members are chosen and added as band leaders. onCreate reads band_code and,
 * only when it is non-empty, sets up the title bar and the adapter and posts a request for the
 * member list. Replies arrive in onHandlerMessage, keyed by msg.what. The member list is parsed
 * into mItems and handed to the adapter. Title bar button 3 gathers the checked ids, asks for
 * confirmation and posts the append request. On success that request returns RESULT_OK and closes
 * the screen. Each request shows a progress dialog that onHandlerMessage hides.
 */
package kr.fentevex.korusmessenger.community.tab.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import kr.co.brilalix.ttalk.config.CDefine;
import kr.co.brilalix.ttalk.log.CLog;
import kr.co.brilalix.ttalk.retrofit.RetrofitPostClientAsync;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.community.vo.CMemberInfo;
import kr.fentevex.korusmessenger.core.ExActivity;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class BandSettingLeaderAppendActivity extends ExActivity {

    Activity mAct;
    Context mContext;

    /**
     * Request codes passed to RetrofitPostClientAsync and matched against msg.what in
     * onHandlerMessage.
     */
    int REQ_BAND_ORIGINAL_MEMBER_LIST = 1;
    int REQ_BAND_LEADER_APPEND = 2;

    String mBandCode = "";
    /**
     * Becomes the adapter's own list through setItems, so clearing or filling it here changes what
     * the adapter shows.
     */
    ArrayList<CMemberInfo> mItems;

    ListView mListView;
    BandSettingLeaderAppandAdapter mAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //외부 캡쳐 방지 설정
        if (Boolean.parseBoolean(getResources().getString(R.string.detechted_snapshot_use)))
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_band_leader_delegate);
        mAct = this;
        mContext = this;
        mItems = new ArrayList<>();

        // requireNonNull throws if the intent has no extras; a missing or empty band_code leaves
        // the screen with no title bar setup, adapter or request.
        mBandCode = Objects.requireNonNull(getIntent().getExtras()).getString("band_code");
        if (mBandCode != null && mBandCode.length() != 0) {

            String title = mContext.getResources().getString(R.string.band_leader_add);
            init(this);
            onCreateTitleBar(this);

            setTitleBar(true, title, "BAND_MEMBER_LEADER_ADD");
            initRes();
        }
    }


    /**
     * The adapter is attached while still empty, so the list shows nothing until the member reply
     * is parsed.
     */
    public void initRes() {
        mAdapter = new BandSettingLeaderAppandAdapter(mAct, mContext);
        mListView = (ListView) mAct.findViewById(R.id.listview);
        mListView.setAdapter(mAdapter);

        reqBandListTask(mBandCode);
    }

    /**
     * Requests the band's member list; the reply arrives with what set to
     * REQ_BAND_ORIGINAL_MEMBER_LIST, and the progress dialog is hidden in onHandlerMessage.
     */
    private void reqBandListTask(String bandCode) {
        // 밴드 멤버 목록 요청
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uifUid", getUifUid());
        params.put("bandCode", bandCode);
        params.put("searchKeyWord", "");

        new RetrofitPostClientAsync(mContext, mHandler,
                getResources().getString(R.string.url), "/mobile/band/bandOriginalMemberList", REQ_BAND_ORIGINAL_MEMBER_LIST,
                getHeadersNetParams(mContext), params).execute();
        CommonUtils.showDialog(mContext);
    }

    /**
     * Sends the comma-separated uids from getAddLeaderIds as targetUids for the current band.
     */
    private void reqBandLeaderAddTask(String ids) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uifUid", getUifUid());
        params.put("bandCode", mBandCode);
        params.put("targetUids", ids);

        new RetrofitPostClientAsync(mContext, mHandler,
                getResources().getString(R.string.url), "/mobile/band/bandReaderAppend", REQ_BAND_LEADER_APPEND,
                getHeadersNetParams(mContext), params).execute();
        CommonUtils.showDialog(mContext);
    }


    /**
     * Position 0 closes the screen and position 3 starts the append; other positions are ignored.
     */
    @Override
    protected void onEventTitleBarClick(int position) {
        /** title bar 왼쪽 버튼 */
        if (position == 0) {
            finish();
        } else if (position == 3) {
            String ids = mAdapter.getAddLeaderIds();
            // With no member checked the id string is empty, so the tap does nothing and shows no
            // message.
            if (ids != null && ids.length() > 0) {
                dialogConfirm(ids);
            }
        }
    }

    /**
     * Not cancelable, so one of the two buttons must be pressed; cancel leaves the selection as it
     * is, and only the positive button sends the request.
     */
    public void dialogConfirm(final String code) {

        String confirm = mContext.getResources().getString(R.string.band_comunity_alert_leader_add);
        String ok = mContext.getResources().getString(R.string.band_leader_add);
        String cancle = mContext.getResources().getString(R.string.cancel);
        AlertDialog.Builder alert = new AlertDialog.Builder(mAct, 3);

        alert.setMessage(confirm).setCancelable(false).setPositiveButton(ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                reqBandLeaderAddTask(code);

            }
        }).setNegativeButton(cancle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }

        });

        AlertDialog dialog = alert.create();
        dialog.show();
    }


    @Override
    protected void onHandlerMessage(Message msg) {

        // A successful member reply first passes through arrowStringReplace, then must pass
        // isMsgSuccessOrFail; if it fails that check, the list stays as it was.
        if( msg.what == REQ_BAND_ORIGINAL_MEMBER_LIST ) {
            if( msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS ) {
                String result = (String) msg.obj;
                result = StringUtil.arrowStringReplace(result);

                CLog.d("TONE", result);
                if( CommonUtils.isMsgSuccessOrFail( mContext, result ) ){
                    // The list is cleared before parsing so reloading does not duplicate members;
                    // setItems then resets the adapter's remembered checked row.
                    mItems.clear();
                    addMemberListJson(result);
                    mAdapter.setItems(mItems);
                    mAdapter.notifyDataSetChanged();
                }

            }
            else if( msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL )
            {
                // A network failure and any other unexpected status show the same retry toast.
                Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
            }
            else{
                Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
            }
        }

        if( msg.what == REQ_BAND_LEADER_APPEND ) {
            if( msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS ) {
                String result = (String) msg.obj;
                result = StringUtil.arrowStringReplace(result);
                CLog.d("TONE", result);

                // Only a reply that passes isMsgSuccessOrFail returns RESULT_OK and closes the
                // screen; otherwise the screen stays open with the selection kept.
                if( CommonUtils.isMsgSuccessOrFail( mContext, result ) ){
                    setResult(Activity.RESULT_OK);
                    finish();
                }

            }
            else if( msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL )
            {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
            }
            else{
                Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
            }
        }



        // Runs for every message, whatever its what or status, so the dialog shown by either
        // request is hidden.
        CommonUtils.hideDialog();
    }


    /**
     * Reads USER_INFO as text and parses it again as an array, then maps each object's keys to
     * CMemberInfo setters. Keys match regardless of case, unknown keys are ignored, and values go
     * through checkNull with "" as the default. Example:
     * {"USER_INFO":[{"uifUid":"u1","memType":"2"}]} yields one member with uid u1 that the adapter
     * shows with the leader badge. An exception only ends the loop, so members parsed before it
     * stay in mItems.
     */
    public void addMemberListJson(String json) {
        try {
            JSONObject rootJson = new JSONObject(json);
            JSONArray itemAry = new JSONArray(rootJson.getString("USER_INFO"));
            for (int i = 0; i < itemAry.length(); i++) {
                // The keys of the i-th object, read one by one below to choose a setter.
                JSONArray item = itemAry.getJSONObject(i).names();

                CLog.d("TONE", "item   : " + item);
                CMemberInfo temp = new CMemberInfo();

                for (int index = 0; index < item.length(); index++) {
                    String Name = item.getString(index);
                    String Data = CommonUtils.checkNull(itemAry.getJSONObject(i).optString(item.getString(index), ""));
                    CLog.d("TONE", i + " / " + index + "  " + Name + "  :  " + Data);
                    /** Member dto Json parse **/
                    if ("uifUid".equalsIgnoreCase(Name)) {
                        temp.setUifUid(Data);

                    } else if ("uifName".equalsIgnoreCase(Name)) {
                        temp.setUifName(Data);

                    } else if ("cgpName".equalsIgnoreCase(Name)) {
                        temp.setCgpName(Data);

                    } else if ("uifPicture".equalsIgnoreCase(Name)) {
                        temp.setUifPicture(Data);

                    } else if ("uifGrade".equalsIgnoreCase(Name)) {
                        temp.setUifGrade(Data);

                    } else if ("uifPosition".equalsIgnoreCase(Name)) {
                        temp.setUifPosition(Data);

                    } else if ("uifTitle".equalsIgnoreCase(Name)) {
                        temp.setUifTitle(Data);

                    } else if ("bandCode".equalsIgnoreCase(Name)) {
                        temp.setBandCode(Data);

                    } else if ("regDate".equalsIgnoreCase(Name)) {
                        temp.setRegDate(Data);
                        
                    } else if ("accessDate".equalsIgnoreCase(Name)) {
                        temp.setAccessDate(Data);
                        
                    } else if ("memType".equalsIgnoreCase(Name)) {
                        temp.setMemType(Data);
                        
                    } else if ("ubsMyStatus".equalsIgnoreCase(Name)) {
                        temp.setUbsMystatus(Data);
                        
                    } else if ("ubsStatus".equalsIgnoreCase(Name)) {
                        temp.setUbsStatus(Data);
                        
                    } else if ("ccmTopClassCode".equalsIgnoreCase(Name)) {
                        temp.setCcmTopClassCode(Data);
                        
                    } else if ("ccmTopClassName".equalsIgnoreCase(Name)) {
                        temp.setCcmTopClassName(Data);
                        
                    } else if ("cgpFullName".equalsIgnoreCase(Name)) {
                        temp.setCgpFullName(Data);
                    }
                }



                // Each member is added only after all of its keys have been read.
                mItems.add(temp);

            }
        } catch (Exception e) {
            CLog.d("TONE", e.toString());
        }
    }
}
