/*
 * Shows band members as list rows and decides which action controls each row shows, using the
 * row's member type and the viewer's own type (myMemType). Button taps pass the row's uid to the
 * BandAcceptOrRejectViewEvent callback. Rows are recycled through a ViewHolder stored in the view
 * tag. Every getView call first hides all action controls and then shows only the ones that apply,
 * so a reused row never keeps controls from an earlier member. setItems only swaps the list, so
 * the caller must call notifyDataSetChanged afterwards.
 */
package kr.fentevex.korusmessenger.community.tab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.util.ArrayList;

import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.community.vo.CMemberInfo;
import kr.fentevex.korusmessenger.newsfeed.vo.UserInfo;
import kr.fentevex.korusmessenger.profile.UserProfileActivity;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.view.URLProfileRoundedImageView;

public class BandMemberListAdaper extends BaseAdapter {

	/**
	 * Replaced wholesale by setItems; it starts empty, so getCount returns 0 until a list is
	 * supplied.
	 */
	ArrayList<CMemberInfo> mItems;
	Activity mAct;
	Context mContext;
	private LayoutInflater m_inflater;
	
	BandMemberList.BandAcceptOrRejectViewEvent mBandAcceptOrRejectViewEvent;
	
	private String mUrl = "";
	/**
	 * Prefix for profile pictures; getView appends the member uid to it.
	 */
	private String mProfileUrl = "";
	
	/**
	 * The viewer's own member type, compared against "1" and "2" when choosing buttons; it stays
	 * "1" until setMyMemType is called.
	 */
	private String myMemType = "1";
	
	public BandMemberListAdaper(Activity mAct, Context mContext, BandMemberList.BandAcceptOrRejectViewEvent eventProc) {
		this.mAct = mAct;
		this.mContext = mContext;
		this.m_inflater = LayoutInflater.from(mContext);
		this.mBandAcceptOrRejectViewEvent = eventProc;
		mUrl = mContext.getResources().getString(R.string.url);
		mProfileUrl = mContext.getResources().getString(R.string.profile_url);
		this.mItems = new ArrayList<CMemberInfo>();
	}

	/**
	 * Keeps the given list itself and does not notify, so the caller must call
	 * notifyDataSetChanged for the change to show.
	 */
	public void setItems(ArrayList<CMemberInfo> items) {
		this.mItems = items;
	}

	/**
	 * Only affects rows bound after this call, so visible rows keep their buttons until the list
	 * is redrawn.
	 */
	public void setMyMemType(String type) {
		this.myMemType = type;
	}

	public int getCount() {
		return mItems.size();
	}

	public Object getItem(int position) {
		return mItems.get(position);
	}

	/**
	 * The row id is simply the position, so callers can use the id as an index into mItems.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		View v = convertView;

		// Inflates and looks up the child views only for a new row; a recycled row reuses the
		// holder stored in its tag.
		if (convertView == null) {
			v = m_inflater.inflate(R.layout.list_feed_item_user, parent, false); // container
			holder = new ViewHolder();
			holder.vProfileImg = (URLProfileRoundedImageView) v.findViewById(R.id.friend_picture);
			holder.image_group_user_back = (ImageView) v.findViewById(R.id.image_group_user_back);

			holder.vUserName = (TextView) v.findViewById(R.id.friend_name);
			holder.vDeptName = (TextView) v.findViewById(R.id.friend_org);
			holder.vTeamName = (TextView) v.findViewById(R.id.friend_classname);
			holder.vBtnTimeLine = (Button)v.findViewById(R.id.btn_friend_timeline);
			
			holder.btn_band_leader = (Button)v.findViewById(R.id.btn_band_leader);
			holder.vBtn_band_join_accept = (Button)v.findViewById(R.id.btn_band_join_accept);
			holder.vBtn_band_join_accept.setVisibility(View.GONE);
			holder.vBtn_band_join_reject = (Button)v.findViewById(R.id.btn_band_join_reject);
			holder.vBtn_band_join_reject.setVisibility(View.GONE);
			
			holder.btn_band_re_request = (Button)v.findViewById(R.id.btn_band_re_request);
			holder.btn_band_re_request.setVisibility(View.GONE);
			holder.btn_band_request_cancel = (Button)v.findViewById(R.id.btn_band_request_cancel);
			holder.btn_band_request_cancel.setVisibility(View.GONE);
			
			holder.text_band_memeber_stay = (TextView)v.findViewById(R.id.text_band_memeber_stay);
			holder.text_band_memeber_stay.setVisibility(View.GONE);
			
			holder.btn_band_forced_withdrawal = (Button)v.findViewById(R.id.btn_band_forced_withdrawal);
			holder.btn_band_forced_withdrawal.setVisibility(View.GONE);
			
			holder.vBtnTimeLine.setVisibility(View.GONE);

			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		// position must be within mItems, or get throws.
		final CMemberInfo userInfo = mItems.get(position);
		
		String cgpHead = userInfo.getCcmTopClassName();
		String cgpBody = userInfo.getCgpFullName();
		// Joins the two names with one space, e.g. "Sales" and "Team A" give "Sales Team A"; a
		// null part is written as "null" by string concatenation.
		String cgpLebel = cgpHead + " " + cgpBody;
		final String rankName = userInfo.getUifGrade();
		// Despite its name, this holds the row's member type, which drives every visibility choice
		// below.
		final String deptName = userInfo.getMemType();
		userInfo.getUifPicture();
		final String name = userInfo.getUifName();
		final String mTargetUid = userInfo.getUifUid();
		
		// Uid appended directly, e.g. prefix "P" and uid "u7" give "Pu7".
		String imgUrl = mProfileUrl + userInfo.getUifUid();
		holder.vProfileImg.setURL(imgUrl);
		holder.vUserName.setText(name);
		holder.vDeptName.setText(rankName);
		holder.vTeamName.setText(cgpLebel);
		// The literal is on the left, so a null member type falls to the else branch instead of
		// throwing.
		if("2".equalsIgnoreCase(deptName)) {
			holder.btn_band_leader.setVisibility(View.VISIBLE);
		} else {
			holder.btn_band_leader.setVisibility(View.GONE);
		}
		
		// 밴드 멤버 초대 및 가입요청 / 가입 거절 / 재요청 취소
		holder.vBtn_band_join_accept.setVisibility(View.GONE);
		// Together with the line above and the lines below, this hides every action control again
		// on each bind, because a recycled row may still show controls from another member.
		holder.vBtn_band_join_reject.setVisibility(View.GONE);
		
		holder.btn_band_re_request.setVisibility(View.GONE);
		holder.btn_band_request_cancel.setVisibility(View.GONE);
		
		holder.text_band_memeber_stay.setVisibility(View.GONE);
		holder.btn_band_forced_withdrawal.setVisibility(View.GONE);

		// Type "3" shows the waiting text when the viewer is "1" and accept/reject when the viewer
		// is "2"; other viewer types get nothing. Type "4" shows re-request and cancel whatever
		// the viewer's type is.
		if("3".equalsIgnoreCase(deptName)) {
			if (myMemType.equals("1")) {
				// 나 멤버만 초대
				holder.text_band_memeber_stay.setVisibility(View.VISIBLE);
			} else if (myMemType.equals("2")) {
				// 리더 가입 요청 승인 or 거절
				holder.vBtn_band_join_accept.setVisibility(View.VISIBLE);
				holder.vBtn_band_join_reject.setVisibility(View.VISIBLE);
			}
		} else if ("4".equalsIgnoreCase(deptName)) {
			holder.btn_band_re_request.setVisibility(View.VISIBLE);
			holder.btn_band_request_cancel.setVisibility(View.VISIBLE);
		}
		
		// 강제탈퇴 기능 여부에 따른 버튼 셋팅
		if (Boolean.parseBoolean(mContext.getResources().getString(R.string.withdrawal_use)) 
				&& myMemType.equals("2") 
				&& deptName.equals("1")) {
			// Reached only when the withdrawal_use resource parses as true (Boolean.parseBoolean
			// ignores case), the viewer's type is "2" and the row's type is "1".
			holder.btn_band_forced_withdrawal.setVisibility(View.VISIBLE);
		}

		try {
			// The circle behind the picture follows the member's status; any exception from the
			// lookup falls back to the dark gray circle.
			holder.image_group_user_back.setImageResource(CommonUtils.profileBackColor(userInfo.getUbsStatus()));
		} catch (Exception err) {
			holder.image_group_user_back.setImageResource(R.drawable.com_circle_dark_gray);
		}
		
		// Listeners are set again on every bind, so a recycled button reports the uid of the
		// member it now shows, held in the final mTargetUid.
		holder.vBtn_band_join_accept.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBandAcceptOrRejectViewEvent.onClickBandJoinAccept(mTargetUid);
			}
		});
		
		holder.vBtn_band_join_reject.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBandAcceptOrRejectViewEvent.onClickBandJoinReject(mTargetUid);
			}
		});
		
		holder.btn_band_re_request.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBandAcceptOrRejectViewEvent.onClickBandJoinReRequest(mTargetUid);
			}
		});
		
		holder.btn_band_request_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBandAcceptOrRejectViewEvent.onClickBandJoinRequestCancel(mTargetUid);
			}
		});
		
		holder.btn_band_forced_withdrawal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBandAcceptOrRejectViewEvent.onClickBandForcedWithdrawal(mTargetUid);
			}
		});
		
		return v;
	}

	public void dialogTimeLine(UserInfo info) {
	}
	
	public void dialogTimeLineOrMsg(UserInfo info) {
		// Opens the profile screen for the given uid with an empty orgCode, started from mAct.
		Intent intent = new Intent(mContext, UserProfileActivity.class);
		intent.putExtra("targetid", info.getUifUid());
		intent.putExtra("orgCode", "");
		mAct.startActivity(intent);
	}
	
	public static void backImg(Context context, View targetView, int imagePath) {

		// Loads the raw resource with this id and sets it as the view's background bitmap.
		InputStream is = context.getApplicationContext().getResources().openRawResource(imagePath);
		targetView.setBackgroundDrawable(new BitmapDrawable(is));
	}

	class ViewHolder {
		URLProfileRoundedImageView vProfileImg;
		ImageView image_group_user_back;

		TextView vUserName;
		TextView vDeptName;
		TextView vTeamName;
		Button vBtnTimeLine;
		
		Button btn_band_leader;							// 밴드장
		Button vBtn_band_join_accept;				// 밴드 가입 요청 승인
		Button vBtn_band_join_reject;
		Button btn_band_re_request;					// 밴드 가입 재요청
		Button btn_band_request_cancel;			// 밴드 가입 요청 취소
		Button btn_band_forced_withdrawal;		// 밴드 강제탈퇴
		
		TextView text_band_memeber_stay;		// 밴드 가입 대기 ...
	}

}
