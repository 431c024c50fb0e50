/*
 * Lets the user pick a background illustration for one chat room, following the same flow as the
 * colour screen. It writes type "ILLUST" under the same room-code key, so a choice here replaces a
 * saved colour and the reverse. A ChatRoomILustServiceImpl holds the list and the selection and is
 * shared with the adapter. Grid clicks update it and redraw. init pre-checks a stored
 * illustration, and the title-bar confirm action saves, returns RESULT_OK and closes.
 */
package kr.fentevex.korusmessenger.messenger.chat.color;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import kr.co.brilalix.ttalk.log.CLog;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.core.ExActivity;
import kr.fentevex.korusmessenger.core.JSONSharedPreferences;
import kr.fentevex.korusmessenger.messenger.chat.color.service.ChatRoomILustService;
import kr.fentevex.korusmessenger.messenger.chat.color.service.ChatRoomILustServiceImpl;

import org.json.JSONException;
import org.json.JSONObject;

public class ChattingRoomILustActivity extends ExActivity {
    private Context mContext;

    ChattingRoomILustAdapter mAdapter;
    GridView gridview;
    ChatRoomILustService mService;
    String mcrCode = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any resource text other than "true" leaves screenshots allowed; otherwise FLAG_SECURE
        // blocks captures of this window.
        if(Boolean.parseBoolean(getResources().getString(R.string.detechted_snapshot_use))) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE) ;
        }
        setContentView(R.layout.activity_chatting_ilust);

        mAct = this;
        mContext = this;
        super.init(this);
        super.onCreateTitleBar(this);
        super.setTitleBar(true,
                getResources().getString(R.string.chatting_romm_background_illust),
                "CHATROOMILUST");

        // The launching intent must supply extras; the room code keys both the load in init and
        // the save on confirm.
        mcrCode = getIntent().getExtras().getString("mcrCode");

        // The same instance goes to the adapter, so the selection made in the click listener is
        // what getView reads.
        mService = new ChatRoomILustServiceImpl();
        mAdapter = new ChattingRoomILustAdapter(mAct, mContext, mService);

        gridview = (GridView) findViewById(R.id.gridview_chatilust);
        gridview.setAdapter(mAdapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Selection is by position, and the full refresh lets the previously checked cell
                // clear its mark.
                mService.setCheck(position);
                mAdapter.notifyDataSetChanged();
            }
        });

        init();
    }


    private void init() {
        // Runs before the stored value is applied, so the saved choice lands on the initial state.
        mService.initILust();

        // 값을 읽어옴
        try {
            JSONObject obj = kr.fentevex.korusmessenger.core.JSONSharedPreferences.loadJSONObject(mContext, mcrCode);
            if (obj != null) {
                final String room_color_type = obj.getString("room_color_type").toString();
                final String room_value = obj.getString("room_value").toString();
                // Only an "ILLUST" entry pre-checks a cell; a saved colour leaves the grid
                // unchecked.
                if(room_color_type.equals("ILLUST"))
                {
                    // Matches by stored value rather than position, so the saved name must match
                    // one held by the service to show a check.
                    mService.setILustCheck(room_value);
                }
            }
        } catch ( JSONException e ) {
            // A missing key is only logged, and the grid is still refreshed below.
            CLog.d("TONE", e.toString());
        }
        mAdapter.notifyDataSetChanged();
    }


    @Override
    protected void onHandlerMessage(Message msg) {
    }

    @Override
    protected void onEventTitleBarClick(int v) {
        // Code 0 closes without saving, 3 saves, and other codes do nothing.
        switch (v) {
            case 0 :
                finish();
                break;
            case 3 :
                String checkILust = mService.getCheckILust();
                // An empty string means nothing is chosen. The prompt reuses the colour screen's
                // message resource, and 1 equals Toast.LENGTH_LONG.
                if(checkILust.equals(""))
                {
                    Toast.makeText(mContext, getResources().getString(R.string.Choose_a_background_color), 1).show();
                }
                else
                {
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("mcrCode", mcrCode);
                        obj.put("room_color_type", "ILLUST");
                        obj.put("room_value", checkILust);
                        // Overwrites any colour or illustration previously stored for this room.
                        kr.fentevex.korusmessenger.core.JSONSharedPreferences.saveJSONObject(mContext, mcrCode , obj);

                        // The caller receives no data in the intent and must reload the preference
                        // itself; on JSONException the screen stays open and nothing is stored.
                        setResult(Activity.RESULT_OK, new Intent());
                        finish();
                    } catch (JSONException e) {
                        CLog.d("TONE", e.toString());
                    }

                }
                break;
            default:
                break;
        }
    }
}
