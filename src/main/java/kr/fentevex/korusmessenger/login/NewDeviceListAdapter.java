/*
 * Turns a list of string-keyed row maps into device rows, each showing model info and registration
 * date beside a delete button. Each row's usdDeviceId is compared with the stored registration_id
 * config value to decide whether its delete button shows, and clicks are handed by row position to
 * the NewDeviceViewEvent callback given at construction.
 */
package kr.fentevex.korusmessenger.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.util.DataMap;

public class NewDeviceListAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied, so getCount and getItem reflect the caller's current list.
     */
    private ArrayList<DataMap<String, String>> mArSrc;
    private Context mContext;
    private NewDeviceActivity.NewDeviceViewEvent mEventProc;

    public NewDeviceListAdapter(Context context, int resId, ArrayList<DataMap<String, String>> arSrc, NewDeviceActivity.NewDeviceViewEvent evtProc) {
        mContext = context;
        mArSrc = arSrc;
        mEventProc = evtProc;
    }

    @Override
    public int getCount() {
        return mArSrc.size();
    }

    @Override
    public Object getItem(int position) {
        return mArSrc.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only a fresh row is inflated and a recycled convertView is rebound below; attachToRoot
        // is false because the list attaches the row itself.
        if (null == convertView) {
            convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_newdevice, parent, false);
        }

        final DataMap<String, String> row = mArSrc.get(position);
        TextView mDeviceModelInfo = (TextView) convertView.findViewById(R.id.device_model_info);
        TextView mDeviceRedDate = (TextView) convertView.findViewById(R.id.device_reg_date);
        Button btn_device_delete = (Button) convertView.findViewById(R.id.btn_device_delete);

        mDeviceModelInfo.setText(row.getString("usdModelInfo"));
        mDeviceRedDate.setText(row.getString("usdRegDate"));

        // equals is called on this value, so the registration_id config entry must be non-null
        // whenever rows are bound.
        String deviceId = ComPreference.getInstance().getConfigValue("registration_id");
        String delId = row.getString("usdDeviceId");

        // The current device cannot delete itself
        if (deviceId.equals(delId)) {
            // Both branches set visibility because a recycled row keeps its last state; INVISIBLE
            // also keeps the button's layout space.
            btn_device_delete.setVisibility(View.INVISIBLE);
        } else {
            btn_device_delete.setVisibility(View.VISIBLE);
        }

        // Set on every bind so the captured position belongs to the row now shown, not the one the
        // recycled view held before.
        btn_device_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mEventProc.onDeleteReqBtnClick(position);
            }
        });

        return convertView;
    }
}
