/*
 * Backs a list of groups in which each row shows the group's name and a check image for its
 * selection flag. The adapter keeps the caller's list by reference, so each row bind shows the
 * flag as it stands at that moment. A tap on a row's check area sends the row position to the
 * GroupSelectEvent callback. The adapter never changes a flag itself.
 */
package kr.fentevex.korusmessenger.group.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.group.GroupSelectActivity;
import kr.fentevex.korusmessenger.group.vo.GroupListVo;

public class GroupSelectListAdapter extends BaseAdapter {

    /**
     * Read live by getCount, getItem and getView, so the caller must update the list before asking
     * the view to redraw.
     */
    private ArrayList<GroupListVo> mGroupListVoList;
    private int mLayout;
    private Context mContext;

    /**
     * Gets the position of the row whose check area was tapped.
     */
    private GroupSelectActivity.GroupSelectEvent pGroupSelectEvent;
    private LayoutInflater m_inflater;

    public GroupSelectListAdapter(Context context, GroupSelectActivity.GroupSelectEvent proc, ArrayList<GroupListVo> _list){
        this.mContext = context;
        this.pGroupSelectEvent = proc;
        this.mGroupListVoList = _list;
    }

    @Override
    public int getCount() {
        return mGroupListVoList.size();
    }

    @Override
    public Object getItem(int position) {
        return mGroupListVoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as the id, so an id names a different group once the list is
        // reordered or shrinks.
        return position;
    }

    /**
     * Caches the child views of one inflated row, so a recycled row skips the findViewById
     * lookups.
     */
    class ViewHolder {
        LinearLayout layout_group_check;
        ImageView img_group_check;
        TextView text_grouplist_name;    //이름
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder groupListViewHolder;

        // A row is inflated only when no recycled view is given, and its holder is stored in the
        // tag for later reuse.
        if(convertView == null){
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_grouplist, null);

            // 히어로 홀더
            groupListViewHolder = new ViewHolder();
            groupListViewHolder.text_grouplist_name = (TextView) convertView.findViewById(R.id.text_grouplist_name);
            groupListViewHolder.layout_group_check = (LinearLayout) convertView.findViewById(R.id.layout_group_check);
            groupListViewHolder.img_group_check = (ImageView) convertView.findViewById(R.id.img_group_check);
            convertView.setTag(groupListViewHolder);

        }else{
            groupListViewHolder = (ViewHolder) convertView.getTag();
        }

        GroupListVo group = mGroupListVoList.get(position);

        groupListViewHolder.text_grouplist_name.setText(group.getGrpName());

        // Both branches set the image because a recycled row still shows the previous group's
        // check state.
        if(group.isSelectCheck()) {
            groupListViewHolder.img_group_check.setImageResource(R.drawable.check_btn_over);
        } else {
            groupListViewHolder.img_group_check.setImageResource(R.drawable.check_btn);
        }

        // The listener is replaced on every bind, so the captured position always matches the
        // group the recycled row now shows.
        groupListViewHolder.layout_group_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pGroupSelectEvent.onClickGroupTab(position);
            }
        });

        return  convertView;
    }


}
