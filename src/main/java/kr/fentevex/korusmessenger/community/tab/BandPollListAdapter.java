/*
 * Feeds a list view with poll summaries, one row per item: the author's avatar and name, poll
 * status, choice mode, visibility mode, cleaned-up content and two counters. Callers build it with
 * an Activity and a Context and hand it a list through setItems; the list view then calls getCount
 * and getView, and getView reuses rows through a ViewHolder stored in each row's tag. Taps on the
 * author's name or picture open either the signed-in user's own profile or the author's profile.
 * Taps on the user area open a participant screen with the whole poll item attached.
 */
package kr.fentevex.korusmessenger.community.tab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.community.vo.BandPollListVo;
import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.emoticon.EmoticonsSpannable;
import kr.fentevex.korusmessenger.newsfeed.like.NewsFeedLikeUserActivity;
import kr.fentevex.korusmessenger.newsfeed.vo.UserInfo;
import kr.fentevex.korusmessenger.profile.TucMyProfileActivity;
import kr.fentevex.korusmessenger.profile.UserProfileActivity;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.view.URLProfileRoundedImageView;
import kr.fentevex.korusmessenger.widget.EllipsizingTextView;

import org.jsoup.Jsoup;

public class BandPollListAdapter extends BaseAdapter{
	
	private LayoutInflater m_inflater;	
	ArrayList<BandPollListVo> mItems;
	Context mContext;    
    private String mUrl="";
    /**
     * Base for avatar addresses; getView appends the author's uid to it.
     */
    private String mProfileUrl="";
    Activity mAct;

	/**
	 * The Activity starts other screens and the Context inflates rows and reads resources. The
	 * list starts empty, so getCount returns 0 until setItems is called.
	 */
	public BandPollListAdapter(Activity mAct,Context c){
		this.mAct = mAct;
		this.mContext = c;
		this.m_inflater = LayoutInflater.from(c);
		mUrl = this.mContext.getResources().getString(R.string.url);
		mProfileUrl = this.mContext.getResources().getString(R.string.profile_url);
		mItems = new ArrayList<BandPollListVo>();
	}

	/**
	 * Keeps the given list itself, not a copy, so listClear and the caller's later edits act on
	 * the same list; nothing here triggers a redraw, and a null list makes getCount throw.
	 */
	public void setItems(ArrayList<BandPollListVo> mItems) {
		this.mItems = mItems;
	}

	public int getCount() {
		return mItems.size();
	}

	public Object getItem(int i) {
		return mItems.get(i);
	}

	/**
	 * The row position doubles as the item id.
	 */
	public long getItemId(int i) {
		return i;
	}
	
	public void listClear(){
		mItems.clear();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Views are looked up only for a freshly inflated row; a recycled row brings the previous
		// item's state, so each branch below must set every view explicitly.
		if (convertView == null) {
			convertView = m_inflater.inflate(R.layout.list_poll_item, parent,false);
			holder = new ViewHolder();

            holder.vImg_poll_picture  		        = (URLProfileRoundedImageView)   convertView.findViewById(R.id.img_poll_picture);
            holder.vText_poll_user_name             = (TextView)   convertView.findViewById(R.id.text_poll_user_name);
            holder.vText_poll__user_job             = (TextView)   convertView.findViewById(R.id.text_poll__user_job);
    		holder.vText_poll_end_yn			    = (TextView)   convertView.findViewById(R.id.text_poll_end_yn);
    		holder.vLinaer_cover_new			    = (LinearLayout)   convertView.findViewById(R.id.linaer_cover_new);
    		holder.vText_poll_regdate			    = (TextView)   convertView.findViewById(R.id.text_poll_regdate);
    		holder.vText_poll_select_type			= (TextView)   convertView.findViewById(R.id.text_poll_select_type);
    		holder.vText_poll_open_yn			    = (TextView)   convertView.findViewById(R.id.text_poll_open_yn);
    		holder.vText_poll_content			    = (EllipsizingTextView)   convertView.findViewById(R.id.text_poll_content);
    		holder.vText_poll_join_count			= (TextView)   convertView.findViewById(R.id.text_poll_join_count);
    		holder.vText_poll_reaf_count			= (TextView)   convertView.findViewById(R.id.text_poll_reaf_count);
    		holder.layout_view_poll_user			= (LinearLayout)   convertView.findViewById(R.id.layout_view_poll_user);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final BandPollListVo vo = mItems.get(position);
		final String profileUrl = vo.getUserInfo().getUifPicture();
		holder.vImg_poll_picture.setURL(mProfileUrl+vo.getUserInfo().getUifUid());
		holder.vText_poll_regdate.setText(vo.getREG_DATE());
		
		// Emoticon markup is turned into an HTML-like string, Jsoup strips the tags and decodes
		// entities, then "[lineFeed]" markers become real newlines. The markers are replaced after
		// parsing because Jsoup's text() collapses whitespace and would drop earlier newlines.
		String txt = Jsoup.parse(EmoticonsSpannable.getHtmlEmoticonsToDstring(vo.getPOLL_CONTENT().trim())).text();
		txt = txt.replace("[lineFeed]","\n");  
		holder.vText_poll_content.setText(EmoticonsSpannable.getChatDisplaySmiledText(mContext, txt));  

		holder.vText_poll_join_count.setText(vo.getPOLL_JOIN_CNT());
		holder.vText_poll_reaf_count.setText(vo.getPOLL_LEAF_CNT());
		CommonUtils.setTextByFontSize(mContext, holder.vText_poll_content);
		
		
		// A closed poll always hides the cover. An open poll shows it only when POLL_IDENTIFY
		// isn't "Y" in any case: for example END_YN "N" with IDENTIFY "n" shows it. A null flag
		// compares false and takes the else branch.
		if("Y".equalsIgnoreCase(vo.getPOLL_END_YN())){
			holder.vText_poll_end_yn.setText(R.string.poll_complite);
			holder.vLinaer_cover_new.setVisibility(View.GONE);
		}
		else{
			holder.vText_poll_end_yn.setText(R.string.poll_processing);
			if("Y".equalsIgnoreCase(vo.getPOLL_IDENTIFY())){
				holder.vLinaer_cover_new.setVisibility(View.GONE);
			}
			else{
				holder.vLinaer_cover_new.setVisibility(View.VISIBLE);
			}
		}
		
		// Only "Y" (any case) means multiple choice; anything else, null included, shows single
		// choice.
		if("Y".equalsIgnoreCase(vo.getPOLL_SELECT_TYPE())){
			holder.vText_poll_select_type.setText(R.string.poll_multiple_choice);
		}
		else{
			holder.vText_poll_select_type.setText(R.string.poll_single_choice);
		}
		
		if("Y".equalsIgnoreCase(vo.getPOLL_OPEN_YN())){
			holder.vText_poll_open_yn.setText(R.string.poll_write_in);
		}
		else{
			holder.vText_poll_open_yn.setText(R.string.poll_anonymous);
		}
		
		// The write-in or anonymous label is shown only for items with a non-empty band code; a
		// null band code would throw here.
		if(vo.getBandCode().length() == 0){
			holder.vText_poll_open_yn.setVisibility(View.GONE);
		}
		else{
			holder.vText_poll_open_yn.setVisibility(View.VISIBLE);
		}
		
		final String name = vo.getUserInfo().getUifName();
		final String targetTid = vo.getUserInfo().getUifUid();
		
		holder.vText_poll_user_name.setText(name);
		// The flag is a string resource parsed as a boolean, and only "true" in any case enables
		// it. With it on, the job line reads top class, a dot, then group name, e.g. "Sales.Team
		// A".
		if(Boolean.parseBoolean(mContext.getResources().getString(R.string.topClassName_use))){
			holder.vText_poll__user_job.setText(vo.getUserInfo().getCcmTopClassName() + "." +vo.getUserInfo().getCgpName());	
		}
		else{
			holder.vText_poll__user_job.setText(vo.getUserInfo().getCgpName());
		}
		
	    // Listeners are set again on every bind so a recycled row acts on its current item. The
	    // name and the picture both compare the signed-in uid with the author's uid to choose the
	    // screen.
	    holder.vText_poll_user_name.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String myInfoTid = ComPreference.getInstance().getLoginUserInfo().getUifUid();
				UserInfo ui = new UserInfo();
				ui.setUifPicture(profileUrl);
				ui.setUifName(name);
				ui.setUifUid(targetTid);
				if(myInfoTid.equals(targetTid)){
					dialogTimeLine(ui);
				}else{
					dialogTimeLineOrMsg(ui);
				}
			}
		});

	    holder.vImg_poll_picture.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String myInfoTid = ComPreference.getInstance().getLoginUserInfo().getUifUid();
				UserInfo ui = new UserInfo();
				ui.setUifPicture(profileUrl);
				ui.setUifName(name);
				ui.setUifUid(targetTid);
				if(myInfoTid.equals(targetTid)){
					dialogTimeLine(ui);
				}else{
					dialogTimeLineOrMsg(ui);
				}
			}
		});
	    
	    // Sends the whole poll item under "data" and marks the request with "trns" set to
	    // "PollUser".
	    holder.layout_view_poll_user.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,NewsFeedLikeUserActivity.class);
   		     	intent.putExtra("data",vo);
   		     	intent.putExtra("trns","PollUser");
   		     	mAct.startActivity(intent);			
   		     	
			}
		});


		return convertView;
	}

	/**
	 * Opens the author's profile screen keyed by "targetid", with "orgCode" left empty.
	 */
	public void dialogTimeLineOrMsg(UserInfo userinfo){
		Intent intent = new Intent(mContext,UserProfileActivity.class);
		intent.putExtra("targetid", userinfo.getUifUid());
		intent.putExtra("orgCode", "");
		mAct.startActivity(intent);
	}
	
	/**
	 * Opens the signed-in user's own profile screen; none of the UserInfo fields go into the
	 * intent.
	 */
	public void dialogTimeLine(UserInfo userinfo){
		Intent intent = new Intent(mContext,TucMyProfileActivity.class);
		mAct.startActivity(intent);
	}

	/**
	 * Child views found once per inflated row, so rebinding skips findViewById.
	 */
	class ViewHolder {
		URLProfileRoundedImageView vImg_poll_picture;
		TextView vText_poll_user_name;
		TextView vText_poll__user_job;
		TextView vText_poll_end_yn;
		LinearLayout vLinaer_cover_new;
		TextView vText_poll_regdate;
		TextView vText_poll_select_type;
		TextView vText_poll_open_yn;
		EllipsizingTextView vText_poll_content;
		TextView vText_poll_join_count;
		TextView vText_poll_reaf_count;
		LinearLayout layout_view_poll_user;
	}
}
