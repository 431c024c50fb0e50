/*
 * Lets the user pick a background colour for one chat room from a grid and stores the choice
 * locally under that room's code. onCreate reads the room code from the launching intent and
 * creates one ChatRoomColorServiceImpl. It hands that same instance to the adapter, so the click
 * listener and the grid read and write the same selection state. init then pre-checks the saved
 * colour, but only when the stored type is "COLOR". The confirm action in the title bar writes the
 * chosen value as JSON, returns RESULT_OK and closes the screen.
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
import kr.fentevex.korusmessenger.messenger.chat.color.service.ChatRoomColorService;
import kr.fentevex.korusmessenger.messenger.chat.color.service.ChatRoomColorServiceImpl;

import org.json.JSONException;
import org.json.JSONObject;

public class ChattingRoomColorActivity extends ExActivity {
    private Context mContext;

    ChattingRoomColorAdapter mAdapter;
    GridView gridview;

    ChatRoomColorService mService;
    String mcrCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The switch comes from a string resource parsed as a boolean, so any text other than
        // "true" (case-insensitive) leaves screenshots allowed.
        if(Boolean.parseBoolean(getResources().getString(R.string.detechted_snapshot_use))) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE) ;
        }
        setContentView(R.layout.activity_chatting_color);

        mAct = this;
        mContext = this;
        super.init(this);
        super.onCreateTitleBar(this);
        super.setTitleBar(true,
                getResources().getString(R.string.chatting_romm_background_color),
                "CHATROOMCOLOR");

        // The launching intent must carry extras; this room code is the key under which the
        // selection is both loaded and saved.
        mcrCode = getIntent().getExtras().getString("mcrCode");

        // Sharing one service with the adapter means a setCheck here changes what getView draws on
        // the next notifyDataSetChanged.
        mService = new ChatRoomColorServiceImpl();
        mAdapter = new ChattingRoomColorAdapter(mAct, mContext, mService);

        gridview = (GridView) findViewById(R.id.gridview_chatcolor);
        gridview.setAdapter(mAdapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Selection is by grid position; redrawing every visible cell lets the previously
                // checked cell lose its mark.
                mService.setCheck(position);
                mAdapter.notifyDataSetChanged();
            }
        });

        // Runs after the adapter is attached because init finishes by refreshing the grid.
        init();
    }

    private void init() {
        // Called before the saved value is applied, so the stored selection is set on top of the
        // initial state.
        mService.initColor();

        // 값을 읽어옴
        try {
            JSONObject obj = kr.fentevex.korusmessenger.core.JSONSharedPreferences.loadJSONObject(mContext, mcrCode);
            if (obj != null) {
                // A missing key throws JSONException, which is only logged; the grid is still
                // refreshed with nothing pre-checked.
                final String room_color_type = obj.getString("room_color_type").toString();
                final String room_value = obj.getString("room_value").toString();
                // A stored illustration choice leaves no colour checked. It stays in storage until
                // the user confirms a colour.
                if(room_color_type.equals("COLOR"))
                {
                    mService.setCheck(room_value);
                }
            }
        } catch ( JSONException e ) {
            CLog.d("TONE", e.toString());
        }
        mAdapter.notifyDataSetChanged();
    }


    @Override
    protected void onHandlerMessage(Message msg) {
    }

    @Override
    protected void onEventTitleBarClick(int v) {
        // Code 0 closes without saving, 3 saves, and any other code is ignored.
        switch (v) {
            case 0 :
                finish();
                break;
            case 3 :
                String checkColor = mService.getCheckColor();
                // An empty string means no colour is selected, so the screen stays open. A
                // duration of 1 equals Toast.LENGTH_LONG.
                if(checkColor.equals(""))
                {
                    Toast.makeText(mContext, getResources().getString(R.string.Choose_a_background_color), 1).show();
                }
                else
                {

                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("mcrCode", mcrCode);
                        obj.put("room_color_type", "COLOR");
                        obj.put("room_value", checkColor);
                        // Replaces whatever was stored under this room code, including an
                        // illustration saved by the illustration screen, which uses the same key
                        // and field names.
                        JSONSharedPreferences.saveJSONObject(mContext, mcrCode , obj);
                        // The caller gets only RESULT_OK with an empty intent and must re-read
                        // preferences for the value. If JSONException is thrown, nothing is saved
                        // and the screen stays open.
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
