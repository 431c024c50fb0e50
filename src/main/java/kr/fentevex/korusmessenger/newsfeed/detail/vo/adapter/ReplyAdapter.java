/*
 * Binds a list of replies to list rows showing the author's picture and name, a department line,
 * the reply text with emoticons, the registration date, an optional like control and a delete
 * control shown only on the logged-in user's own replies. Like and delete clicks both go to the
 * one listener passed in, which tells them apart by a "KIND|LEAF_CODE|position" tag string. Clicks
 * on the picture or name open a profile screen. The logged-in user id for delete visibility is
 * read once in the constructor, while the profile click handler rereads it on each click.
 */
package kr.fentevex.korusmessenger.newsfeed.detail.vo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.emoticon.EmoticonsSpannable;
import kr.fentevex.korusmessenger.newsfeed.detail.vo.ReplyNewsFeedVo;
import kr.fentevex.korusmessenger.newsfeed.vo.UserInfo;
import kr.fentevex.korusmessenger.profile.TucMyProfileActivity;
import kr.fentevex.korusmessenger.profile.UserProfileActivity;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.StringUtil;
import kr.fentevex.korusmessenger.util.view.URLProfileRoundedImageView;

import org.jsoup.Jsoup;

public class ReplyAdapter extends BaseAdapter {
    String mUrl = "";
    /**
     * The author's uid is appended to this prefix to form each row's picture URL.
     */
    private String mProfileUrl = "";
    private Context    mContext;
    LayoutInflater m_inflater;
    List<ReplyNewsFeedVo> mItems = null;
    /**
     * Compared with each reply's author uid to decide whether the delete control is shown.
     */
    String mUifUid;
    boolean mIsHideReplyBtn;

    View.OnClickListener mReplyOnClickListene;

    public ReplyAdapter(Context c, View.OnClickListener replyOnClickListener) {
        super();
        this.mContext = c;
        mItems = new ArrayList<>();
        mReplyOnClickListene = replyOnClickListener;
        m_inflater = LayoutInflater.from(mContext);
        mUrl = mContext.getResources().getString(R.string.url);
        mProfileUrl = mContext.getResources().getString(R.string.profile_url);
        // The logged-in user info must already be available when the adapter is created.
        mUifUid = ComPreference.getInstance().getLoginUserInfo().getUifUid();
        mIsHideReplyBtn = false;
    }

    /**
     * Only rows bound after this call change; call notifyDataSetChanged to redraw rows already on
     * screen.
     */
    public void hideReplyLikeButton(boolean isHide) {
        mIsHideReplyBtn = isHide;
    }

    /**
     * Keeps the caller's list itself, so clearItems also empties that list; it must not be null,
     * since getCount reads its size. It does not call notifyDataSetChanged.
     */
    public void setItems(List<ReplyNewsFeedVo> Items){
        mItems = Items;
    }

    public void clearItems() {
        mItems.clear();
    }

    public int getCount() {
        return mItems.size();
    }
    public Object getItem(int position) {
        return mItems.get(position);
    }
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable when items are inserted or removed.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its views are looked up once, then cached in the tag so reused
        // rows skip findViewById.
        if (convertView == null) {
            convertView = m_inflater.inflate(R.layout.list_reply_item, parent, false);
            holder = new ViewHolder();
            holder.picture = (URLProfileRoundedImageView) convertView.findViewById(R.id.reply_picture);
            holder.imgReply = (ImageView) convertView.findViewById(R.id.reply_icon);
            holder.imgrRplyDel = (ImageView) convertView.findViewById(R.id.reply_del);
            holder.name = (TextView) convertView.findViewById(R.id.reply_name);
            holder.band_text_reply_deptname   = (TextView) convertView.findViewById(R.id.band_text_reply_deptname);
            holder.contents = (TextView) convertView.findViewById(R.id.reply_contents);
            holder.linear_reply_count = (LinearLayout) convertView.findViewById(R.id.linear_reply_count);
            holder.replyCount = (TextView) convertView.findViewById(R.id.reply_count);
            holder.replyCancel = (TextView) convertView.findViewById(R.id.reply_cancel);
            holder.replyRegdate = (TextView) convertView.findViewById(R.id.reply_regdate);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        // Declared final so the click listener created below can read this row's reply.
        final ReplyNewsFeedVo data = mItems.get(position);
        holder.picture.setURL(mProfileUrl + data.getUerInfo().getUifUid());

        holder.name.setText(data.getUerInfo().getUifName());

        // Boolean.parseBoolean yields true only for the text "true" in any case; any other
        // resource value shows the group name alone.
        boolean topClassNameUse = Boolean.parseBoolean(mContext.getResources().getString(R.string.topClassName_use));

        if(topClassNameUse) {
            // For example, top class "A" and group "B" produce "A.B".
            holder.band_text_reply_deptname.setText(String.format("%s.%s", data.getUerInfo().getCcmTopClassName(), data.getUerInfo().getCgpName()));
        } else {
            holder.band_text_reply_deptname.setText(data.getUerInfo().getCgpName());
        }

        CommonUtils.setTextByFontSize(mContext, holder.contents);
        // The text is trimmed, its emoticon markup converted, then parsed by Jsoup and reduced to
        // plain text, which drops tags and collapses whitespace; line breaks therefore travel as
        // the [lineFeed] token and are restored afterwards.
        String content = Jsoup.parse(EmoticonsSpannable.getHtmlEmoticonsToDstring(data.getLEAF_CONTENT().trim())).text();
        content = content.replace("[lineFeed]","\n");
        holder.contents.setText(EmoticonsSpannable.getChatDisplaySmiledText(mContext, content));


        String regDateSrc = data.getSLF_REGDATE();
        String regDate = StringUtil.makeStringRegDateByTuc(mContext, regDateSrc);
        holder.replyRegdate.setText(regDate);

        // For example, leaf code 15 in row 3 gives the tag "REPLY_LIKE|15|3", which the shared
        // listener splits on "|".
        holder.linear_reply_count.setTag("REPLY_LIKE|" + data.getLEAF_CODE() + "|" + position);
        holder.linear_reply_count.setOnClickListener(mReplyOnClickListene);

        // Every visibility is set in both branches because a reused row may carry the state of an
        // earlier item.
        if(mIsHideReplyBtn) {
            holder.linear_reply_count.setVisibility(View.GONE);
            holder.replyCount.setVisibility(View.GONE);
            holder.imgReply.setVisibility(View.GONE);

        } else {
            holder.linear_reply_count.setVisibility(View.VISIBLE);
            holder.replyCount.setVisibility(View.VISIBLE);
            holder.imgReply.setVisibility(View.VISIBLE);

            String replyCountText = data.getLEAF_LIKE_COUNT();
            // A null or empty like count hides the count text while leaving the icon visible.
            if(replyCountText != null && replyCountText.length() > 0) {
                holder.replyCount.setVisibility(View.VISIBLE);
                holder.replyCount.setText(replyCountText);
            } else {
                holder.replyCount.setVisibility(View.GONE);
            }

            // Only an exact "Y" shows the filled like icon; any other value shows the plain one.
            if(data.getLEAF_LIKE().equals("Y")){
                holder.imgReply.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.newsfeed_reply_like_over));
            }else{
                holder.imgReply.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.newsfeed_reply_like));
            }

            holder.linear_reply_count.setTag("REPLY_LIKE|" + data.getLEAF_CODE() + "|" + position);
            holder.linear_reply_count.setOnClickListener(mReplyOnClickListene);
        }


        // Only the author's own replies show the delete control; hiding its parent removes the
        // icon together with the label beside it.
        if(mUifUid.equals(data.getUerInfo().getUifUid())){
            ((View) holder.imgrRplyDel.getParent()).setVisibility(View.VISIBLE);	// the picture with its word
            holder.imgrRplyDel.setTag("REPLY_DEL|" + data.getLEAF_CODE() + "|" + position);
            holder.imgrRplyDel.setOnClickListener(mReplyOnClickListene);
        }else{
            ((View) holder.imgrRplyDel.getParent()).setVisibility(View.GONE);
        }

        // The cancel text is hidden on every row.
        holder.replyCancel.setVisibility(View.GONE);

        // A new listener is made per bind and closes over this row's data, so a reused row never
        // opens the previous item's profile.
        View.OnClickListener onClickUserListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login uid is read again at click time rather than taken from mUifUid.
                if(ComPreference.getInstance().getLoginUserInfo().getUifUid().equals(data.getUerInfo().getUifUid())){
                    dialogTimeLine(data.getUerInfo());
                }else{
                    dialogTimeLineOrMsg(data.getUerInfo());
                }

            }
        };

        holder.picture.setOnClickListener(onClickUserListener);
        holder.name.setOnClickListener(onClickUserListener);
        return convertView;
    }

    /**
     * No extras are passed, and since no FLAG_ACTIVITY_NEW_TASK is added, mContext should be an
     * Activity.
     */
    public void dialogTimeLine(UserInfo item){
        Intent intent  = new Intent(mContext, TucMyProfileActivity.class);
        mContext.startActivity(intent);
    }

    public void dialogTimeLineOrMsg(UserInfo item){
        Intent intent  = new Intent(mContext ,UserProfileActivity.class);
        // The author's uid is sent as "targetid", together with an empty "orgCode".
        intent.putExtra("targetid",item.getUifUid());
        intent.putExtra("orgCode", "");
        mContext.startActivity(intent);
    }

    /**
     * Caches the row's child views in the row's tag for reuse.
     */
    class ViewHolder {
        ImageView imgReply , imgrRplyDel;
        URLProfileRoundedImageView picture;
        TextView name,band_text_reply_deptname, contents,replyCount, replyCancel,replyRegdate;
        LinearLayout linear_reply_count;
    }
}
