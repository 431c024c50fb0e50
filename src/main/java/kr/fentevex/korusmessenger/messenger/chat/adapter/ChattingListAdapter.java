/*
 * Turns the chat messages held by a ChattingService into ListView rows. Every row inflates one
 * layout that holds all variants: a login/logout notice, a date line, a received bubble and a sent
 * bubble, each with text, file, image, shared-feed and character parts. getView first hides
 * everything, then shows only the parts the message's data type and sender call for. It reads the
 * row above from the service to decide whether the time, avatar and name are repeated, and sends
 * taps and long presses to the ChatListlEvent listener given by the chat screen. The setters and
 * the timer handler change state that is read only when rows are bound again.
 */
package kr.fentevex.korusmessenger.messenger.chat.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.io.FileNotFoundException;
import java.io.IOException;

import kr.co.brilalix.ttalk.file.FileUtils;
import kr.co.brilalix.ttalk.log.CLog;
import kr.co.brilalix.ttalk.retrofit.RetrofitDownloadProgressBarAsync;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.activity.ImageViewActivity;
import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.emoticon.CharacterSpannable;
import kr.fentevex.korusmessenger.emoticon.EmoticonsSpannable;
import kr.fentevex.korusmessenger.linkpreview.UrlLinkView;
import kr.fentevex.korusmessenger.messenger.MsgProgressBar;
import kr.fentevex.korusmessenger.messenger.chat.ChattingActivity;
import kr.fentevex.korusmessenger.messenger.chat.service.ChattingService;
import kr.fentevex.korusmessenger.messenger.vo.ChatTalkListContentVo;
import kr.fentevex.korusmessenger.newsfeed.vo.NewsFeedVoBasicPictures;
import kr.fentevex.korusmessenger.profile.UserProfileActivity;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.StringUtil;
import kr.fentevex.korusmessenger.util.view.URLImageView;
import kr.fentevex.korusmessenger.util.view.URLProfileRoundedImageView;

import org.jsoup.Jsoup;

/**
 * The adapter keeps no list of its own. Count and items are read from mService on every call, so
 * the service's list is the single source of rows.
 */
public class ChattingListAdapter extends BaseAdapter
{
    /**
     * This is the source of every row, and of the row above when rows are grouped.
     * onSendMsgOverTime also writes overdue-send marks back into it.
     */
    private ChattingService mService;

    private Activity        mAct;
    private Context         mContext;
    private LayoutInflater  m_inflater;
    /**
     * This is the base address for attachments. Thumbnail and full-file paths from the attachment
     * object are appended to it to build image URLs.
     */
    private String mUrl;
    /**
     * The sender's uid is appended straight to this prefix to get the avatar URL for received
     * messages.
     */
    private String          mProfileUrl = "";
    /**
     * This uid is read once, in the constructor. getView compares it with each message's sender to
     * split received rows from sent rows, so a later change in preferences is not seen by this
     * adapter.
     */
    private String          mMyUifUid;
    /**
     * This is the search term for highlighting. An empty value turns highlighting off.
     * getSpannable calls length() on it, so it must not be null.
     */
    private String          mFindString;
    /**
     * This flag and mShakePosition together form a one-shot request. The flag is cleared as soon
     * as the matching row plays the shake animation.
     */
    private boolean         mShake = false;
    /**
     * These are hex digits without a leading '#'; getView adds the '#' before parsing. Null
     * selects the fixed default text colors.
     */
    private String 			backGroundFontColor;
    private int 			mShakePosition = -1;

    /**
     * These three icons are loaded once and reused as the background of the file icon in every
     * file row. Which one is used depends on the attachment type: VOD, FILE or AUDIO.
     */
    Drawable voice_drawable       = null;
    Drawable movie_drawable       = null;
    Drawable file_drawable         = null;

    /**
     * Every user action that changes or opens data goes to this listener: shared-feed taps,
     * deletes, and retry or delete of unsent files. The adapter itself changes nothing in the
     * service except the overdue mark.
     */
    private ChattingActivity.ChatListlEvent mEvent;

    /**
     * The handler is bound to the main looper, so onSendMsgOverTime runs on the UI thread
     * whichever thread posts the message. Only messages with what equal to 500 are handled, and
     * arg1 carries the row index; every other message is ignored.
     */
    Handler mTimerHandler = new Handler(Looper.getMainLooper() ) {
        @Override
        public void handleMessage(Message msg) {
            switch ( msg.what ) {
                case 500: {
                  int nUpdateIndex = msg.arg1;
                  onSendMsgOverTime(nUpdateIndex);
                }
            }
        }
    };

    /**
     * The Activity is used only to build link previews. The Context is used for inflating,
     * resources, dialogs, the clipboard and starting activities. The service and listener are kept
     * for the adapter's whole life.
     */
    public ChattingListAdapter(Activity act, Context context, ChattingService chattingService, ChattingActivity.ChatListlEvent eventListener )
    {
        mService    = chattingService;
        mAct        = act;
        mContext    = context;
        mEvent      = eventListener;

        m_inflater      = LayoutInflater.from(mContext);
        // Both base URLs come from string resources, so they are fixed for the adapter's lifetime.
        mUrl            = mContext.getResources().getString(R.string.url);
        mProfileUrl     = mContext.getResources().getString(R.string.profile_url);
        // The signed-in user's uid is looked up under the "uifUid" key.
        mMyUifUid       = ComPreference.getInstance().getConfigValue("uifUid");

        // 첨부파일 아이콘
        movie_drawable      = context.getResources().getDrawable(R.drawable.messagefile_btn_movie_over);
        // getDrawable(int) is the older resources call. It returns one drawable per call, and here
        // each is kept in a field and shared by all rows.
        file_drawable       = context.getResources().getDrawable(R.drawable.messagefile_btn_file_over);
        voice_drawable      = context.getResources().getDrawable(R.drawable.messagefile_btn_voice_over);

        // Starting with an empty term means no highlighting until setFindString is called.
        mFindString = "";
    }

    /**
     * The new term affects only rows bound after this call, and only messages whose isSearchType
     * is true.
     */
    public void setFindString( String str )
    {
        mFindString = str;
    }

    /**
     * This arms one shake for one position. The next getView for that position plays the animation
     * and disarms it, but only if the row is not a Y or D type, because those rows skip the
     * styling block where the shake runs.
     */
    public void setShakeBool( int position )
    {
        mShake          = true;
        mShakePosition  = position;
    }

    //배경색 설정
    public void setBackGroundFontColor(String color) {
        // The value is prefixed with '#' and passed to Color.parseColor on every bind, so a value
        // that is not a valid color makes getView throw IllegalArgumentException.
        backGroundFontColor = color;
    }

    /**
     * The count is delegated so the list always reflects the service's current size when the
     * ListView asks.
     */
    @Override
    public int getCount() {
        return mService.getListCount();
    }

    @Override
    public Object getItem(int position) {
        return mService.getListOne(position);
    }

    /**
     * The position is used as the id, so ids are not stable when messages are inserted or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Rows are recycled, so a convertView may still show the previous message's parts and
     * listeners. That is why every optional part is reset before a branch is chosen. The branches
     * are tried in this order: Y notice, D date line, received (not a user message and sender not
     * me), and otherwise sent. After the branch, colors and the shake are applied to every row
     * except Y and D.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;

        // A new row is inflated and its views are looked up only once. The ViewHolder stored as
        // the tag lets recycled rows skip findViewById.
        if (convertView == null) {
            convertView = m_inflater.inflate(R.layout.list_chatting_recv_item, parent, false);
            holder = new ViewHolder();

            holder.vProfileImg          = (URLProfileRoundedImageView) convertView.findViewById(R.id.friend_picture);
            holder.vRegDate             = (TextView) convertView.findViewById(R.id.text_date);
            holder.layout_content       = (LinearLayout) convertView.findViewById(R.id.layout_content);
            holder.vMsg                 = (TextView) convertView.findViewById(R.id.text_content);
            holder.vMsgProgressBar      = (MsgProgressBar) convertView.findViewById(R.id.msg_progressbar);
            holder.vMyReadCount         = (TextView) convertView.findViewById(R.id.msg_my_read_count);
            holder.vOtherReadCount      = (TextView) convertView.findViewById(R.id.msg_other_read_count);
            holder.vLinearMsgDelOrRetry = (LinearLayout) convertView.findViewById(R.id.linear_msg_del_or_retry);
            holder.btn_msg_del          = (ImageView) convertView.findViewById(R.id.btn_msg_del);
            holder.btn_msg_retry        = (ImageView) convertView.findViewById(R.id.btn_msg_retry);

            holder.send_user_attech_not_trans_image = (ImageView) convertView.findViewById(R.id.send_user_attech_not_trans_image);
            holder.send_user_attech_image           = (URLImageView) convertView.findViewById(R.id.send_user_attech_image);
            holder.send_attch_file_layout           = (LinearLayout) convertView.findViewById(R.id.send_attch_file_layout);
            holder.send_txt_attech_file_name        = (TextView) convertView.findViewById(R.id.send_txt_attech_file_name);
            holder.send_icon_attech_file            = (ImageView)convertView.findViewById(R.id.send_icon_attech_file);
            holder.layout_reg_date                  = (LinearLayout) convertView.findViewById(R.id.layout_reg_date);
            // Both date containers (this one and layout_recv_date) are hidden at creation, and are
            // hidden again on every bind in the reset block.
            holder.layout_reg_date.setVisibility(View.GONE);
            holder.recv_user_attech_image           = (URLImageView) convertView.findViewById(R.id.recv_user_attech_image);
            holder.recv_user_attch_file_layout      = (LinearLayout) convertView.findViewById(R.id.recv_user_attch_file_layout);
            holder.recv_icon_attech_file            = (ImageView) convertView.findViewById(R.id.recv_icon_attech_file);
            holder.recv_txt_attech_file_name        = (TextView) convertView.findViewById(R.id.recv_txt_attech_file_name);

            // This copy listener is attached only once, when the row is created, because it does
            // not depend on the message. It reads the TextView's text at press time, so it always
            // copies what the row currently shows.
            holder.vMsg.setOnLongClickListener(new View.OnLongClickListener()
            {
                @Override
                public boolean onLongClick(View arg0)
                {
                    // The displayed text is copied, not the raw content. Emoticons and HTML have
                    // already been converted, and [lineFeed] markers have become newlines.
                    String textViewString = ((TextView) arg0).getText().toString();
                    String strButtonNames = mContext.getResources().getString(R.string.copy);

                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
                    builder.setItems(new CharSequence[] { strButtonNames }, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // The older android.text.ClipboardManager is used, which stores plain
                            // text through setText.
                            android.text.ClipboardManager cm = (android.text.ClipboardManager) mContext.getSystemService(mContext.CLIPBOARD_SERVICE);
                            cm.setText(textViewString);
                            dialog.dismiss();
                        }
                    });
                    builder.show();

                    return true;
                }
            });

            holder.vName                = (TextView) convertView.findViewById(R.id.text_uifName);
            holder.vLinerOther          = (LinearLayout) convertView.findViewById(R.id.linear_other_msg);
            holder.vLinerUser           = (LinearLayout) convertView.findViewById(R.id.linear_user_msg);
            holder.layout_my_content    = (LinearLayout) convertView.findViewById(R.id.layout_my_content);
            holder.vUserMsg             = (TextView) convertView.findViewById(R.id.user_content);
            holder.vUserRegDate         = (TextView) convertView.findViewById(R.id.user_regdate);
            holder.vLinearLogoutMsg     = (LinearLayout) convertView.findViewById(R.id.linear_logout_msg);
            holder.vTxtLogoutMsg        = (TextView) convertView.findViewById(R.id.txt_logout_msg);
            holder.layout_recv_date     = (LinearLayout) convertView.findViewById(R.id.layout_recv_date);
            holder.layout_recv_date.setVisibility( View.GONE );
            holder.vLinear_date_line_msg= (LinearLayout) convertView.findViewById(R.id.linear_date_line_msg);
            holder.vTxt_date_line_msg   = (TextView) convertView.findViewById(R.id.txt_date_line_msg);
            holder.vLinear_date_line_msg.setVisibility( View.GONE );

            holder.receive_layout_chat_feed = (LinearLayout) convertView.findViewById(R.id.receive_layout_chat_feed);
            holder.receive_txt_chat_feed_title = (TextView) convertView.findViewById(R.id.receive_txt_chat_feed_title);
            holder.receive_txt_chat_feed_content = (TextView) convertView.findViewById(R.id.receive_txt_chat_feed_content);
            holder.receive_image_chat_feed = (ImageView) convertView.findViewById(R.id.receive_image_chat_feed);
            holder.receive_txt_chat_feed_detail = (TextView) convertView.findViewById(R.id.receive_txt_chat_feed_detail);

            holder.send_layout_chat_feed = (LinearLayout) convertView.findViewById(R.id.send_layout_chat_feed);
            holder.send_txt_chat_feed_title = (TextView) convertView.findViewById(R.id.send_txt_chat_feed_title);
            holder.send_txt_chat_feed_content = (TextView) convertView.findViewById(R.id.send_txt_chat_feed_content);
            holder.send_image_chat_feed = (ImageView) convertView.findViewById(R.id.send_image_chat_feed);
            holder.send_txt_chat_feed_detail = (TextView) convertView.findViewById(R.id.send_txt_chat_feed_detail);

            holder.receive_user_character_image = (ImageView) convertView.findViewById(R.id.receive_user_character_image);
            holder.send_user_character_image = (ImageView) convertView.findViewById(R.id.send_user_character_image);

            // The holder is stored on the view so the else branch can get it back when the row is
            // recycled.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //리스트 아이템 숨김처리
        holder.vLinearLogoutMsg.setVisibility(View.GONE);
        // This is the reset block. Every part that any branch may show is hidden, and the two text
        // bubbles, avatar, name and times are made visible. Each message therefore starts from the
        // same state whatever the recycled view showed before.
        holder.vTxtLogoutMsg.setVisibility(View.GONE);
        holder.vLinerUser.setVisibility(View.GONE);
        holder.vLinerOther.setVisibility(View.GONE);
        holder.vMyReadCount.setVisibility(View.GONE);
        holder.vOtherReadCount.setVisibility(View.GONE);
        holder.vTxtLogoutMsg.setVisibility(View.GONE);
        holder.vLinearMsgDelOrRetry.setVisibility( View.GONE );

        holder.send_user_attech_image.setVisibility( View.GONE );
        holder.send_user_attech_not_trans_image.setVisibility( View.GONE );
        holder.recv_user_attech_image.setVisibility( View.GONE );
        holder.send_attch_file_layout.setVisibility( View.GONE );
        holder.recv_user_attch_file_layout.setVisibility( View.GONE );
        // Both text containers start visible. The file, feed and character branches hide them
        // again when they replace the text bubble.
        holder.layout_my_content.setVisibility(View.VISIBLE);
        holder.layout_content.setVisibility(View.VISIBLE);
        holder.vProfileImg.setVisibility(View.VISIBLE);
        holder.vName.setVisibility(View.VISIBLE);
        holder.vRegDate.setVisibility(View.VISIBLE);
        holder.vUserRegDate.setVisibility(View.VISIBLE);
        holder.layout_reg_date.setVisibility(View.GONE);
        holder.layout_recv_date.setVisibility(View.GONE);
        holder.vLinear_date_line_msg.setVisibility(View.GONE);
        holder.receive_layout_chat_feed.setVisibility(View.GONE);
        holder.send_layout_chat_feed.setVisibility(View.GONE);
        holder.receive_user_character_image.setVisibility(View.GONE);
        holder.send_user_character_image.setVisibility(View.GONE);

        // The data type decides the branch. Comparisons use equalsIgnoreCase, so "y" and "Y" are
        // treated the same.
        final ChatTalkListContentVo cdata   = mService.getListOne(position);
        final String mcdDataType            = cdata.getMcdDataType();

        //로그인로그아웃 , 날짜라인 처리 (서버로부터 넘어옴)
        if ("Y".equalsIgnoreCase(mcdDataType)) { // 로그인, 로그아웃
            // Notice rows show the server's text as it is. No sender, time or bubble is shown, and
            // the color block at the end is skipped.
            holder.vLinearLogoutMsg.setVisibility(View.VISIBLE);
            holder.vTxtLogoutMsg.setVisibility(View.VISIBLE);
            holder.vTxtLogoutMsg.setText(cdata.getMcdContent());
        }
        else if ("D".equalsIgnoreCase(mcdDataType)) // 날짜라인
        {
            // Date-line rows show only the server's text. Their presence also stops the next row
            // from hiding its time, because of the checks against type "D" below.
            holder.vLinear_date_line_msg.setVisibility(View.VISIBLE);
            holder.vTxt_date_line_msg.setText(cdata.getMcdContent());
        }
        else if (!cdata.isUserMsg() && mMyUifUid.equals(cdata.getUifUid()) == false) // 수신메시지 처리
        {
            // A row counts as received only when both tests hold. If the message is flagged as a
            // user message, or its sender uid equals mine, it falls through to the sent branch.
            holder.vLinerOther.setVisibility(View.VISIBLE);

            cdata.getUifPicture();
            // Times are cut with substring(11, 16). In a value laid out as yyyy-MM-dd HH:mm:ss
            // this is the HH:mm part. An empty value skips the cut and leaves the old text in
            // place.
            String mcdRegDate = cdata.getMcdRegDate();

            if( 0 == position ) {
                // The first row has no row above to compare with, so it always loads the avatar.
                holder.vProfileImg.setURL(mProfileUrl + cdata.getUifUid());
                if( !mcdRegDate.equals("") ) {
                    holder.vRegDate.setText(mcdRegDate.substring(11, 16));
                }
            }

            // 이전 아이템과 비교하여 시간과 이미지 정보도 일치하면 가린다.
            if( 0 != position ) {
                // The row above decides grouping. It may be any type, including a notice or a date
                // line.
                ChatTalkListContentVo prevChatTalkVo = mService.getListOne(position - 1);
                if( !mcdRegDate.equals("") ) {
                    holder.vRegDate.setText(mcdRegDate.substring(11, 16));
                    // The time is hidden when the previous row has the same minute and is not a
                    // date line. A previous row whose date is shorter than 16 characters never
                    // matches.
                    if (prevChatTalkVo.getMcdRegDate().length() >= 16 && prevChatTalkVo.getMcdRegDate().substring(11, 16).equals(mcdRegDate.substring(11, 16)) && !prevChatTalkVo.getMcdDataType().equals("D")) {
                        // Rows are grouped by minute. For example, if the row above is at 10:05
                        // and this one is also at 10:05, the time, avatar and name are hidden. If
                        // the row above is at 10:04 or is a date line, they are shown.
                        holder.vRegDate.setVisibility(View.GONE);
                        holder.vProfileImg.setVisibility(View.GONE);
                        holder.vName.setVisibility(View.GONE);
                    } else {
                        holder.vProfileImg.setURL(mProfileUrl + cdata.getUifUid());
                        holder.vProfileImg.setVisibility(View.VISIBLE);
                        holder.vName.setVisibility(View.VISIBLE);
                    }
                    // This flag is set when the row above is a type Y notice carrying the same uid
                    // as this message.
                    boolean isDeleteDataType = false;
                    if( prevChatTalkVo.getUifUid().equals(cdata.getUifUid()) && "Y".equalsIgnoreCase(prevChatTalkVo.getMcdDataType()) )
                    {
                        isDeleteDataType = true;
                    }
                    // The sender check overrides the minute check. If A posts at 10:05 and B then
                    // posts at 10:05, B's row shows its time, avatar and name. If the same sender
                    // follows their own Y notice, the row is shown in full as well.
                    if ((!prevChatTalkVo.getUifUid().equals(cdata.getUifUid())) || ((prevChatTalkVo.getUifUid().equals(cdata.getUifUid())) && isDeleteDataType == true) ) {
                        holder.vRegDate.setVisibility(View.VISIBLE);
                        holder.vProfileImg.setURL(mProfileUrl + cdata.getUifUid());
                        holder.vProfileImg.setVisibility(View.VISIBLE);
                        holder.vName.setVisibility(View.VISIBLE);
                    }

                }
            }


            // The raw content may contain emoticon codes, HTML and [lineFeed] markers. All three
            // are handled below before the text is shown.
            final String mcdContent = cdata.getMcdContent();
            final String     uifName = cdata.getUifName();                        // 보낸사람

            // 이모티콘 치환
            String htmlEmoticonChat = EmoticonsSpannable.getHtmlEmoticonsToDstring(mcdContent);
            // Emoticon codes become HTML first. Jsoup's text() then strips tags and decodes
            // entities. [lineFeed] is replaced afterwards, because text() normalizes whitespace
            // and would collapse real newlines inserted earlier.
            String htmlTagDelChat = Jsoup.parse(htmlEmoticonChat).text().replace("[lineFeed]","\n");
            // 메시지 내용 중 검색항목이 있으면 체크
            holder.vMsg.setText(getSpannable(htmlTagDelChat, cdata.isSearchType()));
            // The user's font-size setting is applied to the TextView after the text is set.
            CommonUtils.setTextByFontSize(mContext, holder.vMsg);

            // The name is set even when the grouping above hid the name view.
            holder.vName.setText(uifName);

            // A non-empty result means the text holds a link. In that case a UrlLinkView is built
            // with layout_recv_date as its host; the reset block hides that host on every bind.
            String Url = StringUtil.UrlHtml(htmlTagDelChat);
            if(!Url.equals("")){
                new UrlLinkView(mAct, holder.layout_recv_date, mContext, Url);
            }

            // 프로필 클릭
            holder.vProfileImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sender's profile opens with their uid as "targetid" and an empty
                    // "uifCode".
                    Intent intent = new Intent(mContext, UserProfileActivity.class);
                    intent.putExtra("targetid", cdata.getUifUid());
                    intent.putExtra("uifCode", "");
                    mContext.startActivity(intent);
                }
            });

            // 읽음 카운트 표시
            if (Boolean.parseBoolean(mContext.getResources().getString(R.string.chat_count_view))) {
                // chat_count_view is a string resource read with Boolean.parseBoolean, so only
                // "true" (in any case) turns counts on. A count of 0 keeps the view visible with
                // empty text, while a positive count shows, for example, " 3".
                if (cdata.getReadCount() > 0) {
                    holder.vOtherReadCount.setVisibility(View.VISIBLE);
                    holder.vOtherReadCount.setText(" " + cdata.getReadCount());
                } else {
                    holder.vOtherReadCount.setVisibility(View.VISIBLE);
                    holder.vOtherReadCount.setText("");
                }
            } else {
                holder.vOtherReadCount.setVisibility(View.GONE);
            }

            // A type F message with a null attachment keeps the ordinary text bubble, because the
            // bubble is hidden only inside the null check.
            if ("F".equalsIgnoreCase(mcdDataType)) // 파일 메시지인경우
            {
                final NewsFeedVoBasicPictures attechFile = cdata.getAttechFile();
                if( attechFile != null )
                {
                    // The text bubble is hidden first. If the file type is not IMAGE, VOD, FILE or
                    // AUDIO, the row shows neither the bubble nor an attachment.
                    holder.layout_content.setVisibility(View.GONE);

                    //이미지
                    if (attechFile.getFileType().equals("IMAGE")) {
                        // resizeType is set before setURL so that the load which setURL triggers
                        // sees it.
                        holder.recv_user_attech_image.resizeType = true;
                        // The list shows the thumbnail. A tap opens ImageViewActivity with the
                        // full-size URL and the encrypted file name.
                        holder.recv_user_attech_image.setURL( mUrl + attechFile.getFileUrlThumb(), attechFile.getEncFileName());
                        holder.recv_user_attech_image.setVisibility( View.VISIBLE );
                        holder.recv_user_attech_image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mContext, ImageViewActivity.class);
                                intent.putExtra("url", mUrl + attechFile.getFileUrl() );
                                intent.putExtra("encryptFileName", attechFile.getEncFileName() );
                                mContext.startActivity(intent);
                            }
                        });
                    }
                    //파일,보이스,비디오
                    else if (attechFile.getFileType().equals("VOD")
                            || attechFile.getFileType().equals("FILE")
                            || attechFile.getFileType().equals("AUDIO")) {

                        // Only the icon differs between the three types. The name, layout and
                        // download tap are shared.
                        if( attechFile.getFileType().equals("VOD") ) {
                            holder.recv_icon_attech_file.setBackgroundDrawable( movie_drawable );
                        }
                        else if( attechFile.getFileType().equals("FILE") ){
                            holder.recv_icon_attech_file.setBackgroundDrawable( file_drawable );
                        }
                        else if( attechFile.getFileType().equals("AUDIO") ) {
                            holder.recv_icon_attech_file.setBackgroundDrawable( voice_drawable );
                        }
                        // File names go through getSpannable, so they are highlighted by the
                        // search just as message text is.
                        holder.recv_txt_attech_file_name.setText(getSpannable(attechFile.getFileOriName(), cdata.isSearchType()));

                        holder.recv_user_attch_file_layout.setVisibility( View.VISIBLE );
                        holder.recv_user_attch_file_layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The screen-password flag in preferences is cleared before the
                                // download starts.
                                ComPreference.getInstance().setIsScreenPwd( false );
                                // The download URL is the R.string.url base plus the full file
                                // path. The file is saved in the app storage directory under its
                                // original name, and the encrypted name is passed along.
                                new RetrofitDownloadProgressBarAsync(mContext, mContext.getResources().getString(R.string.url), mContext.getResources().getString(R.string.url) + attechFile.getFileUrl(),
                                                                             attechFile.getFileOriName(), new FileUtils(mContext).getKOURSMESSENGERStorageDirectory(), attechFile.getEncFileName() ).execute();
                            }
                        });
                    }
                }

            }
            else if("B".equalsIgnoreCase(mcdDataType) || "C".equalsIgnoreCase(mcdDataType) || "P".equalsIgnoreCase(mcdDataType)  || "T".equalsIgnoreCase(mcdDataType)  ){
                //채팅에 게시물 , 일정, 설문, 공지 공유 처리
                holder.receive_layout_chat_feed.setVisibility(View.VISIBLE);
                // A shared post, schedule, survey or notice replaces the text bubble with a card.
                // The card's body is the same stripped and emoticon-rendered text.
                holder.layout_content.setVisibility(View.GONE);
                holder.receive_txt_chat_feed_content.setText(getSpannable(htmlTagDelChat, cdata.isSearchType()));
                // The four types differ only in title and detail strings; all of them use the same
                // icon.
                if("B".equalsIgnoreCase(mcdDataType)) {
                    holder.receive_txt_chat_feed_title.setText(mContext.getResources().getString(R.string.The_post_has_been_registered));
                    holder.receive_image_chat_feed.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.newsfeed_write_btn_file));
                    holder.receive_txt_chat_feed_detail.setText(mContext.getResources().getString(R.string.Check_your_post));
                }
                else if("C".equalsIgnoreCase(mcdDataType)) {
                    holder.receive_txt_chat_feed_title.setText(mContext.getResources().getString(R.string.Schedule_registered));
                    holder.receive_image_chat_feed.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.newsfeed_write_btn_file));
                    holder.receive_txt_chat_feed_detail.setText(mContext.getResources().getString(R.string.Check_your_schedule));
                }
                else if("P".equalsIgnoreCase(mcdDataType)) {
                    holder.receive_txt_chat_feed_title.setText(mContext.getResources().getString(R.string.Survey_registered));
                    holder.receive_image_chat_feed.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.newsfeed_write_btn_file));
                    holder.receive_txt_chat_feed_detail.setText(mContext.getResources().getString(R.string.Check_your_Survey));
                }
                else if("T".equalsIgnoreCase(mcdDataType)) {
                    holder.receive_txt_chat_feed_title.setText(mContext.getResources().getString(R.string.Notice_registered));
                    holder.receive_image_chat_feed.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.newsfeed_write_btn_file));
                    holder.receive_txt_chat_feed_detail.setText(mContext.getResources().getString(R.string.Check_your_Notice));
                }
                // A tap passes the type, file code and sender uid to the listener, which opens the
                // shared item.
                holder.receive_layout_chat_feed.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mEvent.onChatFeedClick( cdata.getMcdDataType(), cdata.getMcdFileCode(), cdata.getUifUid());
                    }
                });
            }
            else if ("K".equalsIgnoreCase(mcdDataType)){ // 캐릭터 부분
                // A character message shows its image next to, or instead of, the text.
                holder.receive_user_character_image.setVisibility( View.VISIBLE );

                // The text bubble is hidden only when the emoticon-converted text is empty or a
                // single space. Any other text is shown together with the character.
                if( htmlEmoticonChat.equals("") ||  htmlEmoticonChat.equals(" ") ){
                    holder.layout_content.setVisibility(View.GONE);
                }

                // getCharacterImage maps the file code to a drawable resource id. A result of 0
                // means no image, and setImageResource is skipped.
                int fileCode = CharacterSpannable.getCharacterImage( cdata.getMcdFileCode() );

                if( fileCode != 0 ){
                    holder.receive_user_character_image.setImageResource(fileCode);
                }
            }
        }
        else // 발신메시지  처리
        {
            // The sent branch handles every message that is not Y, D or received: the user's own
            // messages, and any flagged as user messages.
            holder.vLinerUser.setVisibility(View.VISIBLE);
            String     mcdRegDate          = cdata.getMcdRegDate();                    // 보낸시간

            // 이모티콘 치환
            String htmlEmoticonChat = EmoticonsSpannable.getHtmlEmoticonsToDstring(cdata.getMcdContent());
            String htmlTagDelChat = Jsoup.parse(htmlEmoticonChat).text().replace("[lineFeed]","\n");
            holder.vUserMsg.setText(getSpannable( htmlTagDelChat, cdata.isSearchType()));
            CommonUtils.setTextByFontSize(mContext, holder.vUserMsg);
            // The full date string is set first. It is cut to HH:mm only for rows after the first
            // with a non-empty date, so row 0 shows the whole string.
            holder.vUserRegDate.setText(mcdRegDate);

            String Url = StringUtil.UrlHtml(htmlTagDelChat);
            if(!Url.equals("")){
                new UrlLinkView(mAct, holder.layout_reg_date, mContext, Url);
            }
            // 이전 아이템과 비교하여 시간정보가 일치하면 가린다.
            if( 0 != position ) {
                // Sent rows group by minute in the same way as received rows, but only the time is
                // hidden; there is no avatar or name to hide.
                ChatTalkListContentVo prevChatTalkVo = mService.getListOne(position - 1);
                if( !mcdRegDate.equals("") ) {
                    holder.vUserRegDate.setText(mcdRegDate.substring(11, 16));
                    // Same-minute sent messages hide their time unless the row above is a date
                    // line. A previous row whose date is shorter than 16 characters never
                    // matches.
                    if (prevChatTalkVo.getMcdRegDate().length() >= 16 && prevChatTalkVo.getMcdRegDate().substring(11, 16).equals(mcdRegDate.substring(11, 16)) && !prevChatTalkVo.getMcdDataType().equals("D")) {
                        // For example, two sent messages at 14:20 with no date line between them
                        // show the time only on the first.
                        holder.vUserRegDate.setVisibility(View.GONE);
                    }
                }
                // A different sender in the row above always brings the time back, even when the
                // minute matches.
                if( !prevChatTalkVo.getUifUid().equals(cdata.getUifUid()) ) {
                    holder.vUserRegDate.setVisibility(View.VISIBLE);
                }
            }
            // Read counts follow the same resource switch as received rows. Here a count of 0
            // shows a single space rather than empty text.
            if (Boolean.parseBoolean(mContext.getResources().getString(R.string.chat_count_view)))
            {
                if (cdata.getReadCount() > 0) {
                    holder.vMyReadCount.setVisibility(View.VISIBLE);
                    holder.vMyReadCount.setText(" " + cdata.getReadCount());
                } else {
                    holder.vMyReadCount.setVisibility(View.VISIBLE);
                    holder.vMyReadCount.setText(" ");
                }
            }
            else
            {
                holder.vMyReadCount.setVisibility(View.GONE);
            }

            // 내 메시지일 경우 삭제설정이면 롱클릭시 삭제및 복사 다이얼로그 호출
            holder.vUserMsg.setOnLongClickListener(new View.OnLongClickListener()
            {
                @Override
                public boolean onLongClick(View arg0)
                {
                    // The text is read at press time, so the copy matches what the row shows at
                    // that moment.
                    final String mTextViewString = ((TextView) arg0).getText().toString();
                    String    strCopy = mContext.getResources().getString(R.string.copying);
                    String strDelete  = mContext.getResources().getString(R.string.array_detailfeedmore_delete);

                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
                    // Copy is always item 0. Delete is added as item 1 only when the chat_delete
                    // resource is "true" and the type is exactly "N". That check is
                    // case-sensitive, unlike the other type checks in this method.
                    builder.setItems(Boolean.parseBoolean(mContext.getResources().getString(R.string.chat_delete)) ? (cdata.getMcdDataType().equals("N") ? new CharSequence[] { strCopy, strDelete } : new CharSequence[] { strCopy }) : new CharSequence[] { strCopy },
                            new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    if (which == 0)
                                    {
                                        android.text.ClipboardManager cm = (android.text.ClipboardManager) mContext.getSystemService(mContext.CLIPBOARD_SERVICE);
                                        cm.setText(mTextViewString);
                                        dialog.dismiss();
                                    }
                                    else if (which == 1)
                                    {
                                        // The delete uses the position captured when this row was
                                        // bound. The listener decides what that index means in the
                                        // service.
                                        mEvent.onChatDelete(position);
                                    }
                                }
                            });
                    builder.show();
                    return true;
                }
            });

            //파일 메시지일경우
            if( "F".equalsIgnoreCase(mcdDataType) ) {
                // File rows replace the sent text bubble, but only when an attachment object
                // exists.
                final NewsFeedVoBasicPictures attechFile = cdata.getAttechFile();
                if( attechFile != null )
                {
                    holder.layout_my_content.setVisibility(View.GONE);

                    // 전송되지 않은 경우
                    if (cdata.getTrnsType().equals("N")) {
                        // trnsType "N" marks a file that was not sent. Retry and delete buttons
                        // appear, and both pass the row position to the listener; retry also
                        // passes the file type.
                        holder.vLinearMsgDelOrRetry.setVisibility(View.VISIBLE);

                        //파일 재전송 클릭
                        holder.btn_msg_retry.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mEvent.onBtnSendMsgReTry(position, attechFile.getFileType() ); //재전송
                            }
                        });

                        //파일 삭제 클릭
                        holder.btn_msg_del.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mEvent.onBtnSendMsgDel(position);  //아이템 삭제
                            }
                        });
                    }

                    //이미지
                    if (attechFile.getFileType().equals("IMAGE")) {
                        if (cdata.getTrnsType().equals("N")) {
                            holder.send_user_attech_not_trans_image.setVisibility(View.VISIBLE);
                            holder.send_user_attech_not_trans_image.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });

                            try {
                                Uri uri = Uri.parse("file://" + attechFile.getFileUrl());
                                // getBitmap decodes the whole file. If the file is missing or
                                // unreadable, the exception is only logged and the image is left
                                // as it was.
                                Bitmap bitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), uri);
                                holder.send_user_attech_not_trans_image.setImageBitmap(bitmap);

                            } catch (FileNotFoundException e) {
                                CLog.d("TONE", e.toString());

                            } catch (IOException er) {
                                CLog.d("TONE", er.toString());
                            }


                        } else {

                            // A sent image shows the server thumbnail, and a tap opens the full
                            // image, just as in received rows.
                            holder.send_user_attech_image.resizeType = true;
                            holder.send_user_attech_image.setURL( mUrl + attechFile.getFileUrlThumb(), attechFile.getEncFileName());
                            holder.send_user_attech_image.setVisibility( View.VISIBLE );
                            holder.send_user_attech_image.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(mContext, ImageViewActivity.class);
                                    intent.putExtra("url", mUrl + attechFile.getFileUrl() );
                                    intent.putExtra("encryptFileName", attechFile.getEncFileName() );
                                    mContext.startActivity(intent);
                                }
                            });
                            // Long-press delete is offered only when the chat_delete resource is
                            // "true". The dialog has one item, so which is ignored.
                            if (Boolean.parseBoolean(mContext.getResources().getString(R.string.chat_delete))) {
                                holder.send_user_attech_image.setOnLongClickListener(new View.OnLongClickListener() {
                                    @Override
                                    public boolean onLongClick(View v) {
                                        String strDelete = mContext.getResources().getString(R.string.array_detailfeedmore_delete);
                                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
                                        builder.setItems(new CharSequence[] { strDelete },
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        mEvent.onChatDelete(position);
                                                    }
                                                });
                                        builder.show();
                                        return true;
                                    }
                                });
                            }
                        }
                    }
                    //파일,보이스,비디오
                    else if (attechFile.getFileType().equals("VOD")
                            || attechFile.getFileType().equals("FILE")
                            || attechFile.getFileType().equals("AUDIO")) {

                        // The icon is chosen per type, as in the received branch.
                        if( attechFile.getFileType().equals("VOD") ) {
                            holder.send_icon_attech_file.setBackgroundDrawable( movie_drawable );
                        }

                        else if( attechFile.getFileType().equals("FILE") ){
                            holder.send_icon_attech_file.setBackgroundDrawable( file_drawable );
                        }

                        else if( attechFile.getFileType().equals("AUDIO") ) {
                            holder.send_icon_attech_file.setBackgroundDrawable( voice_drawable );
                        }
                        holder.send_txt_attech_file_name.setText(getSpannable(attechFile.getFileOriName(), cdata.isSearchType()));

                        holder.send_attch_file_layout.setVisibility( View.VISIBLE );

                        // Tap-to-download is attached only when trnsType is exactly "Y", so rows
                        // with any other transfer state get no download listener here.
                        if (cdata.getTrnsType().equals("Y"))
                        {
                            holder.send_attch_file_layout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ComPreference.getInstance().setIsScreenPwd( false );
                                    new RetrofitDownloadProgressBarAsync(mContext, mContext.getResources().getString(R.string.url), mContext.getResources().getString(R.string.url) + attechFile.getFileUrl(), attechFile.getFileOriName(), new FileUtils(mContext).getKOURSMESSENGERStorageDirectory(),
                                            attechFile.getEncFileName() ).execute();
                                }
                            });
                        }

                        // A long press offers a single delete item and passes the bound position
                        // to the listener.
                        if (Boolean.parseBoolean(mContext.getResources().getString(R.string.chat_delete)))
                        {
                            holder.send_attch_file_layout.setOnLongClickListener(new View.OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View v) {
                                    String strDelete = mContext.getResources().getString(R.string.array_detailfeedmore_delete);
                                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
                                    builder.setItems(new CharSequence[] { strDelete },
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    mEvent.onChatDelete(position);
                                                }
                                            });
                                    builder.show();
                                    return true;
                                }
                            });
                        }
                    }
                }
            }
            else if("B".equalsIgnoreCase(mcdDataType) || "C".equalsIgnoreCase(mcdDataType) || "P".equalsIgnoreCase(mcdDataType) || "T".equalsIgnoreCase(mcdDataType)  ){
                //채팅에 게시물 일정 설문 공유 처리
                holder.send_layout_chat_feed.setVisibility(View.VISIBLE);
                // The shared-feed card replaces the sent text bubble, using the same titles and
                // strings as received cards.
                holder.layout_my_content.setVisibility(View.GONE);
                holder.send_txt_chat_feed_content.setText(getSpannable(htmlTagDelChat, cdata.isSearchType()));
                if("B".equalsIgnoreCase(mcdDataType)){
                    holder.send_txt_chat_feed_title.setText( mContext.getResources().getString(R.string.The_post_has_been_registered) );
                    holder.send_image_chat_feed.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.newsfeed_write_btn_file));
                    holder.send_txt_chat_feed_detail.setText(mContext.getResources().getString(R.string.Check_your_post));
                }
                else if("C".equalsIgnoreCase(mcdDataType)){
                    holder.send_txt_chat_feed_title.setText( mContext.getResources().getString(R.string.Schedule_registered) );
                    holder.send_image_chat_feed.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.newsfeed_write_btn_file));
                    holder.send_txt_chat_feed_detail.setText(mContext.getResources().getString(R.string.Check_your_schedule));
                }
                else if("P".equalsIgnoreCase(mcdDataType)){
                    holder.send_txt_chat_feed_title.setText( mContext.getResources().getString(R.string.Survey_registered) );
                    holder.send_image_chat_feed.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.newsfeed_write_btn_file));
                    holder.send_txt_chat_feed_detail.setText(mContext.getResources().getString(R.string.Check_your_Survey));
                }
                else if("T".equalsIgnoreCase(mcdDataType)){
                    holder.send_txt_chat_feed_title.setText( mContext.getResources().getString(R.string.Notice_registered) );
                    holder.send_image_chat_feed.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.newsfeed_write_btn_file));
                    holder.send_txt_chat_feed_detail.setText(mContext.getResources().getString(R.string.Check_your_Notice));
                }
                // The sent card forwards the same three values as the received card, so the
                // listener handles both sides the same way.
                holder.send_layout_chat_feed.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mEvent.onChatFeedClick( cdata.getMcdDataType(), cdata.getMcdFileCode(), cdata.getUifUid() );
                    }
                });
            }
            else if ("K".equalsIgnoreCase(mcdDataType)){
                // The character image is shown; the text bubble hides only for empty or
                // single-space text, as in the received branch.
                holder.send_user_character_image.setVisibility( View.VISIBLE );

                if( htmlEmoticonChat.equals("") ||  htmlEmoticonChat.equals(" ") ){
                    holder.layout_my_content.setVisibility(View.GONE);
                }

                // A zero resource id leaves the character image unset.
                int fileCode = CharacterSpannable.getCharacterImage( cdata.getMcdFileCode() );

                if( fileCode != 0 ){
                    holder.send_user_character_image.setImageResource(fileCode);
                }
                // Long-press delete on the character image follows the chat_delete resource, as it
                // does for files and images.
                if (Boolean.parseBoolean(mContext.getResources().getString(R.string.chat_delete))) {
                    holder.send_user_character_image.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            String strDelete = mContext.getResources().getString(R.string.array_detailfeedmore_delete);
                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
                            builder.setItems(new CharSequence[] { strDelete },
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            mEvent.onChatDelete(position);
                                        }
                                    });
                            builder.show();
                            return true;
                        }
                    });
                }
            }
        }

        // 로그인/로그아웃, 날짜라인 이외의 메시지만 처리
        if (!"Y".equalsIgnoreCase(mcdDataType) && !"D".equalsIgnoreCase(mcdDataType))
        {
            //좌우 흔들기
            if( true == mShake && mShakePosition == position ) {
                // The shake runs on the whole row view at the armed position.
                convertView.startAnimation(AnimationUtils.loadAnimation( mContext,R.anim.anim_shake));

                // The flag is cleared right after the animation, so later rebinds of the same row
                // do not shake again.
                mShake = false;
            }

            //배경색 설정
            if(backGroundFontColor != null)
            {
            	// With a custom color, the name, both times and the date-line text use the given
            	// hex. The two read counts keep fixed colors either way.
            	holder.vName.setTextColor(Color.parseColor("#"+backGroundFontColor));
             	holder.vUserRegDate.setTextColor(Color.parseColor("#"+backGroundFontColor));
             	holder.vMyReadCount.setTextColor(Color.parseColor("#D4B115"));
             	holder.vRegDate.setTextColor(Color.parseColor("#"+backGroundFontColor));
     	    	holder.vOtherReadCount.setTextColor(Color.parseColor("#317CCD"));
     	    	holder.vTxt_date_line_msg.setTextColor(Color.parseColor("#"+backGroundFontColor));
     	    }
        	else
       		{
       			// Without a custom color, the same views fall back to fixed grey tones, while the
       			// read counts keep the same fixed colors as above.
       			holder.vName.setTextColor(Color.parseColor("#333333"));
             	holder.vUserRegDate.setTextColor(Color.parseColor("#666666"));
             	holder.vMyReadCount.setTextColor(Color.parseColor("#D4B115"));
             	holder.vRegDate.setTextColor(Color.parseColor("#666666"));
     	    	holder.vOtherReadCount.setTextColor(Color.parseColor("#317CCD"));
     	    	holder.vTxt_date_line_msg.setTextColor(Color.parseColor("#4c4c4c"));
       		}
        }

        // The same view is returned whether it was newly inflated or recycled.
        return convertView;
    }

    /**
     * Highlighting applies only when a search term is set and the message is flagged as a search
     * result. Otherwise only emoticons are rendered. Both paths return a Spannable with emoticon
     * images, so callers can use either result the same way.
     */
    public Spannable getSpannable( String strLine, boolean isSearchType ) {
        if( mFindString.length() != 0 && true == isSearchType  ) {
            return EmoticonsSpannable.getChatDisplaySmiledFindText( mContext, strLine, mFindString );
        }
        else {
            return EmoticonsSpannable.getChatDisplaySmiledText(mContext, strLine );
        }
    }

    /**
     * The service first records the overdue state for this row, and the redraw then makes getView
     * show it. notifyDataSetChanged must run on the UI thread, so direct callers must be on it
     * too, as the handler already is.
     */
    public void onSendMsgOverTime(int nUpdateIndex)
    {
        mService.setSendMsgOverTime(nUpdateIndex);
        notifyDataSetChanged();
    }

    /**
     * One holder exists per inflated row and lives as the row's tag. Its fields are filled once in
     * getView and reused on every rebind of that row.
     */
    class ViewHolder {
        LinearLayout vLinerOther;
        LinearLayout vLinerUser;
        LinearLayout layout_my_content;
        LinearLayout layout_content;
        LinearLayout layout_reg_date;
        LinearLayout layout_recv_date;
        URLProfileRoundedImageView    vProfileImg;
        TextView        vName;
        TextView        vRegDate;
        TextView        vMsg;

        TextView        vUserMsg;
        TextView        vUserRegDate;
        LinearLayout    vLinearLogoutMsg;
        TextView        vTxtLogoutMsg;
        LinearLayout    vLinear_date_line_msg;
        TextView        vTxt_date_line_msg;

        MsgProgressBar  vMsgProgressBar;
        TextView        vMyReadCount;
        TextView        vOtherReadCount;
        LinearLayout    vLinearMsgDelOrRetry;
        ImageView btn_msg_del;
        ImageView btn_msg_retry;


        ImageView send_user_attech_not_trans_image;
        URLImageView send_user_attech_image;
        LinearLayout send_attch_file_layout;
        TextView send_txt_attech_file_name;
        ImageView send_icon_attech_file;

        URLImageView  recv_user_attech_image;
        LinearLayout  recv_user_attch_file_layout;
        ImageView     recv_icon_attech_file;
        TextView      recv_txt_attech_file_name;
        ImageView     send_user_character_image;
        ImageView     receive_user_character_image;
        LinearLayout receive_layout_chat_feed;
        TextView receive_txt_chat_feed_title;
        TextView receive_txt_chat_feed_content;
        ImageView receive_image_chat_feed;
        TextView receive_txt_chat_feed_detail;
        LinearLayout send_layout_chat_feed;
        TextView send_txt_chat_feed_title;
        TextView send_txt_chat_feed_content;
        ImageView send_image_chat_feed;
        TextView send_txt_chat_feed_detail;

    }

}
