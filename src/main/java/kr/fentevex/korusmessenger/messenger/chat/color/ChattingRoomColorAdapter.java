/*
 * Renders each colour choice as a square swatch with a check icon, sized to a third of the screen
 * width. Count, items and check state all come from the ChatRoomColorService passed in, so the
 * adapter keeps no selection of its own. The activity changes the service and calls
 * notifyDataSetChanged to redraw.
 */
package kr.fentevex.korusmessenger.messenger.chat.color;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.messenger.chat.color.service.ChatRoomColorService;
import kr.fentevex.korusmessenger.messenger.chat.color.vo.ChatRoomColorVo;

public class ChattingRoomColorAdapter extends BaseAdapter {


    Activity mAct;
    Context mContext;
    ChatRoomColorService mService;

    /**
     * Screen width in pixels, captured once in the constructor and reused for every cell.
     */
    private int pictureWidth = 0;

    public ChattingRoomColorAdapter(Activity act, Context context, ChatRoomColorService service) {
        mAct = act;
        mContext = context;
        mService = service;
         // 화면 해상도 체크 하기 위해
        pictureWidth = mContext.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public int getCount() {
        return mService.getListCount(); // get item list count
    }

    @Override
    public Object getItem(int position) {
        return mService.getListOne(position); // get item one
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, matching the position-based selection in the service.
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        // A recycled view is reused as is; only a null convertView is inflated, and both children
        // are looked up again on each bind.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.grid_chatcolor, null);
        }
        LinearLayout linear_color = (LinearLayout)convertView.findViewById(R.id.linear_color);
        ImageView color_check = (ImageView)convertView.findViewById(R.id.color_check);

        ChatRoomColorVo vo = mService.getListOne(position);
        // Each cell is a square one third of the screen wide; for example, 1080 px gives 360 by
        // 360, and integer division drops any remainder.
        linear_color.setLayoutParams(new LinearLayout.LayoutParams(pictureWidth / 3, pictureWidth / 3));
        // getRgbColor must be hex digits without a leading '#', e.g. "FFAA00" becomes "#FFAA00".
        // Color.parseColor throws IllegalArgumentException on anything else.
        linear_color.setBackgroundColor(Color.parseColor("#"+vo.getRgbColor()));
        // Only the exact string "Y" shows the selected icon. The icon is set on every bind so a
        // recycled view never keeps another cell's mark.
        if(vo.getCheckType().equals("Y"))
        {
            color_check.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.check_btn_over));
        }
        else
        {
            color_check.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.check_btn));
        }

        return convertView;
    }


}
