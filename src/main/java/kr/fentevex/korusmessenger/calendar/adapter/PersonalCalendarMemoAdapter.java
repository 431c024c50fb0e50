/*
 * Shows the memos of a calendar entry, each with the writer's profile picture, name, department,
 * date and text. Clicks on the picture or the name open a profile screen. The login user's id is
 * read once in the constructor and compared with each memo's writer to decide whether a delete
 * icon is shown. Delete clicks go to a listener supplied by the caller, which gets the memo code
 * and position from the icon's tag. Items change through setItems or clearItems, neither of which
 * refreshes the view, so the caller must call notifyDataSetChanged afterwards.
 */
package kr.fentevex.korusmessenger.calendar.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.calendar.vo.PersonalCalendarMemoVO;
import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.profile.TucMyProfileActivity;
import kr.fentevex.korusmessenger.profile.UserProfileActivity;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.StringUtil;
import kr.fentevex.korusmessenger.util.view.URLProfileRoundedImageView;

public class PersonalCalendarMemoAdapter extends BaseAdapter {

	private LayoutInflater m_inflater;
	private Context mContext;
	/**
	 * Shared by every row's delete icon; the icons are told apart by the tag set in getView.
	 */
	private View.OnClickListener mMemoOnClickListener;
	private List<PersonalCalendarMemoVO> mItems;
	protected String mUrl;
	private String mProfileUrl;
	/**
	 * Login user id, read once at construction and compared with each memo's writer in getView.
	 */
	private String mUifUid;
	
	public PersonalCalendarMemoAdapter(Context context, View.OnClickListener listener) {
		mContext = context;
		mItems = new ArrayList<PersonalCalendarMemoVO>();
		mMemoOnClickListener = listener;
		m_inflater = LayoutInflater.from(mContext);
		mUrl = context.getResources().getString(R.string.url);
		mProfileUrl = context.getResources().getString(R.string.profile_url);
		mUifUid = ComPreference.getInstance().getLoginUserInfo().getUifUid();
	}

	/**
	 * Replaces the list reference without copying it; a later clearItems empties this same list,
	 * so a caller that keeps the list sees it emptied too.
	 */
	public void setItems(List<PersonalCalendarMemoVO> items) {
		mItems = items;
	}
	
	public void clearItems() {
		mItems.clear();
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {

			convertView = m_inflater.inflate( R.layout.list_personal_calendar_memo_item, parent, false);

			holder = new ViewHolder();
			
			holder.text_memo_point = (TextView) convertView.findViewById(R.id.text_memo_point);
			holder.image_memo_user_picture = (URLProfileRoundedImageView)convertView.findViewById(R.id.image_memo_user_picture);
			holder.linear_personal_calendar_memo_profile = (LinearLayout) convertView.findViewById(R.id.linear_personal_calendar_memo_profile);
			holder.text_personal_calendar_memo_username = (TextView) convertView.findViewById(R.id.text_personal_calendar_memo_username);
			holder.text_personal_calendar_memo_deptname = (TextView) convertView.findViewById(R.id.text_personal_calendar_memo_deptname);
			holder.text_personal_calendar_memo_regdate = (TextView) convertView.findViewById(R.id.text_personal_calendar_memo_regdate);
			holder.text_personal_calendar_memo_contents = (TextView) convertView.findViewById(R.id.text_personal_calendar_memo_contents);
			holder.image_personal_calendar_memo_delete = (ImageView) convertView.findViewById(R.id.image_personal_calendar_memo_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final PersonalCalendarMemoVO data = mItems.get(position);

		// The picture URL is the profile base string followed by the writer's id.
		holder.image_memo_user_picture.setURL(mProfileUrl+data.getUifUid());
		holder.text_personal_calendar_memo_username.setText(data.getUifName());
		
		// The resource string is parsed as a boolean, and only "true" in any letter case turns it
		// on; that gives "topClass.group" text, otherwise only the group name is shown.
		if (Boolean.parseBoolean(mContext.getResources().getString(R.string.topClassName_use))){
			holder.text_personal_calendar_memo_deptname.setText(data.getCcmTopClassName()+"."+data.getCgpName());
		}else{
			holder.text_personal_calendar_memo_deptname.setText(data.getCgpName());
		}
		
		CommonUtils.setTextByFontSize(mContext, holder.text_personal_calendar_memo_contents);

		String memoContent = data.getMemoContent();
		holder.text_personal_calendar_memo_contents.setText(memoContent);
		
		String memoRegDate = StringUtil.makeStringRegDateByTuc(mContext, data.getMemoRegDate());
		
		holder.text_personal_calendar_memo_regdate.setText(memoRegDate);
		
		// 자신의 메모만 삭제가능
		if(mUifUid.equals(data.getUifUid())) {
			holder.image_personal_calendar_memo_delete.setVisibility(View.VISIBLE);
			// Tag format is "MEMO_DEL|<memoCode>|<position>", e.g. memo code 17 in row 3 gives
			// "MEMO_DEL|17|3", and the three parts are joined by |.
			holder.image_personal_calendar_memo_delete.setTag("MEMO_DEL" + "|" + data.getMemoCode() + "|" + position);
			holder.image_personal_calendar_memo_delete.setOnClickListener(mMemoOnClickListener);
			
			holder.text_memo_point.setBackgroundResource(R.drawable.com_circle_color_0099a4);
		}else{
			// Memos by other users hide the delete icon and get a different point colour from the
			// user's own memos.
			holder.image_personal_calendar_memo_delete.setVisibility(View.GONE);
			
			holder.text_memo_point.setBackgroundResource(R.drawable.com_circle_color_ff7f00);
		}
		
		// The picture and the name both open a profile. The login id is read again at click time
		// rather than taken from mUifUid, and the own-profile screen opens when it equals the
		// writer's id.
		holder.image_memo_user_picture.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	String sessionUifUid = ComPreference.getInstance().getLoginUserInfo().getUifUid();
				String otherUifUid = data.getUifUid();
				
				if(sessionUifUid.equals(otherUifUid)){	//보는사람과 작성자가 같을때
					dialogTimeLine();
				}else{
					dialogTimeLineOrMsg(otherUifUid);
				}
		    }
		});
		
		holder.text_personal_calendar_memo_username.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	String sessionUifUid = ComPreference.getInstance().getLoginUserInfo().getUifUid();
				String otherUifUid = data.getUifUid();
				
				if(sessionUifUid.equals(otherUifUid)){	//보는사람과 작성자가 같을때
					dialogTimeLine();
				}else{
					dialogTimeLineOrMsg(otherUifUid);
				}
				
		    }
		});
		
		return convertView;
	}

	/**
	 * Opens the user's own profile screen with no extras.
	 */
	public void dialogTimeLine(){
		//나의프로필
		Intent myProfileIntent = new Intent(mContext, TucMyProfileActivity.class);
		mContext.startActivity(myProfileIntent);
	}
	
	/**
	 * Opens another user's profile, passing the writer's id as "targetid" and an empty "orgCode".
	 */
	public void dialogTimeLineOrMsg(String otherUifUid){
		
		Intent userProfileIntent = new Intent(mContext, UserProfileActivity.class);
		userProfileIntent.putExtra("targetid", otherUifUid);
		userProfileIntent.putExtra("orgCode", "");
		mContext.startActivity(userProfileIntent);
	}
	
	/**
	 * Cached child views of one memo row, stored in the row's tag.
	 */
	class ViewHolder {
		TextView text_memo_point;
		URLProfileRoundedImageView image_memo_user_picture;
		LinearLayout linear_personal_calendar_memo_profile;
		TextView text_personal_calendar_memo_username;
		TextView text_personal_calendar_memo_deptname;
		TextView text_personal_calendar_memo_regdate;
		TextView text_personal_calendar_memo_contents;
		ImageView image_personal_calendar_memo_delete;
	}

}
