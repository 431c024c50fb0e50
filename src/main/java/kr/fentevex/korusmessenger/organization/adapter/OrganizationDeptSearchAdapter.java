/*
 * ListView adapter for department search results held in OrganizationService. Count and rows are
 * read from the service on every call, so the list only changes after the service is updated and
 * notifyDataSetChanged runs. Each row shows the organization name and its full name, and row views
 * are cached in a ViewHolder.
 */
package kr.fentevex.korusmessenger.organization.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.organization.service.OrganizationService;
import kr.fentevex.korusmessenger.organization.vo.DeptSearchVo;

public class OrganizationDeptSearchAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater m_inflater;	
	
	private OrganizationService mService;
	
	public OrganizationDeptSearchAdapter(Context context, OrganizationService service)
	{
		mService = service;
		mContext = context;
		m_inflater = LayoutInflater.from(context);		
	}

		
	@Override
	public int getCount() {

		return mService.getListCoutDeptSearch();
	}

	@Override
	public Object getItem(int position) {

		return mService.getListOneDeptSearch(position);
	}
	
	@Override
	public long getItemId(int position) {

		// The id is just the position.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {		
		
		ViewHolder viewHolder = null;		
		
		// New rows are inflated against the parent without being attached. Their holder rides in
		// the view tag so recycled rows skip findViewById.
		if (convertView == null)
		{
			convertView = m_inflater.inflate(R.layout.list_org_dept_search_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.txtDeptName = (TextView)convertView.findViewById(R.id.txt_org_dept);
			// txtDeptCount is bound to the full-name view and receives getOrg_full_name.
			viewHolder.txtDeptCount = (TextView)convertView.findViewById(R.id.txt_org_dept_fullname);
			convertView.setTag(viewHolder);		
		}
		else
		{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		DeptSearchVo data = mService.getListOneDeptSearch(position);
		
		String org_name = data.getOrg_name();
		String org_count = data.getOrg_full_name();		
		
		viewHolder.txtDeptName.setText(org_name);
		viewHolder.txtDeptCount.setText(org_count);

		return convertView;
	}
	
	class ViewHolder 
	{
		TextView txtDeptName;
		TextView txtDeptCount;
	}
}
