/*
 * Turns join-request rows into list items, each showing photo, name, department and grade with
 * accept and reject buttons. It displays whatever list setItems gives it, and reuses inflated rows
 * through a ViewHolder stored as the view's tag. Button taps hand the row's user id back to the
 * activity through the BandInviteViewEvent callback. Tapping the name opens a profile screen for
 * users other than the logged-in one.
 */
package kr.fentevex.korusmessenger.community.tab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.io.InputStream;
import java.util.ArrayList;

import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.community.vo.CMemberInfo;
import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.newsfeed.vo.UserInfo;
import kr.fentevex.korusmessenger.profile.UserProfileActivity;
import kr.fentevex.korusmessenger.util.view.URLProfileRoundedImageView;

public class BandMemberInviteAdapter extends BaseAdapter {

	private LayoutInflater m_inflater = null;
	Context mContext = null;
	Activity mAct = null;
	BandMemberInviteActivity.BandInviteViewEvent mEventProc;
	private String mUrl = "";
	/**
	 * Base prefix for profile photos; each row's picture path is appended to it.
	 */
	private String mProfileUrl = "";

	/**
	 * Starts empty, so getCount is zero before the first setItems; after that it is the activity's
	 * own list object.
	 */
	ArrayList<CMemberInfo> mItems = null;

	public BandMemberInviteAdapter(Activity act, Context context,
								  BandMemberInviteActivity.BandInviteViewEvent procEventProc) {
		mAct = act;
		mContext = context;
		mEventProc = procEventProc;

		m_inflater = LayoutInflater.from(context);
		mUrl = mContext.getResources().getString(R.string.url);
		mProfileUrl = mContext.getResources().getString(R.string.profile_url);
		mItems = new ArrayList<CMemberInfo>();
    }

	/**
	 * Does not refresh the list view; the activity calls notifyDataSetChanged afterwards.
	 */
	public void setItems(ArrayList<CMemberInfo> items) {
		mItems = items;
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
		// Uses the position as the id, so ids follow row order and change when the list is
		// reloaded.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// A row is inflated only when there is no recycled view; the timeline button is hidden and
		// accept and reject are shown once here, and recycled rows keep those settings.
		if (convertView == null) {
			convertView = m_inflater.inflate(R.layout.list_feed_item_user,
					parent, false);
			holder = new ViewHolder();
			holder.vProfileImg = (URLProfileRoundedImageView) convertView.findViewById(R.id.friend_picture);
			holder.vUserName = (TextView) convertView.findViewById(R.id.friend_name);
			holder.vDeptName = (TextView) convertView.findViewById(R.id.friend_org);
			holder.vTeamName = (TextView) convertView.findViewById(R.id.friend_classname);
			holder.vBtnTimeLine = (Button) convertView.findViewById(R.id.btn_friend_timeline);
			holder.vBtnTimeLine.setVisibility(View.GONE);
			holder.vBtn_band_join_accept = (Button) convertView.findViewById(R.id.btn_band_join_accept);
			holder.vBtn_band_join_accept.setVisibility(View.VISIBLE);
			holder.vBtn_band_join_reject = (Button) convertView.findViewById(R.id.btn_band_join_reject);
			holder.vBtn_band_join_reject.setVisibility(View.VISIBLE);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Text and listeners are set again on every bind, so a recycled row acts on its current
		// member, not the one it first showed.
		CMemberInfo mCMember = mItems.get(position);

		String strDept = mCMember.getCgpName();
		String strClassName = mCMember.getUifGrade();
		final String profileUrl = mCMember.getUifPicture();
		final String name = mCMember.getUifName();
		final String targetTid = mCMember.getUifUid();

		// The picture path is joined to mProfileUrl with no separator added, so the base must end
		// where the path begins.
		holder.vProfileImg.setURL(mProfileUrl + profileUrl);
		holder.vUserName.setText(name);
		holder.vDeptName.setText(strDept);
		holder.vTeamName.setText(strClassName);
		//본인이 아니면 프로필 화면을 연다
		holder.vUserName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String uifUid = ComPreference.getInstance().getLoginUserInfo().getUifUid();
				// Only picture, name and uid are copied into the UserInfo; the profile screen
				// receives just the uid.
				UserInfo userInfo = new UserInfo();
				userInfo.setUifPicture(profileUrl);
				userInfo.setUifName(name);
				userInfo.setUifUid(targetTid);
				if(uifUid.equals(targetTid)) {
					dialogTimeLine(userInfo);
				} else {
					dialogTimeLineOrMsg(userInfo);
				}
			}
		});
		holder.vBtn_band_join_accept.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the row's UIF_UID, which the activity sends as targetUids.
				mEventProc.onClickBandJoinAccept(targetTid);
			}
		});
		holder.vBtn_band_join_reject.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mEventProc.onClickBandJoinReject(targetTid);
			}
		});

		return convertView;
	}

	/**
	 * Opens UserProfileActivity for the user's uid with an empty orgCode, started from the
	 * activity rather than the context.
	 */
	public void dialogTimeLineOrMsg(UserInfo userInfo) {

		Intent mIntent = new Intent(mContext, UserProfileActivity.class);
		mIntent.putExtra("targetid", userInfo.getUifUid());
		mIntent.putExtra("orgCode", "");
		mAct.startActivity(mIntent);
	}

	/**
	 * Sets a view's background from a raw image resource, read through the application context's
	 * resources.
	 */
	public  static void backImg(Context ctx, View rL,int img) {
		final Resources res = ctx.getApplicationContext().getResources();

		final InputStream inputStream = res.openRawResource(img);
		final BitmapDrawable background = new BitmapDrawable(inputStream);
		rL.setBackgroundDrawable(background);
	}

	public void dialogTimeLine(UserInfo userInfo) {

	}

	/**
	 * Caches each row's child views in the row's tag, so getView looks them up only when it
	 * inflates a row.
	 */
	class ViewHolder {
		Button vBtnTimeLine;
		Button vBtn_band_join_accept;
		Button vBtn_band_join_reject;
		TextView vUserName;
		TextView vDeptName;
		TextView vTeamName;
		URLProfileRoundedImageView  vProfileImg;
	}
}
