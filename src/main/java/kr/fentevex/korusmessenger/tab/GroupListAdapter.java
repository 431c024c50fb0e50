/*
 * Feeds an expandable list of groups and their members from a GroupListService. Group rows come
 * from getGroupListCount and getGroupListOne, and member rows from getGroupUserList and
 * getGroupUserListOne, all looked up by position on every call rather than cached here. Each row
 * view is recycled through a holder kept in the view's tag and refilled on every bind. Taps on a
 * row's check area or view area are not handled here but passed with the row's positions to the
 * GroupList.GroupSelectEvent given at construction. The check images only mirror the isSelectCheck
 * flags on the service's data, so a tap changes nothing visible until those flags change and the
 * list redraws.
 */
package kr.fentevex.korusmessenger.tab;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.group.service.GroupListService;
import kr.fentevex.korusmessenger.group.vo.GroupListVo;
import kr.fentevex.korusmessenger.newsfeed.vo.UserInfo;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.view.URLProfileRoundedImageView;

public class GroupListAdapter extends BaseExpandableListAdapter{

    private Context mContext;
    /** Layout 설정 **/
    private LayoutInflater m_inflater;
    /**
     * 부가 클래스 
     */
    private GroupListService mService;
    /**
     * Receiver of every row tap; rows never change their own selection state.
     */
    private GroupList.GroupSelectEvent cGroupSelectEvent;
    /**
     * 서버 URL
     */
    private String mUrl = "";
    /**
     * 
     * @param context
     * @param service
     * @param aGroupSelectEvent
     */
    public GroupListAdapter(Context context, GroupListService service, GroupList.GroupSelectEvent aGroupSelectEvent) {
            mContext = context;
            mService = service;
            cGroupSelectEvent = aGroupSelectEvent;
            // Inflater for group header rows only; getChildView fetches its own.
            m_inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mUrl = mContext.getResources().getString(R.string.url);
    }

    /**
     * Adapter
     */
    // 그룹 Count
    @Override
    public int getGroupCount() {
        // Read from the service on each call, so the count follows whatever list the service holds
        // when the list asks.
        return mService.getGroupListCount();
    }
    
    // 그룹에 속한 자식 Count
    @Override
    public int getChildrenCount(int groupPosition) {
    	
    	// The position becomes the service's string key, so group 2 is looked up as "2"; any
    	// exception, such as a position the service has no list for, makes the group show no
    	// children instead of breaking the list.
    	try {
    		int childSize = 0;
    		mService.getGroupUserList(groupPosition+"");
    		
            childSize = mService.getGroupUserList(Integer.toString(groupPosition)).size();

            return childSize;
    	} catch (Exception e) {
    		return 0;
    	}
    }

    // 해당 그룹
    @Override
    public Object getGroup(int groupPosition) {
    	// Returns null instead of throwing when the service fails for this position.
    	try {
    		return mService.getGroupListOne(groupPosition);
    	}catch(Exception e) {
    		return null;
    	}
    }

    // 해당 자식
    @Override
    public Object getChild(int groupPosition, int childPosition) {
    	
    	try {
    		return mService.getGroupUserListOne(groupPosition,childPosition);
    		
    	} catch (Exception e) {
    		return null;
    	}
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, and child ids restart at 0 in every group, so an id is unique
        // only within one group; hasStableIds returning false matches this, since positions shift
        // whenever the data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * 그룹 뷰
     */
    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded,
            View convertView, ViewGroup parent) {
    	
    	ParentViewHolder holder;

        // A null convertView means there is no recycled row: inflate one without attaching it to
        // the parent and cache its views in a holder. Otherwise the saved holder is reused, which
        // is why every image, text and listener below is set on each bind, overwriting the
        // previous group's values.
        if (convertView == null) {
            convertView =  m_inflater.inflate(R.layout.list_grouplist_header, parent, false);
            
            holder = new ParentViewHolder();
            holder.imageview_group_image = (ImageView) convertView.findViewById(R.id.imageview_group_image);
            holder.text_group_name = (TextView) convertView.findViewById(R.id.text_group_name);
            holder.text_group_user_count = (TextView) convertView.findViewById(R.id.text_group_user_count);
            
            holder.layout_group_check = (LinearLayout) convertView.findViewById(R.id.layout_group_check);
            holder.img_group_check = (ImageView) convertView.findViewById(R.id.img_group_check);
            
            holder.layout_group_view = (LinearLayout) convertView.findViewById(R.id.layout_group_view);
            
            convertView.setTag(holder);
        } else {
            holder = (ParentViewHolder) convertView.getTag();
        }
        
        
        try {
        	// Any exception while filling the row is swallowed, leaving a recycled row with what
        	// it showed before.
        	if(mService.getGroupListOne(groupPosition) != null) {
        		
        		GroupListVo groupListVo = mService.getGroupListOne(groupPosition);
        		
        		// The arrow image follows the expanded state passed in by the list on each bind.
        		if(isExpanded){
        			holder.imageview_group_image.setImageResource(R.drawable.group_img_up);
        		}else{
        			holder.imageview_group_image.setImageResource(R.drawable.group_img_down);
        		}
        		
        		String grpName = groupListVo.getGrpName();
        		// The count is the member list size as text, so isNumber accepts it for any size;
        		// 3 members show "3" and an empty list shows "0".
        		String userCnt = String.valueOf(groupListVo.getUserList().size());
        		
        		holder.text_group_name.setText(grpName);
        		if(isNumber(userCnt)){
        			if (Integer.parseInt(userCnt) > 0) {
        				holder.text_group_user_count.setText(userCnt);
        			}else{
        				holder.text_group_user_count.setText("0");
        			}
        		}else{
    				holder.text_group_user_count.setText("0");
        		}
        		
        		// check가 되었는지 체크 하여 있으면 이미지 설정하고 아니면..
        		if(groupListVo.isSelectCheck()){
        			holder.img_group_check.setImageResource(R.drawable.checkbox_over);
                }else{
                	holder.img_group_check.setImageResource(R.drawable.checkbox_out);
                }
  
        		// Listeners are replaced on each bind and capture this call's final groupPosition,
        		// so a recycled row reports the group it now shows.
        		holder.layout_group_check.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                    	cGroupSelectEvent.onClickGroupTab(groupPosition);
                    }
                });
        		
        		holder.layout_group_view.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                    	cGroupSelectEvent.onClickGroupViewTab(groupPosition);
                    }
                });
        		
        	}
        }catch(Exception e){}
        
        return convertView;
    }
    
    /**
     * 자식 뷰
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
    	
    	ChildViewHolder holder;

        // Child rows are inflated with a null parent and their views cached in a ChildViewHolder
        // stored as the tag; a recycled row reuses that holder and is fully refilled below.
        if (convertView == null) {
        	
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    		convertView = inflater.inflate(R.layout.list_grouplist_child, null);
            
    		holder = new ChildViewHolder();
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
        
        try {
        	// Goes through getChild, so a service failure yields null and the row is left as it
        	// was.
        	final UserInfo cdata = (UserInfo)getChild(groupPosition,childPosition);
        	
        	/*** 멤버 정보 ***/
        	if(cdata != null){
        		
        		// Picture URL is the profile_url resource with the user's uid appended.
        		String imgUrl = mContext.getResources().getString(R.string.profile_url) + cdata.getUifUid(); 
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
        		
        		// The check area reports both positions to onClickGroupUserTab, while a tap on the
        		// picture reports them to onClickGroupUserViewTab.
        		holder.layout_group_user_check.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                    	cGroupSelectEvent.onClickGroupUserTab(groupPosition,childPosition);
                    }
                });
        		
        		holder.imageview_group_child_picture.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                    	cGroupSelectEvent.onClickGroupUserViewTab(groupPosition,childPosition);
                    }
                });
        	}
        }catch(Exception e){}
        return convertView;
    }

    /**
     * 자식 클릭시
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every member row accepts clicks from the list.
        return true;
    }
    
	// 부모 Holder
	class ParentViewHolder{
		/**
		 * Views of one header row, found once at inflation and kept in the row's tag.
		 */
		ImageView imageview_group_image;
		TextView  text_group_name;
		TextView text_group_user_count;
		
        LinearLayout layout_group_check;
        ImageView img_group_check;
        
        LinearLayout layout_group_view;
	}
	
    // 자식 Holder
    class ChildViewHolder{
    	/**
    	 * Views of one member row, found once at inflation and kept in the row's tag.
    	 */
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
    
    /**
     * 숫자로만 이루어진 문자열인지 확인
     */
    public static boolean isNumber(String s)
    {
     // Returns true only for a non-empty string whose every character is one of the digits 0 to 9;
     // null returns false at once, and "" returns false because the flag starts false and the loop
     // never runs.
     if(s == null)
      return false;
     boolean isNumberCheck = false;
     char chrNum[] = new char[10];
     chrNum = "0123456789".toCharArray();
       // For each character the inner loop scans the ten digits. A match sets the flag and breaks
       // before the last-index test, while reaching index 9 without a match clears it. So "12"
       // returns true, and "1a" returns false once 'a' misses all ten.
       for(int i=0;i<s.length();i++)
       {
        for(int j=0;j<chrNum.length;j++)
        {
         if(s.charAt(i)==chrNum[j])
         {
          isNumberCheck = true;
          break;
         }
         if(j == chrNum.length-1)
          isNumberCheck = false;
        }
        // Stop at the first non-digit so its false flag is what gets returned.
        if(!isNumberCheck)
         break;
       }
     return isNumberCheck;
    }  
}
