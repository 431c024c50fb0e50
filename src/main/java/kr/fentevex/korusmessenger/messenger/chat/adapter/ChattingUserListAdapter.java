/*
 * Backs a chat-room member list with data held by a ChattingService: the row count and each row's
 * user come straight from the service by position. getView inflates a row layout only when no
 * recycled view is offered, and caches its child views in a ViewHolder stored as the view's tag.
 * It then binds the user's profile picture URL, name, grade, department line and status background
 * into those views.
 */
package kr.fentevex.korusmessenger.messenger.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.messenger.chat.service.ChattingService;
import kr.fentevex.korusmessenger.newsfeed.vo.UserInfo;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.view.URLProfileRoundedImageView;

/**
 * The adapter keeps no list of its own, so getCount and getView read the service at call time and
 * agree only while the service's list does not change between those calls.
 */
public class ChattingUserListAdapter extends BaseAdapter {

    private ChattingService mService;
    private Context mContext;
    private String mUrl = "";
    private String mProfileUrl = "";

    /**
     * Child views are looked up once per inflated row and reused through the view's tag, so
     * recycled rows skip findViewById.
     */
    class ViewHolder {
        /** 프로필 사진  */
        URLProfileRoundedImageView image_chat_user_picture;
        /** 유저 이름 */
        TextView text_chat_uifName;
        /** 백 그라운드 */
        ImageView image_chat_user_back;
        /** 직책 Grade 이름 */
        TextView text_chat_uifGrade;
        /** 부서명 */
        TextView text_chat_cgpName;
    }
    private LayoutInflater m_inflater;

    /**
     * Both URL strings are read from resources once here; getView uses only the profile prefix.
     */
    public ChattingUserListAdapter(Context c, ChattingService mService) {
        this.mService = mService;
        this.mContext = c;
        m_inflater = LayoutInflater.from(c);
        mUrl = this.mContext.getResources().getString(R.string.url);
        mProfileUrl = this.mContext.getResources().getString(R.string.profile_url);
    }

    @Override
    public int getCount() {
        return mService.getChatUserListCount();
    }

    @Override
    public Object getItem(int position) {
        return mService.getListOneChatUserList(position);
    }

    /**
     * The id is just the position, so it does not stay with a user when the list changes.
     */
    @Override
    public long getItemId( int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        // A null convertView means nothing can be recycled; attachToRoot is false because the list
        // adds the row itself.
        if( convertView == null) {
            convertView = m_inflater.inflate( R.layout.list_chat_user_item, parent, false);

            holder = new ViewHolder();
            holder.image_chat_user_picture = (URLProfileRoundedImageView) convertView.findViewById( R.id.image_chat_user_picture);
            holder.text_chat_uifName = (TextView) convertView.findViewById( R.id.text_chat_uifname);
            holder.image_chat_user_back = (ImageView) convertView.findViewById( R.id.image_chat_user_back);
            holder.text_chat_uifGrade = (TextView) convertView.findViewById( R.id.text_chat_uifGrade);
            holder.text_chat_cgpName = (TextView) convertView.findViewById( R.id.text_chat_cgpName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        UserInfo mList = mService.getListOneChatUserList(position);

        String uid = mList.getUifUid();

        // The URL is the prefix with the uid appended directly, e.g. prefix "P" and uid "u1" give
        // "Pu1", so the prefix must already end with any separator.
        String pictureUrl = mProfileUrl + uid;
        holder.image_chat_user_picture.setURL(pictureUrl);

        // 사용자 이름 표시
        String uifName = mList.getUifName();
        holder.text_chat_uifName.setText(uifName);

        // 직급명 표시
        String uifGrade = mList.getUifGrade();

        holder.text_chat_uifGrade.setText(uifGrade);


        // 부서명 표시
        String cgpName = mList.getCcmTopClassName() + " " + mList.getCgpFullName();

        holder.text_chat_cgpName.setText(cgpName);



        // 백 그라운드
        String ubs_status = mList.getUbsStatus();
        // Every field, including this background, is set on each bind, so a recycled row never
        // shows the previous user's data.
        holder.image_chat_user_back.setImageResource(CommonUtils.profileBackColor(ubs_status));

        return convertView;
    }


}
