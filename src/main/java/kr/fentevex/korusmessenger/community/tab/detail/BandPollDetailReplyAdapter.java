/*
 * Shows the replies to a band poll as list rows, with the author's picture, name, optional top
 * class name, cleaned-up content, date, like control and, on the user's own replies only, a delete
 * control. Like and delete taps all go to the single listener passed in at construction. Each
 * tapped view's tag tells that listener which action, reply code and position were tapped. Tapping
 * a picture or name opens the user's own profile screen or the other user's profile. The caller
 * supplies data through setItems and can turn off the like controls with hideReplyLikeButton
 * before rows are bound.
 */
package kr.fentevex.korusmessenger.community.tab.detail;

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
import kr.fentevex.korusmessenger.community.vo.BandPollReplyVo;
import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.emoticon.EmoticonsSpannable;
import kr.fentevex.korusmessenger.profile.TucMyProfileActivity;
import kr.fentevex.korusmessenger.profile.UserProfileActivity;
import kr.fentevex.korusmessenger.util.StringUtil;
import kr.fentevex.korusmessenger.util.view.URLProfileRoundedImageView;

import org.jsoup.Jsoup;

public class BandPollDetailReplyAdapter extends BaseAdapter{

    private List<BandPollReplyVo> mItems;
    private LayoutInflater m_inflater;
    private Context mContext;
    private String mProfileUrl;
    /**
     * The logged-in user's uid is taken once, at construction, and decides which rows show the
     * delete control.
     */
    private String mUifUid;

    //답글 좋아요 버튼 SHOW / HIDE 결정
    private boolean mIsHideReplyBtn;

    /**
     * One listener handles both like and delete taps; it tells them apart by the prefix of the
     * tapped view's tag.
     */
    private View.OnClickListener mReplyOnClickListene;

    BandPollDetailReplyAdapter(Context c, View.OnClickListener replyOnClickListene){
        mContext = c;
        mItems = new ArrayList();
        mReplyOnClickListene = replyOnClickListene;
        m_inflater 			= LayoutInflater.from(mContext);
        mProfileUrl 		= mContext.getResources().getString(R.string.profile_url);
        // A login user must already be stored in the preferences when the adapter is built, since
        // its uid is read here without a check.
        mUifUid    			= ComPreference.getInstance().getLoginUserInfo().getUifUid();

        mIsHideReplyBtn = false;

    }

    /**
     * Only rows bound after this call lose their like controls, so the list has to be redrawn for
     * rows already on screen to change.
     */
    void hideReplyLikeButton() {
        mIsHideReplyBtn = true;
    }

    /**
     * The caller's list is kept as given, not copied, so later changes to that list show up in the
     * adapter.
     */
    public void setItems(List<BandPollReplyVo> items) {
        this.mItems = items;
    }

    /**
     * The list is emptied in place, so a list handed in through setItems is emptied for its owner
     * as well.
     */
    public void clearItems() {
        this.mItems.clear();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }
    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {

            convertView = m_inflater.inflate(R.layout.list_reply_item, parent, false);
            holder = new ViewHolder();

            holder.picture 						= (URLProfileRoundedImageView) 	convertView.findViewById(R.id.reply_picture);
            holder.imgReply                     =   (ImageView)     convertView.findViewById(R.id.reply_icon);
            holder.imgrRplyDel                  =   (ImageView)     convertView.findViewById(R.id.reply_del);

            holder.name 						= (TextView) convertView.findViewById(R.id.reply_name);
            holder.band_text_reply_deptname 	= (TextView) convertView.findViewById(R.id.band_text_reply_deptname);
            holder.contents 					= (TextView) convertView.findViewById(R.id.reply_contents);

            holder.linear_reply_count                  =  (LinearLayout)   convertView.findViewById(R.id.linear_reply_count);
            holder.replyCount                   =  (TextView)   convertView.findViewById(R.id.reply_count);
            holder.replyCancel                  =  (TextView)   convertView.findViewById(R.id.reply_cancel);
            holder.replyRegdate                 =  (TextView)   convertView.findViewById(R.id.reply_regdate);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Declared final so the picture and name click handlers below can capture this row's
        // reply.
        final BandPollReplyVo data = mItems.get(position);
        holder.picture.setURL(mProfileUrl+data.getUIF_UID());
        holder.name.setText(data.getUIF_NAME());
        // Boolean.parseBoolean gives true only for the text true in any letter case; any other
        // resource value hides the department.
        if( Boolean.parseBoolean( mContext.getResources().getString( R.string.topClassName_use ) ) )
        {
            holder.band_text_reply_deptname.setText(data.getTOP_CLASSNAME());
        }
        else
        {
            // The text is set to empty instead of being skipped, so a recycled row does not keep
            // the previous reply's department.
            holder.band_text_reply_deptname.setText("");
        }


        // Emoticon HTML is first turned into its string form, and Jsoup then strips the remaining
        // markup. The [lineFeed] markers are replaced only after that, because Jsoup's text()
        // collapses whitespace and would drop real line breaks.
        String strModiTxt = Jsoup.parse( EmoticonsSpannable.getHtmlEmoticonsToDstring( data.getLEAF_CONTENT().trim() )).text().replace("[lineFeed]", "\n");

        holder.contents.setText(EmoticonsSpannable.getChatDisplaySmiledText(mContext, strModiTxt));

        String regDate = StringUtil.makeStringRegDateByTuc(mContext, data.getREG_DATE());
        holder.replyRegdate.setText(regDate);

        // Tags use the form action|leaf code|position; for example, leaf code A7 at position 2
        // gives REPLY_LIKE|A7|2, which the shared listener splits on the bar.
        holder.imgReply.setTag( "REPLY_LIKE|"+data.getLEAF_CODE()+"|"+position);
        holder.imgReply.setOnClickListener(mReplyOnClickListene);
        holder.linear_reply_count.setTag( "REPLY_LIKE|"+data.getLEAF_CODE()+"|"+position);
        holder.linear_reply_count.setOnClickListener(mReplyOnClickListene);

        // With the flag set, the like icon, its tap area and the count are all hidden, but their
        // tags and listener are still set above.
        if (mIsHideReplyBtn) {
            holder.linear_reply_count.setVisibility(View.GONE);
            holder.replyCount.setVisibility(View.GONE);
            holder.imgReply.setVisibility(View.GONE);

        } else {
            holder.linear_reply_count.setVisibility(View.VISIBLE);
            holder.replyCount.setVisibility(View.VISIBLE);
            holder.imgReply.setVisibility(View.VISIBLE);

            // A null or empty like count hides the count view, so a reply with no likes shows only
            // the icon.
            String likeCount = data.getLEAF_LIKE_CNT();
            if(likeCount != null && likeCount.length() > 0){
                holder.replyCount.setVisibility(View.VISIBLE);
                holder.replyCount.setText(likeCount);
            }else{
                holder.replyCount.setVisibility(View.GONE);
            }
            // The like flag must be non-null; only Y shows the filled icon, and any other value
            // shows the plain one.
            if(data.getLEAF_LIKE().equals("Y")){
                holder.imgReply.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.newsfeed_btn_like_over));
            }else{
                holder.imgReply.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.newsfeed_btn_like));
            }

            holder.linear_reply_count.setTag( "REPLY_LIKE|"+data.getLEAF_CODE()+"|"+position);
            holder.linear_reply_count.setOnClickListener(mReplyOnClickListene);
        }

        // The delete icon's parent is shown or hidden instead of the icon itself, so the icon and
        // whatever sits beside it in that parent change together.
        if( mUifUid.equals(data.getUIF_UID()))
        {
            ((View) holder.imgrRplyDel.getParent()).setVisibility(View.VISIBLE);	// the picture with its word
            holder.imgrRplyDel.setTag("REPLY_DEL|"+data.getLEAF_CODE()+"|"+position);
            holder.imgrRplyDel.setOnClickListener(mReplyOnClickListene);
        }else{
            ((View) holder.imgrRplyDel.getParent()).setVisibility(View.GONE);
        }

        // The cancel text is hidden on every row, whatever this reply holds.
        holder.replyCancel.setVisibility(View.GONE);

        // The uid is read again from preferences when the tap happens, not taken from mUifUid, so
        // a tap on your own reply opens your profile and any other reply opens that user's
        // profile.
        holder.picture.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                //기본 사용자아이디
                String _loginEmail = ComPreference.getInstance().getLoginUserInfo().getUifUid();
                //클릭사용자아이디
                String _useruid = data.getUIF_UID();

                if(_loginEmail.equals(_useruid)) {
                    dialogTimeLine();
                } else {
                    dialogTimeLineOrMsg(_useruid);
                }
            }
        });

        holder.name.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                //기본 사용자아이디
                String _loginEmail = ComPreference.getInstance().getLoginUserInfo().getUifUid();
                //클릭사용자아이디
                String _useruid = data.getUIF_UID();

                if(_loginEmail.equals(_useruid)) {
                    dialogTimeLine();
                } else {
                    dialogTimeLineOrMsg(_useruid);
                }
            }
        });

        return convertView;
    }


    class ViewHolder {
        URLProfileRoundedImageView picture;
        ImageView imgReply;
        ImageView imgrRplyDel;
        TextView name;
        TextView band_text_reply_deptname;
        TextView contents;

        LinearLayout linear_reply_count;
        TextView replyCount;
        TextView replyCancel;
        TextView replyRegdate;
    }


    /**
     * The intent has no new-task flag, so the context passed to the constructor must be one that
     * can start an activity directly, such as an Activity.
     */
    public void dialogTimeLine() {

        Intent intent = new Intent(mContext, TucMyProfileActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * The clicked user's uid is sent as targetid, and orgCode is always sent as an empty string.
     */
    public void dialogTimeLineOrMsg(String targetId) {

        Intent intent = new Intent(mContext, UserProfileActivity.class);
        intent.putExtra("targetid", targetId);
        intent.putExtra("orgCode", "");

        mContext.startActivity(intent);
    }


}
