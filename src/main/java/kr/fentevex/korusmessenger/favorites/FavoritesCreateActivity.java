/*
 * Shows a small form for creating a new link favorite or editing an existing one, then saves it to
 * the server. In onCreate the views are wired by initRes, and the activity switches to edit mode
 * when the launching intent carries a FavoritesVO under "data". The save button checks the fields
 * and asks for confirmation, then starts an asynchronous POST whose reply comes back to mHandler
 * on the main thread. mHandler tells the two requests apart by msg.what, using the same REQ_ codes
 * that were passed to the client. On success it returns RESULT_OK and closes the screen.
 */
package kr.fentevex.korusmessenger.favorites;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kr.co.brilalix.ttalk.com.CDeviceInfo;
import kr.co.brilalix.ttalk.config.CDefine;
import kr.co.brilalix.ttalk.log.CLog;
import kr.co.brilalix.ttalk.retrofit.RetrofitPostClientAsync;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.favorites.vo.FavoritesVO;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.StringUtil;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FavoritesCreateActivity extends Activity {
    /**
     * mAct and mContext both hold this activity. The listeners and the handler use them to find
     * views, show dialogs and read resources.
     */
    Activity mAct;
    Context mContext;

    /**
     * Request codes given to RetrofitPostClientAsync. mHandler compares msg.what with them to tell
     * an insert reply from an update reply, so the two values must stay different.
     */
    final int REQ_INSERT_FAVORITES = 1;
    final int REQ_UPDATE_FAVORITES = 2;

    TextView txt_title_favorites;

    TextView txt_favorites_title_counter;
    EditText edit_favorites_title;
    TextView txt_favorites_link_counter;
    EditText edit_favorites_link;

    Button button_favorites_cancel;
    Button btn_save_favorites;


    /**
     * Decides the mode for the whole screen. When it is null, saving creates a favorite. When it
     * is set, saving updates the favorite whose lucLid it holds, and the handler reads that id
     * again after success.
     */
    FavoritesVO mData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Boolean.parseBoolean is true only for the text "true", with case ignored, so any other
        // resource value leaves screenshots allowed.
        if(Boolean.parseBoolean(getResources().getString(R.string.detechted_snapshot_use)))
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        getWindow().setBackgroundDrawable(new ColorDrawable(0x07000000));
        setContentView(R.layout.activity_tuc_favorites_create);

        // The policy applies to the calling main thread. Disk and network access on it is only
        // logged, and the app does not crash.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build());

        mAct = this;
        mContext = this;

        // This must run before the intent is read, because displayFavorites and the edit-mode text
        // changes write into views that initRes finds.
        initRes();

        Intent intent = getIntent();
        Bundle bundle = null;
        if(intent.getExtras() != null)
        {
            bundle = intent.getExtras();
            // In edit mode the title and the save button both show the edit text. Otherwise they
            // keep the create text set in initRes.
            mData = (FavoritesVO)bundle.getSerializable("data");
            if(mData != null)
            {
                txt_title_favorites.setText(getResources().getString(R.string.Edit_link_address));
                btn_save_favorites.setText(getResources().getString(R.string.Edit_link_address));
                displayFavorites();
            }
        }
    }


    /**
     * 즐겨찾기 XML 가쟈 오기
     */
    public void initRes(){

        // The title is set to the create text first, so create mode needs no further setup in
        // onCreate.
        txt_title_favorites = (TextView) mAct.findViewById(R.id.txt_title_favorites);
        txt_title_favorites.setText(getResources().getString(R.string.Create_link_address));

        txt_favorites_title_counter = (TextView) mAct.findViewById (R.id.txt_favorites_title_counter);
        edit_favorites_title = (EditText) mAct.findViewById (R.id.edit_favorites_title);

        txt_favorites_link_counter = (TextView) mAct.findViewById (R.id.txt_favorites_link_counter);
        edit_favorites_link = (EditText) mAct.findViewById (R.id.edit_favorites_link);

        button_favorites_cancel = (Button) mAct.findViewById(R.id.button_favorites_cancel);
        btn_save_favorites = (Button) mAct.findViewById (R.id.btn_save_favorites);

        /*저장 취소 버튼*/
        button_favorites_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        /*저장 버튼*/
        btn_save_favorites.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String lucName = FavoritesCreateActivity.this.getLucName();
                String lucUrl = FavoritesCreateActivity.this.getLucUrl();
                // Only empty text is rejected, so a title of a single space (length 1) passes. The
                // title is checked before the link, so when both are empty only the title message
                // appears.
                if(lucName == null || lucName.length() == 0)
                {
                    String msg = mContext.getResources().getString(R.string.Please_enter_a_link_title);
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    return;
                }
                if(lucUrl == null || lucUrl.length() == 0)
                {
                    String msg = mContext.getResources().getString(R.string.Please_enter_a_link_path);
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    return;
                }

                // The branch follows mData, so an edit screen can never create a new favorite
                // here.
                if(mData != null)
                    modifyDalogConfirm();
                else
                    insertDialogConfirm();
            }
        });

        edit_favorites_title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                CLog.d("TONE", "Count = "+count);
            }
            @Override
            public void afterTextChanged(Editable s) {
                // The length is counted from the whole field after each change. For example,
                // typing "Home" shows "4/250". The limit is only displayed here.
                int len =  edit_favorites_title.getText().toString().length();
                txt_favorites_title_counter.setText(len + "/" + "250");
            }
        });

        edit_favorites_link.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                CLog.d("TONE", "Count = "+count);
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Works the same way as the title counter, but against 255. For example, a
                // 19-character URL shows "19/255".
                int len =  edit_favorites_link.getText().toString().length();
                txt_favorites_link_counter.setText(len + "/" + "255");
            }
        });

    }

    private void displayFavorites()
    {
        // setText fires the watchers registered in initRes. The counters are then set again from
        // the loaded text, so both fields show the lengths of the stored values.
        setLucName(mData.getLucName());
        setLucUrl(mData.getLucUrl());

        int len =  edit_favorites_title.getText().toString().length();
        txt_favorites_title_counter.setText(len + "/" + "250");

        len =  edit_favorites_link.getText().toString().length();
        txt_favorites_link_counter.setText(len + "/" + "255");
    }

    public String getLucName()
    {
        return edit_favorites_title.getText().toString();
    }
    public void setLucName(String value)
    {
        edit_favorites_title.setText(value);
    }
    public String getLucUrl()
    {
        return edit_favorites_link.getText().toString();
    }
    public void setLucUrl(String value)
    {
        edit_favorites_link.setText(value);
    }



    /**
     * The dialog cannot be cancelled, so Back or a touch outside does not close it. Only the
     * confirm button sends the update. The cancel listener is empty, so that button just closes
     * the dialog and the form stays open for more edits.
     */
    public void modifyDalogConfirm()
    {
        String msg = mContext.getResources().getString(R.string.Edit_link_address);
        String confirm = mContext.getResources().getString(R.string.confirmation);
        String cancel = mContext.getResources().getString(R.string.cancel);

        AlertDialog.Builder builder = new AlertDialog.Builder(mAct, AlertDialog.THEME_HOLO_LIGHT);
        builder.setMessage(msg).setCancelable(false).setPositiveButton(confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                reqUpdateFavoritesTask();
            }
        }).setNegativeButton(cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        AlertDialog alertD = builder.create();
        alertD.show();
    }
    /**
     * The same confirmation flow as modifyDalogConfirm, except that confirming sends the insert
     * request.
     */
    public void insertDialogConfirm()
    {
        String msg = mContext.getResources().getString(R.string.Create_link_address);
        String confirm = mContext.getResources().getString(R.string.confirmation);
        String cancel = mContext.getResources().getString(R.string.cancel);

        AlertDialog.Builder builder = new AlertDialog.Builder(mAct, AlertDialog.THEME_HOLO_LIGHT);
        builder.setMessage(msg).setCancelable(false).setPositiveButton(confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                reqInsertFavoritesTask();
            }
        }).setNegativeButton(cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        AlertDialog alertD = builder.create();
        alertD.show();
    }


    //region Insert Favorites
    /**
     * 즐겨찾기 생성
     */
    private void reqInsertFavoritesTask()
    {
        // The field text is read when the user confirms. The owner comes from the logged-in user
        // and is not part of the form.
        HashMap<String, String> nameValuePairs = new HashMap<String, String>();
        nameValuePairs.put("uifUid",  ComPreference.getInstance().getLoginUserInfo().getUifUid());
        nameValuePairs.put("lucName",  getLucName());
        nameValuePairs.put("lucUrl",  getLucUrl());

        RetrofitPostClientAsync clientAsync = new RetrofitPostClientAsync(mContext,
                mHandler,
                mContext.getResources().getString(R.string.url),
                "/mobile/favorites/insertFavorites",
                REQ_INSERT_FAVORITES,
                getHeadersNetParams(mContext),
                nameValuePairs);
        // The progress dialog opens after the request starts. mHandler closes it when any reply
        // arrives.
        clientAsync.execute();
        CommonUtils.showDialog(mContext);
    }

    /**
     * 즐겨찾기 수정
     */
    private void reqUpdateFavoritesTask()
    {
        HashMap<String, String> nameValuePairs = new HashMap<String, String>();
        nameValuePairs.put("uifUid",  ComPreference.getInstance().getLoginUserInfo().getUifUid());
        // lucLid from mData tells the server which favorite to overwrite. This is why the update
        // is only reached when mData is not null.
        nameValuePairs.put("lucLid",  mData.getLucLid());
        nameValuePairs.put("lucName",  getLucName());
        nameValuePairs.put("lucUrl",  getLucUrl());

        RetrofitPostClientAsync clientAsync = new RetrofitPostClientAsync(mContext,
                mHandler,
                mContext.getResources().getString(R.string.url),
                "/mobile/favorites/updateFavorites",
                REQ_UPDATE_FAVORITES,
                getHeadersNetParams(mContext),
                nameValuePairs);
        clientAsync.execute();
        CommonUtils.showDialog(mContext);
    }
    //endregion

    //region Favorites Handler
    /**
     * 즐겨찾기 Handler
     */
    @SuppressLint("HandlerLeak")
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            String resultString = "";
            if(msg.what == REQ_INSERT_FAVORITES)
            {
                // 100: HTTP OK, 101: exception while requesting
                if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS)
                {
                    // Only a reply with status MSG_STATUS_RECV_SUSSESS has a body to read. The
                    // body is passed through arrowStringReplace before
                    // CommonUtils.isMsgSuccessOrFail decides the outcome.
                    resultString = (String)msg.obj;
                    resultString = StringUtil.arrowStringReplace(resultString);
                    CLog.d("TONE", resultString);
                    // When the server reports failure, nothing more happens here. The activity
                    // stays open with the user's text, and only the progress dialog is closed
                    // below.
                    if(CommonUtils.isMsgSuccessOrFail(mContext, resultString))
                    {
                        String msg2 = mContext.getResources().getString(R.string.Link_address_is_registered);
                        Toast.makeText(mContext, msg2, Toast.LENGTH_SHORT).show();

                        Intent intent2 = new Intent("data");
                        intent2.putExtra("data", "favoritesReload");
                        // sendBroadcastSync delivers to the registered local receivers before it
                        // returns, so listeners for action "data" get "favoritesReload" before
                        // this screen finishes.
                        LocalBroadcastManager.getInstance(mContext).sendBroadcastSync(intent2);

                        // An insert returns RESULT_OK with no data intent, so the caller has to
                        // reload and cannot read the new entry from the result.
                        setResult(RESULT_OK);
                        finish();
                    }
                }
                else if (msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL)
                {
                    // Any failed or unknown status for either request shows the same retry message
                    // and leaves the form filled in.
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
                }
            }
            else if(msg.what == REQ_UPDATE_FAVORITES)
            {
                if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS)
                {
                    resultString = (String)msg.obj;
                    resultString = StringUtil.arrowStringReplace(resultString);
                    CLog.d("TONE", resultString);
                    if(CommonUtils.isMsgSuccessOrFail(mContext, resultString))
                    {
                        String msg2 = mContext.getResources().getString(R.string.Link_address_has_been_modified);
                        Toast.makeText(mContext, msg2, Toast.LENGTH_SHORT).show();

                        // The launching intent is reused as the result. Putting a Bundle under
                        // "data" replaces the FavoritesVO stored under that key, so the caller
                        // reads lucLid, lucName and lucUrl from that Bundle.
                        Intent intent = getIntent();
                        Bundle bundle = new Bundle();
                        bundle.putString("lucLid", mData.getLucLid());
                        bundle.putString("lucName", getLucName());
                        bundle.putString("lucUrl", getLucUrl());
                        intent.putExtra("data", bundle);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
                else if (msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL)
                {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
                }
            }
            // Runs for every message, including one with an unknown what, so the progress dialog
            // opened by either request is always closed.
            CommonUtils.hideDialog();
        }
    };
    //endregion

    //region Network Call
    protected List<NameValuePair> getBasicNetParams(Context context) {
        // Builds the same header names and values as getHeadersNetParams, but as an ordered list
        // of pairs. If any getter throws, the pairs added so far are returned and the rest are
        // left out.
        final List<NameValuePair> headerValuePairs = new ArrayList<NameValuePair>();
        try {
            headerValuePairs.add(new BasicNameValuePair("X-Device-OS", CDeviceInfo.getOS()));
            headerValuePairs.add(new BasicNameValuePair("X-Device-OS-Version", CDeviceInfo.getOSVer()));
            headerValuePairs.add(new BasicNameValuePair("X-Device-Model", CDeviceInfo.getDeviceModel()));
            headerValuePairs.add(new BasicNameValuePair("X-Device-Vender", CDeviceInfo.getDeviceVender()));
            headerValuePairs.add(new BasicNameValuePair("X-Auth-ID", ComPreference.getInstance().getConfigValue("registration_id")));
            headerValuePairs.add(new BasicNameValuePair("X-App-Version",  CDeviceInfo.getDisplayAppVersion(context, "")));
            headerValuePairs.add(new BasicNameValuePair("uifTopClassCode", ComPreference.getInstance().getLoginUserInfo().getUifTopClassCode()));
        }
        catch (Exception e) {
        }
        return headerValuePairs;
    }

    protected HashMap<String, String> getHeadersNetParams(Context context)
    {
        // Both request methods pass this map as the request headers. They carry device details,
        // the stored registration id as X-Auth-ID, the app version and the user's top class code.
        final HashMap<String, String> headerValuePairs = new HashMap<String, String>();
        try {
            headerValuePairs.put("X-Device-OS", CDeviceInfo.getOS());
            headerValuePairs.put("X-Device-OS-Version", CDeviceInfo.getOSVer());
            headerValuePairs.put("X-Device-Model", CDeviceInfo.getDeviceModel());
            headerValuePairs.put("X-Device-Vender",  CDeviceInfo.getDeviceVender());
            headerValuePairs.put("X-Auth-ID",  ComPreference.getInstance().getConfigValue("registration_id"));
            headerValuePairs.put("X-App-Version",  CDeviceInfo.getDisplayAppVersion(context, ""));
            // This entry is added last, so if reading the login user throws here, all the device
            // headers are still sent without it.
            headerValuePairs.put("uifTopClassCode", ComPreference.getInstance().getLoginUserInfo().getUifTopClassCode());
        }
        catch (Exception e) {
            // The exception is only logged, and the partial map is returned. The request still
            // goes out with whatever headers were added before the failure.
            CLog.d("ExActivity", e.toString());
        }
        return headerValuePairs;
    }
    //endregion
}
