/*
 * Shows the service's user search results as a flat list, one row per UserInfo from
 * getSearchUserListOne, reusing the group list's member row layout with its spacer hidden. Rows
 * are recycled through a holder in the view's tag and refilled on each bind. Tapping a row's check
 * area first compares the row's uid with the logged-in user's uid from ComPreference. The user's
 * own row only shows a toast; any other row is passed by position to
 * GroupList.GroupSelectEvent.onClickSearchUserViewTab.
 */
package kr.fentevex.korusmessenger.tab;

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
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.view.URLProfileRoundedImageView;

public class GroupSearchUserAdapter extends BaseAdapter {

	
	/** Context 변수 선언 **/
    private Context mContext;
    private Activity mAct;

    /**
     * 부가 클래스 
     */
    private GroupListService mService;
	
	/**
     * 서버 URL
     */
    private String mUrl = "";
    
    /**
     * Receives check-area taps for every row except the logged-in user's own.
     */
    private GroupList.GroupSelectEvent cGroupSelectEvent;
    
    public GroupSearchUserAdapter(Activity act,Context context, GroupListService rService, GroupList.GroupSelectEvent aGroupSelectEvent){
    	mService = rService;
    	mAct = act;
    	mContext = context;
    	mUrl = mContext.getResources().getString(R.string.url);
    	cGroupSelectEvent = aGroupSelectEvent;
    }
    
	@Override
	public int getCount() {
		
		// Any service failure counts as an empty result, so the list shows no rows instead of
		// crashing.
		try {
			return mService.getSearchUserListCount();
		} catch (Exception e) {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		
		try {
            // Returns null on failure, matching the zero-count fallback in getCount.
            return mService.getSearchUserListOne(position);
        } catch (Exception e) {
            return null;
        }
	}

	@Override
	public long getItemId(int position) {
		// The id is only the row's current place in the results.
		return position;
	}

    /**
     * 검색된 사용자 한 줄
     */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
	    ChildViewHolder holder;
	    
	    // With no recycled row, inflate the shared member layout without a parent and cache its
	    // views; otherwise reuse the tagged holder. Either way the spacer is hidden on every bind,
	    // so search rows never show it.
	    if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_grouplist_child, null);
            
            holder = new ChildViewHolder();
            
            holder.layout_interval = (LinearLayout)convertView.findViewById(R.id.layout_interval);
            holder.imageview_group_child_picture = (URLProfileRoundedImageView)convertView.findViewById(R.id.imageview_group_child_picture);
            holder.text_group_child_name = (TextView) convertView.findViewById(R.id.text_group_child_name);
            holder.image_group_user_back = (ImageView) convertView.findViewById(R.id.image_group_user_back);
            holder.image_user_status = (ImageView) convertView.findViewById(R.id.image_user_status);
            
            holder.text_group_child_uifGrade = (TextView) convertView.findViewById(R.id.text_group_child_uifGrade);
            holder.text_group_child_cgpName = (TextView) convertView.findViewById(R.id.text_group_child_cgpName);
            holder.text_group_child_ubsMystatus = (TextView) convertView.findViewById(R.id.text_group_child_ubsMystatus);
            
            holder.layout_group_user_check = (LinearLayout) convertView.findViewById(R.id.layout_group_user_check);
    	    holder.img_group_user_check = (ImageView) convertView.findViewById(R.id.img_group_user_check);
            
            convertView.setTag(holder);
	    }else{
        	holder = (ChildViewHolder) convertView.getTag();
        }
	    
	    // 간격 영역 숨김
	    holder.layout_interval.setVisibility(View.GONE);
	    
	    try {
        	// A null user, or any exception while filling, leaves the row with its previous
        	// contents.
        	final UserInfo cdata = mService.getSearchUserListOne(position);
        	
        	/*** 멤버 정보 ***/
        	if(cdata != null){
        		/*** 프로파일 사진 ***/
        		String imgUrl = mContext.getResources().getString(R.string.profile_url) + cdata.getUifUid(); 
        		// Picture URL is the profile_url resource with the user's uid appended.
        		holder.imageview_group_child_picture.setURL(imgUrl);
        		
        		String uifName = cdata.getUifName();
    			holder.text_group_child_name.setText(uifName);
    			
    			String uifGrade = cdata.getUifGrade();
    			holder.text_group_child_uifGrade.setText(uifGrade);
    			
    			String classNm = cdata.getCcmTopClassName();
    			String groupNm = cdata.getCgpFullName();
    			// Top class name and full group name are joined by a single space.
    			holder.text_group_child_cgpName.setText(classNm + " " + groupNm);
    			
    			String ubsMystatus = cdata.getUbsMystatus();
    			holder.text_group_child_ubsMystatus.setText(ubsMystatus);
    			
    			if(cdata.isSelectCheck()){
        			holder.img_group_user_check.setImageResource(R.drawable.checkbox_over);
                }else{
                	holder.img_group_user_check.setImageResource(R.drawable.checkbox_out);
                }
    			
                String aUbsStatus = cdata.getUbsStatus();
        		// The background image resource is chosen by CommonUtils.profileBackColor from the
        		// user's status string.
        		holder.image_group_user_back.setImageResource(CommonUtils.profileBackColor(aUbsStatus));
                
                holder.layout_group_user_check.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                    	// The login user is read when the tap happens, not when the row is bound.
                    	UserInfo loginUserInfo = ComPreference.getInstance().getLoginUserInfo();
                    	// Equal uids mean the row is the user's own, which cannot be chosen, so
                    	// only the You_can_not_choose_yourself toast is shown.
                    	if(cdata.getUifUid().equals(loginUserInfo.getUifUid())){
                    		Toast.makeText(mContext, mContext.getResources().getString(R.string.You_can_not_choose_yourself), Toast.LENGTH_LONG).show();
                    	}else{
                    		cGroupSelectEvent.onClickSearchUserViewTab(position);
                    	}
                    } 
                });
        	}
        }catch(Exception e){}
		
		return convertView;
	}
	
	// 자식 Holder
    class ChildViewHolder{
    	/**
    	 * Only this holder keeps the spacer, because search rows hide it on each bind.
    	 */
    	LinearLayout layout_interval;
    	URLProfileRoundedImageView imageview_group_child_picture;
    	TextView  text_group_child_name;
    	
    	ImageView image_group_user_back;
    	ImageView image_user_status;
    	
    	TextView text_group_child_uifGrade;
    	TextView text_group_child_cgpName;
    	TextView text_group_child_ubsMystatus;
    	
    	LinearLayout layout_group_user_check;
    	ImageView img_group_user_check;
    }

}
