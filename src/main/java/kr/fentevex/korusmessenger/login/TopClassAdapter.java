/*
 * Shows each TopClassVO of a list as a row with its name and a check image chosen from its
 * CHECK_YN flag. It holds the same list object the select activity holds, so when that activity
 * changes flags and calls notifyDataSetChanged, rows redraw from the new values. Taps on a row's
 * check area are passed back as the row position through TopClassSelectEvent; the adapter itself
 * never changes the selection.
 */
package kr.fentevex.korusmessenger.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.login.vo.TopClassVO;

public class TopClassAdapter extends BaseAdapter {

    private Context mContext;
    private int mLayout;
    private LayoutInflater m_inflater;
    private TopClassSelectActivity.TopClassSelectEvent pTopClassSelectEvent;
    private ArrayList<TopClassVO> mTopClassVOList;
    
    public TopClassAdapter(Context context, 
            TopClassSelectActivity.TopClassSelectEvent adapterEvent, ArrayList<TopClassVO> topList){
        mContext = context;
        pTopClassSelectEvent = adapterEvent;
        // The list reference is kept as given, not copied; getCount and getView read it on each
        // call.
        mTopClassVOList = topList;
    }
    
    @Override
    public int getCount() {
        return mTopClassVOList.size();
    }

    @Override
    public Object getItem(int position) {
        return mTopClassVOList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    class ViewHolder {
    	TextView text_top_classname;	
    	LinearLayout layout_topclass_check;
        ImageView img_topclass_check;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder holder;
        // Inflates a row only when no recycled view is passed in, and caches its child views in a
        // ViewHolder tag so reused rows skip findViewById.
        if (convertView == null) {
        	LayoutInflater inflater = (LayoutInflater) mContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        	convertView = inflater.inflate(R.layout.list_topclass, null);
        	holder = new ViewHolder();
        	holder.text_top_classname = (TextView)convertView.findViewById(R.id.text_top_classname);
            holder.layout_topclass_check = (LinearLayout)convertView.findViewById(R.id.layout_topclass_check);
            holder.img_topclass_check = (ImageView)convertView.findViewById(R.id.img_topclass_check);
            convertView.setTag(holder);
        } else {
        	holder = (ViewHolder) convertView.getTag();
        }      
        
        TopClassVO item = mTopClassVOList.get(position);
        holder.text_top_classname.setText(item.getTOP_CLASSNAME());
        
        // Only the exact value "Y" shows the checked image; any other value shows the plain one.
        if (item.getCHECK_YN().equals("Y"))
            holder.img_topclass_check.setImageResource(R.drawable.check_btn_over);
        else
            holder.img_topclass_check.setImageResource(R.drawable.check_btn);
        
        // The listener is set again on every bind, so a recycled row reports its current position
        // rather than the one it was inflated for.
        holder.layout_topclass_check.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                pTopClassSelectEvent.onClickTopClassTab(position);
            }
        });
        
        return convertView;
    }
    
}
