/*
 * Renders the rows held by NewsFeedLikeUserService into list_feed_item_friend views, recycling
 * them through a ViewHolder. Count and rows are read live from the service, so the activity's
 * notifyDataSetChanged calls pick up each change. The transActivity value switches on the check
 * column and the date-icon rule for poll users. Tapping a name or photo opens either the signed-in
 * user's own profile or another user's profile.
 */
package kr.fentevex.korusmessenger.newsfeed.like;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.newsfeed.like.service.NewsFeedLikeUserService;
import kr.fentevex.korusmessenger.newsfeed.like.vo.NewsFeedLikeUserVo;
import kr.fentevex.korusmessenger.newsfeed.vo.UserInfo;
import kr.fentevex.korusmessenger.profile.TucMyProfileActivity;
import kr.fentevex.korusmessenger.profile.UserProfileActivity;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.view.URLProfileRoundedImageView;

public class NewsFeedLikeUserAdapter extends BaseAdapter {
	
	private String mUrl = "";
	/**
	 * Each row's image URL is this prefix plus the user's uid.
	 */
	private String mProfileUrl = "";
	/**
	 * The empty default gives getView a value to compare before setTransActivity is called. Only
	 * "PollUser" changes the row layout.
	 */
	private String transActivity = "";
	private Context mContext;
	private NewsFeedLikeUserService mService;
	private LayoutInflater m_inflater;
	private NewsFeedLikeUserActivity.LikeEvent mEventProc;	
	private Activity mAct;

	public NewsFeedLikeUserAdapter(Activity mAct, Context context, NewsFeedLikeUserService service, NewsFeedLikeUserActivity.LikeEvent mEventProc) {
		super();
		mService = service;
		this.mAct = mAct;
		mContext = context;
		this.mEventProc = mEventProc;
		m_inflater = LayoutInflater.from(mContext);
		mUrl = mContext.getResources().getString(R.string.url);
		mProfileUrl = mContext.getResources().getString(R.string.profile_url);
	}

	@Override
	public int getCount() {
		// No copy is kept, so the count tracks the service directly.
		return mService.getListCount();
	}

	@Override
	public Object getItem(int position) {
		return mService.getListOne(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they do not follow a given user across refreshes.
		return position;
	}
	
	public void setTransActivity(String trans){
		transActivity = trans;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		// Inflation and the one-time visibility defaults happen only for new views. The date icon
		// and check column are set again below on every bind, because recycled views keep whatever
		// state was set last.
		if (convertView == null) {
			convertView = m_inflater.inflate(R.layout.list_feed_item_friend, parent, false);
			holder = new ViewHolder();
			holder.vProfileImg = convertView.findViewById(R.id.friend_picture);	
			holder.image_group_user_back = convertView.findViewById(R.id.image_group_user_back);
			holder.vUserName = convertView.findViewById(R.id.friend_uifName);
			holder.friend_uifGrade= convertView.findViewById(R.id.friend_uifGrade);
			holder.friend_cgpName = convertView.findViewById(R.id.friend_cgpName);
			
			holder.vBtnTimeLine = convertView.findViewById(R.id.btn_friend_timeline);
			holder.vBtnTimeLine.setVisibility(View.GONE);
			
			holder.imag_like_regdate = convertView.findViewById(R.id.imag_like_regdate);
			holder.like_regdate = convertView.findViewById(R.id.like_regdate);
			holder.imag_like_regdate.setVisibility(View.VISIBLE);
			holder.like_regdate.setVisibility(View.VISIBLE);

			holder.layout_friend_check = convertView.findViewById(R.id.layout_friend_check);
			holder.img_friend_check = convertView.findViewById(R.id.img_friend_check);
			holder.layout_friend_check.setVisibility(View.GONE);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final NewsFeedLikeUserVo cdata = mService.getListOne(position);
		
        // The URL is built from the uid. The picture field only decides between loading that URL
        // and showing the default drawable.
        String imageUrl =  mProfileUrl + cdata.getUserInfo().getUifUid();
        if(cdata.getUserInfo().getUifPicture() != null && cdata.getUserInfo().getUifPicture().length() > 0) {
        	holder.vProfileImg.setURL(imageUrl);
        }else{
        	holder.vProfileImg.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.profile));	
        }
        
        
        String uiftName = cdata.getUserInfo().getUifName();
		holder.vUserName.setText(uiftName);
		
		
		String uifGrade = cdata.getUserInfo().getUifGrade();
		holder.friend_uifGrade.setText(uifGrade);
		
		String cgpName = cdata.getUserInfo().getCgpFullName();
		holder.friend_cgpName.setText(cgpName);

		//이미지 테두리 셋팅
		try {
			// If profileBackColor throws for any reason, the border falls back to the dark gray
			// circle.
			holder.image_group_user_back.setImageResource(CommonUtils.profileBackColor(cdata.getUserInfo().getUbsStatus()));
		}catch (Exception e){
			holder.image_group_user_back.setImageResource(R.drawable.com_circle_dark_gray);
		}

		holder.imag_like_regdate = convertView.findViewById(R.id.imag_like_regdate);
		final String regDate = cdata.getREG_DATE();
		holder.like_regdate.setText(regDate);

		// Listeners are re-attached on every bind so that a recycled view acts on its current
		// position and row, not the one it first showed.
		holder.vBtnTimeLine.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mEventProc.onTimeLineBtnClick(position);
			}
		});
		
		holder.vUserName.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialogUserInfo(cdata.getUserInfo());
			}
		});
		
		holder.vProfileImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialogUserInfo(cdata.getUserInfo());
			}
		});

		// In poll-user mode, the check image shows the user's selection state, and the date icon
		// is hidden when the date is a single space.
		if(transActivity.equals("PollUser")) {
			holder.layout_friend_check.setVisibility(View.VISIBLE);

			if( cdata.getUserInfo().isSelectCheck()){
				holder.img_friend_check.setImageResource(R.drawable.newsfeed_btn_like_over);
			}else{
				holder.img_friend_check.setImageResource(R.drawable.newsfeed_btn_like);
			}

			if (regDate.equals(" ")) {
				holder.imag_like_regdate.setVisibility(View.GONE);
			} else {
				holder.imag_like_regdate.setVisibility(View.VISIBLE);
			}
		}else{
			// Both views are reset explicitly, because a recycled view may still carry the
			// poll-user settings.
			holder.layout_friend_check.setVisibility(View.GONE);
			holder.imag_like_regdate.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}
	
	/**
	 * Caches the child views so that scrolling does not repeat findViewById for every row.
	 */
	class ViewHolder {
		URLProfileRoundedImageView vProfileImg;		//친구이미지
		ImageView image_group_user_back;		//프로필 테두리 이미지
		TextView vUserName;					//친구이름
		TextView friend_uifGrade;				//등급		
		TextView friend_cgpName;				//사업장
		Button vBtnTimeLine;					//타임라인 버튼

		ImageView imag_like_regdate;		// 좋아요 누른 경과 시간 이미지 태그
		TextView like_regdate;				// 좋아요 누른 경과 시간

		LinearLayout layout_friend_check;	//투표 정보
		ImageView img_friend_check;

		
	}
	
	/**
	 * 유저 카드보기 호출
	 * **/
	public void dialogUserInfo(UserInfo createrinfo){
		//자기 자신을 선택한 경우 자기 프로필 화면으로 전환
		String myUid = ComPreference.getInstance().getLoginUserInfo().getUifUid();
		// The logged-in user's own uid opens their own profile screen. Any other uid is passed as
		// "targetid" to the other-user profile screen.
		if(createrinfo.getUifUid().equals(myUid)) {
			Intent intent = new Intent(mContext, TucMyProfileActivity.class);
			mAct.startActivity(intent);
		}else{
			Intent intent = new Intent(mContext, UserProfileActivity.class);
			intent.putExtra("targetid",createrinfo.getUifUid());
			mAct.startActivity(intent);
		}
	}
}
