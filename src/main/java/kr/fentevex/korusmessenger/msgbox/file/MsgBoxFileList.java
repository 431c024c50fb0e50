/*
 * Shows the attachments of a message as a list. The list arrives as a serialized ArrayList under
 * the "data" extra of the launching intent, and it is handed to MsgBoxFileListAdapter, which
 * builds each row and handles opening or downloading each file. Title-bar event 0 closes the
 * screen.
 */
package kr.fentevex.korusmessenger.msgbox.file;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.core.ExActivity;
import kr.fentevex.korusmessenger.msgbox.history.vo.MsgFileInfoVo;

public class MsgBoxFileList extends ExActivity {
    Activity mAct;
    Context mContext;

    ArrayList<MsgFileInfoVo> mItems;
    ListView mListView;

    MsgBoxFileListAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Boolean.parseBoolean returns true only for "true" in any letter case, so any other
        // resource value leaves screenshots allowed. With FLAG_SECURE set, the window cannot be
        // captured.
        if(Boolean.parseBoolean(getResources().getString(R.string.detechted_snapshot_use)))
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_msgbox_filelist);
        mAct = this;
        mContext = this;

        super.init(this);
        super.onCreateTitleBar(this);
        super.setTitleBar(true, getResources().getString(R.string.activity_view_attachments), "MSGBOX_FILE_LIST");

        // The launching intent must carry extras. If nothing is stored under "data", initRes is
        // skipped and the list view gets no adapter.
        mItems = (ArrayList<MsgFileInfoVo>) getIntent().getExtras().getSerializable("data");
        if(mItems == null) return;

        initRes();
    }

    @Override
    protected void onHandlerMessage(Message msg) {

    }

    private void initRes(){
        mListView = (ListView) findViewById(R.id.msgbox_filelist_listview);
        mListView.setOnItemClickListener(mOnItemClickListener);

        // The adapter stores this same list reference rather than a copy.
        mAdapter = new MsgBoxFileListAdapter(mAct, mContext, mItems);
        mListView.setAdapter(mAdapter);
    }

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }
    };

    @Override
    protected void onEventTitleBarClick(int evt) {
        // Event 0 closes the screen and every other code is ignored.
        if(evt == 0) finish();
    }

}
