/*
 * Shows the settings screen for one band and sends the band's info, member-list, delete and leave
 * requests. onCreate takes the BandListVo passed under "data" and asks for band info. The info
 * reply replaces mData, shows leader or member controls by MEM_TYPE, then asks for the member
 * list, whose reply stores the member count that the delete check reads. Each request goes through
 * RetrofitPostClientAsync with a REQ_ code as its message id, and each reply comes back to
 * onHandlerMessage, which hides the progress dialog after handling it. Leaving as a member goes
 * through BandLeaveAlertActivity and returns via onActivityResult, while deleting goes through a
 * confirm dialog.
 */
package kr.fentevex.korusmessenger.community.tab;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.HashMap;

import kr.co.brilalix.ttalk.config.CDefine;
import kr.co.brilalix.ttalk.log.CLog;
import kr.co.brilalix.ttalk.retrofit.RetrofitPostClientAsync;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.community.tab.setting.BandLeaveAlertActivity;
import kr.fentevex.korusmessenger.community.tab.setting.BandSettingLeaderDelegeteActivity;
import kr.fentevex.korusmessenger.community.tab.setting.BandSettingModifyActivity;
import kr.fentevex.korusmessenger.community.vo.BandListVo;
import kr.fentevex.korusmessenger.core.ExActivity;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.JsonParseUtils;
import kr.fentevex.korusmessenger.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 밴드 설정
 */
public class BandSettingActivity extends ExActivity implements View.OnClickListener {

    Activity mAct;
    Context mContext;

    /**
     * Message ids given to RetrofitPostClientAsync and matched against msg.what in
     * onHandlerMessage; they must stay distinct from each other, and they are separate from the
     * activity request codes 8001, 8002 and 8004 used with startActivityForResult.
     */
    int REQ_BAND_DELETE = 1;                                //밴드 삭제
    int REQ_BAND_MEMBER_DELETE_USER = 2;                    //멤버 탈퇴
    int REQ_BAND_INFO = 3;                                  //밴드 정보
    int REQ_BAND_MEMBER_LIST = 4;                           //밴드 멤버 리스트

    //밴드 설정
    LinearLayout linear_band_cover_edit;    //커버 내용 수정
    LinearLayout linear_band_leader_edit;   //리더 위임
    LinearLayout linear_band_quit;          //밴드 나가기

    LinearLayout btn_band_cover_edit;
    LinearLayout btn_band_leader_edit;
    LinearLayout btn_band_quit;
    LinearLayout btn_band_del;

    /**
     * Band currently shown; starts as the intent's copy and is replaced by the object built from
     * the band-info reply, whose MEM_CNT stays unset until the member-list reply fills it in.
     */
    BandListVo mData;

    /**
     * Chooses RESULT_OK over RESULT_CANCELED when the screen is closed by the title bar or the
     * back key.
     */
    boolean modifyBool = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Boolean.parseBoolean is true only for the text "true" in any letter case, so any other
        // resource value leaves the window without FLAG_SECURE, which keeps it out of screenshots
        // and non-secure displays.
        if (Boolean.parseBoolean(getResources().getString(R.string.detechted_snapshot_use))) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.activity_band_setting);
        super.init(this);
        super.onCreateTitleBar(this);

        mAct = this;
        mContext = this;

        // The starting intent must carry a BandListVo under "data"; with no extras at all
        // getExtras() returns null and this line throws.
        mData = (BandListVo) getIntent().getExtras().getSerializable("data");
        super.setTitleBar(true, mData.getBAND_NAME() + " - " + mContext.getResources().getString(R.string.band_tabtitle_setting), "BAND_SETTING");

        initRes();

        // Starts the chain of info reply then member-list reply; until both arrive, the role-based
        // controls keep their layout defaults and MEM_CNT has no value.
        reqBandInfoTask();
    }

    @Override
    protected void onEventTitleBarClick(int seq) {
        // Only title-bar item 0 closes the screen; other seq values are ignored.
        if(seq == 0) {
            if (modifyBool) {
                setResult(RESULT_OK);
            } else {
                setResult(RESULT_CANCELED);
            }
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (modifyBool) {
            setResult(RESULT_OK);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    //Handler

    @Override
    protected void onHandlerMessage(Message msg) {
        // For each request, a reply with MSG_STATUS_RECV_SUSSESS carries the response text in
        // msg.obj; any other arg1 value shows the same retry toast.
        if(msg.what == REQ_BAND_DELETE) {
            if(msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {
                String result = StringUtil.arrowStringReplace((String) msg.obj);
                CLog.d("TONE", result);

                // When the check passes, RESULT_OK tells the caller the band changed and the
                // screen closes; when it returns false the screen stays open.
                if(CommonUtils.isMsgSuccessOrFail(mContext, result)) {
                    setResult(RESULT_OK);
                    mAct.finish();
                }
            } else if(msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
            }
        } else if(msg.what == REQ_BAND_MEMBER_DELETE_USER) {
            if(msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {
                String result = StringUtil.arrowStringReplace((String) msg.obj);
                CLog.d("TONE", result);

                if(CommonUtils.isMsgSuccessOrFail(mContext, result)) {
                    setResult(RESULT_OK);
                    mAct.finish();
                }
            } else if(msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
            }
        } else if(msg.what == REQ_BAND_INFO) {
            if(msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {
                String result = StringUtil.arrowStringReplace((String) msg.obj);
                CLog.d("TONE", result);

                // The member-list request is sent only after bandInfoJson has replaced mData, so
                // the count from the list reply is written into the object built from this reply.
                if(CommonUtils.isMsgSuccessOrFail(mContext, result)) {
                    bandInfoJson(result);
                    reqBandListTask(mData.getBAND_CODE(), "");
                }
            } else if(msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
            }
        } else if(msg.what == REQ_BAND_MEMBER_LIST) {
            if(msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {
                String result = StringUtil.arrowStringReplace((String) msg.obj);
                CLog.d("TONE", result);

                if(CommonUtils.isMsgSuccessOrFail(mContext, result)) {
                    addMemberListJson(result);
                }
            } else if(msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
            }
        }

        // Runs for every message, including unknown what values, closing the progress dialog that
        // each req...Task method opened.
        CommonUtils.hideDialog();
    }

    //UI Init
    public void initRes() {
        // The linear_ rows are only shown or hidden by bandInfoJson; the btn_ views are the click
        // targets dispatched in onClick.
        linear_band_cover_edit  = (LinearLayout) mAct.findViewById(R.id.linear_band_cover_edit);
        linear_band_leader_edit = (LinearLayout) mAct.findViewById(R.id.linear_band_leader_edit);
        linear_band_quit        = (LinearLayout) mAct.findViewById(R.id.linear_band_quit);

        btn_band_cover_edit = (LinearLayout) mAct.findViewById(R.id.btn_band_cover_edit);
        btn_band_cover_edit.setOnClickListener(this);
        btn_band_leader_edit = (LinearLayout) mAct.findViewById(R.id.btn_band_leader_edit);
        btn_band_leader_edit.setOnClickListener(this);
        btn_band_quit = (LinearLayout) mAct.findViewById(R.id.btn_band_quit);
        btn_band_quit.setOnClickListener(this);

        btn_band_del = (LinearLayout) mAct.findViewById(R.id.btn_band_del);
        btn_band_del.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity, so only the four views registered in initRes reach a
        // branch.
        if(v == btn_band_cover_edit) {
            Intent intentModify = new Intent(mContext, BandSettingModifyActivity.class);
            intentModify.putExtra("data", mData);
            // Results for 8001 and 8002 are not handled in onActivityResult, so returning from
            // these screens does not reload the band info.
            mAct.startActivityForResult(intentModify, 8001);
        } else if (v == btn_band_leader_edit) {
            Intent intentLeaderDelegate = new Intent(mContext, BandSettingLeaderDelegeteActivity.class);
            intentLeaderDelegate.putExtra("band_code", mData.getBAND_CODE());
            mAct.startActivityForResult(intentLeaderDelegate, 8002);
        }  else if (v == btn_band_quit) {
            // MEM_TYPE "1" is the case that bandInfoJson gives only the quit row: the leave is
            // confirmed in BandLeaveAlertActivity and sent from onActivityResult. Any other type
            // gets an alert with only a cancel button, so no leave request is sent from this
            // branch.
            if("1".equalsIgnoreCase(mData.getMEM_TYPE())) {
                Intent intentLeave = new Intent(mContext, BandLeaveAlertActivity.class);
                intentLeave.putExtra("band_name", mData.getBAND_NAME());

                intentLeave.putExtra("band_code", mData.getBAND_CODE());
                intentLeave.putExtra("band_memtype", mData.getMEM_TYPE());
                intentLeave.putExtra("band_opentype", mData.getOPEN_TYPE());

                mAct.startActivityForResult(intentLeave, 8004);
            } else {
                dialogAlert(REQ_BAND_MEMBER_DELETE_USER);
            }
        } else if (v == btn_band_del) {
            // The delete confirmation first checks MEM_CNT and may refuse with a toast before any
            // dialog is shown.
            dialogConfirm(REQ_BAND_DELETE);
        }
    }

    //api

    //밴드 정보
    public void reqBandInfoTask() {
        // uifUid and bandCode are the form fields every request in this class sends; this reply
        // arrives as a REQ_BAND_INFO message.
        HashMap<String, String> requestData = new HashMap<String, String>();
        requestData.put("uifUid", getUifUid());
        requestData.put("bandCode", mData.getBAND_CODE());

        new RetrofitPostClientAsync(mContext, mHandler, mContext.getResources().getString(R.string.url), "/mobile/band/bandInfo", REQ_BAND_INFO, getHeadersNetParams(mContext), requestData).execute();
        // The dialog is shown after execute() and is hidden by onHandlerMessage when the reply is
        // handled.
        CommonUtils.showDialog(mContext);
    }

    //밴드 멤버 리스트
    private void reqBandListTask(String BAND_CODE, String SEARCHWORD) {
        HashMap<String, String> requestData = new HashMap<String, String>();
        requestData.put("uifUid", getUifUid());
        requestData.put("bandCode", BAND_CODE);
        // Both callers in this class pass an empty search word, so no filter text is sent; the
        // length of the returned USER_INFO array becomes MEM_CNT.
        requestData.put("searchKeyWord", SEARCHWORD);

        new RetrofitPostClientAsync(mContext, mHandler, mContext.getResources().getString(R.string.url), "/mobile/band/bandMemberList", REQ_BAND_MEMBER_LIST, getHeadersNetParams(mContext), requestData).execute();
        CommonUtils.showDialog(mContext);
    }

    //밴드 삭제
    private void reqBandDeleteTask() {
        HashMap<String, String> requestData = new HashMap<String, String>();
        requestData.put("uifUid", getUifUid());
        requestData.put("bandCode", mData.getBAND_CODE());

        new RetrofitPostClientAsync(mContext, mHandler, mContext.getResources().getString(R.string.url), "/mobile/band/deleteBand", REQ_BAND_DELETE, getHeadersNetParams(mContext), requestData).execute();
        CommonUtils.showDialog(mContext);
    }

    //밴드 나가기
    public void reqBandLeaveTask() {
        HashMap<String, String> requestData = new HashMap<String, String>();
        requestData.put("uifUid", getUifUid());
        requestData.put("bandCode", mData.getBAND_CODE());

        // The reply is handled as REQ_BAND_MEMBER_DELETE_USER, which closes the screen with
        // RESULT_OK when the server check passes.
        new RetrofitPostClientAsync(mContext, mHandler, mContext.getResources().getString(R.string.url), "/mobile/band/deleteBandUser", REQ_BAND_MEMBER_DELETE_USER, getHeadersNetParams(mContext), requestData).execute();
        CommonUtils.showDialog(mContext);
    }

    //JSON Parsing
    public void bandInfoJson(String jsonString) {
        try {
            JSONObject json = new JSONObject(jsonString);

            String MEM_TYPE         = JsonParseUtils.stringOrEmpty(json, "MEM_TYPE");
            String BAND_NEW_STALK   = JsonParseUtils.stringOrEmpty(json, "BAND_NEW_STALK");
            String BAND_CODE        = JsonParseUtils.stringOrEmpty(json, "BAND_CODE");
            String REG_DATE         = JsonParseUtils.stringOrEmpty(json, "REG_DATE");
            String OPEN_TYPE        = JsonParseUtils.stringOrEmpty(json, "OPEN_TYPE");
            String COVER_IMG        = JsonParseUtils.stringOrEmpty(json, "COVER_IMG");
            String BAND_NAME        = JsonParseUtils.stringOrEmpty(json, "BAND_NAME");
            String REG_ID           = JsonParseUtils.stringOrEmpty(json, "REG_ID"); //방장 id
            String REG_NAME         = JsonParseUtils.stringOrEmpty(json, "REG_NAME");
            String ACCESS_DATE      = JsonParseUtils.stringOrEmpty(json, "ACCESS_DATE");
            String BAND_COMMENT     = JsonParseUtils.stringOrEmpty(json, "BAND_COMMENT");

            // The new object takes eleven fields from the reply but not MEM_CNT, so the member
            // count is unknown until addMemberListJson runs.
            BandListVo chatData = new BandListVo();
            chatData.setMEM_TYPE(MEM_TYPE);
            chatData.setBAND_NEW_STALK(BAND_NEW_STALK);
            chatData.setBAND_CODE(BAND_CODE);
            chatData.setREG_DATE(REG_DATE);
            chatData.setOPEN_TYPE(OPEN_TYPE);
            chatData.setCOVER_IMG(COVER_IMG);
            chatData.setBAND_NAME(BAND_NAME);
            chatData.setREG_NAME(REG_NAME);
            chatData.setACCESS_DATE(ACCESS_DATE);
            chatData.setBAND_COMMENT(BAND_COMMENT);
            chatData.setREG_ID(REG_ID);

            // If parsing throws before this line, mData keeps its previous value and the controls
            // below are still set from it.
            mData = chatData;
        } catch(Exception e) {
            CLog.e("TONE", e.toString());
        }

        if(mData != null) {
            // MEM_TYPE "1" gets only the quit row and button; every other value gets all three
            // rows plus the delete button, and that branch leaves btn_band_quit's visibility
            // unchanged.
            if ("1".equalsIgnoreCase(mData.getMEM_TYPE())) {
                //회원 기능
                linear_band_cover_edit.setVisibility(View.GONE);
                linear_band_leader_edit.setVisibility(View.GONE);
                linear_band_quit.setVisibility(View.VISIBLE);
                btn_band_quit.setVisibility(View.VISIBLE);
                btn_band_del.setVisibility(View.GONE);
            } else {
                //방장 기능
                linear_band_cover_edit.setVisibility(View.VISIBLE);
                linear_band_leader_edit.setVisibility(View.VISIBLE);
                linear_band_quit.setVisibility(View.VISIBLE);

                btn_band_del.setVisibility(View.VISIBLE);
            }
        }

    }

    public void addMemberListJson(String jsonString) {
        try {
            JSONObject jsonOBJ = new JSONObject(jsonString);

            // USER_INFO is read as text and parsed again as an array, and its length is stored as
            // a string, e.g. three entries give MEM_CNT "3". If the key is missing or not an
            // array, the exception is logged and MEM_CNT keeps its previous value.
            JSONArray jsonUserInfo = new JSONArray(jsonOBJ.getString("USER_INFO"));

            mData.setMEM_CNT(String.valueOf(jsonUserInfo.length()));
        } catch(Exception e) {
            CLog.d("TONE", e.toString());
        }
    }

    /**
     * idx chooses both the message and the request the positive button sends; an idx other than
     * the two handled codes gives a dialog whose positive button sends nothing.
     */
    public void dialogConfirm(final int idx) {
        String titleContent = "";

        String btn_ok = mContext.getResources().getString(R.string.confirmation);
        String btn_no = mContext.getResources().getString(R.string.cancel);

        if(idx == REQ_BAND_MEMBER_DELETE_USER) {
            titleContent = mContext.getResources().getString(R.string.band_comunity_alert_leave);
        } else if(idx == REQ_BAND_DELETE) {
            titleContent = mContext.getResources().getString(R.string.band_comunity_alert_del);
            // Deleting is allowed only when the leader is the last member, e.g. a count of "2" is
            // refused. A count that is unset or not numeric means the list request has not filled
            // it in, so the list is requested again and the user is asked to retry.
            int memCnt;
            try {
                memCnt = Integer.parseInt(mData.getMEM_CNT());
            } catch (NumberFormatException e) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
                reqBandListTask(mData.getBAND_CODE(), "");
                return;
            }
            if(memCnt > 1) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.band_comunity_you_must_delete_all_members_to_leave), Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // setCancelable(false) means the back key or an outside tap does not close the dialog;
        // only the two buttons do, and the negative one only dismisses it.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mAct, AlertDialog.THEME_HOLO_LIGHT);
        alertDialogBuilder.setMessage(titleContent).setCancelable(false)
                .setPositiveButton(btn_ok,new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        if(idx == REQ_BAND_DELETE) {
                            reqBandDeleteTask();
                        } else if(idx == REQ_BAND_MEMBER_DELETE_USER) {
                            reqBandLeaveTask();
                        }
                    }
                })
                .setNegativeButton(btn_no,new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                    }
                });
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    //경고
    public void dialogAlert(final int idx) {
        // Shows a message with only a cancel button, so the user can read and close it but cannot
        // act from it; only REQ_BAND_MEMBER_DELETE_USER sets the message and button text.
        String titleContent = "";
        String btn_no = "";
        if(idx == REQ_BAND_MEMBER_DELETE_USER) {
            titleContent = mContext.getResources().getString(R.string.band_comunity_alert_learder_delegate);
            btn_no = mContext.getResources().getString(R.string.cancel);
        }
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mAct, AlertDialog.THEME_HOLO_LIGHT);
        alertDialogBuilder.setMessage(titleContent).setCancelable(false)
                .setNegativeButton(btn_no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the BandLeaveAlertActivity result acts here: RESULT_OK sends the leave request, and
        // a cancel or any other code does nothing.
        if(requestCode == 8004) {
            if(resultCode == RESULT_OK) {
                reqBandLeaveTask();
            }
        }
    }
}
