/*
 * Drives the chat-room tab. It loads the user's rooms from the server page by page into a
 * MessengerService list that MessengerAdapter draws, and lets the user open, rename, toggle
 * notifications for, favorite or leave a room. Each server call is a RetrofitPostClientAsync whose
 * reply comes back to mHandler on the main thread, with the request code in Message.what. The
 * handler then picks the follow-up: append a page, open a chat, flip a flag, or reset to page 1
 * and reload. The paging state (PAGENO, PAGESIZE, loadingMore, isPulltoRefresh) is shared by
 * initChattingRoom's listeners, reqRoomListTask, addRoomListJson and the handler; the external and
 * chatList methods let other code patch single rooms in the loaded list.
 */
package kr.fentevex.korusmessenger.tab;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kr.co.brilalix.ttalk.com.CDeviceInfo;
import kr.co.brilalix.ttalk.config.CDefine;
import kr.co.brilalix.ttalk.log.CLog;
import kr.co.brilalix.ttalk.net.HttpPostClientAsync;
import kr.co.brilalix.ttalk.retrofit.RetrofitPostClientAsync;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.messenger.MessengerAdapter;
import kr.fentevex.korusmessenger.messenger.MessengerService;
import kr.fentevex.korusmessenger.messenger.chat.ChattingActivity;
import kr.fentevex.korusmessenger.messenger.chat.color.ChattingRommNameActivity;
import kr.fentevex.korusmessenger.messenger.vo.ChatRoomListVo;
import kr.fentevex.korusmessenger.organization.OrganizationActivity;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.view.DragListener;
import kr.fentevex.korusmessenger.util.view.LongClickListener;
import kr.fentevex.korusmessenger.widget.PullToRefreshBase;
import kr.fentevex.korusmessenger.widget.PullToRefreshListView;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Not a View or Fragment itself: it holds the host activity and context and looks up its widgets
 * either in the activity layout or in a view passed to the constructor.
 */
public class ChattingRoomList {
    private Activity mAct;
    private Context mContext;
    /**
     * Set only by the three-argument constructor; stays null when the two-argument constructor is
     * used.
     */
    View mView;
    private RelativeLayout relative_chatroom;

    public static final String EXTRA_DATA = "data";
    public static final String TAG_MESSENGERLIST = "msgrlist";
    public static final String TAG_CHATTINGLIST = "chtlist";
    public static final String TAG_SENDMESSAGE = "smsg";
    public static final String TAG_RECEIVEMESSAGE = "rmsg";

    private PullToRefreshListView mListView;

    private MessengerAdapter mAdapter;
    /**
     * Created per instance and handed to the adapter, so both read the same room list. Every
     * change to it here is followed by notifyDataSetChanged so the rows are redrawn.
     */
    private MessengerService mService;

    private HttpPostClientAsync cNet;


    /**
     * Kept as strings because they go straight into the request params. They are read back with
     * Integer.parseInt and Integer.valueOf, so they must always hold decimal numbers.
     */
    private String PAGENO = "1";
    private String PAGESIZE = "20";
    private String roomTitle = "";
    /**
     * True only after a reply that filled a whole page. The scroll listener asks for the next page
     * only while it is true.
     */
    private boolean loadingMore = false;
    /**
     * When true, the next list reply replaces the list instead of appending to it; the scroll
     * listener sets it to false before asking for a further page.
     */
    private boolean isPulltoRefresh = false;

    /**
     * These codes go to RetrofitPostClientAsync and return as Message.what. They must stay
     * distinct from each other and from 1 and 2, which the handler uses for the room-list and
     * create-room replies.
     */
    int REQ_CHAT_ARARM_UPDATE = 3;
    int REQ_CHAT_EVENT_LEAVE = 4;
    int REQ_CHATROOM_FAVORITES = 5;

    /**
     * The room picked in the long-press menu, read by mHandler when the notification or favorites
     * reply arrives. A second menu action before the first reply overwrites it.
     */
    ChatRoomListVo ararmMcrRoom;

    public int INTENT_RESULT_MAINMENU_REQUEST = 500;

    /**
     * Room type passed, together with roomTitle, to mService.createRoomListJson when a create-room
     * reply (what 2) is handled.
     */
    private String mMcrRoomType = "N";

    boolean isActionMakeRoom = false;

    LinearLayout nonDataMessagerLinear;

    private ImageView img_maintab_chat;


    /**
     * Finds its widgets in the activity's own layout. Unlike the three-argument constructor, it
     * neither wires drag and drop nor restores the saved icon position.
     */
    public ChattingRoomList(Activity act, Context context) {
        this.mAct = act;
        this.mContext = context;

        mService = new MessengerService();

        // init & reset
        mListView = (PullToRefreshListView)mAct.findViewById(R.id.activity_chat_room_tab_listview);
        // mChattingRoomListEvent is declared further down, but all instance field initializers run
        // before a constructor body, so it is already set when passed here.
        mAdapter = new MessengerAdapter(mAct, mContext, mService, mChattingRoomListEvent, null);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(itemClickListener);

        img_maintab_chat = (ImageView) mAct.findViewById(R.id.img_maintab_chat);

        nonDataMessagerLinear = (LinearLayout) mAct.findViewById(R.id.nonDataChatTabLinear);
        // Hidden until a list reply shows whether any rooms exist.
        nonDataMessagerLinear.setVisibility(View.GONE);

    }

    /**
     * Used when the tab's widgets live in a separately inflated view rather than in the activity
     * layout.
     */
    public ChattingRoomList(Activity act, Context context, View view) {
        this.mAct = act;
        this.mContext = context;
        this.mView = view;

        mService = new MessengerService();

        // init & reset
        mListView = (PullToRefreshListView)mView.findViewById(R.id.activity_chat_room_tab_listview);
        mAdapter = new MessengerAdapter(mAct, mContext, mService, mChattingRoomListEvent, null);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(itemClickListener);

        img_maintab_chat = (ImageView) mView.findViewById(R.id.img_maintab_chat);
        nonDataMessagerLinear = (LinearLayout) mView.findViewById(R.id.nonDataChatTabLinear);
        nonDataMessagerLinear.setVisibility(View.GONE);

        relative_chatroom = (RelativeLayout) mView.findViewById(R.id.relative_chatroom);
        img_maintab_chat.setOnLongClickListener(new LongClickListener());
        // The tag must be set before dragAndDropImageView runs, because that method builds its
        // preference keys from v.getTag().toString() and a null tag would throw.
        img_maintab_chat.setTag("img_maintab_chat");
        relative_chatroom.setOnDragListener(new DragListener(mContext));

        dragAndDropImageView(img_maintab_chat);



    }

    /**
     * Restores a position saved earlier for the view. For the tag "img_maintab_chat" it reads the
     * keys "img_maintab_chatR" and "img_maintab_chatB" and uses them as right and bottom margins,
     * anchored to the parent's bottom-right corner.
     */
    private void dragAndDropImageView(View v){
        int rightMargin = ComPreference.getInstance().getConfigInt(v.getTag().toString() + "R");
        int bottomMargin = ComPreference.getInstance().getConfigInt(v.getTag().toString() + "B");

        // If either stored margin is 0, the view keeps the layout params from its XML. A saved
        // position with one margin of exactly 0 is therefore not restored.
        if(rightMargin != 0 && bottomMargin != 0){
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            layoutParams.setMargins(0, 0, rightMargin, bottomMargin);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            v.setLayoutParams(layoutParams);
        }
    }



    /**
     * Resets paging, empties the list, installs the refresh, scroll and invite-button listeners,
     * and requests page 1. Calling it again replaces the scroll listener, so it can serve as a
     * full reload, as externalChangeRoomStatus and chatListInfoChange use it.
     */
    public void initChattingRoom() {

        loadingMore = false;
        PAGESIZE = "20";
        PAGENO = "1";
        // Makes the first reply replace the list rather than append to it.
        isPulltoRefresh = true;
        mService.listClear();
        mAdapter.notifyDataSetChanged();

        nonDataMessagerLinear.setVisibility(View.GONE);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Same reset as in initChattingRoom, without setting the listeners again.
                PAGESIZE = "20";
                PAGENO = "1";
                isPulltoRefresh = true;
                mService.listClear();
                mAdapter.notifyDataSetChanged();

                reqRoomListTask();
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True when the last row is on screen, e.g. first 15 + visible 5 == total 20.
                // onScroll fires on every scroll step, so only the loadingMore guard below keeps
                // this from sending the same request many times.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    if(loadingMore == true) {
                        // A list holding fewer rooms than one page (e.g. 12 of 20) was a single
                        // short page, so no further page is requested.
                        if(mService.getListCount() >= Integer.parseInt(PAGESIZE)) {
                            // The next reply is appended after the rooms already loaded.
                            isPulltoRefresh = false;
                            reqRoomListTask();
                        }
                    }
                }
            }
        });

        img_maintab_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result of request code 8005 goes to the host activity's onActivityResult.
                Intent i = new Intent(mContext, OrganizationActivity.class);
                i.putExtra(EXTRA_DATA, "invite");
                mAct.startActivityForResult(i, 8005);
            }
        });

        reqRoomListTask();

    }

    // 채팅 대화방 목록
    private void reqRoomListTask() {
        // Requests page PAGENO of size PAGESIZE for the logged-in user. The reply reaches mHandler
        // with what 1, which passes it to addRoomListJson.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uifUid", getUifUid());
        params.put("startPageNo", PAGENO);
        params.put("pageSize", PAGESIZE);

        RetrofitPostClientAsync lastChatRoomList = new RetrofitPostClientAsync(mContext, mHandler,
                mContext.getResources().getString(R.string.url),
                "/mobile/chat/lastChatRoomList", 1,
                getHeadersNetParams(mContext), params
        );
        lastChatRoomList.execute();

        // execute() only starts the request, so loadingMore is cleared at once to stop scroll
        // callbacks from sending the same page again before the reply. addRoomListJson sets it
        // back when a full page arrives.
        loadingMore = false;
    }

    /**
     * Handles a create-room reply (what 2). It builds the room from the JSON using the fields
     * mMcrRoomType and roomTitle and opens ChattingActivity with request code 1000.
     * FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing ChattingActivity in the
     * task.
     */
    private void createRoomListJson(String paramJson) {
        ChatRoomListVo data = mService.createRoomListJson(paramJson, mMcrRoomType, roomTitle);
        Intent i = new Intent(mContext, ChattingActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra(EXTRA_DATA, data);
        mAct.startActivityForResult(i, 1000);
    }

    /**
     * Same as createRoomListJson, but the caller supplies the room type and title instead of the
     * field values.
     */
    public void externalCreateRoomListJson(String paramJson, String roomType, String roomTitle) {
        ChatRoomListVo data = mService.createRoomListJson(paramJson, roomType, roomTitle);
        Intent i = new Intent(mContext, ChattingActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra(EXTRA_DATA, data);
        mAct.startActivityForResult(i, 1000);
    }

    /**
     * Updates the room named in roomInfo with its latest message and moves it to the top of the
     * service list by removing and adding it again. If no loaded room matches, the whole list is
     * reloaded from page 1.
     */
    public void externalChangeRoomStatus(ChatRoomListVo roomInfo) {
        int roomPos = -1;
        for (int i = 0; i < mService.getListCount(); i++) {
            if (roomInfo.getMcrCode().equals(mService.getListOne(i).getMcrCode())) {
                // The unread count is raised only when the message's sender uid differs from the
                // logged-in user's, e.g. "3" becomes "4". Integer.parseInt throws if the stored
                // count is not numeric.
                if (!roomInfo.getUifUid().equals(getUifUid())) {
                    int unreadCount = Integer.parseInt(mService.getListOne(i).getUnReadCount());
                    mService.getListOne(i).setUnReadCount((unreadCount + 1) + "");

                }
                mService.getListOne(i).setMcdContent(roomInfo.getMcdContent());
                mService.getListOne(i).setMcdRegDate(roomInfo.getMcdRegDate());
                // count is taken before the remove and add, which leave the size unchanged.
                // Setting i to it ends the loop, so the re-added room is not matched a second
                // time.
                int count = mService.getListCount();
                // 갱신된 방을 목록에서 빼서 다시 추가
                ChatRoomListVo room = mService.getListOne(i);
                mService.removeChatRoom(i);
                mService.addChatRoom(room);
                roomPos = i;
                i = count;
            }
        }
        // A miss means the room is not in the loaded pages, so the whole list is cleared and
        // reloaded from page 1.
        if (roomPos == -1) {
            // room add
            initChattingRoom();
        }

        mAdapter.notifyDataSetChanged();
    }

    /**
     * Copies the unread count, last message, name and date from roomInfo into the matching loaded
     * room. Unlike externalChangeRoomStatus, it replaces the unread count rather than adding to it
     * and leaves the room where it is. Returns the service's total unread count.
     */
    public int chatListInfoChange(ChatRoomListVo roomInfo) {
        int roomPos = -1;
        for (int i = 0; i < mService.getListCount(); i++) {
            if (roomInfo.getMcrCode().equals(mService.getListOne(i).getMcrCode())) {
                roomPos = i;
                mService.getListOne(i).setUnReadCount(roomInfo.getUnReadCount());
                mService.getListOne(i).setMcdContent(roomInfo.getMcdContent());
                mService.getListOne(i).setMcrName(roomInfo.getMcrName());
                mService.getListOne(i).setMcdRegDate(roomInfo.getMcdRegDate());
                // Ends the loop after the first room with a matching code.
                i = mService.getListCount();

            }
        }
        // On a miss the list is cleared and page 1 is requested, so the count returned below is
        // taken from the just-cleared list.
        if (roomPos == -1) {
            // room add
            initChattingRoom();
        }

        mAdapter.notifyDataSetChanged();

        return mService.getChatRoomUnReadCount();
    }

    /**
     * Removes the first room whose code matches, then returns the total unread count. Nothing is
     * reloaded if no room matches.
     */
    public int chatListInfoRemove(ChatRoomListVo roomInfo) {
        for (int i = 0; i < mService.getListCount(); i++) {
            if (roomInfo.getMcrCode().equals(mService.getListOne(i).getMcrCode())) {
                int count = mService.getListCount();
                mService.removeChatRoom(i);
                i = count;

            }
        }


        mAdapter.notifyDataSetChanged();

        return mService.getChatRoomUnReadCount();
    }

    /**
     * Applies a room-list reply. It replaces or appends rooms depending on isPulltoRefresh,
     * advances PAGENO, decides whether scrolling may load more, and shows the empty-state view
     * when no rooms remain.
     */
    private void addRoomListJson(String result) {
        // An empty or null reply only shows a toast; the list and the paging state stay as they
        // were.
        if (result == null || result.length() < 1) {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.network_error),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // The clear happens before the JSON is parsed, so during a refresh a failed or malformed
        // reply leaves the list empty.
        if (isPulltoRefresh) {
            mService.listClear();
        }

        try {
            JSONObject resultJson = new JSONObject(result);

            if ("SUCCESS".equals(resultJson.getString("RESULT"))) {
                // On pull-to-refresh or a reset, the list was emptied when the request was sent
                // and is emptied again above, so only the new page is shown.
                mService.addRoomListJson(result);
                JSONArray item = new JSONArray(resultJson.getString("LIST"));

                mAdapter.notifyDataSetChanged();

                if (item.length() > 0) {
                    // The page advances only when the reply had rooms, e.g. PAGENO "1" becomes
                    // "2".
                    PAGENO = String.valueOf(Integer.valueOf(PAGENO) + 1);
                }

                // With PAGESIZE 20, a reply of 20 rooms allows another page on scroll; a reply of
                // 7 means the last page was reached, and loadingMore stays false.
                if(Integer.parseInt(PAGESIZE) <= item.length())
                    loadingMore = true;
                else
                    loadingMore = false;

            } else {
                Toast.makeText(mContext, resultJson.getString("DESCRIPTION"), Toast.LENGTH_SHORT)
                        .show();
            }
            // Runs after both a SUCCESS result and a server-reported failure, but not when parsing
            // throws.
            if (mService.getListCount() > 0) {
                nonDataMessagerLinear.setVisibility(View.GONE);
            } else {
                nonDataMessagerLinear.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * idx indexes the service list. The room is read once, when the menu opens, and the click
     * handlers act on that room.
     */
    public void dialogConfirm(final int idx) {


        String[] items = null;
        // Boolean.parseBoolean is true only for the text "true" in any letter case, so any other
        // resource value selects the plain three-item menu.
        if(Boolean.parseBoolean(mContext.getResources().getString(R.string.community_favorites_use))) {
            // favorites true
            final ChatRoomListVo mChatRoomListVo = mService.getListOne(idx);
            List<String> itemsList = new ArrayList<String>();
            itemsList.add(mContext.getResources().getString(R.string.Change_chat_room_name));
            itemsList.add(mContext.getResources().getString(R.string.activity_notification_settings));
            // The menu order is rename, notifications, favorites toggle, leave. The option numbers
            // 0–3 in the click handler depend on this order.
            if(mChatRoomListVo.getMcrFavoType().equals("Y")) {
                itemsList.add(mContext.getResources().getString(R.string.favorites_remove));
            } else {
                itemsList.add(mContext.getResources().getString(R.string.favorites_add));
            }
            itemsList.add(mContext.getResources().getString(R.string.chatting_exit_the_room));

            // setItems takes a CharSequence array, so the list is copied over element by element.
            CharSequence[] itemsCharSequence = new CharSequence[itemsList.size()];
            for(int i = 0; i < itemsList.size(); i++){
                itemsCharSequence[i] = itemsList.get(i);
            }
            AlertDialog.Builder schedulebuilder = (new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT));
            AlertDialog simpleDialog;
            schedulebuilder.setItems(itemsCharSequence, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int option) {
                    if (option == 0) {
                        Intent i = new Intent(mContext, ChattingRommNameActivity.class);
                        i.putExtra("mcrCode", mChatRoomListVo.getMcrCode());
                        i.putExtra("mcrName", mChatRoomListVo.getMcrName());
                        // The rename result, request code 1003, goes to the host activity's
                        // onActivityResult.
                        mAct.startActivityForResult(i, 1003);
                    } else if (option == 1) {
                        // The room is remembered for the reply handler, and the request asks for
                        // the opposite of the current flag. The local flag is flipped only when
                        // the server reply succeeds.
                        ararmMcrRoom = mChatRoomListVo;
                        if(mChatRoomListVo.getAmarmType().equals("Y")) {
                            reqCatAmarmUpdateTask(mChatRoomListVo.getMcrCode(), "N"); //알림설정 Y:ON N:OFF
                        } else {
                            reqCatAmarmUpdateTask(mChatRoomListVo.getMcrCode(), "Y"); //알림설정 Y:ON N:OFF
                        }
                    } else if (option == 2) {
                        //즐겨찾기
                        ararmMcrRoom = mChatRoomListVo;
                        // Sends the opposite of the current favorite flag. On success the handler
                        // reloads the list from page 1.
                        if(mChatRoomListVo.getMcrFavoType().equals("Y")) {
                            reqChatroomFavoritesTask(mChatRoomListVo.getMcrCode(), "N");
                        } else {
                            reqChatroomFavoritesTask(mChatRoomListVo.getMcrCode(), "Y");
                        }
                    } else if (option == 3) {
                        dialogExitChatRoomConfirm(mChatRoomListVo);
                    }
                }
            });
            simpleDialog = schedulebuilder.create();
            simpleDialog.show();

        } else {
            // favorites false
            items = mContext.getResources().getStringArray(R.array.chatromm_list_array);

            final ChatRoomListVo chatRoomListVo = mService.getListOne(idx);
            AlertDialog.Builder schedulebuilder = (new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT));
            AlertDialog simpleDialog;
            schedulebuilder.setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int option) {
                    if (option == 0) {
                        Intent i = new Intent(mContext, ChattingRommNameActivity.class);
                        i.putExtra("mcrCode", chatRoomListVo.getMcrCode());
                        i.putExtra("mcrName", chatRoomListVo.getMcrName());
                        mAct.startActivityForResult(i, 1003);
                    } else if (option == 1) {
                        ararmMcrRoom = chatRoomListVo;
                        if(chatRoomListVo.getAmarmType().equals("Y")) {
                            reqCatAmarmUpdateTask(chatRoomListVo.getMcrCode(), "N"); //알림설정 Y:ON N:OFF
                        } else {
                            reqCatAmarmUpdateTask(chatRoomListVo.getMcrCode(), "Y"); //알림설정 Y:ON N:OFF
                        }
                    } else if (option == 2) {
                        dialogExitChatRoomConfirm(chatRoomListVo);
                    }
                }
            });
            simpleDialog = schedulebuilder.create();
            simpleDialog.show();
        }


    }

    // 채팅방 알림 설정 요청
    private void reqCatAmarmUpdateTask(String mcrCode, String amarmType) {
        // Sets the room's notification flag on the server. The reply returns with what
        // REQ_CHAT_ARARM_UPDATE, and the handler then flips the local flag of ararmMcrRoom.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uifUid", getUifUid());
        params.put("mcrCode", mcrCode); // 채팅방 코드
        params.put("mcuAmarmType", amarmType); // ON/OFF Y:ON N:OFF
        RetrofitPostClientAsync lastChatRoomList = new RetrofitPostClientAsync(mContext, mHandler,
                mContext.getResources().getString(R.string.url),
                "/mobile/chat/chatAmarmUpdate", REQ_CHAT_ARARM_UPDATE,
                getHeadersNetParams(mContext), params
        );
        lastChatRoomList.execute();

    }

    // 채팅방 즐겨찾기 요청
    private void reqChatroomFavoritesTask(String mcrCode, String favoType) {
        // Adds or removes the room as a favorite. The reply returns with what
        // REQ_CHATROOM_FAVORITES, and the handler shows a toast and reloads the list from page 1.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uifUid", getUifUid());
        params.put("mcrCode", mcrCode); // 채팅방 코드
        params.put("mcuAmarmType", favoType); // 즐겨찾기 Y:추가 N:해제
        RetrofitPostClientAsync lastChatRoomList = new RetrofitPostClientAsync(mContext, mHandler,
                mContext.getResources().getString(R.string.url),
                "/mobile/chat/chatRoomFavorites", REQ_CHATROOM_FAVORITES,
                getHeadersNetParams(mContext), params);

        lastChatRoomList.execute();

    }

    /**
     * Renames the first loaded room with a matching code, only in the local list. Does nothing
     * when no room matches.
     */
    public void roomNameChange(String mcrCode, String mcrName){
        List<ChatRoomListVo> chatRoomListVos =  mService.getListAll();
        for(int i=0; i < chatRoomListVos.size(); i++){
          ChatRoomListVo chatRoomListVo = chatRoomListVos.get(i);
            if(chatRoomListVo.getMcrCode().equals(mcrCode)) {
                chatRoomListVo.setMcrName(mcrName);
                mAdapter.notifyDataSetChanged();
                return;
            }

        }
    }


    /**
     * The message text depends on the chat_leave_my_data_delete flag. The room is the one that was
     * long-pressed, even if the list reorders while the dialog is open.
     */
    public void dialogExitChatRoomConfirm(final ChatRoomListVo chatRoomListVo) {
        // The dialog cannot be dismissed with back or an outside tap, so the user must pick a
        // button. Confirm sends the leave request and Cancel does nothing; the list changes only
        // after the server replies.
        final String msg;
        String alertMsgLeave1 = mContext.getResources().getString(R.string.Do_you_want_to_leave_the_chat_room);

        if(Boolean.parseBoolean(mContext.getResources().getString(R.string.chat_leave_my_data_delete))) {
            msg = mContext.getResources().getString(R.string.When_you_leave_a_chat_room);
        } else {
            msg = alertMsgLeave1;
        }

        final String confirmTitle = mContext.getResources().getString(R.string.confirmation);
        final String cancelTitle = mContext.getResources().getString(R.string.cancel);

        AlertDialog.Builder alert_confirm = new AlertDialog.Builder(mAct, AlertDialog.THEME_HOLO_LIGHT);
        alert_confirm.setMessage(msg).setCancelable(false).setPositiveButton(confirmTitle,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //'YES'
                        reqChatRoomLeavePushTask(chatRoomListVo.getMcrCode(), chatRoomListVo.getMcrRoomType());
                    }
                }).setNegativeButton(cancelTitle, new DialogInterface.OnClickListener()
        {
            @Override public void onClick(DialogInterface dialog, int which)
            { // 'No'
            }
        });

        AlertDialog alert = alert_confirm.create();

        alert.show();
    }




    // 채팅방 나가기 요청
    private void reqChatRoomLeavePushTask(String mcrCode, String mcrRoomType) {
        // A millisecond timestamp string sent as mobileCode with the leave request.
        String mobileCode = Long.toString(System.currentTimeMillis());
        HashMap<String, String> params = new HashMap<String, String>();

        params.put("uifUid", getUifUid());
        params.put("mcrCode", mcrCode); // 대화방 코드
        params.put("mcrRoomType", mcrRoomType); // 방종류
        params.put("mobileCode", mobileCode);

        // The reply returns with what REQ_CHAT_EVENT_LEAVE, and on success the handler rebuilds
        // the list from page 1 using the server's data.
        RetrofitPostClientAsync chatEventLeave = new RetrofitPostClientAsync(mContext, mHandler,
                mContext.getResources().getString(R.string.url),
                "/mobile/chat/chatEventLeave", REQ_CHAT_EVENT_LEAVE,
                getHeadersNetParams(mContext), params
        );
        chatEventLeave.execute();
    }

    /**
     * Callbacks the adapter uses for row gestures; idx is an index into the mService list.
     */
    public interface ChattingRoomListEvent {
        public void onRoomLongClick(int idx);

        public void onRoomClick(int idx);
    }

    /**
     * A long press opens the room menu. A click opens ChattingActivity with request code 1000,
     * without FLAG_ACTIVITY_CLEAR_TOP, unlike createRoomListJson.
     */
    public ChattingRoomListEvent mChattingRoomListEvent = new ChattingRoomListEvent() {
        @Override
        public void onRoomLongClick(final int idx) {
            dialogConfirm(idx);
        }

        @Override
        public void onRoomClick(int idx) {
            ChatRoomListVo data = mService.getListOne(idx);
            Intent i = new Intent(mContext, ChattingActivity.class);
            i.putExtra(EXTRA_DATA, data);
            mAct.startActivityForResult(i, 1000);
        }
    };

    /**
     * Uses the row id, not the position, as the index into the service list, so it relies on the
     * adapter's getItemId returning that list index.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ChatRoomListVo data = mService.getListOne((int) id);
            Intent i = new Intent(mContext, ChattingActivity.class);
            i.putExtra(EXTRA_DATA, data);
            mAct.startActivityForResult(i, 1000);
        }
    };

    /**
     * Handler
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Every reply, whatever its code or status, first hides the progress dialog and ends
            // the pull-to-refresh animation.
            final int what = msg.what;
            CommonUtils.hideDialog();
            mListView.onRefreshComplete();

            // 채팅방 목록 응답
            if (what == 1) {
                // For a room-list reply with any other status, nothing further happens; the list
                // and paging state are left unchanged.
                if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {
                    String okjson = (String) msg.obj;
                    CLog.d("TONE", okjson);
                    if (CommonUtils.isMsgSuccessOrFail(mContext, okjson)) {
                        // 조회 된 데이터 처리
                        addRoomListJson(okjson);
                    }

                } else { // 100 아닌 경우
                    int errorCode = msg.arg1;
                    switch (errorCode) {
                        default:
                            break;
                    }
                }
            }
            // A separate if rather than else-if, but what holds a single value, so at most one
            // branch of the two chains runs.
            if (what == 2) {
                if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {
                    String okjson = (String) msg.obj;
                    CLog.d("TONE", okjson);
                    if (CommonUtils.isMsgSuccessOrFail(mContext, okjson)) {
                        // 조회 된 데이터 처리
                        createRoomListJson(okjson);
                    }

                } else { // 100 아닌 경우
                    int errorCode = msg.arg1;
                    switch (errorCode) {
                        default:
                            break;
                    }
                }
            } else if (what == REQ_CHAT_ARARM_UPDATE) {
                if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {
                    String okjson = (String) msg.obj;
                    CLog.d("TONE", okjson);
                    // ararmMcrRoom holds the room whose menu option was picked. Its flag is flipped
                    // locally rather than read back from the server.
                    if (CommonUtils.isMsgSuccessOrFail(mContext, okjson)) {
                        // 조회 된 데이터 처리
                        ChatRoomListVo chatRoomListVo = ararmMcrRoom;
                        // The local flag is flipped from its current value: "Y" becomes "N" with
                        // the turned-off toast, and anything else becomes "Y".
                        if(chatRoomListVo.getAmarmType().equals("Y")){
                            chatRoomListVo.setAmarmType("N");
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.The_chat_room_notification_has_been_turned_off), Toast.LENGTH_SHORT).show();
                        } else {
                            chatRoomListVo.setAmarmType("Y");
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.Your_chat_room_notifications_have_been_set), Toast.LENGTH_SHORT).show();
                        }

                        mAdapter.notifyDataSetChanged();
                    }
                } else if (msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL) {
                    // 101
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again),
                            Toast.LENGTH_SHORT).show();
                } else { // 그 외 오류 처리
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again),
                            Toast.LENGTH_SHORT).show();
                }
            } else if (what == REQ_CHATROOM_FAVORITES) {
                if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {
                    String okjson = (String) msg.obj;
                    CLog.d("TONE", okjson);
                    if (CommonUtils.isMsgSuccessOrFail(mContext, okjson)) {
                        // 조회 된 데이터 처리
                        ChatRoomListVo chatRoomListVo = ararmMcrRoom;
                        // The flag is read before the reload. "Y" means the room was a favorite,
                        // so the removed toast is shown. The flag is not flipped here because the
                        // reload below replaces every room.
                        if(chatRoomListVo.getMcrFavoType().equals("Y")){
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.profile_favorites_remove), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.profile_favorites_add), Toast.LENGTH_SHORT).show();
                        }

                        // Same reset as pull-to-refresh: back to page 1, empty list, and the next
                        // reply replaces the list.
                        PAGESIZE = "20";
                        PAGENO = "1";
                        isPulltoRefresh = true;
                        mService.listClear();
                        mAdapter.notifyDataSetChanged();

                        reqRoomListTask();
                    }
                } else if (msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL) {
                    // 101
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again),
                            Toast.LENGTH_SHORT).show();
                } else { // 그 외 오류 처리
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again),
                            Toast.LENGTH_SHORT).show();
                }
            } else if (what == REQ_CHAT_EVENT_LEAVE) {
                if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {
                    String okjson = (String) msg.obj;
                    CLog.d("TONE", okjson);
                    if (CommonUtils.isMsgSuccessOrFail(mContext, okjson)) {
                        // 조회 된 데이터 처리
                        PAGESIZE = "20";
                        PAGENO = "1";
                        isPulltoRefresh = true;
                        mService.listClear();
                        mAdapter.notifyDataSetChanged();

                        reqRoomListTask();

                    }
                } else if (msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL) {
                    // 101
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again),
                            Toast.LENGTH_SHORT).show();
                } else { // 그 외 오류 처리
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again),
                            Toast.LENGTH_SHORT).show();
                }
            }

        }
    };


    /**
     * Joins the base URL resource and a path, such as "/mobile/chat/lastChatRoomList", into a full
     * address.
     */
    protected String getServerUrl(String url) {
        return mContext.getResources().getString(R.string.url) + url;
    }

    /**
     * Builds the same device and auth headers as getHeadersNetParams, but as name–value pairs. Any
     * exception is swallowed, and the pairs added before the failing call are returned.
     */
    List<NameValuePair> getBasicNetParams(Context context) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        try {
            params.add(new BasicNameValuePair("X-Device-OS", CDeviceInfo.getOS()));
            params.add(new BasicNameValuePair("X-Device-OS-Version", CDeviceInfo.getOSVer()));
            params.add(new BasicNameValuePair("X-Device-Model", CDeviceInfo.getDeviceModel()));
            params.add(new BasicNameValuePair("X-Device-Vender", CDeviceInfo.getDeviceVender()));
            params.add(new BasicNameValuePair("X-Auth-ID",
                    ComPreference.getInstance().getConfigValue("registration_id")));
            params.add(new BasicNameValuePair("X-App-Version", CDeviceInfo.getDisplayAppVersion(context, "")));
            params.add(new BasicNameValuePair("uifTopClassCode", ComPreference.getInstance().getLoginUserInfo().getUifTopClassCode()));
        } catch (Exception e) {

        }

        return params;
    }

    /**
     * The header map sent with every request in this class. If a lookup throws, the exception is
     * logged and the entries already put are returned, so the request still goes out with partial
     * headers.
     */
    protected HashMap<String, String> getHeadersNetParams(Context context) {
        HashMap<String, String> params = new HashMap<String, String>();

        try {
            // 기본 헤더는 여기서 셋팅하고 파람이나 그외는 각자가서 셋팅
            params.put("X-Device-OS", CDeviceInfo.getOS());
            params.put("X-Device-OS-Version", CDeviceInfo.getOSVer());
            params.put("X-Device-Model", CDeviceInfo.getDeviceModel());
            params.put("X-Device-Vender", CDeviceInfo.getDeviceVender());
            params.put("X-Auth-ID", ComPreference.getInstance().getConfigValue("registration_id"));
            params.put("X-App-Version", CDeviceInfo.getDisplayAppVersion(context, ""));
            params.put("uifTopClassCode", ComPreference.getInstance().getLoginUserInfo().getUifTopClassCode());
        } catch (Exception e) {
            CLog.d("ExActivity", e.toString());
        }

        return params;
    }

    /**
     * The logged-in user's id from preferences. It is sent as uifUid with every request here and
     * compared with a message's sender in externalChangeRoomStatus.
     */
    protected String getUifUid() {
        return ComPreference.getInstance().getConfigValue("uifUid");
    }
}
