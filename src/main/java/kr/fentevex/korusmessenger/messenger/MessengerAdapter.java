package kr.fentevex.korusmessenger.messenger;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.emoticon.EmoticonsSpannable;
import kr.fentevex.korusmessenger.messenger.vo.ChatRoomListVo;
import kr.fentevex.korusmessenger.tab.ChattingRoomList;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.view.URLProfileRoundedImageView;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * 채팅방 목록을 뿌려주는 어댑터
 *
 */
public class MessengerAdapter extends BaseAdapter {
	private Context mContext;
	private MessengerService mService;
	private LayoutInflater m_inflater;
	ChattingRoomList.ChattingRoomListEvent lChattingRoomListEvent;
	MessengerActivity.ChattingRoomListEvent lMessengerActivityEvent;
	private String mUrl = "";
	private String mProfileUrl = "";

	public final int MODE_FRIEND_LIST = 0;				 // 친구 목록
	public final int MODE_FRIEND_SEARCH_LIST = 1;		 // 친구 검색 목록
	public final int MODE_FRIEND_MY_REQUEST_LIST = 2; // 내가 신청한 친추
	public final int MODE_FRIEND_RESPONSE_LIST = 3;	// 나에게 온 신청 목록

	final static class ViewHolder{
		TextView vRegDate;
		TextView vContents;
		TextView vmsg_name;
		LinearLayout linear_room_user_count;
		TextView txt_room_user_count;
		TextView txt_user_unread_count;
		LinearLayout linear_user_unread_count;

		LinearLayout linear_profile_one;
		LinearLayout linear_profile_two;
		LinearLayout linear_profile_three;
		LinearLayout linear_profile_four;

		URLProfileRoundedImageView vProfileImg;
		URLProfileRoundedImageView image_profile_two_picture1;
		URLProfileRoundedImageView image_profile_two_picture2;

		URLProfileRoundedImageView image_profile_three_picture1;
		URLProfileRoundedImageView image_profile_three_picture2;
		URLProfileRoundedImageView image_profile_three_picture3;

		URLProfileRoundedImageView image_profile_four_picture1;
		URLProfileRoundedImageView image_profile_four_picture2;
		URLProfileRoundedImageView image_profile_four_picture3;
		URLProfileRoundedImageView image_profile_four_picture4;

		ImageView imageview_amarm_type;

		LinearLayout linaer_chatroom_favorites;

		}

	public MessengerAdapter(Activity act , Context context, MessengerService service,
			ChattingRoomList.ChattingRoomListEvent lChattingRoomListEvent,
			MessengerActivity.ChattingRoomListEvent lMessengerActivityEvent) {

		mService = service;
		this.lChattingRoomListEvent = lChattingRoomListEvent;
		this.lMessengerActivityEvent = lMessengerActivityEvent;
		mContext = context;
		m_inflater = LayoutInflater.from(context);
		// The base URLs are read once. Profile images are fetched from mProfileUrl followed by a
		// user id.
		mUrl = mContext.getResources().getString(R.string.url);
		mProfileUrl = mContext.getResources().getString(R.string.profile_url);

	}

	@Override
	public int getCount() {
		return mService.getListCount();
	}

	@Override
	public Object getItem(int position) {
		return mService.getListOne(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they shift whenever the service list is reordered or
		// trimmed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder lHolder = null;
		View v = convertView;
		
		// A new row starts with all four profile groups hidden. The binding code below then turns
		// on the one it needs.
		if (v == null)
		{
			v = m_inflater.inflate(R.layout.list_messenger_item, parent, false);

			lHolder = new ViewHolder();

			lHolder.vRegDate = ((TextView) v.findViewById(R.id.msg_regdate));
			lHolder.vContents = ((TextView) v.findViewById(R.id.msg_title));
			lHolder.vmsg_name = ((TextView) v.findViewById(R.id.msg_name));
			lHolder.linear_room_user_count = ((LinearLayout) v.findViewById(R.id.linear_room_user_count));
			lHolder.txt_room_user_count = ((TextView) v.findViewById(R.id.txt_room_user_count));
			lHolder.txt_user_unread_count = ((TextView) v.findViewById(R.id.txt_user_unread_count));
			lHolder.linear_user_unread_count = ((LinearLayout) v.findViewById(R.id.linear_user_unread_count));

			lHolder.linear_profile_one = ((LinearLayout) v.findViewById(R.id.linear_profile_one));
			lHolder.vProfileImg = ((URLProfileRoundedImageView) v.findViewById(R.id.msg_picture));
			lHolder.linear_profile_one.setVisibility(View.GONE);

			lHolder.linear_profile_two = ((LinearLayout) v.findViewById(R.id.linear_profile_two));
			lHolder.image_profile_two_picture1 = ((URLProfileRoundedImageView) v.findViewById(R.id.image_profile_two_picture1));
			lHolder.image_profile_two_picture2 = ((URLProfileRoundedImageView) v.findViewById(R.id.image_profile_two_picture2));
			lHolder.linear_profile_two.setVisibility(View.GONE);

			lHolder.linear_profile_three = ((LinearLayout) v.findViewById(R.id.linear_profile_three));
			lHolder.image_profile_three_picture1 = ((URLProfileRoundedImageView) v.findViewById(R.id.image_profile_three_picture1));
			lHolder.image_profile_three_picture2 = ((URLProfileRoundedImageView) v.findViewById(R.id.image_profile_three_picture2));
			lHolder.image_profile_three_picture3 = ((URLProfileRoundedImageView) v.findViewById(R.id.image_profile_three_picture3));
			lHolder.linear_profile_three.setVisibility(View.GONE);

			lHolder.linear_profile_four = ((LinearLayout) v.findViewById(R.id.linear_profile_four));
			lHolder.image_profile_four_picture1 = ((URLProfileRoundedImageView) v.findViewById(R.id.image_profile_four_picture1));
			lHolder.image_profile_four_picture2 = ((URLProfileRoundedImageView) v.findViewById(R.id.image_profile_four_picture2));
			lHolder.image_profile_four_picture3 = ((URLProfileRoundedImageView) v.findViewById(R.id.image_profile_four_picture3));
			lHolder.image_profile_four_picture4 = ((URLProfileRoundedImageView) v.findViewById(R.id.image_profile_four_picture4));
			lHolder.linear_profile_four.setVisibility(View.GONE);

			lHolder.imageview_amarm_type = (ImageView) v.findViewById(R.id.imageview_amarm_type);
			lHolder.linaer_chatroom_favorites = (LinearLayout) v.findViewById(R.id.linaer_chatroom_favorites);

			v.setTag(lHolder);
		}
		else
		{
			lHolder = (ViewHolder) v.getTag();
		}
		
		// Every row starts with the single-profile layout showing the room's uifUid image. The
		// otherPicture branch below overrides this only when that field is non-empty.
		ChatRoomListVo roomList = mService.getListOne(position);
		lHolder.linear_profile_one.setVisibility(View.VISIBLE);
		roomList.getUifPicture();
		lHolder.vProfileImg.setURL(mProfileUrl + roomList.getUifUid());


		String cdRegDate,cdContents,cdName,cdUnReadCount;

		cdRegDate = CommonUtils.regDateToString(roomList.getMcdRegDate(), mContext);
		cdContents = roomList.getMcdContent().trim();
		
		cdName = roomList.getMcrName();
		cdUnReadCount = roomList.getUnReadCount();



		// otherPicture is a comma-separated list of profile ids, and its length picks the layout.
		// For example, "a,b,c" gives 3 entries and the three-picture group. Only lengths 1 to 4
		// change the layout here.
		if(roomList.getOtherPicture() != null && !roomList.getOtherPicture().equals("")) {
			String[] imageUrls = roomList.getOtherPicture().split(",");

			// String.split drops trailing empty strings, so "a," yields one entry and lands here.
			if(imageUrls.length<=1)
			{
				lHolder.linear_profile_one.setVisibility(View.VISIBLE);
				lHolder.linear_profile_two.setVisibility(View.GONE);
				lHolder.linear_profile_three.setVisibility(View.GONE);
				lHolder.linear_profile_four.setVisibility(View.GONE);
				lHolder.vProfileImg.setURL(mProfileUrl + imageUrls[0]);
			}
			else if(imageUrls.length==2)
			{
				lHolder.linear_profile_one.setVisibility(View.GONE);
				lHolder.linear_profile_two.setVisibility(View.VISIBLE);
				lHolder.linear_profile_three.setVisibility(View.GONE);
				lHolder.linear_profile_four.setVisibility(View.GONE);

				// Only the two-picture images get CENTER_CROP in this branch. The three-picture
				// group sets it on its third image only.
				lHolder.image_profile_two_picture1.setUserScaleType(ImageView.ScaleType.CENTER_CROP);
				lHolder.image_profile_two_picture2.setUserScaleType(ImageView.ScaleType.CENTER_CROP);

				lHolder.image_profile_two_picture1.setURL(mProfileUrl + imageUrls[0]);
				lHolder.image_profile_two_picture2.setURL(mProfileUrl + imageUrls[1]);

			}
			else if(imageUrls.length==3)
			{
				lHolder.linear_profile_one.setVisibility(View.GONE);
				lHolder.linear_profile_two.setVisibility(View.GONE);
				lHolder.linear_profile_three.setVisibility(View.VISIBLE);
				lHolder.linear_profile_four.setVisibility(View.GONE);

				lHolder.image_profile_three_picture3.setUserScaleType(ImageView.ScaleType.CENTER_CROP);

				lHolder.image_profile_three_picture1.setURL(mProfileUrl + imageUrls[0]);
				lHolder.image_profile_three_picture2.setURL(mProfileUrl + imageUrls[1]);
				lHolder.image_profile_three_picture3.setURL(mProfileUrl + imageUrls[2]);

			}
			else if(imageUrls.length==4)
			{
				lHolder.linear_profile_one.setVisibility(View.GONE);
				lHolder.linear_profile_two.setVisibility(View.GONE);
				lHolder.linear_profile_three.setVisibility(View.GONE);
				lHolder.linear_profile_four.setVisibility(View.VISIBLE);

				lHolder.image_profile_four_picture1.setURL(mProfileUrl + imageUrls[0]);
				lHolder.image_profile_four_picture2.setURL(mProfileUrl + imageUrls[1]);
				lHolder.image_profile_four_picture3.setURL(mProfileUrl + imageUrls[2]);
				lHolder.image_profile_four_picture4.setURL(mProfileUrl + imageUrls[3]);

			}

		}

		lHolder.vRegDate.setText(cdRegDate);

		// The steps run in a fixed order. Emoticon markup is converted first, then Jsoup strips
		// the HTML down to plain text. The [lineFeed] marker becomes a newline only afterwards,
		// because text() collapses whitespace and would otherwise flatten real newlines.
		String html_d_str = EmoticonsSpannable.getHtmlEmoticonsToDstring(cdContents);
		Document doc_d = Jsoup.parse(html_d_str);
		cdContents = doc_d.text().replace("[lineFeed]", "\n");

		lHolder.vContents.setText(EmoticonsSpannable.getChatDisplaySmiledText(mContext, cdContents));

		// The font size is applied after setText so that the user's size setting wins for this
		// row.
		CommonUtils.setTextByFontSize(mContext,lHolder.vContents);


		lHolder.vmsg_name.setText(cdName);

		lHolder.txt_room_user_count.setText(roomList.getUsrCount());
		// Rooms of type "N" hide the member count entirely. Every other type shows it. Both
		// branches set visibility because row views are recycled.
		if(roomList.getMcrRoomType().equals("N"))
		{
			lHolder.txt_room_user_count.setVisibility(View.GONE);
			lHolder.linear_room_user_count.setVisibility(View.GONE);
		}
		else
		{
			lHolder.txt_room_user_count.setVisibility(View.VISIBLE);
			lHolder.linear_room_user_count.setVisibility(View.VISIBLE);
		}

		// The badge appears only for a numeric count above 0. Empty or non-numeric values clear
		// the text and hide it, so a recycled row never keeps an old count.
		if(CommonUtils.isNumber(cdUnReadCount))
		{
			if(Integer.parseInt(cdUnReadCount)>0)
			{
				lHolder.linear_user_unread_count.setVisibility(View.VISIBLE);
				lHolder.txt_user_unread_count.setText(cdUnReadCount);

			}
			else
			{
				lHolder.linear_user_unread_count.setVisibility(View.GONE);
				lHolder.txt_user_unread_count.setText("");
			}
		}
		else
		{
			lHolder.txt_user_unread_count.setText("");
			lHolder.linear_user_unread_count.setVisibility(View.GONE);
		}


		// Listeners are reattached on every bind, because a recycled view must report its current
		// position rather than the one it was first built for.
		v.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if(lChattingRoomListEvent != null)
					lChattingRoomListEvent.onRoomLongClick(position);
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
		//clickListener
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if(lChattingRoomListEvent != null)
					lChattingRoomListEvent.onRoomClick(position);
			}
		});

		// An amarmType of "Y" or null hides the icon. Any other value shows it.
		if(roomList.getAmarmType() != null) {
			if (roomList.getAmarmType().equals("Y")) {
				lHolder.imageview_amarm_type.setVisibility(View.GONE);
			} else {
				lHolder.imageview_amarm_type.setVisibility(View.VISIBLE);
			}
		} else {
			lHolder.imageview_amarm_type.setVisibility(View.GONE);
		}

		// The catch covers a null favorite type, which then hides the star like "N". INVISIBLE
		// keeps the star's space, so row layout stays the same.
		try {
			if (roomList.getMcrFavoType().equals("Y")) {
				lHolder.linaer_chatroom_favorites.setVisibility(View.VISIBLE);
			} else {
				lHolder.linaer_chatroom_favorites.setVisibility(View.INVISIBLE);
			}
		}catch(Exception ex)
		{
			lHolder.linaer_chatroom_favorites.setVisibility(View.INVISIBLE);
		}

		
		return v;
	}

}
