/*
 * Shows the attachments of a note being written as list rows, drawn from the list the writing
 * screen passes in. getView reuses rows through ViewHolder and picks an icon from the file type.
 * It shows the byte size in MB from one mebibyte up and in KB below that. The cancel area calls
 * MsgBoxViewEvent.DeleteFileTask with the row's position. The adapter keeps the caller's list
 * object, so additions or removals there appear once the list view is told the data changed.
 */
package kr.fentevex.korusmessenger.msgbox.write.adapter;

import android.app.Activity;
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
import kr.fentevex.korusmessenger.msgbox.write.MsgBoxWriteTucActivity;
import kr.fentevex.korusmessenger.msgbox.write.vo.MsgBoxAttechFileData;

/**
 * 쪽지 쓰기 첨부 목록: 종류 아이콘, 이름, 크기(KB/MB), 취소 버튼(행 위치로 DeleteFileTask).
 */
public class MsgBoxWriteAttechAdapter extends BaseAdapter {

	MsgBoxWriteTucActivity.MsgBoxViewEvent mEvent;
	private LayoutInflater m_inflater;

	/**
	 * This is the same list object the caller passed; getCount and getView read it directly, so it
	 * must not be null.
	 */
	ArrayList<MsgBoxAttechFileData> mAttechList;

	public MsgBoxWriteAttechAdapter(Activity act, Context context, MsgBoxWriteTucActivity.MsgBoxViewEvent event, ArrayList<MsgBoxAttechFileData> attechList) {
		mEvent = event;
		mAttechList = attechList;
		m_inflater = LayoutInflater.from(context);
	}

	/**
	 * Only swaps the reference; the adapter doesn't redraw on its own, so notifyDataSetChanged is
	 * still needed afterwards.
	 */
	public void setmAttechList(ArrayList<MsgBoxAttechFileData> mAttechList) {
		this.mAttechList = mAttechList;
	}

	@Override
	public int getCount() {
		return mAttechList.size();
	}

	@Override
	public Object getItem(int position) {
		return mAttechList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;

		// Each row is inflated once and then recycled; the holder stored in the tag saves the five
		// findViewById calls on every later bind.
		if (convertView == null) {
			convertView = m_inflater.inflate(R.layout.list_msgbox_attech_item, parent, false);
			holder = new ViewHolder();
			holder.vAttechFileImage = (ImageView) convertView.findViewById(R.id.attechFileImage);
			holder.vAttechFileName = (TextView) convertView.findViewById(R.id.attechFileName);
			holder.attechFileSize = (TextView) convertView.findViewById(R.id.attechFileSize);
			holder.attechFileUnit = (TextView) convertView.findViewById(R.id.attechFileUnit);
			holder.vAttechFileCancel = (LinearLayout) convertView.findViewById(R.id.attechFileCancel);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MsgBoxAttechFileData item = mAttechList.get(position);
		// A null or unknown type fails every equalsIgnoreCase test below and gets the generic file
		// icon.
		String fileType = item.getFileType();

		// 전달 쪽지의 서버 첨부는 FILE / VOD 로 온다
		if ("ALBUM".equalsIgnoreCase(fileType)) {
			holder.vAttechFileImage.setImageResource(R.drawable.newsfeed_write_btn_picture_over);
		} else if ("AUDIO".equalsIgnoreCase(fileType)) {
			holder.vAttechFileImage.setImageResource(R.drawable.message_voice_over);
		} else if ("MOVIES".equalsIgnoreCase(fileType) || "VOD".equalsIgnoreCase(fileType)) {
			holder.vAttechFileImage.setImageResource(R.drawable.newsfeed_movieadd);
		} else {
			holder.vAttechFileImage.setImageResource(R.drawable.newsfeed_fileadd);
		}

		holder.vAttechFileName.setText(item.getDisplayName());

		// Divides the byte count by 1024 twice: 1,572,864 bytes gives 1.50 MB, while 512,000 bytes
		// stays below 1 and shows as 500.00 KB.
		double mb = item.getFileSize() / 1024.0 / 1024.0;
		if (mb >= 1) {
			holder.attechFileSize.setText(String.format("%.2f", mb));
			holder.attechFileUnit.setText("MB");
		} else {
			holder.attechFileSize.setText(String.format("%.2f", item.getFileSize() / 1024.0));
			holder.attechFileUnit.setText("KB");
		}

		// A new listener is set on every bind, so a recycled row deletes its current position, not
		// the one it showed before.
		holder.vAttechFileCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mEvent.DeleteFileTask(position);
			}
		});

		return convertView;
	}

	class ViewHolder {
		TextView attechFileSize;
		TextView attechFileUnit;
		ImageView vAttechFileImage;
		TextView vAttechFileName;
		LinearLayout vAttechFileCancel;
	}
}
