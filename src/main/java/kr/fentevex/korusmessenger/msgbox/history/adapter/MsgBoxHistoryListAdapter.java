/*
 * Backs a list of message-box history entries, drawing each row either as a message sent by the
 * logged-in user or as one received from another user, chosen by comparing the message's sender id
 * with the stored login id. Row data comes from MsgBoxHistoryService by position, and views are
 * reused through a ViewHolder cached in each row's tag. Up to ten attachment rows per side are
 * reached through adapter-wide arrays that attechRowClear points at the current row's views on
 * every getView call, so it must run before the attachment loops. Clicks on a message go to the
 * MessageTransEvent listener, while attachment clicks open the send or receive detail screen. A
 * few helpers filter attachment lists by type and open an image viewer or start a download.
 */
package kr.fentevex.korusmessenger.msgbox.history.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.brilalix.ttalk.file.FileUtils;
import kr.co.brilalix.ttalk.retrofit.RetrofitDownloadProgressBarAsync;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.activity.ImageViewActivity;
import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.emoticon.EmoticonsSpannable;
import kr.fentevex.korusmessenger.linkpreview.UrlLinkView;
import kr.fentevex.korusmessenger.msgbox.file.MsgBoxFileList;
import kr.fentevex.korusmessenger.msgbox.history.MsgBoxHistoryList;
import kr.fentevex.korusmessenger.msgbox.history.MsgBoxReceiveActivity;
import kr.fentevex.korusmessenger.msgbox.history.MsgBoxSendActivity;
import kr.fentevex.korusmessenger.msgbox.history.service.MsgBoxHistoryService;
import kr.fentevex.korusmessenger.msgbox.history.vo.MsgBoxHistoryListVo;
import kr.fentevex.korusmessenger.msgbox.history.vo.MsgFileInfoVo;
import kr.fentevex.korusmessenger.profile.UserProfileActivity;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.StringUtil;
import kr.fentevex.korusmessenger.util.view.URLProfileRoundedImageView;

import org.jsoup.Jsoup;

/**
 * ListView adapter whose item count and items come from the service, so the list shows whatever
 * the service currently holds.
 */
public class MsgBoxHistoryListAdapter extends BaseAdapter {

    /**
     * Base server address read from resources in the constructor; goFileListActivity puts it in
     * front of a file's relative URL.
     */
    private String mUrl = "";
    /**
     * Prefix for profile image URLs; the sender's MMG_UID is appended to it to build each received
     * row's avatar URL.
     */
    private String mProfileUrl = "";
    /**
     * Logged-in user's id, read once at construction; a row whose MMG_UID equals it is drawn on
     * the "my message" side.
     */
    private String mUserTild = "";

    /**
     * Built from the constructor's context and used to inflate each new row layout.
     */
    private LayoutInflater m_inflater;
    Context mContext;
    Activity mAct;
    FileUtils mFileUtils;
    /**
     * Source of the list data: getCount, getItem and getView all read through it by position.
     */
    MsgBoxHistoryService mService;

    // 첨부파일 행 뷰
    LinearLayout[] mReceiveLayout;
    /**
     * These adapter-wide arrays are allocated when a row is inflated and then repointed at the
     * current holder's views by attechRowClear, so index i always means attachment row i+1 of the
     * row being bound.
     */
    ImageView[] mReceiveImageView;
    TextView[] mReceiveTextView;

    /**
     * Send-side counterparts of the receive arrays, filled and cleared the same way.
     */
    LinearLayout[] mSendLayout;
    ImageView[] mSendImageView;
    TextView[] mSendTextView;

    ArrayList<MsgFileInfoVo> mImgInfo;    // 사진 파일들 정보 array
    ArrayList<MsgFileInfoVo> mFileInfo;



    // **************************************************
    public MsgBoxHistoryListAdapter(Activity act, Context context,
                                 MsgBoxHistoryService service,
                                 MsgBoxHistoryList.MessageTransEvent messageTransListener) {
        // **************************************************
        // 생성자
        mAct = act;
        // Used for resources, dialogs, the clipboard service and intent creation throughout the
        // adapter.
        mContext = context;
        mService = service;
        // mMessageTransEvent is declared near the end of the class with "= null"; field
        // initializers run before the constructor body, so this assignment is the value that
        // stays.
        mMessageTransEvent = messageTransListener;
        m_inflater = LayoutInflater.from(context);

        // Both URL strings are read once here, so a resource change takes effect only for adapters
        // created afterwards.
        mUrl = mContext.getResources().getString(R.string.url);
        mProfileUrl = mContext.getResources().getString(R.string.profile_url);
        // Needs a login user already stored in ComPreference when the adapter is built, because
        // getUifUid is called on the result directly.
        mUserTild = ComPreference.getInstance().getLoginUserInfo().getUifUid();

        // The image and file list fields and all six attachment arrays start null; the arrays get
        // real storage the first time getView inflates a row.
        mFileUtils = new FileUtils(context);
        mImgInfo = null;
        mFileInfo = null;

        mReceiveLayout = null;
        mReceiveImageView = null;
        mReceiveTextView = null;

        mSendLayout = null;
        mSendImageView = null;
        mSendTextView = null;
    }

    // **************************************************
    @Override
    public int getCount() {
        // **************************************************

        return mService.getListCount();
    }

    // **************************************************
    @Override
    public Object getItem(int arg0) {
        // **************************************************

        return mService.getListOne(arg0);
    }

    // **************************************************
    @Override
    public long getItemId(int position) {
        // **************************************************

        return position;
    }


    // **************************************************
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // **************************************************
        ViewHolder holder = null;
        // A null convertView means a new row: inflate it, look up every child view once and store
        // them in a ViewHolder in the tag; a recycled row just reads that holder back.
        if (convertView == null) {
            convertView = m_inflater.inflate(R.layout.list_msgbox_history_item, parent, false);
            holder = new ViewHolder();

            holder.vLinear_user_msg 		= (LinearLayout) convertView.findViewById(R.id.linear_user_msg);
            holder.vUserProfileImg			= (URLProfileRoundedImageView) convertView.findViewById(R.id.friend_picture);
            holder.vUifName					= (TextView) convertView.findViewById(R.id.text_uifName);
            holder.vUserMsgConent			= (TextView) convertView.findViewById(R.id.text_content);
            // Registered once per inflated row; it reads the text from the view at press time, so
            // the copied text stays correct after the row is reused for another item.
            holder.vUserMsgConent.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    // The text is captured as a String before the dialog opens, so the copy uses
                    // what was shown at the moment of the long press.
                    final String text = ((TextView)v).getText().toString();
                    final String copy = mContext.getResources().getString(R.string.copy);
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
                    builder.setItems(new CharSequence[]{copy}, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                            // Uses the android.text ClipboardManager, whose setText puts plain
                            // text on the clipboard; the dialog is then dismissed.
                            clipboard.setText(text);
                            dialog.dismiss();

                        }
                    });
                    builder.show();
                    return true;
                }
            });

            // The receive-side link preview panel; getView hides it on every bind and shows it
            // again only when a URL is found.
            holder.layout_url_link_receive =  (LinearLayout)convertView.findViewById(R.id.layout_url_link_receive);
            holder.vTxtUserDate				= (TextView) convertView.findViewById(R.id.txt_user_date);

            holder.layout_attch_receive_file01	= (LinearLayout)convertView.findViewById(R.id.layout_attch_receive_file01);
            holder.icon_attch_receive_file01    = (ImageView)   convertView.findViewById(R.id.icon_attch_receive_file01);
            holder.txt_attch_receive_file01     = (TextView)    convertView.findViewById(R.id.txt_attch_receive_file01);
            holder.layout_attch_receive_file02	= (LinearLayout)convertView.findViewById(R.id.layout_attch_receive_file02);
            holder.icon_attch_receive_file02    = (ImageView)   convertView.findViewById(R.id.icon_attch_receive_file02);
            holder.txt_attch_receive_file02     = (TextView)    convertView.findViewById(R.id.txt_attch_receive_file02);
            holder.layout_attch_receive_file03	= (LinearLayout)convertView.findViewById(R.id.layout_attch_receive_file03);
            holder.icon_attch_receive_file03    = (ImageView)   convertView.findViewById(R.id.icon_attch_receive_file03);
            holder.txt_attch_receive_file03     = (TextView)    convertView.findViewById(R.id.txt_attch_receive_file03);
            holder.layout_attch_receive_file04	= (LinearLayout)convertView.findViewById(R.id.layout_attch_receive_file04);
            holder.icon_attch_receive_file04    = (ImageView)   convertView.findViewById(R.id.icon_attch_receive_file04);
            holder.txt_attch_receive_file04     = (TextView)    convertView.findViewById(R.id.txt_attch_receive_file04);
            holder.layout_attch_receive_file05	= (LinearLayout)convertView.findViewById(R.id.layout_attch_receive_file05);
            holder.icon_attch_receive_file05    = (ImageView)   convertView.findViewById(R.id.icon_attch_receive_file05);
            holder.txt_attch_receive_file05     = (TextView)    convertView.findViewById(R.id.txt_attch_receive_file05);
            holder.layout_attch_receive_file06	= (LinearLayout)convertView.findViewById(R.id.layout_attch_receive_file06);
            holder.icon_attch_receive_file06    = (ImageView)   convertView.findViewById(R.id.icon_attch_receive_file06);
            holder.txt_attch_receive_file06     = (TextView)    convertView.findViewById(R.id.txt_attch_receive_file06);
            holder.layout_attch_receive_file07	= (LinearLayout)convertView.findViewById(R.id.layout_attch_receive_file07);
            holder.icon_attch_receive_file07    = (ImageView)   convertView.findViewById(R.id.icon_attch_receive_file07);
            holder.txt_attch_receive_file07     = (TextView)    convertView.findViewById(R.id.txt_attch_receive_file07);
            holder.layout_attch_receive_file08	= (LinearLayout)convertView.findViewById(R.id.layout_attch_receive_file08);
            holder.icon_attch_receive_file08    = (ImageView)   convertView.findViewById(R.id.icon_attch_receive_file08);
            holder.txt_attch_receive_file08     = (TextView)    convertView.findViewById(R.id.txt_attch_receive_file08);
            holder.layout_attch_receive_file09	= (LinearLayout)convertView.findViewById(R.id.layout_attch_receive_file09);
            holder.icon_attch_receive_file09    = (ImageView)   convertView.findViewById(R.id.icon_attch_receive_file09);
            holder.txt_attch_receive_file09     = (TextView)    convertView.findViewById(R.id.txt_attch_receive_file09);
            holder.layout_attch_receive_file10	= (LinearLayout)convertView.findViewById(R.id.layout_attch_receive_file10);
            holder.icon_attch_receive_file10    = (ImageView)   convertView.findViewById(R.id.icon_attch_receive_file10);
            holder.txt_attch_receive_file10     = (TextView)    convertView.findViewById(R.id.txt_attch_receive_file10);

            // All ten receive attachment rows start hidden in a fresh row; attechRowClear hides
            // them again on each bind.
            holder.layout_attch_receive_file01.setVisibility(View.GONE);
            holder.layout_attch_receive_file02.setVisibility(View.GONE);
            holder.layout_attch_receive_file03.setVisibility(View.GONE);
            holder.layout_attch_receive_file04.setVisibility(View.GONE);
            holder.layout_attch_receive_file05.setVisibility(View.GONE);
            holder.layout_attch_receive_file06.setVisibility(View.GONE);
            holder.layout_attch_receive_file07.setVisibility(View.GONE);
            holder.layout_attch_receive_file08.setVisibility(View.GONE);
            holder.layout_attch_receive_file09.setVisibility(View.GONE);
            holder.layout_attch_receive_file10.setVisibility(View.GONE);

            holder.layout_attch_send_file01		= (LinearLayout)convertView.findViewById(R.id.layout_attch_send_file01);
            holder.icon_attch_send_file01       = (ImageView)   convertView.findViewById(R.id.icon_attch_send_file01);
            holder.txt_attch_send_file01        = (TextView)    convertView.findViewById(R.id.txt_attch_send_file01);
            holder.layout_attch_send_file02		= (LinearLayout)convertView.findViewById(R.id.layout_attch_send_file02);
            holder.icon_attch_send_file02       = (ImageView)   convertView.findViewById(R.id.icon_attch_send_file02);
            holder.txt_attch_send_file02        = (TextView)    convertView.findViewById(R.id.txt_attch_send_file02);
            holder.layout_attch_send_file03		= (LinearLayout)convertView.findViewById(R.id.layout_attch_send_file03);
            holder.icon_attch_send_file03       = (ImageView)   convertView.findViewById(R.id.icon_attch_send_file03);
            holder.txt_attch_send_file03        = (TextView)    convertView.findViewById(R.id.txt_attch_send_file03);
            holder.layout_attch_send_file04		= (LinearLayout)convertView.findViewById(R.id.layout_attch_send_file04);
            holder.icon_attch_send_file04       = (ImageView)   convertView.findViewById(R.id.icon_attch_send_file04);
            holder.txt_attch_send_file04        = (TextView)    convertView.findViewById(R.id.txt_attch_send_file04);
            holder.layout_attch_send_file05		= (LinearLayout)convertView.findViewById(R.id.layout_attch_send_file05);
            holder.icon_attch_send_file05       = (ImageView)   convertView.findViewById(R.id.icon_attch_send_file05);
            holder.txt_attch_send_file05        = (TextView)    convertView.findViewById(R.id.txt_attch_send_file05);
            holder.layout_attch_send_file06		= (LinearLayout)convertView.findViewById(R.id.layout_attch_send_file06);
            holder.icon_attch_send_file06       = (ImageView)   convertView.findViewById(R.id.icon_attch_send_file06);
            holder.txt_attch_send_file06        = (TextView)    convertView.findViewById(R.id.txt_attch_send_file06);
            holder.layout_attch_send_file07		= (LinearLayout)convertView.findViewById(R.id.layout_attch_send_file07);
            holder.icon_attch_send_file07       = (ImageView)   convertView.findViewById(R.id.icon_attch_send_file07);
            holder.txt_attch_send_file07        = (TextView)    convertView.findViewById(R.id.txt_attch_send_file07);
            holder.layout_attch_send_file08		= (LinearLayout)convertView.findViewById(R.id.layout_attch_send_file08);
            holder.icon_attch_send_file08       = (ImageView)   convertView.findViewById(R.id.icon_attch_send_file08);
            holder.txt_attch_send_file08        = (TextView)    convertView.findViewById(R.id.txt_attch_send_file08);
            holder.layout_attch_send_file09		= (LinearLayout)convertView.findViewById(R.id.layout_attch_send_file09);
            holder.icon_attch_send_file09       = (ImageView)   convertView.findViewById(R.id.icon_attch_send_file09);
            holder.txt_attch_send_file09        = (TextView)    convertView.findViewById(R.id.txt_attch_send_file09);
            holder.layout_attch_send_file10		= (LinearLayout)convertView.findViewById(R.id.layout_attch_send_file10);
            holder.icon_attch_send_file10       = (ImageView)   convertView.findViewById(R.id.icon_attch_send_file10);
            holder.txt_attch_send_file10        = (TextView)    convertView.findViewById(R.id.txt_attch_send_file10);

            // Send-side attachment rows also start hidden; only the loop in the "my message"
            // branch makes some of them visible.
            holder.layout_attch_send_file01.setVisibility(View.GONE);
            holder.layout_attch_send_file02.setVisibility(View.GONE);
            holder.layout_attch_send_file03.setVisibility(View.GONE);
            holder.layout_attch_send_file04.setVisibility(View.GONE);
            holder.layout_attch_send_file05.setVisibility(View.GONE);
            holder.layout_attch_send_file06.setVisibility(View.GONE);
            holder.layout_attch_send_file07.setVisibility(View.GONE);
            holder.layout_attch_send_file08.setVisibility(View.GONE);
            holder.layout_attch_send_file09.setVisibility(View.GONE);
            holder.layout_attch_send_file10.setVisibility(View.GONE);

            holder.vLinearMyMsg 			= (LinearLayout) convertView.findViewById(R.id.linear_my_msg);
            holder.vTxtMyContent 			= (TextView) convertView.findViewById(R.id.txt_my_content);
            // Same copy-on-long-press dialog as the received message, attached to the user's own
            // message text.
            holder.vTxtMyContent.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    final String text = ((TextView)v).getText().toString();
                    final String copy = mContext.getResources().getString(R.string.copy);
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
                    builder.setItems(new CharSequence[]{copy}, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                            clipboard.setText(text);
                            dialog.dismiss();

                        }
                    });
                    builder.show();
                    return true;
                }
            });
            // The "more" button and both message texts share one click action, rebound on every
            // getView call to the current item.
            holder.vBtn_message_more        = (ImageButton)convertView.findViewById(R.id.btn_message_more);
            holder.layout_url_link_send     =  (LinearLayout)convertView.findViewById(R.id.layout_url_link_send);
            holder.vTxtMyRegdate 			= (TextView) convertView.findViewById(R.id.txt_my_regdate);
            holder.vIconMyUnread			= (ImageView) convertView.findViewById(R.id.icon_my_unread);
            // The unread icon starts hidden and both read-state branches below also set it to
            // INVISIBLE, so it is not shown for any row.
            holder.vIconMyUnread.setVisibility(View.GONE);
            holder.vText_my_unread			= (TextView) convertView.findViewById(R.id.text_my_unread);
            // The read-state label starts INVISIBLE; the "my message" branch makes it visible and
            // the unread-use flag can remove it with GONE.
            holder.vText_my_unread.setVisibility(View.INVISIBLE);

            // receiver
            mReceiveLayout =  new LinearLayout[Integer.parseInt(mContext.getResources().getString(R.string.message_attech_count))];
            // Every array length is parsed from the message_attech_count string resource, and
            // attechRowClear writes fixed indices 0 to 9, so that resource must be a whole number
            // of at least 10.
            mReceiveImageView =  new ImageView[Integer.parseInt(mContext.getResources().getString(R.string.message_attech_count))];
            mReceiveTextView =  new TextView[Integer.parseInt(mContext.getResources().getString(R.string.message_attech_count))];

            // sender
            mSendLayout =  new LinearLayout[Integer.parseInt(mContext.getResources().getString(R.string.message_attech_count))];
            mSendImageView =  new ImageView[Integer.parseInt(mContext.getResources().getString(R.string.message_attech_count))];
            mSendTextView =  new TextView[Integer.parseInt(mContext.getResources().getString(R.string.message_attech_count))];

            // The holder goes into the tag so a recycled row skips all the findViewById lookups
            // above.
            convertView.setTag(holder);
        } else {
            // Reused row: the arrays are not reallocated here and are repointed to this holder's
            // views by the next call.
            holder = (ViewHolder) convertView.getTag();
        }

        // Must run before the attachment loops: it points the shared arrays at this row's views
        // and hides all twenty attachment rows, so a reused row never shows attachments of its
        // previous item.
        attechRowClear(holder);

        // Both link panels are hidden before each bind so a recycled row does not keep a preview
        // from another message.
        holder.layout_url_link_receive.setVisibility(View.GONE);
        holder.layout_url_link_send.setVisibility(View.GONE);
        // vo and mmgFileYn are final because the click listeners below capture them.
        final MsgBoxHistoryListVo vo = mService.getListOne(position);
        final String mmgFileYn     = vo.getMMG_FILE_YN();
        // Rebinding on each call makes the listener act on the item now shown, not the item the
        // row was first inflated for.
        holder.vBtn_message_more.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mMessageTransEvent.onMessageTransBtnClick(vo);
            }
        });
        holder.vUserMsgConent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mMessageTransEvent.onMessageTransBtnClick(vo);
            }
        });
        holder.vTxtMyContent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mMessageTransEvent.onMessageTransBtnClick(vo);
            }
        });
        // Font size is applied to the user's own text on every bind and to the received text only
        // in the received branch.
        CommonUtils.setTextByFontSize(mContext, holder.vTxtMyContent);
        final String mmgRegDate = vo.getMMG_REG_DATE();
        String mmgTitle 		= vo.getMMG_TITLE();
        String mmgMessage		= "";

        // The title wins unless it is null, empty or a single space; for example a title of " "
        // falls back to MMG_MESSAGE as the body.
        if (mmgTitle == null || mmgTitle.equals("") || mmgTitle.equals(" ")) {
            mmgMessage = vo.getMMG_MESSAGE();
        } else {
            mmgMessage = mmgTitle;
        }

        // Emoticon markup is converted first, then the string goes through Jsoup.
        mmgMessage = EmoticonsSpannable.getHtmlEmoticonsToDstring(mmgMessage);
        // Jsoup.parse(...).text() keeps only the text content and collapses whitespace, which is
        // why line breaks travel as a "[lineFeed]" token; for instance "<b>hi</b>[lineFeed]there"
        // becomes "hi[lineFeed]there" here.
        String msgBottom = Jsoup.parse(mmgMessage).text();
        // Turns each "[lineFeed]" token into a real newline after HTML stripping, so
        // "hi[lineFeed]there" shows "hi" and "there" on two lines.
        msgBottom   = msgBottom.replace("[lineFeed]", "\n");


        // Final because the attachment click listeners capture it.
        final String uifUid = vo.getMMG_UID();

        // With a null or empty sender id nothing below runs, so text, visibility and listeners
        // from the row's previous item remain, apart from the link panels and attachment rows
        // cleared above.
        if (uifUid != null && uifUid.length() > 0) {

            // The sender id matching the logged-in id picks the "my message" layout; any other
            // non-empty id picks the received layout.
            if (mUserTild.equals(uifUid)) {

                holder.vTxtMyContent.setText(EmoticonsSpannable.getChatDisplaySmiledText(mContext, msgBottom));
                String msgurlStr = "";
                if (msgBottom != null) {
                    // UrlHtml pulls a URL out of the text; an empty result leaves the send-side
                    // preview panel hidden.
                    msgurlStr = StringUtil.UrlHtml(msgBottom);
                }
                // A new UrlLinkView is built for the panel on every bind that finds a URL.
                if(!msgurlStr.equals("")) {
                    holder.layout_url_link_send.setVisibility(View.VISIBLE);
                    new UrlLinkView(mAct, holder.layout_url_link_send, mContext, msgurlStr);
                }
                holder.vTxtMyRegdate.setText(mmgRegDate);
                holder.vText_my_unread.setVisibility(View.VISIBLE);
                String mmgAccessDate = vo.getMMG_ACCESS_DATE();
                // The message counts as read only when the access date is non-null, non-empty and
                // not the text "null" in any letter case; any other value shows the unread label.
                if (mmgAccessDate != null && mmgAccessDate.length() != 0 && !"null".equalsIgnoreCase(mmgAccessDate)) {
                    holder.vIconMyUnread.setVisibility(View.INVISIBLE);
                    holder.vText_my_unread.setText(mContext.getResources().getString(R.string.read_message));
                } else {
                    holder.vIconMyUnread.setVisibility(View.INVISIBLE);
                    holder.vText_my_unread.setText(mContext.getResources().getString(R.string.unread_message));
                }
                // Boolean.parseBoolean is true only for "true" in any letter case, so any other
                // value of message_box_unread_use removes the label with GONE.
                if (!Boolean.parseBoolean(mContext.getResources().getString(R.string.message_box_unread_use))) {
                    holder.vText_my_unread.setVisibility(View.GONE);
                }
                // Attachments are drawn only when the file flag is "Y" in any letter case and the
                // item has a non-null file list.
                if ("Y".equalsIgnoreCase(mmgFileYn)) {
                    ArrayList<MsgFileInfoVo> fileArray = vo.getFileInfo();
                    if (fileArray != null) {
                        int fileLength = fileArray.size();
                        // Capped at ten because there are exactly ten attachment rows per side;
                        // for example twelve files show only the first ten.
                        if (fileLength > 10) fileLength = 10;
                        for (int i = 0 ; i < fileLength ; i++){
                            MsgFileInfoVo fileInfo = fileArray.get(i);
                            // Types are compared case-sensitively: "IMAGE", "FILE" and "AUDIO" get
                            // their own icons, and any other type, including lower-case spellings,
                            // gets the movie icon.
                            if (fileInfo.getFILE_TYPE().equals("IMAGE")) {
                                mSendImageView[i].setBackgroundResource(R.drawable.newsfeed_write_btn_picture_over);
                            } else if (fileInfo.getFILE_TYPE().equals("FILE")) {
                                mSendImageView[i].setBackgroundResource(R.drawable.newsfeed_write_btn_file_over);
                            } else if (fileInfo.getFILE_TYPE().equals("AUDIO")) {
                                mSendImageView[i].setBackgroundResource(R.drawable.message_voice_over);
                            } else {
                                mSendImageView[i].setBackgroundResource(R.drawable.newsfeed_write_btn_movie_over);
                            }
                            mSendTextView[i].setText(fileInfo.getREQ_FILE_NAME());
                            mSendLayout[i].setVisibility(View.VISIBLE);
                            // Each visible attachment row gets a listener that opens the detail
                            // screen for the whole message with request code 111, so the result
                            // returns to mAct's onActivityResult.
                            mSendLayout[i].setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // uifUid was already checked non-empty to reach this branch,
                                    // so the MsgBoxSendActivity path is the one taken.
                                    if (uifUid != null && uifUid.length() > 0) {
                                        Intent intent = new Intent(mContext, MsgBoxSendActivity.class);
                                        intent.putExtra("data", vo);
                                        intent.putExtra("m_code", vo.getMMG_CODE());
                                        mAct.startActivityForResult(intent, 111);
                                    } else {
                                        Intent intent = new Intent(mContext, MsgBoxReceiveActivity.class);
                                        intent.putExtra("data", vo);
                                        intent.putExtra("m_code", vo.getMMG_CODE());
                                        mAct.startActivityForResult(intent, 111);
                                    }

                                }
                            });
                        }
                    }

                }

                // The "my message" container is shown and the received one hidden; the received
                // branch does the reverse.
                holder.vLinearMyMsg.setVisibility(View.VISIBLE);
                holder.vLinear_user_msg.setVisibility(View.GONE);

            } else {

                // The sender's name is read for display; the profile image is loaded from
                // mProfileUrl plus the sender's MMG_UID.
                final String user_a_pic = vo.getSEND_USR_PIC();
                final String user_name = vo.getSEND_NAME();

                // 프로필 사진
                holder.vUserProfileImg.setURL(mProfileUrl + vo.getMMG_UID(), Boolean.valueOf(true));
                // Tapping the avatar opens the sender's profile with the sender id as "targetid"
                // and an empty "uifCode", started from mContext rather than mAct.
                holder.vUserProfileImg.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, UserProfileActivity.class);
                        intent.putExtra("targetid", vo.getMMG_UID());
                        intent.putExtra("uifCode", "");
                        mContext.startActivity(intent);
                    }
                });

                // 유저 이름
                holder.vUifName.setText(user_name);

                // 유저 보낸 메세지
                holder.vUserMsgConent.setText(EmoticonsSpannable.getChatDisplaySmiledText(mContext, msgBottom));
                // Same URL detection as the "my message" branch, using the receive-side preview
                // panel.
                String msgurlStr = "";
                if (msgBottom != null) {
                    msgurlStr = StringUtil.UrlHtml(msgBottom);
                }
                if(!msgurlStr.equals("")) {
                    holder.layout_url_link_receive.setVisibility(View.VISIBLE);
                    new UrlLinkView(mAct, holder.layout_url_link_receive, mContext, msgurlStr);
                }
                // Applied after the text is set, only for received messages.
                CommonUtils.setTextByFontSize(mContext, holder.vUserMsgConent);
                // 유저가 보낸 메세지의 날짜
                holder.vTxtUserDate.setText(mmgRegDate);

                // Received rows never show the read-state label: it is made INVISIBLE, or GONE
                // when the unread-use flag is not "true".
                holder.vText_my_unread.setVisibility(View.INVISIBLE);
                if (!Boolean.parseBoolean(mContext.getResources().getString(R.string.message_box_unread_use))) {
                    holder.vText_my_unread.setVisibility(View.GONE);
                }

                // Same attachment rules as the send side: flag "Y" in any case, a non-null list,
                // at most ten rows and case-sensitive type icons.
                if ("Y".equalsIgnoreCase(mmgFileYn)) {
                    ArrayList<MsgFileInfoVo> fileArray = vo.getFileInfo();
                    if (fileArray != null) {
                        int fileLength = fileArray.size();
                        // Rows after the tenth are not drawn; a list of fifteen files shows rows 1
                        // to 10.
                        if (fileLength > 10) fileLength = 10;
                        for (int i = 0 ; i < fileLength ; i++){
                            MsgFileInfoVo fileInfo = fileArray.get(i);
                            if (fileInfo.getFILE_TYPE().equals("IMAGE")) {
                                mReceiveImageView[i].setBackgroundResource(R.drawable.newsfeed_write_btn_picture_over);
                            } else if (fileInfo.getFILE_TYPE().equals("FILE")) {
                                mReceiveImageView[i].setBackgroundResource(R.drawable.newsfeed_write_btn_file_over);
                            } else if (fileInfo.getFILE_TYPE().equals("AUDIO")) {
                                mReceiveImageView[i].setBackgroundResource(R.drawable.message_voice_over);
                            } else {
                                mReceiveImageView[i].setBackgroundResource(R.drawable.newsfeed_write_btn_movie_over);
                            }
                            mReceiveTextView[i].setText(fileInfo.getREQ_FILE_NAME());
                            mReceiveLayout[i].setVisibility(View.VISIBLE);
                            // Received attachments always open MsgBoxReceiveActivity with the
                            // message and its code, using request code 111.
                            mReceiveLayout[i].setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(mContext, MsgBoxReceiveActivity.class);
                                    intent.putExtra("data", vo);
                                    intent.putExtra("m_code", vo.getMMG_CODE());
                                    mAct.startActivityForResult(intent, 111);
                                }
                            });
                        }
                    }

                }

                // Shows the received container and hides the user's own one.
                holder.vLinearMyMsg.setVisibility(View.GONE);
                holder.vLinear_user_msg.setVisibility(View.VISIBLE);

            }
        }

        // The same view object is returned whether it was inflated or recycled; the holder in its
        // tag stays with it.
        return convertView;
    }

    /**
     * Maps holder fields numbered 01 to 10 onto array indices 0 to 9 for both sides, then hides
     * every attachment row; getView calls it before drawing attachments so index-based loops reach
     * the current row's views.
     */
    public void attechRowClear(ViewHolder holder) {
        mReceiveLayout[0] = holder.layout_attch_receive_file01;
        mReceiveLayout[1] = holder.layout_attch_receive_file02;
        mReceiveLayout[2] = holder.layout_attch_receive_file03;
        mReceiveLayout[3] = holder.layout_attch_receive_file04;
        mReceiveLayout[4] = holder.layout_attch_receive_file05;
        mReceiveLayout[5] = holder.layout_attch_receive_file06;
        mReceiveLayout[6] = holder.layout_attch_receive_file07;
        mReceiveLayout[7] = holder.layout_attch_receive_file08;
        mReceiveLayout[8] = holder.layout_attch_receive_file09;
        mReceiveLayout[9] = holder.layout_attch_receive_file10;

        mReceiveImageView[0] = holder.icon_attch_receive_file01;
        mReceiveImageView[1] = holder.icon_attch_receive_file02;
        mReceiveImageView[2] = holder.icon_attch_receive_file03;
        mReceiveImageView[3] = holder.icon_attch_receive_file04;
        mReceiveImageView[4] = holder.icon_attch_receive_file05;
        mReceiveImageView[5] = holder.icon_attch_receive_file06;
        mReceiveImageView[6] = holder.icon_attch_receive_file07;
        mReceiveImageView[7] = holder.icon_attch_receive_file08;
        mReceiveImageView[8] = holder.icon_attch_receive_file09;
        mReceiveImageView[9] = holder.icon_attch_receive_file10;

        mReceiveTextView[0] = holder.txt_attch_receive_file01;
        mReceiveTextView[1] = holder.txt_attch_receive_file02;
        mReceiveTextView[2] = holder.txt_attch_receive_file03;
        mReceiveTextView[3] = holder.txt_attch_receive_file04;
        mReceiveTextView[4] = holder.txt_attch_receive_file05;
        mReceiveTextView[5] = holder.txt_attch_receive_file06;
        mReceiveTextView[6] = holder.txt_attch_receive_file07;
        mReceiveTextView[7] = holder.txt_attch_receive_file08;
        mReceiveTextView[8] = holder.txt_attch_receive_file09;
        mReceiveTextView[9] = holder.txt_attch_receive_file10;

        mSendLayout[0] = holder.layout_attch_send_file01;
        mSendLayout[1] = holder.layout_attch_send_file02;
        mSendLayout[2] = holder.layout_attch_send_file03;
        mSendLayout[3] = holder.layout_attch_send_file04;
        mSendLayout[4] = holder.layout_attch_send_file05;
        mSendLayout[5] = holder.layout_attch_send_file06;
        mSendLayout[6] = holder.layout_attch_send_file07;
        mSendLayout[7] = holder.layout_attch_send_file08;
        mSendLayout[8] = holder.layout_attch_send_file09;
        mSendLayout[9] = holder.layout_attch_send_file10;

        mSendImageView[0] = holder.icon_attch_send_file01;
        mSendImageView[1] = holder.icon_attch_send_file02;
        mSendImageView[2] = holder.icon_attch_send_file03;
        mSendImageView[3] = holder.icon_attch_send_file04;
        mSendImageView[4] = holder.icon_attch_send_file05;
        mSendImageView[5] = holder.icon_attch_send_file06;
        mSendImageView[6] = holder.icon_attch_send_file07;
        mSendImageView[7] = holder.icon_attch_send_file08;
        mSendImageView[8] = holder.icon_attch_send_file09;
        mSendImageView[9] = holder.icon_attch_send_file10;

        mSendTextView[0] = holder.txt_attch_send_file01;
        mSendTextView[1] = holder.txt_attch_send_file02;
        mSendTextView[2] = holder.txt_attch_send_file03;
        mSendTextView[3] = holder.txt_attch_send_file04;
        mSendTextView[4] = holder.txt_attch_send_file05;
        mSendTextView[5] = holder.txt_attch_send_file06;
        mSendTextView[6] = holder.txt_attch_send_file07;
        mSendTextView[7] = holder.txt_attch_send_file08;
        mSendTextView[8] = holder.txt_attch_send_file09;
        mSendTextView[9] = holder.txt_attch_send_file10;

        // The loop bound is read again from message_attech_count on every call; it must not exceed
        // ten, since only indices 0 to 9 were filled above.
        for (int i = 0 ; i < Integer.parseInt(mContext.getResources().getString(R.string.message_attech_count)) ; i++){
            mReceiveLayout[i].setVisibility(View.GONE);
            mSendLayout[i].setVisibility(View.GONE);
        }
    }


    /**
     * Counts entries whose type is "IMAGE" in any letter case; a null list gives 0.
     */
    public int getImgCout(ArrayList<MsgFileInfoVo> info) {

        int rc = 0;

        if (info != null) {
            for (int i = 0; i < info.size(); i++) {
                if ("IMAGE".equalsIgnoreCase(info.get(i).getFILE_TYPE())) {
                    rc++;
                }
            }
        }

        return rc;
    }

    /**
     * Returns a new list of the "IMAGE" entries in their original order; a null input gives an
     * empty list, never null.
     */
    public ArrayList<MsgFileInfoVo> getImgInfo(ArrayList<MsgFileInfoVo> info) {

        ArrayList<MsgFileInfoVo> rc = new ArrayList<MsgFileInfoVo>();

        if (info != null) {
            for (int i = 0; i < info.size(); i++) {
                if ("IMAGE".equalsIgnoreCase(info.get(i).getFILE_TYPE())) {
                    rc.add(info.get(i));
                }
            }
        }

        return rc;
    }

    /**
     * Returns the file name of the first "VOD" entry, matched case-insensitively, or "" when there
     * is none or the list is null.
     */
    public String getMovieFileName(ArrayList<MsgFileInfoVo> info) {

        String rc = "";

        if (info != null) {
            for (int i = 0; i < info.size(); i++) {
                // Stops at the first match, so later movie entries are ignored.
                if ("VOD".equalsIgnoreCase(info.get(i).getFILE_TYPE())) {
                    rc = info.get(i).getREQ_FILE_NAME();
                    break;
                }
            }
        }
        return rc;
    }

    /**
     * Same first-match rule as getMovieFileName, for "AUDIO" entries; "" when none match.
     */
    public String getAudioFileName(ArrayList<MsgFileInfoVo> info) {

        String rc = "";

        if (info != null) {
            for (int i = 0; i < info.size(); i++) {
                if ("AUDIO".equalsIgnoreCase(info.get(i).getFILE_TYPE())) {
                    rc = info.get(i).getREQ_FILE_NAME();
                    break;
                }
            }
        }
        return rc;
    }

    /**
     * Collects "FILE" entries case-insensitively into a new list; a null input gives an empty
     * list.
     */
    public ArrayList<MsgFileInfoVo> getFileInfo(ArrayList<MsgFileInfoVo> info) {

        ArrayList<MsgFileInfoVo> rc = new ArrayList<MsgFileInfoVo>();

        if (info != null) {
            for (int i = 0; i < info.size(); i++) {
                if ("FILE".equalsIgnoreCase(info.get(i).getFILE_TYPE())) {
                    rc.add(info.get(i));
                }
            }
        }

        return rc;
    }


    /**
     * Passes the whole attachment list to MsgBoxFileList under the "data" extra.
     */
    private void goFileListActivity(ArrayList<MsgFileInfoVo> v) {
        Intent intent = new Intent(mContext, MsgBoxFileList.class);
        intent.putExtra("data", v);
        mAct.startActivity(intent);
    }

    /**
     * Builds the full address by putting the server base URL in front of the file's relative URL,
     * then opens or downloads it through showMedia.
     */
    private void goFileListActivity(MsgFileInfoVo v) {
        showMedia(v.getFILE_TYPE(), mUrl + v.getFILE_URL(), v.getREQ_FILE_NAME());
    }

    /**
     * Images, matched case-insensitively, open in ImageViewActivity using the full URL; every
     * other type is downloaded instead of opened.
     */
    public void showMedia(String type, String path, String name) {
        if ("IMAGE".equalsIgnoreCase(type)) {
            Intent intent = new Intent(mContext, ImageViewActivity.class);
            intent.putExtra("url", path);
            mAct.startActivity(intent);
        } else {
            // Sets ComPreference's screen-password flag to false before the download starts.
            ComPreference.getInstance().setIsScreenPwd(false);
            // The download gets the base URL from resources, the file path, the display name and
            // the app storage directory from a new FileUtils, and runs through execute().
            new RetrofitDownloadProgressBarAsync(mContext, mContext.getResources().getString(R.string.url), path, name, new FileUtils(mContext).getKOURSMESSENGERStorageDirectory(), "").execute();
        }
    }

    /**
     * Assigned in the constructor; all message clicks in getView call it, so it must be set before
     * any row is clicked.
     */
    MsgBoxHistoryList.MessageTransEvent mMessageTransEvent = null;

    /*
     * Bind Objects
     */
    class ViewHolder
    {
        // 사용자 메세지
        LinearLayout vLinear_user_msg;
        /**
         * Plain view references, filled once per inflated row and read on every bind.
         */
        TextView vUifName;
        URLProfileRoundedImageView vUserProfileImg;
        TextView vUserMsgConent;
        TextView vTxtUserDate;

        /**
         * Ten numbered receive attachment rows, each a layout, an icon and a name label; number N
         * lands at array index N-1 in attechRowClear.
         */
        LinearLayout layout_attch_receive_file01;
        ImageView icon_attch_receive_file01;
        TextView txt_attch_receive_file01;
        LinearLayout layout_attch_receive_file02;
        ImageView icon_attch_receive_file02;
        TextView txt_attch_receive_file02;
        LinearLayout layout_attch_receive_file03;
        ImageView icon_attch_receive_file03;
        TextView txt_attch_receive_file03;
        LinearLayout layout_attch_receive_file04;
        ImageView icon_attch_receive_file04;
        TextView txt_attch_receive_file04;
        LinearLayout layout_attch_receive_file05;
        ImageView icon_attch_receive_file05;
        TextView txt_attch_receive_file05;
        LinearLayout layout_attch_receive_file06;
        ImageView icon_attch_receive_file06;
        TextView txt_attch_receive_file06;
        LinearLayout layout_attch_receive_file07;
        ImageView icon_attch_receive_file07;
        TextView txt_attch_receive_file07;
        LinearLayout layout_attch_receive_file08;
        ImageView icon_attch_receive_file08;
        TextView txt_attch_receive_file08;
        LinearLayout layout_attch_receive_file09;
        ImageView icon_attch_receive_file09;
        TextView txt_attch_receive_file09;
        LinearLayout layout_attch_receive_file10;
        ImageView icon_attch_receive_file10;
        TextView txt_attch_receive_file10;

        /**
         * Send-side attachment rows, laid out and mapped the same way as the receive rows.
         */
        LinearLayout layout_attch_send_file01;
        ImageView icon_attch_send_file01;
        TextView txt_attch_send_file01;
        LinearLayout layout_attch_send_file02;
        ImageView icon_attch_send_file02;
        TextView txt_attch_send_file02;
        LinearLayout layout_attch_send_file03;
        ImageView icon_attch_send_file03;
        TextView txt_attch_send_file03;
        LinearLayout layout_attch_send_file04;
        ImageView icon_attch_send_file04;
        TextView txt_attch_send_file04;
        LinearLayout layout_attch_send_file05;
        ImageView icon_attch_send_file05;
        TextView txt_attch_send_file05;
        LinearLayout layout_attch_send_file06;
        ImageView icon_attch_send_file06;
        TextView txt_attch_send_file06;
        LinearLayout layout_attch_send_file07;
        ImageView icon_attch_send_file07;
        TextView txt_attch_send_file07;
        LinearLayout layout_attch_send_file08;
        ImageView icon_attch_send_file08;
        TextView txt_attch_send_file08;
        LinearLayout layout_attch_send_file09;
        ImageView icon_attch_send_file09;
        TextView txt_attch_send_file09;
        LinearLayout layout_attch_send_file10;
        ImageView icon_attch_send_file10;
        TextView txt_attch_send_file10;

        /**
         * Link preview panels, one per side, hidden at the start of every bind.
         */
        LinearLayout layout_url_link_receive;
        LinearLayout layout_url_link_send;

        /**
         * Views of the user's own message: text, date, read-state icon and label, and the "more"
         * button.
         */
        LinearLayout vLinearMyMsg;
        TextView vTxtMyContent;
        TextView vTxtMyRegdate;
        /**
         * Only ever set to GONE or INVISIBLE in this adapter.
         */
        ImageView vIconMyUnread;
        TextView vText_my_unread;
        ImageButton vBtn_message_more;
    }

    public void rowClear(ViewHolder holder) {

    }

}
