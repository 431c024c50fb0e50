/*
 * Runs a band room's chat inside a tab. It loads message history from the server into a
 * ChattingService list and shows that list through a pull-to-refresh ListView and a
 * ChattingListAdapter. It sends text, character and encrypted file messages. Every server call
 * carries a request code and reports to the single main-looper Handler mHandler, which dispatches
 * on msg.what to parse the reply, update the shared service list and scroll the view. Outgoing
 * messages are added to the list at once, keyed by a millisecond "mobileCode", and the server's
 * CHAT_INFO reply later fills in their registered date. The room-access timer also posts to
 * mHandler; its ticks trigger member-status requests that recompute each message's read count.
 */
package kr.fentevex.korusmessenger.community.tab;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import kr.co.brilalix.ttalk.com.CDeviceInfo;
import kr.co.brilalix.ttalk.config.CDefine;
import kr.co.brilalix.ttalk.file.AES256FileChiper;
import kr.co.brilalix.ttalk.file.FileUtils;
import kr.co.brilalix.ttalk.log.CLog;
import kr.co.brilalix.ttalk.net.EncryptionFileNameVo;
import kr.co.brilalix.ttalk.net.HttpPostClientAsync;
import kr.co.brilalix.ttalk.net.MultiParams;
import kr.co.brilalix.ttalk.net.NetParams;
import kr.co.brilalix.ttalk.retrofit.RetrofitPostClientAsync;
import kr.co.brilalix.ttalk.retrofit.RetrofitUploadEncryptProgressBarAsync;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.emoticon.CListViewData;
import kr.fentevex.korusmessenger.emoticon.CMovieData;
import kr.fentevex.korusmessenger.messenger.chat.ChattingActivity;
import kr.fentevex.korusmessenger.messenger.chat.ChattingRoomUsrAccessTimer;
import kr.fentevex.korusmessenger.messenger.chat.ChattingView;
import kr.fentevex.korusmessenger.messenger.chat.adapter.ChattingListAdapter;
import kr.fentevex.korusmessenger.messenger.chat.service.ChattingService;
import kr.fentevex.korusmessenger.messenger.chat.service.ChattingServiceImpl;
import kr.fentevex.korusmessenger.messenger.vo.ChatTalkListContentVo;
import kr.fentevex.korusmessenger.newsfeed.vo.NewsFeedVoBasicPictures;
import kr.fentevex.korusmessenger.service.vo.ChattingMsgVo;
import kr.fentevex.korusmessenger.service.vo.MemberStatusVo;
import kr.fentevex.korusmessenger.thumnail.CustomGalleryAlbumActivity;
import kr.fentevex.korusmessenger.util.AES128NewChiper;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.ImageUtils;
import kr.fentevex.korusmessenger.util.JsonParseUtils;
import kr.fentevex.korusmessenger.util.StringUtil;
import kr.fentevex.korusmessenger.widget.PullToRefreshBase;
import kr.fentevex.korusmessenger.widget.PullToRefreshListView;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BandChat {

    /**
     * mContext supplies resources, toasts and system services, while mAct hosts dialogs and
     * startActivityForResult calls, whose results return to that activity rather than to this
     * object.
     */
    private final Context mContext;
    public Activity mAct;
    private final View mContView;
    /**
     * Built in the constructor with mOnClickEvent, so taps on the input bar, search bar, image
     * strip and audio panel all arrive in the callbacks below.
     */
    private final ChattingView mView;
    /**
     * Assigned only in init(), so every scroll helper and the handler depend on init() having run
     * first.
     */
    private PullToRefreshListView mListView;

    /**
     * Holds mHandler and is started only when the chat_count_view resource reads "true"; its ticks
     * lead to reqChatRoomUsrAccessInfoTask.
     */
    private final ChattingRoomUsrAccessTimer mAccessTimer;
    private HttpPostClientAsync cNet;

    public static final String ACTION_CHAT_DATA = "data";

    private ChattingListAdapter mAdapter;
    private final ChattingService mService;
    /**
     * Cleared after each request; addLastTalkListJson sets it to true only when a page comes back
     * full.
     */
    private boolean loadingMore;
    /**
     * True from init() until a reply runs all the way through addLastTalkListJson. While it is
     * true, the list is cleared before the reply is parsed. An early return for an empty
     * CONTENT_LIST skips the reset, so it stays true.
     */
    private boolean isPulltoRefresh;
    /**
     * Set by a pull-to-refresh gesture. The next successful load then leaves the scroll position
     * alone instead of jumping to the end, and the flag is cleared after that load.
     */
    boolean isScrollPositionTop;

    /**
     * Kept as strings because they go straight into request maps. History requests always send
     * startPageNo "1" with PAGESIZE, and PAGENO is counted up once per non-empty page.
     */
    private String PAGESIZE = "10";
    private String PAGENO = "1";


    /**
     * These codes come back as msg.what in mHandler, so each one must differ from the others and
     * from TIMER_ROOM_ACCESS_USR.
     */
    final int REQ_LAST_TALK_LIST                 = 1;
    final int REQ_SEND_EVENT_PUSH                = 2;
    final int REQ_SEND_ROOM_ACCESS_USR           = 3;
    final int REQ_SEND_ATTECH_FILE               = 4;
    final int REQ_CHAT_EVENT_DELETE              = 10;


    /**
     * When mHandler receives a message with this what, it sends a room-access info request.
     */
    public static final int TIMER_ROOM_ACCESS_USR            = 300;

    /**
     * Other members in the room: the last member-status list size minus one for the current user.
     * It caps read counts and is stored with each message sent.
     */
    int nRoomUserCount = 0;

    public static String sstTid;

    /**
     * Room code sent with every request and compared with incoming delete pushes to filter out
     * other rooms.
     */
    String mMcrCode;
    /**
     * Receives the image paths chosen for cropping from the horizontal image strip.
     */
    BandTabListActivity.BandTabEvent mEventProc;


    /**
     * Set when the delete dialog opens and read when the server confirms the delete, so only the
     * most recent dialog's position is kept.
     */
    int chatDeletePosition = 0;


    //검색
    private int currentPosition = -1;
    /**
     * currentPosition is the list index of the current search hit, and -1 means no active search,
     * which makes the up and down buttons do nothing. currentCount is the number shown to the
     * user: it starts at the result count and moves by one with each step.
     */
    private int currentCount = -1;

    FileUtils mFileUtils;
    /**
     * Created only when the camera photo option is chosen in dialogAlbum, so getImageUtils returns
     * null until then.
     */
    protected ImageUtils mImageUtil;

    /**
     * Shared by ChattingView and ChattingListAdapter, so view buttons and list-row actions both
     * end up in these callbacks.
     */
    ChattingActivity.ChatListlEvent mOnClickEvent = new ChattingActivity.ChatListlEvent() {

        @Override
        public void onSendBtnClick(String msg) {

            reqChatEventPushTask(msg, "", "send");
            mView.getEditTextViewID().setText("");
        }

        @Override
        public void onBtnSendMsgReTry(int messageDeletePosition, String fileName) {
            //전송 실패 메세지 다시 보내기
            try {
                ChatTalkListContentVo chatListData = mService.getListOne(messageDeletePosition);
                CListViewData itemClickData = new CListViewData();
                ArrayList<CMovieData> resData = new ArrayList<>();
                CMovieData mMovie = new CMovieData(); //리스트에서 추가될 데이터를 담는다.
                mMovie.setPath(chatListData.getAttechFile().getFileUrl());
                resData.add(mMovie);
                itemClickData.setName(fileName);
                itemClickData.setResData(resData);

                // The failed entry is removed first, so the temporary message that UploadImageTask
                // adds takes its place instead of appearing beside it.
                mService.removeMessage(messageDeletePosition);
                UploadImageTask(itemClickData);

            } catch (Exception e) {
                CLog.d("TONE", e.getMessage());
            }
        }

        @Override
        public void onBtnSendMsgDel(int messageDeletePosition) {
            mService.removeMessage(messageDeletePosition);
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void onAlbumPictureClick() {

            //READ_MEDIA_IMAGES 권한 확인
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                String[] requiredPermissions = {Manifest.permission.READ_MEDIA_IMAGES};
                if (!hasPermissions(mContext, requiredPermissions)) {
                    ActivityCompat.requestPermissions(mAct, requiredPermissions, 1);
                } else {
                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());
                    mView.setVisbileHorizontalImage(true, "REQ_IMAGE_SELECT");
                }
            } else {
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                mView.setVisbileHorizontalImage(true, "REQ_IMAGE_SELECT");
            }
        }

        @Override
        public void onAlbumMovieClick() {

            // Opens the system picker for video with request code 7 and also shows the strip in
            // video mode, so both appear together.
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("video/*");
            mAct.startActivityForResult(intent, 7);

            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            mView.setVisbileHorizontalImage(true, "REQ_VIDEO_SELECT");

        }

        @Override
        public void onAlbumCameraTypeClick() {
            dialogAlbum();
        }

        @Override
        public void onFileAttechClick() {
            // Clears the screen-password preference flag before leaving for the picker; the
            // picker's result, with request code 6, goes to the host activity.
            ComPreference.getInstance().setIsScreenPwd(false);
            Intent intent =  new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("application/*");
            mAct.startActivityForResult(intent, 6);
        }

        @Override
        public void onVoiceAttechClick() {
            mView.setVisbileAudioView(true);
        }

        @Override
        public void onFindTextSearchClick(String strSearch) {

            /* 키보드 제거 */
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mView.linear_findtext.getWindowToken(), 0);

            mService.findListClear();
            mService.addFindList(strSearch);
            int resultCount = mService.getFindListCount();

            currentCount = resultCount;
            currentPosition = mService.findLastPosition();

            mAdapter.setFindString(strSearch);
            // A negative position means no hit, so the highlight and scroll are skipped and only
            // the totals are shown.
            if(currentPosition >= 0) mAdapter.setShakeBool(currentPosition);
            mAdapter.notifyDataSetChanged();

            // Transcript mode is disabled so the list does not snap back to the bottom while
            // moving to a hit.
            mListView.getRefreshableView().setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
            if(currentPosition >= 0) mListView.getRefreshableView().smoothScrollToPosition(currentPosition);

            mView.setTotalPosition(resultCount);
            mView.setCurrentPosition(currentCount);
        }

        @Override
        public void onFindTextCancelClick() {

            // Clears the highlight and resets currentPosition to -1 so the up and down buttons
            // stop working. currentCount is left as it is and is set again by the next search.
            mAdapter.setFindString("");
            mAdapter.notifyDataSetChanged();

            currentPosition = -1;
            mView.setTotalPosition(0);
            mView.setCurrentPosition(0);
            mView.setClearFind();
        }

        @Override
        public void onFindTextUpClick() {
            if(currentPosition < 0) return;

            // When there is no earlier hit, the position and counter stay unchanged, but the
            // indicator is still refreshed.
            int nextPosition = mService.findPriorPosition(currentPosition);
            if(nextPosition >= 0){
                currentPosition = nextPosition;
                currentCount--;

                mAdapter.setShakeBool(currentPosition);
                mAdapter.notifyDataSetChanged();

                // 이동하면 리스트 맨하단으로 이동되지 않게 기능제거
                mListView.getRefreshableView().setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
                mListView.getRefreshableView().smoothScrollToPosition(currentPosition);
            }
            mView.setCurrentPosition(currentCount);

        }

        @Override
        public void onFindTextDownClick() {
            if(currentPosition < 0) return;

            // When there is no later hit, the position and counter stay unchanged.
            int nextPosition = mService.findNextPosition(currentPosition);
            if(nextPosition >= 0){
                currentPosition = nextPosition;
                currentCount++;

                mAdapter.setShakeBool(currentPosition);
                mAdapter.notifyDataSetChanged();

                // 이동하면 리스트 맨하단으로 이동되지 않게 기능제거
                mListView.getRefreshableView().setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
                // Scrolls to the row after the hit, where the up direction scrolls to the hit
                // itself.
                mListView.getRefreshableView().smoothScrollToPosition(currentPosition+1);
            }

            mView.setCurrentPosition(currentCount);
        }

        @Override
        public void onHorizontalImageBackClick() {
            // The audio panel takes priority: if it exists it is hidden, and otherwise the image
            // strip is hidden.
            if(mView.mAudioView != null) {
                mView.setVisbileAudioView(false);
            }else{
                mView.setVisbileHorizontalImage(false, "REQ_IMAGE_SELECT");
            }
        }

        @Override
        public void onImageFullClick(String nTag) {
            Intent albumIntent = new Intent(mContext, CustomGalleryAlbumActivity.class);
            // The "REQ_IMAGE_SELECT" tag opens the album with selectCount 0 and code 1. Any other
            // tag opens it in video mode with code 7, the same code the video document picker
            // uses.
            if(nTag.equals("REQ_IMAGE_SELECT")) {
                albumIntent.putExtra("selectCount",0);
                mAct.startActivityForResult(albumIntent, 1);
            }else{
                albumIntent.putExtra("data", "REQ_VIDEO_SELECT");
                mAct.startActivityForResult(albumIntent, 7);
            }
        }

        @Override
        public void onHorizontalImageCropClick(ArrayList<String> arrImagePath) {
            mEventProc.CropImageTransTask(arrImagePath);
        }

        @Override
        public void onAudioSendClick(String strFileName, String strExt) {
            // Wraps the recorded file path as a single-file item named "VOD". UploadImageTask
            // sends that name as the file type.
            CListViewData itemClickData = new CListViewData();
            ArrayList<CMovieData> resData = new ArrayList<>();
            CMovieData movieData = new CMovieData(); //리스트에서 추가될 데이터를 담는다.
            movieData.setPath(strFileName);
            resData.add(movieData);
            itemClickData.setName("VOD");
            itemClickData.setResData(resData);

            UploadImageTask(itemClickData);
        }

        //캐릭터 전송
        @Override
        public void onCharacterSendClick(String strMsg, String strfileCode) {
            // The input is cleared after the character message has been added locally and sent.
            reqChatEventPushCharacterTask(strMsg, strfileCode);
            mView.getEditTextViewID().setText("");
        }

        // The notice and feed callbacks do nothing in the band chat.
        @Override
        public void onChatNoticeViewDetailClick() {
        }

        @Override
        public void onChatNoticeCloseViewClick() {
        }

        @Override
        public void onChatNoticeBodyViewClick() {
        }

        @Override
        public void onChatFeedClick(String cmsUrl, String fnTitle, String essenceCode) {
        }

        @Override
        public void onChatDelete(int position) {
            // Deleting always goes through a confirmation dialog before any server request is
            // made.
            dialogChatDelete(position);
        }

    };


    /**
     * Resets paging and the scroll flags, empties the service list, wires up the list and adapter,
     * and fires the first history request. isPulltoRefresh is true again, so the first reply also
     * clears the list.
     */
    private void init() {
        loadingMore = false;
        PAGESIZE = "10";
        PAGENO = "1";
        isPulltoRefresh = true;
        isScrollPositionTop = false;

        mService.listClear();

        mListView = (PullToRefreshListView) mContView.findViewById(R.id.activity_chat_listview);


        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                //pull to refresh
                isScrollPositionTop = true;
                reqLastChatTalkListTask();

            }
        });


        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView list, int firstVisible, int visibleCount, int totalCount) {
            }
        });

        mListView.setOnItemClickListener(itemClickListener);

        // The adapter reads directly from mService, so every change to the service list needs
        // notifyDataSetChanged on the main thread. It must be set before the first request because
        // the handler refreshes it.
        mAdapter = new ChattingListAdapter(mAct, mContext, mService, mOnClickEvent);
        mListView.setAdapter(mAdapter);

        reqLastChatTalkListTask();


    }

    /**
     * Sends the timeStampDate of list entry 0, or an empty string when the list is empty or that
     * entry has no stamp. The first load therefore sends "", and a later pull sends the first
     * entry's stamp. Because replies go through the main-looper handler, a call from the main
     * thread shows the progress dialog before the reply can hide it.
     */
    private void reqLastChatTalkListTask() {
        String regiDateInput = "";
        if (mService.getListCount() > 0) {
            ChatTalkListContentVo vo = mService.getListOne(0);
            if (vo.getTimeStampDate() != null) {
                regiDateInput = vo.getTimeStampDate();
            }
        }

        HashMap<String, String> mapParams = new HashMap<String, String>();

        mapParams.put("uifUid", getUifUid());
        mapParams.put("mcrCode", mMcrCode); // 채팅방
        mapParams.put("mcrRoomType", "B"); //밴드
        mapParams.put("startPageNo", "1");
        mapParams.put("pageSize", PAGESIZE);
        mapParams.put("timeStampDate",regiDateInput);

        new RetrofitPostClientAsync(mContext, mHandler, mContext.getResources().getString(R.string.url), "/mobile/chat/lastChatTalkList", REQ_LAST_TALK_LIST, getHeadersNetParams(mContext), mapParams).execute();

        CommonUtils.showDialog(mContext);
        loadingMore = false;
    }

    /**
     * gubun selects the endpoint: "send", "enter" or "leave"; any other value leaves the path
     * empty. Only "send" adds a local entry, scrolls, and stores and sends the AES-encrypted text.
     * "enter" sends targetUids, and "leave" sends neither content nor targets.
     */
    private void reqChatEventPushTask(String mcdContent, String targetUids, String gubun) {
        String urlType = "";
        // The millisecond time is both the local entry key and the mobileCode sent to the server,
        // so the reply can be matched to this entry.
        String regDate = Long.toString(System.currentTimeMillis());
        // 보내기
        if(gubun.equals("send")) {
            urlType = "/mobile/chat/chatEventSend";
            //입력된 텍스트의 문자를 암호화 한다.
            String encrypText = AES128NewChiper.AESEncryption(mcdContent);
            // 채팅 메시지 ( 현재 유저 ) 등록
            mService.addMyMessage(encrypText, regDate, nRoomUserCount, null, "Y", "");
            scrollToEnd();

            mcdContent = encrypText;
        }
        // 입장
        else if(gubun.equals("enter")) {
            urlType = "/mobile/chat/chatEventEnter";
        }
        // 퇴장
        else if(gubun.equals("leave")) {
            urlType = "/mobile/chat/chatEventLeave";
        }

        HashMap<String, String> mapParams = new HashMap<String, String>();

        mapParams.put("uifUid", getUifUid());
        mapParams.put("mcrCode", mMcrCode); // 채팅방
        mapParams.put("mcrRoomType", "B"); //밴드

        if (gubun.equals("send")) {
            mapParams.put("mcdContent", mcdContent);
        } else if (gubun.equals("enter")) {
            mapParams.put("targetUids", targetUids);
        }

        mapParams.put("mobileCode", regDate);

        new RetrofitPostClientAsync(mContext, mHandler, mContext.getResources().getString(R.string.url), urlType, REQ_SEND_EVENT_PUSH, getHeadersNetParams(mContext), mapParams).execute();

        loadingMore = false;
    }

    // 캐릭터 전송
    private void reqChatEventPushCharacterTask(String mcdContent, String strFileCode) {

        String mServerUrl_CHAT_EVENT_SEND    = getServerUrl("/mobile/chat/chatEventSend");
        NetParams netParams = new NetParams();
        netParams.setMsgWhat(2);
        netParams.setUrl(mServerUrl_CHAT_EVENT_SEND);

        // 보내기
        String regDate = Long.toString(System.currentTimeMillis());

        //입력된 텍스트의 문자를 암호화 한다.
        String encrypText = AES128NewChiper.AESEncryption(mcdContent.replace("\n", "<br>"));

        NewsFeedVoBasicPictures picture = new NewsFeedVoBasicPictures();
        picture.setFileCode(strFileCode);

        // 채팅 메시지 ( 현재 유저 ) 등록
        mService.addMyMessage(mcdContent, regDate, nRoomUserCount, picture, "Y", "K"); //캐릭터 "K"
        scrollToEnd();

        HashMap<String, String> mapParams = new HashMap<String, String>();

        mapParams.put("uifUid", getUifUid());
        mapParams.put("mcrCode", mMcrCode); // 채팅방
        mapParams.put("mcrRoomType", "B"); //밴드
        mapParams.put("mcdContent", encrypText);
        mapParams.put("mobileCode", regDate);
        mapParams.put("fileCode", strFileCode);
        mapParams.put("mcdDataType", "K");

        new RetrofitPostClientAsync(mContext, mHandler, mContext.getResources().getString(R.string.url), "/mobile/chat/chatEventSend", REQ_SEND_EVENT_PUSH, getHeadersNetParams(mContext), mapParams).execute();

    }

    /**
     * The reply is handled under REQ_SEND_ROOM_ACCESS_USR, where the "memberStatus" list is parsed
     * and read counts are recomputed.
     */
    private void reqChatRoomUsrAccessInfoTask() {

        HashMap<String, String> mapParams = new HashMap<String, String>();

        mapParams.put("uifUid", getUifUid());
        mapParams.put("mcrCode", mMcrCode); // 채팅방

        new RetrofitPostClientAsync(mContext, mHandler, mContext.getResources().getString(R.string.url), "/mobile/chat/chatRoomUsrAccessInfo", REQ_SEND_ROOM_ACCESS_USR, getHeadersNetParams(mContext), mapParams).execute();

    }

    /**
     * The server identifies the message by its data type and registered date. The local removal
     * waits for a successful reply and then uses chatDeletePosition.
     */
    public void reqChatEventDeleteTask(String mcdDataType, String mcdRegDate) {

        HashMap<String, String> mapParams = new HashMap<String, String>();

        mapParams.put("uifUid", getUifUid());
        mapParams.put("mcrCode", mMcrCode); // 채팅방
        mapParams.put("mcdRegDate", mcdRegDate);
        mapParams.put("mcdDataType", mcdDataType);
        mapParams.put("mcrRoomType", "B"); //밴드

        new RetrofitPostClientAsync(mContext, mHandler, mContext.getResources().getString(R.string.url), "/mobile/chat/chatEventDelete", REQ_CHAT_EVENT_DELETE, getHeadersNetParams(mContext), mapParams).execute();

        CommonUtils.showDialog(mContext);
    }

    /**
     * The dialog cannot be cancelled by tapping outside it. The entry at deletePosition is read
     * only when the delete button is pressed, not when the dialog opens.
     */
    public void dialogChatDelete(int deletePosition) {
        chatDeletePosition = deletePosition;
        String resendV = mContext.getResources().getString(R.string.array_detailfeedmore_delete);
        String cancelV = mContext.getResources().getString(R.string.cancel);
        String mesg = mContext.getResources().getString(R.string.Are_you_sure_you_want_to_delete_this_message);


        AlertDialog.Builder alert_confirm = new AlertDialog.Builder(mAct, 3);
        alert_confirm.setMessage(mesg).setCancelable(false).setPositiveButton(resendV,
                /*삭제하기*/
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        ChatTalkListContentVo chatListData = mService.getListOne(deletePosition);
                        reqChatEventDeleteTask(chatListData.getMcdDataType(), chatListData.getMcdRegDate());

                    }
                }).setNegativeButton(cancelV,
                /*취소*/
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        AlertDialog alert = alert_confirm.create();
        alert.show();
    }

    /**
     * Returns false at the first permission that is not granted. A null context, a null array or
     * an empty array all give true.
     */
    public boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    //CAMERA 카메라
    public void dialogAlbum() {
        String[] chatTypeItems = mContext.getResources().getStringArray(R.array.chatting_type);
        AlertDialog.Builder builder = new AlertDialog.Builder(mAct, 3);
        builder.setItems(chatTypeItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(which == 0){ //이미지 로 변경
                    StrictMode.VmPolicy.Builder builder1 = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder1.build());

                    ComPreference.getInstance().setIsScreenPwd(false);
                    mImageUtil = new ImageUtils(mAct);
                    mImageUtil.doTakePhotoAction(2);
                }else{ // 동영상으로 변경
                    StrictMode.VmPolicy.Builder builder1 = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder1.build());

                    ComPreference.getInstance().setIsScreenPwd(false);
                    Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                    if (intent.resolveActivity(mAct.getPackageManager()) != null) {
                        mAct.startActivityForResult(intent, 4);
                    }
                }
            }
        });
        AlertDialog ad = builder.create();
        ad.show();
    }

    /**
     * mHandler is a field initializer, so it already exists when the timer is built here. init()
     * comes last because it needs mService, mContView, mAct and mOnClickEvent.
     */
    public BandChat(Activity activity, Context context, View view, String mcrCode, BandTabListActivity.BandTabEvent mEventProc) {
        this.mContext = context;
        this.mAct = activity;
        this.mContView = view;
        this.mMcrCode = mcrCode;
        nRoomUserCount = 0;
        this.mEventProc = mEventProc;

        this.mService = new ChattingServiceImpl(mContext);
        this.mView = new ChattingView(mAct, context, view, mOnClickEvent);
        this.mAccessTimer = new ChattingRoomUsrAccessTimer(mHandler);
        String tag_num = mContext.getResources().getString(R.string.chat_count_view);
        // Boolean.parseBoolean is true only for "true" in any letter case; any other text leaves
        // the timer off.
        if(Boolean.parseBoolean(tag_num) == true){
            mAccessTimer.initTimer();
        }

        mItems = new ArrayList<CListViewData>();
        mMovie = new CMovieData();


        mFileUtils = new FileUtils(context);

        init();
    }

    private final AdapterView.OnItemClickListener itemClickListener = (parent, view, position, id) -> {

    };

    /**
     * A delete push for this room removes the matching entry, if found, and refreshes the list at
     * the deleted row. Delete pushes for other rooms are ignored. Any other action is appended
     * through addUserMessage, and the list scrolls to the end.
     */
    public void bandAddChatMsg(ChattingMsgVo mVo) {

        if(mVo.getAction().equals("chatDelete") ){
            if(mVo.getMcrCode().equals(mMcrCode)){
                int deletePosition = mService.getChatMessagePosition(mVo);
                if(deletePosition > -1) {
                    mService.removeMessage(deletePosition);
                    // The entry is removed at once, but the list refresh is posted so it runs on
                    // the list's own message queue.
                    mListView.post(new Runnable() {
                        @Override
                        public void run() {
                            mListView.getRefreshableView().setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
                            mAdapter.notifyDataSetChanged();
                            mListView.getRefreshableView().smoothScrollToPosition(deletePosition);
                            mListView.getRefreshableView().setSelection(deletePosition);
                        }
                    });
                }
            }
        }else {
            mService.addUserMessage(mVo);
            scrollToEnd();
        }
    }

    /**
     * A null or empty reply shows a network-error toast. A "SUCCESS" reply with a non-empty
     * CONTENT_LIST is passed whole to the service, which parses both messages and
     * MEMBER_STATUS_LIST. Any other RESULT shows its DESCRIPTION. Parse errors are caught here and
     * shown as a network error, so the declared JSONException does not reach the caller.
     */
    private void addLastTalkListJson(String data) throws JSONException {

        if (data == null || data.length() < 1) {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            return;
        }

        // The clear happens before parsing, so a failed or empty reply still leaves the list
        // empty.
        if (isPulltoRefresh) {
            //  pull to refresh 시 데이터 초기화
            mService.listClear();
        }

        try {
            JSONObject jsonObj = new JSONObject(data);
            String resultCode = jsonObj.getString("RESULT");
            if ("SUCCESS".equals(resultCode)) {
                JSONArray array;
                if (!jsonObj.isNull("CONTENT_LIST")) {
                    array = new JSONArray(jsonObj.getString("CONTENT_LIST"));
                    // 추가된 데이터가 없을 경우 skip
                    if(array.length() <= 0) return;
                } else {
                    return;
                }

                mService.addLastTalkListJson(data);
                memberStatusList("MEMBER_STATUS_LIST", data);

                // After a pull, transcript mode is disabled and the position is kept; every other
                // load follows the bottom.
                if(isScrollPositionTop) {
                    mListView.getRefreshableView().setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
                    scrollToTop();
                }else{
                    scrollToEnd();
                }

                isScrollPositionTop = false;

                if(array.length() > 0) {
                    PAGENO = String.valueOf(Integer.parseInt(PAGENO) + 1);

                    // 추가되는 데이터가 있을 경우 검색 위치 추가
                    if(currentPosition >= 0) currentPosition = currentPosition + array.length();
                }

                // Full pages mark that more may follow. With PAGESIZE 10, a page of 10 rows gives
                // true and a page of 7 gives false.
                loadingMore = Integer.parseInt(PAGESIZE) > array.length() ? false : true;


            } else {
                Toast.makeText(mContext, jsonObj.getString("DESCRIPTION"), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
        }

        isPulltoRefresh = false;
    }

    /**
     * Posted so it runs after pending list changes. ALWAYS_SCROLL also keeps later additions
     * pinned to the bottom until a search or a pull turns it off.
     */
    public void scrollToEnd() {
        mListView.post(new Runnable() {
            @Override
            public void run() {
                mListView.getRefreshableView().setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                mAdapter.notifyDataSetChanged();
                mListView.getRefreshableView().setSelection(mAdapter.getCount() -1);
            }
        });
    }

    /**
     * Does not change the selection; with transcript mode disabled, the list stays where it is
     * after rows are added.
     */
    public void scrollToTop() {
        mListView.post(new Runnable() {
            @Override
            public void run() {
                mListView.getRefreshableView().setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Runs on the main looper, so every network reply and timer tick updates the UI on the main
     * thread. Each message, timer ticks included, first hides the progress dialog and ends any
     * refresh animation. All exceptions are caught and only printed.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            int requestCode = msg.what;
            String resultMessage = "";

            try {
                CommonUtils.hideDialog();
                mListView.onRefreshComplete();

                String json;

                if(requestCode == REQ_LAST_TALK_LIST){
                    if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {
                        resultMessage = (String) msg.obj;
                        json = StringUtil.arrowStringReplace(resultMessage);
                        CLog.d("TONE", json);
                        if (CommonUtils.isMsgSuccessOrFail(mContext, json)) {
                            try {
                                addLastTalkListJson(json);
                            } catch (Exception e) {
                                CLog.e("TONE", e.toString());
                            }
                        }
                    } else if (msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL) {
                        //네트워크 에러
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
                    }

                    // The timer is restarted after every history reply, whether it succeeded or
                    // failed, when read counts are enabled.
                    String tag_num = mContext.getResources().getString(R.string.chat_count_view);
                    if(Boolean.parseBoolean(tag_num) == true){
                        mAccessTimer.initTimer();
                    }

                    CommonUtils.hideDialog();
                }else if(requestCode == REQ_SEND_EVENT_PUSH){
                    // A failed send is not reported to the user; the local entry only misses its
                    // server date update.
                    if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {
                        resultMessage = (String) msg.obj;
                        json = StringUtil.arrowStringReplace(resultMessage);
                        CLog.d("TONE", json);
                        if (CommonUtils.isMsgSuccessOrFail(mContext, json)) {
                            try {
                                sendPushChatJson(json);
                            } catch (Exception e) {
                                CLog.d("TONE", e.toString());
                            }
                        }
                    }

                    CommonUtils.hideDialog();
                } else if(requestCode == REQ_SEND_ROOM_ACCESS_USR){
                    if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {
                        resultMessage = (String) msg.obj;
                        json = StringUtil.arrowStringReplace(resultMessage);
                        CLog.d("TONE", json);
                        if (CommonUtils.isMsgSuccessOrFail(mContext, json)) {
                            memberStatusList("memberStatus", json);
                        }
                    }

                } else if(requestCode == REQ_SEND_ATTECH_FILE) {

                    // The reply body is read before the status check because the failure branch
                    // also parses it, for mobileCode, filePath and fileType.
                    resultMessage = (String) msg.obj;
                    json = StringUtil.arrowStringReplace(resultMessage);
                    if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {
                        CLog.d("TONE", json);
                        if (CommonUtils.isMsgSuccessOrFail(mContext, json)) {
                            try {
                                JSONObject jsonObj = new JSONObject(json);

                                // 채팅 메시지 ( 현재 유저 ) 등록
                                String mContent = jsonObj.getString("CONTENT_FILE");
                                JSONObject jsonContentFile = new JSONObject(mContent);

                                String mChatInfo = jsonObj.getString("CHAT_INFO");
                                JSONObject jsonChatInfo = new JSONObject(mChatInfo);

                                NewsFeedVoBasicPictures picture = JsonParseUtils.contentFileJsonForParse(jsonContentFile);

                                // A successful upload adds the user's own entry with flag "Y" and
                                // the server's file info, then sets its registered date from
                                // CHAT_INFO, matched by mobileCode.
                                mService.addMyMessage("", jsonChatInfo.getString("mobileCode"), nRoomUserCount, picture, "Y", jsonChatInfo.getString("mcdDataType"));

                                ChattingMsgVo etcVo = new ChattingMsgVo();
                                etcVo.setUifUid(jsonChatInfo.getString("uifUid"));
                                etcVo.setMcrCode(jsonChatInfo.getString("mcrCode"));
                                etcVo.setMcdDataType(jsonChatInfo.getString("mcdDataType"));
                                etcVo.setMcdRegDate(jsonChatInfo.getString("mcdRegDate"));
                                etcVo.setMobileCode(jsonChatInfo.getString("mobileCode"));
                                mService.setMyChatRegDateUpdate(etcVo);

                                scrollToEnd();
                            } catch (JSONException e) {
                                CLog.d("TONE", e.getMessage());
                            }

                        }
                    } else {
                        try {
                            JSONObject jsonObj = new JSONObject(json);
                            String mobileCode = jsonObj.getString("mobileCode");
                            String filePath = jsonObj.getString("filePath");
                            String fileType = jsonObj.getString("fileType");

                            NewsFeedVoBasicPictures picture = new NewsFeedVoBasicPictures();
                            picture.setFileName("");
                            picture.setFileType(fileType);
                            picture.setFileUrlThumb(filePath);
                            picture.setFileCode("");
                            picture.setFileUrl(filePath);
                            picture.setFileOriName("");

                            // 채팅 메시지 ( 현재 유저 ) 등록
                            mService.addMyMessage("", mobileCode, nRoomUserCount, picture, "N","");
                            scrollToEnd();

                        } catch (JSONException e) {
                            CLog.d("TONE", e.toString());
                        }
                    }

                    //등록후
                    mView.setVisbileHorizontalImage(false, "REQ_IMAGE_SELECT");

                } else if(requestCode == REQ_CHAT_EVENT_DELETE){
                    if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {
                        resultMessage = (String) msg.obj;
                        json = StringUtil.arrowStringReplace(resultMessage);
                        CLog.d("TONE", json);
                        if (CommonUtils.isMsgSuccessOrFail(mContext, json)) {
                            // Removes the position saved when the dialog opened, only after the
                            // server confirms.
                            mService.removeMessage(chatDeletePosition);
                            mAdapter.notifyDataSetChanged();
                        }
                    }else if (msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL) {
                        //네트워크 에러
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.saybot_network_error), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.saybot_network_error), Toast.LENGTH_SHORT).show();
                    }
                }

                // Checked separately from the chain above because the timer's code, 300, matches
                // none of the request codes.
                if(msg.what == TIMER_ROOM_ACCESS_USR) {
                    reqChatRoomUsrAccessInfoTask();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * On "SUCCESS", copies CHAT_INFO into a ChattingMsgVo so the service can set the registered
     * date on the matching local message. The local mMcrCode shadows the field and leaves it
     * unchanged. Any other result, or a parse error, is dropped silently.
     */
    private void sendPushChatJson(String data) throws JSONException {

        if (data == null || data.length() < 1) {
            return;
        }

        try {

            JSONObject jsonObj = new JSONObject(data);
            String resultCode = jsonObj.getString("RESULT");
            if ("SUCCESS".equals(resultCode)) {

                /* etc data set */
                String chatInfo = jsonObj.getString("CHAT_INFO");
                JSONObject jsonChatInfo = new JSONObject(chatInfo);

                String mUifUid          = jsonChatInfo.getString("uifUid");
                String mMcrCode         = jsonChatInfo.getString("mcrCode");
                String mMcdDataType     = jsonChatInfo.getString("mcdDataType");
                String mMcdRegDate      = jsonChatInfo.getString("mcdRegDate");
                String mMobileCode      = jsonChatInfo.getString("mobileCode");

                ChattingMsgVo etcVo = new ChattingMsgVo();
                etcVo.setUifUid(mUifUid);
                etcVo.setMcrCode(mMcrCode);
                etcVo.setMcdDataType(mMcdDataType);
                etcVo.setMcdRegDate(mMcdRegDate);
                etcVo.setMobileCode(mMobileCode);

                //업데이트
                mService.setMyChatRegDateUpdate(etcVo);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //전체 조회와 수정은 한 코드로해서 처리
    public void memberStatusList(String status, String uifList) {
        ArrayList<MemberStatusVo> memberStatusList;

        memberStatusList = JsonParseUtils.memberStatusJsonParse(status, uifList);

        if (memberStatusList != null) {
            //기본으로 본인이 카운트에 있기때문에 본인을 빼줌
            nRoomUserCount = memberStatusList.size() - 1;


            //연결된 방 유저 리스트를 읽어서 리스트 카운트를 업데이트
            readCount(memberStatusList);

            //타이머를 초기화
            mAccessTimer.setTimerFlag(false);

        }

    }

    /**
     * For each message, counts the members whose access time is earlier than the message time or
     * missing, then caps the count at nRoomUserCount. For example, for a message at 10:05 with
     * access times 10:00, 10:10, 10:05 and an empty one, the unread count is 2 (10:00 and the
     * empty one). The adapter is refreshed once per message.
     */
    public void readCount(ArrayList<MemberStatusVo> mUserList) {

        if(mUserList == null) return;

        //읽음 수 표시 설정이 꺼져 있으면 계산하지 않음
        boolean isChatViewBool = Boolean.parseBoolean(mContext.getResources().getString(R.string.chat_count_view));
        if(isChatViewBool == false) return;

        int readCount;
        List<ChatTalkListContentVo> mListData = mService.getListAll();
        for (int i = 0; i < mListData.size(); i++) {
            readCount = 0;
            CLog.d("TONE", i + "-------------------------------------------------------");
            for (int k = 0; k < mUserList.size(); k++) {
                String regData = mListData.get(i).getMcdRegDate();
                String AccessDate = mUserList.get(k).getAccessdate();
                CLog.d("TONE", i + "-------------------------------------------------------"+mUserList.get(k).getUifUid());
                boolean boolCurrentDate = getCurrentDate(regData, AccessDate);
                if (!boolCurrentDate) {
                    readCount++;
                }
            }
            if(readCount > nRoomUserCount) readCount = nRoomUserCount;
            mListData.get(i).setReadCount(readCount);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * When the service recognizes the push as an echo of a message this device sent, the list is
     * only refreshed. Delete pushes for this room are handled here the same way as in
     * bandAddChatMsg, and everything else goes to bandAddChatMsg.
     */
    public void puhsCompareToMyMSG(ChattingMsgVo mVo) {

        //무시해야하는 메세지는 PASS
        if (mService.puhsCompareToMyMSG(mVo)) {
            mAdapter.notifyDataSetChanged();
            return;
        }

        if(mVo.getAction().equals("chatDelete")){
            if(mVo.getMcrCode().equals(mMcrCode)){
                int deletePosition = mService.getChatMessagePosition(mVo);

                if(deletePosition > -1) {
                    mService.removeMessage(deletePosition);
                    mListView.post(new Runnable() {
                        @Override
                        public void run() {
                            mListView.getRefreshableView().setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
                            mAdapter.notifyDataSetChanged();
                            mListView.getRefreshableView().smoothScrollToPosition(deletePosition);
                            mListView.getRefreshableView().setSelection(deletePosition);
                        }
                    });
                }
            }
        }else {
            //소켓으로 들어온 메세지를 추가한다.
            bandAddChatMsg(mVo);
        }
    }

    public void setTimerFlag(boolean timerFlag){
        this.mAccessTimer.setTimerFlag(false);
    }

    /**
     * True when the access time is at or after the message time, compared to the minute with the
     * pattern "yyyy-MM-dd HH:mm". parse ignores any text after the minutes, so a message at
     * 10:05:40 and an access at 10:05:10 count as equal, and the message is read. A null, empty or
     * unparseable value gives false.
     */
    public boolean getCurrentDate(String data, String access){

        if (access == null || access.length() == 0) return false;

        boolean currentDate = false;
        try {
            SimpleDateFormat sDate = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
            Date setData = sDate.parse(data);
            Date currentData = sDate.parse(access);


            CLog.d("TONE", "regData :: " + data);
            CLog.d("TONE", "accessDate  : " + access);

            if (currentData.after(setData) || setData.compareTo(currentData) == 0) {
                //accessDate  가 regData 보다 이후 이다 읽음 true
                CLog.d("TONE", "accessDate  가 regData 보다 이후 이다 읽음 true");
                currentDate = true;
            }
        } catch (Exception e) {
            CLog.e("TONE", e.toString());
        }

        return currentDate;
    }

    //팝업이 열려있으면 닫는다.
    //팝업창이 열린상태로 뒤로 가기를 누를경우에 대비
    public void popupWindowHide() {
        // Both the menu popup and the attach popup are dismissed so a back press does not leave
        // either one open.
        mView.popupWindowDismiss();
        mView.popupAttechWindowDismiss();
    }

    // The screen closes: the voice panel lets go of its recorder and player
    public void releaseAudio(){
        // The panel exists only after it has been opened, so there is nothing to release
        // otherwise.
        if(mView.mAudioView != null) mView.mAudioView.release();
    }

    /**
     * Stops the access timer and closes the popups; initTimer starts the timer again when read
     * counts are enabled.
     */
    public void timerCancel(){
        this.mAccessTimer.timerCancel();
        this.popupWindowHide();
    }

    //돌아왔을때 타이머를 생성하는 작업
    public void initTimer(){
        // Uses the same chat_count_view check as the constructor, so the timer runs only when that
        // resource reads "true".
        String tag_num = mContext.getResources().getString(R.string.chat_count_view);
        if(Boolean.parseBoolean(tag_num) == true){
            mAccessTimer.initTimer();
        }
    }

    // 서버 접속 URL 조합 처리
    protected String getServerUrl(String url) {
        // Joins the base URL resource with the endpoint path, for example the base followed by
        // "/mobile/chat/insertChatFile".
        final String urlRoot = mContext.getResources().getString(R.string.url);
        return urlRoot + url;
    }

    // HTTP NetParams 접속자 정보 추가
    List<NameValuePair> getBasicNetParams(Context context) {
        // The same device headers as getHeadersNetParams, but as name-value pairs and without
        // uifTopClassCode. If any lookup throws, the pairs added so far are returned.
        List<NameValuePair> list = new ArrayList<>();
        try {
            list.add(new BasicNameValuePair("X-Device-OS"            , CDeviceInfo.getOS()));
            list.add(new BasicNameValuePair("X-Device-OS-Version"    , CDeviceInfo.getOSVer()));
            list.add(new BasicNameValuePair("X-Device-Model"         , CDeviceInfo.getDeviceModel()));
            list.add(new BasicNameValuePair("X-Device-Vender"        , CDeviceInfo.getDeviceVender()));
            list.add(new BasicNameValuePair("X-Auth-ID"              , ComPreference.getInstance().getConfigValue("registration_id")));
            list.add(new BasicNameValuePair("X-App-Version"          , CDeviceInfo.getDisplayAppVersion(context, "")));

        } catch (Exception e) {
            CLog.e("TONE", e.toString());
        }
        return list;
    }

    // HTTP NetParams 접속자 정보와 유저 고유 정보(uifTopClassCode) 추가
    protected HashMap<String, String> getHeadersNetParams(Context context){
        // Sent as headers with every request in this class. If a lookup throws, for example when
        // there is no login user info, the entries added so far are returned.
        HashMap<String, String> list = new HashMap<>();
        try {
            list.put("X-Device-OS"            , CDeviceInfo.getOS());
            list.put("X-Device-OS-Version"    , CDeviceInfo.getOSVer());
            list.put("X-Device-Model"         , CDeviceInfo.getDeviceModel());
            list.put("X-Device-Vender"        , CDeviceInfo.getDeviceVender());
            list.put("X-Auth-ID"              , ComPreference.getInstance().getConfigValue("registration_id"));
            list.put("X-App-Version"          , CDeviceInfo.getDisplayAppVersion(context, ""));
            list.put("uifTopClassCode"        , ComPreference.getInstance().getLoginUserInfo().getUifTopClassCode());
        } catch (Exception e) {
            CLog.d("ExActivity", e.toString());
        }
        return list;
    }

    protected String getUifUid(){
         // Read from the "uifUid" config value, while the encryption seed in UploadImageTask comes
         // from the login user info.
         return ComPreference.getInstance().getConfigValue("uifUid");
    }

    ArrayList<CListViewData> mItems;
    CMovieData               mMovie;

    /**
     * Sums the file sizes, rejects the upload if the total is over the login limit, encrypts each
     * file next to its original, adds a temporary message and starts the multipart upload. The
     * reply arrives under REQ_SEND_ATTECH_FILE. A null item gets this far with an empty list and
     * then throws NullPointerException at requireNonNull.
     */
    public void UploadImageTask(CListViewData item) {


        String seed = "";
        String fileKey = "";

        double dFileSize = 0;

        ArrayList<EncryptionFileNameVo> fileList = new ArrayList<EncryptionFileNameVo>();
        if (item != null) {
            ArrayList<CMovieData> resData = item.getResData();

            for (int i = 0; i < resData.size(); i++) {
                EncryptionFileNameVo efnvo = new EncryptionFileNameVo();
                efnvo.setOrignalFileName(resData.get(i).getPath());
                efnvo.setEncryptionFileName("");
                fileList.add(efnvo);
            }

        }

        for (int i = 0; i < fileList.size(); i++) {

            CLog.d("TONE", i + "   UPLOAD FILE INFO   :  " + fileList.get(i));

            try {
                EncryptionFileNameVo efnvo = fileList.get(i);
                // A missing file is only logged and counts as 0 bytes, so it does not block the
                // size check; it fails later in the encryption step.
                FileInputStream in = new FileInputStream(efnvo.getOrignalFileName());
                try {
                    dFileSize = dFileSize + in.available();
                    in.close();
                } catch (IOException e) {
                    CLog.d("TONE", e.toString());
                }
            } catch (FileNotFoundException e) {
                CLog.d("TONE", e.toString());
            }
        }

        //로그인 전송가능 사이즈 검사 [s] ----------------------------------------------------------
        if ((dFileSize / 1024.0 / 1024.0) > Integer.parseInt(ComPreference.getInstance().getLoginUserInfo().getFileAttachSize())) {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.You_can_not_send_an_attachment_is_too_large_Maximum_attachment_capacity) + "(" + ComPreference.getInstance().getLoginUserInfo().getFileAttachSize() + "MB)", Toast.LENGTH_LONG).show();
            return;
        }
        //로그인 전송가능 사이즈 검사 [e] ----------------------------------------------------------
        /* 이미지 파일 암호화 처리 */
        mAccessTimer.timerCancel();
        try {

            seed = ComPreference.getInstance().getLoginUserInfo().getUifUid();
            seed = StringUtil.createFileName(seed);//암호화를 위한 파일네임
            for (int i = 0; i < fileList.size(); i++) {

                // Files are numbered from 1. With no "/" in the path, idx is -1 and the encrypted
                // name has no directory.
                String resultFileName = seed + "(" + (i + 1) + ")" + ".enc1";

                EncryptionFileNameVo cVo = fileList.get(i);
                int idx = cVo.getOrignalFileName().lastIndexOf("/");

                cVo.setEncryptionFileName(cVo.getOrignalFileName().substring(0, (idx + 1)) + resultFileName);

                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                int read = 0;
                byte[] buffer = new byte[2048];

                BufferedInputStream bis = new BufferedInputStream(new FileInputStream(cVo.getOrignalFileName()));
                BufferedOutputStream bos2 = new BufferedOutputStream(new FileOutputStream(cVo.getEncryptionFileName()));

                // The whole file is read into memory before encryption.
                while ((read = bis.read(buffer)) != -1) {
                    bos.write(buffer, 0, read);
                }
                bis.close();

                // The encryption key comes from the encrypted file's name. A random 8-byte salt
                // and a 16-byte IV are generated for each file.
                fileKey = AES256FileChiper.getFileNamePickupKey(resultFileName);
                byte[] key = AES256FileChiper.genRandomKey(8);//salt len
                byte[] iv = AES256FileChiper.genRandomKey(16);//iv len
                byte[] hash = AES256FileChiper.getSaltDigest(fileKey, key);

                ByteArrayOutputStream os = new ByteArrayOutputStream();
                os.write(key);//salt
                os.write(iv);//iv

                byte[] ciphertext = AES256FileChiper.getEncrypteFile(iv, hash, bos.toByteArray());

                // 하나의 데이터(byte[]) 로 만들기
                bos.close();//임시파일 라이터 스트림 종료
                os.write(ciphertext);//암호화 파일

                // The output file is laid out as salt (8 bytes), then IV (16 bytes), then
                // ciphertext, so a reader must take these prefixes off in that order.
                os.writeTo(bos2);//FILE CREATE

                os.close();//암호화 처리파일 종료
                bos2.close();//암호화 파일 기록 완료

            }

        } catch (FileNotFoundException e) {
            // Any failure during encryption shows a toast and returns before a temporary message
            // is added or any upload starts.
            e.printStackTrace();
            Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
            return;
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
            return;
        }
        /* 이미지 파일 암호화 처리 끝*/

        String regDate = Long.toString(System.currentTimeMillis());
        String serverUrl = getServerUrl("/mobile/chat/insertChatFile");

        NetParams netParams = new NetParams();
        // This msg.what sends the upload reply to the REQ_SEND_ATTECH_FILE branch of mHandler.
        netParams.setMsgWhat(REQ_SEND_ATTECH_FILE);
        netParams.setUrl(serverUrl);

        netParams.setUifUid(getUifUid());
        netParams.setMcrCode(mMcrCode);
        netParams.setMcrRoomType("B");              //밴드
        netParams.setMobileCode(regDate);

        netParams.setFileType(Objects.requireNonNull(item).getName()); // 파일타입

        // 임시 채팅메시지 ( 현재 유저 ) 등록
        mService.addMyTempMessage(item.getName(), regDate);

        ArrayList<MultiParams> arrparams = new ArrayList<MultiParams>();
        arrparams.add(new MultiParams("uifUid", getUifUid()));
        arrparams.add(new MultiParams("sstCode", ""));
        arrparams.add(new MultiParams("mcrCode", mMcrCode));
        arrparams.add(new MultiParams("mcrRoomType", "B"));
        arrparams.add(new MultiParams("mobileCode", regDate));
        arrparams.add(new MultiParams("fileType", Objects.requireNonNull(item).getName()));
        // The uploader gets the list with both the original and the encrypted names, plus the form
        // part name "file".
        new RetrofitUploadEncryptProgressBarAsync(mContext, mHandler, mContext.getResources().getString(R.string.url), netParams, getHeadersNetParams(mContext), arrparams, fileList, "file").execute();
    }

    //Method to return the Image Utility
    public ImageUtils getImageUtils(){
        // Null until the camera photo option in dialogAlbum has been chosen.
        return this.mImageUtil;
    }

    //search 컴포넌트를 활성화 시킨다.
    public void showBandChatFindView(){
        // Puts focus on the search field so the find callbacks above can run.
        mView.setFindTextFocus();
    }

}
