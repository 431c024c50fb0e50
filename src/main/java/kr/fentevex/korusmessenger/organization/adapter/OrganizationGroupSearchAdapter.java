/*
 * ListView adapter for user search results held in GroupListService. Each UserInfo becomes a
 * group-list child row showing picture, name, grade, organization, status message, a status-based
 * background and a checkbox. Tapping the check area toasts when the row is the logged-in user.
 * Otherwise it passes the row position to the OrganizationActivity.TabClickEvent callback. The
 * adapter never changes selectCheck itself, so the checkbox only changes once the callback side
 * updates the data and refreshes the list.
 */
package kr.fentevex.korusmessenger.organization.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.group.service.GroupListService;
import kr.fentevex.korusmessenger.newsfeed.vo.UserInfo;
import kr.fentevex.korusmessenger.organization.OrganizationActivity;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.view.URLProfileRoundedImageView;

public class OrganizationGroupSearchAdapter extends BaseAdapter {
	private Context mContext;
	private Activity mAct;
	private GroupListService mService;

	private String mUrl = "";
	private OrganizationActivity.TabClickEvent cGroupSelectEvent;

	public OrganizationGroupSearchAdapter(Activity Act, Context context, GroupListService service, OrganizationActivity.TabClickEvent groupSelectEvent) {
		mService = service;
		mAct = Act;
		mContext = context;
		mUrl = mContext.getResources().getString(R.string.url);
		cGroupSelectEvent = groupSelectEvent;
	}

	@Override
	public int getCount() {
		mService.getSearchUserListCount();
		// Read from the service on every call, so the count follows the service's current search
		// results.
		return mService.getSearchUserListCount();  //검색결과 사용자 리스트 수
	}

	@Override
	public Object getItem(int position) {
		return mService.getSearchUserListOne(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ChildViewHolder childViewHolder;

		// Row views are looked up once and cached in the tag, and recycled rows reuse the cached
		// holder.
		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(R.layout.list_grouplist_child, null);

			childViewHolder = new ChildViewHolder();
			childViewHolder.layout_interval = (LinearLayout) convertView.findViewById(R.id.layout_interval);
			childViewHolder.imageview_group_child_picture = (URLProfileRoundedImageView) convertView.findViewById(R.id.imageview_group_child_picture);
			childViewHolder.text_group_child_name = (TextView) convertView.findViewById(R.id.text_group_child_name);
			childViewHolder.image_group_user_back = (ImageView) convertView.findViewById(R.id.image_group_user_back);
			childViewHolder.image_user_status = (ImageView) convertView.findViewById(R.id.image_user_status);
			childViewHolder.text_group_child_uifGrade = (TextView) convertView.findViewById(R.id.text_group_child_uifGrade);
			childViewHolder.text_group_child_cgpName = (TextView) convertView.findViewById(R.id.text_group_child_cgpName);
			childViewHolder.text_group_child_ubsMystatus = (TextView) convertView.findViewById(R.id.text_group_child_ubsMystatus);
			childViewHolder.layout_group_user_check = (LinearLayout) convertView.findViewById(R.id.layout_group_user_check);
			childViewHolder.img_group_user_check = (ImageView) convertView.findViewById(R.id.img_group_user_check);

			convertView.setTag(childViewHolder);
		} else {

			childViewHolder = (ChildViewHolder) convertView.getTag();
		}

		// The spacer is hidden on every bind, so recycled rows never show it.
		childViewHolder.layout_interval.setVisibility(View.GONE);
		
		// Declared final so the click listener below can capture this row's user. Rows are only
		// filled when the service returns a user.
		final UserInfo cdata = mService.getSearchUserListOne(position);	//searchuserlist 들
		
		if (cdata != null) {
			// The URL is the profile_url resource with the uid appended; for a uid "u1", "u1" is
			// added to the end of the base.
			String profileUrl = mContext.getResources().getString(R.string.profile_url) + cdata.getUifUid();
			childViewHolder.imageview_group_child_picture.setURL(profileUrl);

			String uifName = cdata.getUifName();    //uifName 이름
			childViewHolder.text_group_child_name.setText(uifName);

			String uifGrade = cdata.getUifGrade();    //uifGrade 직위
			childViewHolder.text_group_child_uifGrade.setText(uifGrade);


			String ccmTopClassName = cdata.getCcmTopClassName();
			String cgpFullName = cdata.getCgpFullName();

			// Top class name and group full name are joined by one space, for example "HQ" and
			// "Sales" give "HQ Sales".
			childViewHolder.text_group_child_cgpName.setText(ccmTopClassName + " " + cgpFullName);

			String ubsMystatus = cdata.getUbsMystatus();
			childViewHolder.text_group_child_ubsMystatus.setText(ubsMystatus);


			// Both branches set an image, so a recycled row never keeps the previous row's
			// checkbox state.
			if (cdata.isSelectCheck() == true) {
				childViewHolder.img_group_user_check.setImageResource(R.drawable.checkbox_over);
			} else {
				childViewHolder.img_group_user_check.setImageResource(R.drawable.checkbox_out);
			}

			String userStatus = cdata.getUbsStatus();
			// The background image comes from CommonUtils.profileBackColor for the user's status.
			childViewHolder.image_group_user_back.setImageResource(CommonUtils.profileBackColor(userStatus));


			// A new listener is set on each bind and replaces the old one, so a recycled view
			// always reports its current position.
			childViewHolder.layout_group_user_check.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UserInfo info = ComPreference.getInstance().getLoginUserInfo();

					// The logged-in user can't be selected; comparison is by uifUid.
					if(cdata.getUifUid().equals(info.getUifUid())) {
						Toast.makeText(mContext, mContext.getResources().getString(R.string.You_can_not_choose_yourself),Toast.LENGTH_LONG).show();
					} else {
						// Only the position is passed, and the callback looks up and toggles the
						// user itself.
						cGroupSelectEvent.onClickSearchUserViewTab(position);
					}
				}
			});

		}

		return convertView;
	}

	/**
	 * Caches the row's child views so getView avoids repeated findViewById calls.
	 */
	class ChildViewHolder {
		LinearLayout layout_interval;
		ImageView image_group_user_back;
		URLProfileRoundedImageView imageview_group_child_picture;
		TextView text_group_child_name;
		TextView text_group_child_uifGrade;
		TextView text_group_child_cgpName;
		TextView text_group_child_ubsMystatus;
		LinearLayout layout_group_user_check;
		ImageView img_group_user_check;
		ImageView image_user_status;
	}
}
