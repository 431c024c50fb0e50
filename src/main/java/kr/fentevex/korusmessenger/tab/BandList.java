/*
 * Runs the community tab inside a host Activity. It binds views from a supplied layout, fills a
 * grid or a list of the user's bands from a server call, and handles search, join, favourite,
 * leave and delete actions. Each action posts form fields and device headers through
 * RetrofitPostClientAsync with a numeric request code. Replies are read in mHandler, which is
 * bound to the main looper, branches on that code and updates the list service, the adapters and
 * toasts. The field mData holds the band picked by the last long press and is read later by the
 * favourite, member-list, leave and delete steps, so those must follow a long press. Building the
 * object also deletes matching temp and media files from storage and asks the media scanner to
 * rescan their paths.
 */
package kr.fentevex.korusmessenger.tab;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputFilter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kr.co.brilalix.ttalk.com.CDeviceInfo;
import kr.co.brilalix.ttalk.config.CDefine;
import kr.co.brilalix.ttalk.file.FileUtils;
import kr.co.brilalix.ttalk.log.CLog;
import kr.co.brilalix.ttalk.retrofit.RetrofitPostClientAsync;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.community.BandMainActivity;
import kr.fentevex.korusmessenger.community.BandMainGridAdapter;
import kr.fentevex.korusmessenger.community.BandMainListAdapter;
import kr.fentevex.korusmessenger.community.TucBandCreateActivity;
import kr.fentevex.korusmessenger.community.search.BandSearchActivity;
import kr.fentevex.korusmessenger.community.search.BandSearchAdapter;
import kr.fentevex.korusmessenger.community.search.BandSearchDao;
import kr.fentevex.korusmessenger.community.search.BandSearchDaoImpl;
import kr.fentevex.korusmessenger.community.service.BandMainService;
import kr.fentevex.korusmessenger.community.service.BandMainServiceImpl;
import kr.fentevex.korusmessenger.community.tab.BandTabListActivity;
import kr.fentevex.korusmessenger.community.tab.setting.BandLeaveAlertActivity;
import kr.fentevex.korusmessenger.community.vo.BandListVo;
import kr.fentevex.korusmessenger.community.vo.BandTalkListVo;
import kr.fentevex.korusmessenger.community.vo.CMemberInfo;
import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.StringFilter;
import kr.fentevex.korusmessenger.util.StringUtil;
import kr.fentevex.korusmessenger.util.view.DragListener;
import kr.fentevex.korusmessenger.util.view.LongClickListener;
import kr.fentevex.korusmessenger.widget.PullToRefreshBase;
import kr.fentevex.korusmessenger.widget.PullToRefreshGridView;
import kr.fentevex.korusmessenger.widget.PullToRefreshListView;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the click listener for the search, create and close views registered in initRes;
 * onClick tells them apart by comparing references.
 */
public class BandList implements View.OnClickListener {


    /**
     * Request code for the band-list call. The handler compares message.what against it, so it
     * must stay distinct from REQ_BAND_REQUEST_JOIN_USER_LIST (2) and from the 1001–1009 codes
     * below.
     */
    final int REQ_BAND_LIST = 1;
    /**
     * Request codes passed to startActivityForResult when opening a band, the create screen and
     * the search screen; their results come back to the host Activity's onActivityResult, not to
     * this class.
     */
    final int INTENT_RESULT_BANDLIST_REQUEST = 123;
    final int INTENT_RESULT_BAND_CREATE = 222;
    final int INTENT_RESULT_BAND_SEARCH = 223;

    // 인텐트 리스폰스 키값
    public static final String ACTION_CHAT_DATA = "data";
    public static final String ACTION_BAND_PUSH_TYPE = "bandPushType";
    public static final String ACTION_BAND_NEWSFEED = "bandNewsfeed";

    public int INTENT_RESULT_MAINMENU_REQUEST = 500;

    /**
     * Number of entries parsed by bandMyJoinListJson. The handler resets it to 0 when that request
     * fails or the server reports failure.
     */
    int alarmCount = 0;

    /**
     * mAct starts child activities and owns the leave and delete alert dialogs. mContext supplies
     * resources and toasts and owns the other dialogs. mMainView is the root searched by every
     * findViewById in initRes.
     */
    Activity mAct;
    Context mContext;
    View mMainView ;

    /**
     * Holds the user's band list. Click handlers read rows from it by index, and the reply
     * handlers clear, refill or prune it before notifying the active adapter.
     */
    BandMainService mService;
    /**
     * Holds the rows of the last search; onJoinBtnClick reads a band code from it by position.
     */
    BandSearchDao mSearchService;

    ListView mSearchListView;
    BandSearchAdapter mSearchAdapter;

    /**
     * Both pull-to-refresh views are looked up and given listeners in initRes, but only the one
     * matching community_list_use receives an adapter and is shown.
     */
    PullToRefreshGridView gridview;
    PullToRefreshListView listview;

    LinearLayout layout_band_tile, layout_band_list, layout_band_search;

    private ImageView img_community_create;

    LinearLayout btnCommunityCreate, btnCommunitySearch;
    LinearLayout linear_community_create, linear_community_search, linear_community_create_view;

    /**
     * Only one of these adapters is created, chosen by community_list_use; the other stays null,
     * so every notify call must test the same flag first.
     */
    BandMainListAdapter mBandMainListAdapter;
    BandMainGridAdapter mAdapter;

    ImageView btn_band_search_close, btn_band_search_send;
    EditText edt_band_search;
    RelativeLayout layout_bandList;

    /**
     * The order is fixed. initRes binds every view and builds the adapter before the first list
     * request goes out, because the reply notifies that adapter. img_community_create must exist
     * before its listeners are set.
     */
    public BandList(Activity act, Context _mContext , View v) {
        this.mAct = act;
        this.mContext = _mContext;
        this.mMainView = v;
        this.mService = new BandMainServiceImpl();
        mSearchService =  new BandSearchDaoImpl();

        // Also clears the cached temp and media files, since initRes ends with both cache-clearing
        // calls.
        initRes();
        reqBandListTask( );

        img_community_create.setOnLongClickListener(new LongClickListener());

        // The tag has to be set before dragAndDropImageView runs, because that method builds its
        // preference keys from getTag().toString() and would throw on a null tag.
        img_community_create.setTag("img_community_create");
        layout_bandList.setOnDragListener(new DragListener(mContext));

        dragAndDropImageView(img_community_create);

    }

    /**
     * 드래그 드랍 뷰
     * @param v
     */
    private void dragAndDropImageView(View v){
        // The keys add a suffix to the view's tag; for the create button they become
        // "img_community_createR" and "img_community_createB".
        String rtag = v.getTag().toString()+"R";
        String btag = v.getTag().toString()+"B";

        int mR = ComPreference.getInstance().getConfigInt(rtag);
        int mB = ComPreference.getInstance().getConfigInt(btag);
        // The saved position is applied only when both stored margins are non-zero; otherwise the
        // layout XML position stays. For example, R=40 and B=120 pin the view 40 px from the right
        // and 120 px from the bottom of its RelativeLayout parent.
        if(mR != 0 && mB != 0){
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, mR, mB);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            v.setLayoutParams(params);
        }
    }

    /**
     * Public entry that reloads the whole list from the server. The reply goes through
     * addBandListJson, which clears and refills mService.
     */
    public  void initBandList(){
        reqBandListTask( );

    }

    /**
     * Marks one band as having a new post. It scans the list from mService for the first entry
     * whose band code matches vo, sets its BAND_NEW_STALK to "Y" in place, and redraws the active
     * adapter.
     */
    public void setBoardNew( BandTalkListVo vo ){
        try {
            List<BandListVo> list = mService.getListAll();
            // With nothing loaded there is no row to flag, so the whole list is fetched instead;
            // the server data carries the flag.
            if( list.size() == 0){
                initBandList();
                return;
            }

            for (int i = 0; i < list.size(); i++) {
                BandListVo item = list.get(i);
                // Only the first match is changed. A band code missing from the list changes
                // nothing, though the adapter is still notified.
                if ( item.getBAND_CODE().equals(vo.getBAND_CODE())) {
                    item.setBAND_NEW_STALK("Y");
                    break;
                }
            }

            if (Boolean.parseBoolean(mContext.getResources().getString(R.string.community_list_use))) {
                mAdapter.notifyDataSetChanged();
            } else {
                mBandMainListAdapter.notifyDataSetChanged();
            }

        }catch (Exception e){
            // Any exception here, such as a null band code or a null adapter, falls back to
            // reloading the whole list rather than leaving the view half updated.
            initBandList();
        }

    }

    /**
     * Mirror of setBoardNew: clears the new-post flag to "N" on the first band whose code equals
     * bandCode, redraws the active adapter, and reloads from the server when the list is empty or
     * anything throws.
     */
    public void setBoardRead( String bandCode ){
        try{
            List<BandListVo> list =  mService.getListAll();

            if(list.size() == 0){
                initBandList();
                return;
            }

            for ( int i = 0 ; i < list.size(); i++)
            {
                BandListVo item = list.get(i);
                if ( item.getBAND_CODE().equals(bandCode))
                {
                    item.setBAND_NEW_STALK("N");
                    break;
                }
            }

            if (Boolean.parseBoolean(mContext.getResources().getString(R.string.community_list_use))) {
                mAdapter.notifyDataSetChanged();
            } else {
                mBandMainListAdapter.notifyDataSetChanged();
            }
        }catch (Exception e){
            initBandList();
        }
    }

    /**
     * Binds every view and listener. It picks grid or list mode from the community_list_use string
     * resource, sets up the search panel, and finally clears the storage caches. It runs once,
     * from the constructor.
     */
    public void initRes(){

        btnCommunitySearch =  mMainView.findViewById(R.id.btn_community_search);
        btnCommunitySearch.setOnClickListener(this);
        edt_band_search = mMainView.findViewById(R.id.edt_band_search);

        btn_band_search_close = mMainView.findViewById(R.id.btn_band_search_close);
        btn_band_search_send = mMainView.findViewById(R.id.btn_band_search_send);
        btn_band_search_close.setOnClickListener(this);
        btn_band_search_send.setOnClickListener(this);

        btnCommunityCreate = mMainView.findViewById(R.id.btn_community_create);
        btnCommunityCreate.setOnClickListener(this);
        linear_community_create_view = mMainView.findViewById(R.id.linear_community_create_view);

        linear_community_create = mMainView.findViewById(R.id.linear_community_create);
        linear_community_search = mMainView.findViewById(R.id.linear_community_search);
        linear_community_create.setOnClickListener(this);
        linear_community_search.setOnClickListener(this);

        img_community_create = mMainView.findViewById(R.id.img_community_create);
        img_community_create.setOnClickListener(this);

        // The resource string is parsed with Boolean.parseBoolean, so only "true" in any letter
        // case selects grid mode; any other text, including "yes", selects list mode.
        if (Boolean.parseBoolean(mContext.getResources().getString(R.string.community_list_use))) {
            mAdapter =  new BandMainGridAdapter( mAct, mContext, mService);
        }else{
            mBandMainListAdapter =  new BandMainListAdapter( mAct, mContext, mService);
        }


        layout_bandList = mMainView.findViewById(R.id.layout_bandList);

        gridview =  mMainView.findViewById(R.id.gridview_bandmain);
        listview =  mMainView.findViewById(R.id.listview_bandmain);

        layout_band_tile =  mMainView.findViewById(R.id.layout_band_tile);
        layout_band_list =  mMainView.findViewById(R.id.layout_band_list);

        // Shows the tile container or the list container to match the adapter just built; the
        // hidden view keeps its listeners but has no adapter.
        if (Boolean.parseBoolean(mContext.getResources().getString(R.string.community_list_use))) {
            layout_band_tile.setVisibility(View.VISIBLE);
            layout_band_list.setVisibility(View.GONE);
            gridview.setAdapter(mAdapter);
        } else {
            layout_band_tile.setVisibility(View.GONE);
            layout_band_list.setVisibility(View.VISIBLE);

            listview.setAdapter(mBandMainListAdapter);
        }

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row id, not the position, is cast to int and used as the index into
                // mService, so the adapter's item ids must line up with mService indexes.
                int index = (int) id;
                BandListVo mData = mService.getListOne(index);
                // JOIN_TYPE "C" opens the band screen with the BandListVo under the "data" extra.
                // "A" and "B" open the request-or-cancel dialog, and any other value does nothing.
                if (mData.getJOIN_TYPE().equals("C")) {
                    Intent intent = new Intent(mContext, BandTabListActivity.class);
                    intent.putExtra("data", mData);
                    mAct.startActivityForResult(intent, INTENT_RESULT_BANDLIST_REQUEST);

                    // The new-post flag is cleared locally after the band screen is launched, so
                    // the badge disappears without a server round trip.
                    if (mData.getBAND_NEW_STALK().equals("Y")) {
                        mData.setBAND_NEW_STALK("N");
                        mAdapter.notifyDataSetChanged();
                    }
                } else if (mData.getJOIN_TYPE().equals("B")) {
                    dialogRequestOrCancel(index, mData.getJOIN_TYPE());
                } else if (mData.getJOIN_TYPE().equals("A")) {
                    dialogRequestOrCancel(index, mData.getJOIN_TYPE());
                }
            }
        });

        // A pull on the grid empties the list and redraws right away, so old rows vanish while the
        // new request runs. The reply refills the list and calls onRefreshComplete.
        gridview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                mService.listClear();
                mAdapter.notifyDataSetChanged();
                reqBandListTask( );
            }
        });

        // Same dispatch as the grid click, but it redraws the list adapter when clearing the
        // new-post flag.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int index = (int) id;
                BandListVo mData = mService.getListOne(index);
                if (mData.getJOIN_TYPE().equals("C")) {
                    Intent intent = new Intent(mContext, BandTabListActivity.class);
                    intent.putExtra("data", mData);

                    mAct.startActivityForResult(intent, INTENT_RESULT_BANDLIST_REQUEST);

                    if (mData.getBAND_NEW_STALK().equals("Y")) {
                        mData.setBAND_NEW_STALK("N");
                        mBandMainListAdapter.notifyDataSetChanged();
                    }
                } else if (mData.getJOIN_TYPE().equals("B")) {
                    dialogRequestOrCancel(index, mData.getJOIN_TYPE());
                } else if (mData.getJOIN_TYPE().equals("A")) {
                    dialogRequestOrCancel(index, mData.getJOIN_TYPE());
                }
            }
        });

        // Unlike the grid, this refresh clears mService without notifying the adapter. The rows
        // are redrawn only when the reply reaches addBandListJson.
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                mService.listClear();
                reqBandListTask( );
            }
        });

        //롱클릭 기능 처리
        if (Boolean.parseBoolean(mContext.getResources().getString(R.string.bandlist_longclick_use))) {
            // Long-press handling is wired only when the bandlist_longclick_use resource parses as
            // true. It stores the pressed band in the mData field, which the favourite,
            // member-list and delete requests read later.
            gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    int index = (int) id;
                    mData = mService.getListOne(index);
                    if (mData.getJOIN_TYPE().equals("C")) {
                        // MEM_TYPE "1" routes to dialogMemberBandLongClick and any other value to
                        // dialogLeaderBandLongClick. "A" and "B" rows get the same
                        // request-or-cancel dialog as a short tap.
                        if( mData.getMEM_TYPE().equals("1")) {
                            dialogMemberBandLongClick(index);
                        }else{
                            dialogLeaderBandLongClick(index);
                        }
                    }  else if (mData.getJOIN_TYPE().equals("B")) {
                        dialogRequestOrCancel(index, mData.getJOIN_TYPE());
                    } else if (mData.getJOIN_TYPE().equals("A")) {
                        dialogRequestOrCancel(index, mData.getJOIN_TYPE());
                    }

                    // Returning true consumes the long press, so the normal item click does not
                    // also fire for the same touch.
                    return true;
                }
            });

            listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    int index = (int) id;
                    mData = mService.getListOne(index);
                    if (mData.getJOIN_TYPE().equals("C")) {
                        if( mData.getMEM_TYPE().equals("1")) {
                            dialogMemberBandLongClick(index);
                        }else{
                            dialogLeaderBandLongClick(index);
                        }
                    } else if (mData.getJOIN_TYPE().equals("B")) {
                        dialogRequestOrCancel(index, mData.getJOIN_TYPE());
                    } else if (mData.getJOIN_TYPE().equals("A")) {
                        dialogRequestOrCancel(index, mData.getJOIN_TYPE());
                    }

                    return true;
                }
            });
        }

        /////////커뮤니티 검색//////////////
        layout_band_search =  mMainView.findViewById(R.id.layout_band_search);

        // Taps on a search row do nothing because the listener body is empty; joining a found band
        // goes through the adapter's join button and mBandSearchEvent.
        mSearchListView = mMainView.findViewById(R.id.list_band_search);
        mSearchListView.setOnItemClickListener(mBandSearchItemClickListener);


        // mBandSearchEvent is a field initializer, so it is already set when the constructor body
        // reaches initRes and is non-null here.
        mSearchAdapter = new BandSearchAdapter(mContext, mSearchService, mBandSearchEvent);
        mSearchListView.setAdapter(mSearchAdapter);

        // The no-results view stays hidden until bandSearchListJson receives an empty result.
        nonDataBandSearchLinear = mMainView.findViewById(R.id.nonDataBandSearchLinear);
        nonDataBandSearchLinear.setVisibility(View.GONE);

        // Passes a private IME option asking the keyboard to start in Korean input mode; keyboards
        // that do not read it ignore it.
        edt_band_search.setPrivateImeOptions("defaultInputmode=korean; ");
        edt_band_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed (true). Other actions return false
                // so the EditText keeps its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String searchText = edt_band_search.getText().toString();

                    // Empty input sends nothing and shows a toast. Non-empty text starts the
                    // search, which shows a progress dialog, and hides the keyboard.
                    if (searchText != null && searchText.length() > 0) {
                        reqBandSearchTask(searchText);
                        CommonUtils.hideKeyBoard(mContext, edt_band_search);
                    } else {
                        String msg = mContext.getString(R.string.org_enter_search_word);
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                return false;
            }
        });

        // This replaces the earlier setOnClickListener(this) on the send button, so onClick never
        // sees that button; searches from it run here.
        btn_band_search_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String searchText = edt_band_search.getText().toString();

                if (searchText != null && searchText.length() > 0) {
                    reqBandSearchTask(searchText);
                    CommonUtils.hideKeyBoard(mContext, edt_band_search);
                } else {

                    String msg = mContext.getString(R.string.org_enter_search_word);
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The special-character filter is installed only when the resource text is exactly "YES",
        // matched case-sensitively.
        if (mContext.getResources().getString(R.string.keyboard_special_character).equals("YES")) {
            setStringFilter();
        }
        // Both cache sweeps run on the main thread every time this object is built; passing null
        // makes each one use its default directory.
        clearAppicationCache(null);
        clearDownLoadAppicationCache(null);

    }

    /**
     * Request code for the user's own join requests; its reply feeds bandMyJoinListJson.
     */
    int REQ_BAND_REQUEST_JOIN_USER_LIST = 2;
    /**
     * Posts only the user id to /mobile/band/bandList under REQ_BAND_LIST. No progress dialog is
     * shown here, and a successful reply is handed to addBandListJson.
     */
    private void reqBandListTask( ) {

        HashMap<String, String> items = new HashMap<String, String>();
        items.put("uifUid", getUifUid());

        new RetrofitPostClientAsync(mContext, mHandler, mContext.getResources().getString(R.string.url),
                "/mobile/band/bandList", REQ_BAND_LIST, getHeadersNetParams(mContext), items).execute();

    }

    /**
     * Posts the user id to /mobile/band/myRequestJoin. The reply only updates alarmCount through
     * bandMyJoinListJson and leaves the visible list unchanged.
     */
    private void reqMyReqJoinTask( ) {

        HashMap<String, String> items = new HashMap<String, String>();
        items.put("uifUid", getUifUid());

        new RetrofitPostClientAsync(mContext, mHandler, mContext.getResources().getString(R.string.url),
                "/mobile/band/myRequestJoin", REQ_BAND_REQUEST_JOIN_USER_LIST, getHeadersNetParams(mContext), items).execute();

    }

    /**
     * Replaces the whole band list with the parsed reply and then chooses between the list and the
     * create prompt.
     */
    public void addBandListJson(String json_data) {
        mService.listClear();
        mService.addBandListJson(json_data);

        // With zero bands the grid or list is hidden and linear_community_create_view is shown;
        // with one or more it is the other way round.
        if (Boolean.parseBoolean(mContext.getResources().getString(R.string.community_list_use))) {
            if(mService.getListCount() > 0) {
                gridview.setVisibility(View.VISIBLE);
                linear_community_create_view.setVisibility(View.GONE);
            } else {
                gridview.setVisibility(View.GONE);
                linear_community_create_view.setVisibility(View.VISIBLE);
            }
        } else {
            if(mService.getListCount() > 0) {
                listview.setVisibility(View.VISIBLE);
                linear_community_create_view.setVisibility(View.GONE);
            } else {
                listview.setVisibility(View.GONE);
                linear_community_create_view.setVisibility(View.VISIBLE);
            }
        }

        if (Boolean.parseBoolean(mContext.getResources().getString(R.string.community_list_use))) {
            mAdapter.notifyDataSetChanged();
        } else {
            mBandMainListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Counts the user's join requests. It parses the "LIST" array into BandListVo objects in a
     * local list and keeps only its size in alarmCount; for example, three entries give alarmCount
     * 3.
     */
    public void bandMyJoinListJson(String json_data, int code) {

        try {
            ArrayList<BandListVo> mItems = new ArrayList<BandListVo>();

            JSONObject jsonbject = new JSONObject(json_data);
            JSONArray mJsonArray = new JSONArray(jsonbject.getString("LIST"));

            JSONArray item;
            for (int i = 0; i < mJsonArray.length(); i++) {

                // names() returns each object's keys. The keys are matched without regard to case,
                // and unknown keys are skipped.
                item = mJsonArray.getJSONObject(i).names();

                CLog.d("TONE", "item   : " + item);

                BandListVo mData = new BandListVo();
                for (int j = 0; j < item.length(); j++) {
                    String key = item.getString(j);
                    String value = CommonUtils.checkNull(mJsonArray.getJSONObject(i).optString(item.getString(j), ""));

                    CLog.d("TONE", i + " / " + j + "  " + key + "  :  " + value);

                    if ("BAND_CODE".equalsIgnoreCase(key)) {
                        mData.setBAND_CODE(value);
                    } else if ("BAND_NAME".equalsIgnoreCase(key)) {
                        mData.setBAND_NAME(value);
                    } else if ("BAND_COMMENT".equalsIgnoreCase(key)) {
                        mData.setBAND_COMMENT(value);
                    } else if ("REG_NAME".equalsIgnoreCase(key)) {
                        mData.setREG_NAME(value);
                    }else if ("RECEIVE_NAME".equalsIgnoreCase(key)) {
                        // RECEIVE_NAME is stored through setREG_NAME too, so when both keys are
                        // present the one visited later wins.
                        mData.setREG_NAME(value);
                    } else if ("REG_DATE".equalsIgnoreCase(key)) {
                        mData.setREG_DATE(value);
                    } else if ("OPEN_TYPE".equalsIgnoreCase(key)) {
                        mData.setOPEN_TYPE(value);
                    } else if ("COVER_IMG".equalsIgnoreCase(key)) {
                        mData.setCOVER_IMG(value);
                    } else if ("ACCESS_DATE".equalsIgnoreCase(key)) {
                        mData.setACCESS_DATE(value);
                    } else if ("MEM_TYPE".equalsIgnoreCase(key)) {
                        mData.setMEM_TYPE(value);
                    } else if ("BAND_NEW_STALK".equalsIgnoreCase(key)) {
                        mData.setBAND_NEW_STALK(value);
                    } else if ("MEMBER_COUNT".equalsIgnoreCase(key)) {
                        mData.setMEMBER_COUNT(value);
                    } else if ("REG_ID".equalsIgnoreCase(key)) {
                        mData.setREG_ID(value);
                    }
                }
                mItems.add(mData);

            }

            alarmCount = mItems.size();
        } catch (Exception e) {
            // On any parse error the exception is only logged, and alarmCount keeps whatever value
            // it had before.
            CLog.d("TONE", e.toString());
        }
    }

    private AdapterView.OnItemClickListener mBandSearchItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }
    };

    /**
     * Join button callback from the search adapter. It records the row position for the reply
     * handler and posts a "join" request for that row's band code under REQ_BAND_JOIN.
     */
    BandMainActivity.BandSearchEvent mBandSearchEvent = new BandMainActivity.BandSearchEvent() {
        @Override
        public void onJoinBtnClick(int position) {
            NUM_LIST_SELECTED_POSITION = position;
            String bandCode = mSearchService.getListOne(position).getBAND_CODE();
            reqBandJoinTask(bandCode, "join");
        }
    };

    /**
     * Returns from search to the band list. It hides the keyboard, swaps the containers and
     * applies the same empty-list rule as addBandListJson.
     */
    public void showBandList() {
        CommonUtils.hideKeyBoard(mContext, edt_band_search);
        layout_bandList.setVisibility(View.VISIBLE);
        layout_band_search.setVisibility(View.GONE);

        if (Boolean.parseBoolean(mContext.getResources().getString(R.string.community_list_use))) {
            if(mService.getListCount() > 0) {
                gridview.setVisibility(View.VISIBLE);
                linear_community_create_view.setVisibility(View.GONE);
            } else {
                gridview.setVisibility(View.GONE);
                linear_community_create_view.setVisibility(View.VISIBLE);
            }
        } else {
            if(mService.getListCount() > 0) {
                listview.setVisibility(View.VISIBLE);
                linear_community_create_view.setVisibility(View.GONE);
            } else {
                listview.setVisibility(View.GONE);
                linear_community_create_view.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows the search results panel in place of the band list. It does not touch the keyboard or
     * the create prompt.
     */
    public void showBandSearchList() {
        layout_band_search.setVisibility(View.VISIBLE);
        layout_bandList.setVisibility(View.GONE);
    }

    /**
     * Reply codes for the remaining requests. Each one selects one branch in mHandler, so a new
     * request needs its own unused value.
     */
    int REQ_BAND_SEARCH = 1001;
    int REQ_BAND_JOIN = 1002;
    int REQ_BAND_MAIN_JOIN = 1003;
    int REQ_BAND_MEMBER_DELETE_JOIN = 1004;          /* 가입취소, 수락, 거절 */
    int REQ_BAND_TEMP_LEAVE_MEMBER_LIST = 1005;
    int REQ_BAND_TEMP_DELETE_MEMBER_LIST = 1006;
    int REQ_BAND_MEMBER_DELETE_USER = 1007;
    int REQ_BAND_DELETE = 1008;
    int REQ_BAND_FAVORITES = 1009;
    /**
     * Receives every reply. message.what carries the request code and message.arg1 the transfer
     * status; on success message.obj is the response body.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            int requestCode = message.what;
            // Both refresh spinners are stopped for every reply, whichever request it belongs to
            // and whether or not it succeeded.
            gridview.onRefreshComplete();
            listview.onRefreshComplete();

            if (requestCode == REQ_BAND_LIST) {
                // Each branch follows one pattern: on a success status the body must also pass
                // CommonUtils.isMsgSuccessOrFail, while the fail status and any other status both
                // show the same retry toast.
                if (message.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) { // success
                    String result = StringUtil.arrowStringReplace((String) message.obj);

                    // When the server reports failure nothing on screen changes here, and the
                    // current list stays.
                    if (CommonUtils.isMsgSuccessOrFail(mContext, result)) {

                        addBandListJson(result);
                    }
                } else if (message.arg1 == CDefine.MSG_STATUS_RECV_FAIL) { // cancel
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
                } else { // error
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
                }

                Boolean.parseBoolean(mContext.getResources().getString(R.string.community_list_use));

            } else if (requestCode == REQ_BAND_REQUEST_JOIN_USER_LIST) {
                // Any failure in this branch, at transfer or server level, resets alarmCount to 0;
                // no toast is shown.
                if (message.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) { // success
                    String result = StringUtil.arrowStringReplace((String) message.obj);
                    CLog.d("TONE", result);
                    if (CommonUtils.isMsgSuccessOrFail(mContext, result)) {
                        bandMyJoinListJson(result, REQ_BAND_REQUEST_JOIN_USER_LIST);

                    } else {

                        alarmCount = 0;
                    }
                } else { // error
                    alarmCount = 0;
                }
            } else if (requestCode == REQ_BAND_SEARCH) {
                if (message.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) { // success
                    String result = StringUtil.arrowStringReplace((String) message.obj);
                    CLog.d("TONE", result);
                    if (CommonUtils.isMsgSuccessOrFail(mContext, result)) {
                        bandSearchListJson(result);
                    }
                } else if (message.arg1 == CDefine.MSG_STATUS_RECV_FAIL) { // cancel
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
                } else { // error
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == REQ_BAND_JOIN) {
                if (message.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) { // success
                    String result = StringUtil.arrowStringReplace((String) message.obj);
                    CLog.d("TONE", result);
                    if (CommonUtils.isMsgSuccessOrFail(mContext, result)) {
                        // The field starts at 0 and onJoinBtnClick stores adapter positions, so
                        // this check passes unless a negative value was stored.
                        if (NUM_LIST_SELECTED_POSITION > -1) {
                            // The joined band is hidden from the search results, and the main list
                            // is reloaded so the band appears with its new join state.
                            mSearchService.setHideList(NUM_LIST_SELECTED_POSITION);
                            mSearchAdapter.notifyDataSetChanged();

                            reqBandListTask();

                            Toast.makeText(mContext, mContext.getResources().getString(R.string.alarm_join_the_community_has_requested), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else if (message.arg1 == CDefine.MSG_STATUS_RECV_FAIL) { // cancel
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
                } else { // error
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
                }

            }else if (requestCode == REQ_BAND_MAIN_JOIN) {
                // Reply to the accept or request choice from dialogRequestOrCancel. It reloads the
                // list instead of editing the row in place.
                if (message.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) { // success
                    String result = StringUtil.arrowStringReplace((String) message.obj);
                    CLog.d("TONE", result);
                    if (CommonUtils.isMsgSuccessOrFail(mContext, result)) {
                        reqBandListTask();

                        Toast.makeText(mContext, mContext.getResources().getString(R.string.alarm_join_the_community_has_requested), Toast.LENGTH_SHORT).show();
                    }
                } else if (message.arg1 == CDefine.MSG_STATUS_RECV_FAIL) { // cancel
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
                } else { // error
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
                }
            }else if (requestCode == REQ_BAND_MEMBER_DELETE_JOIN) {/* 가입취소 , 수락, 거절 */
                // Reply to /mobile/band/deleteBandJoinRequest. The same cancel toast is shown
                // whether the dialog sent "join" or "request".
                if (message.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) { // success
                    String result = StringUtil.arrowStringReplace((String) message.obj);
                    CLog.d("TONE", result);
                    if (CommonUtils.isMsgSuccessOrFail(mContext, result)) {
                        reqBandListTask();

                        Toast.makeText(mContext, mContext.getResources().getString(R.string.community_You_have_canceled_your_request_to_join_the_community), Toast.LENGTH_SHORT).show();
                    }
                } else if (message.arg1 == CDefine.MSG_STATUS_RECV_FAIL) { // cancel
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
                } else { // error
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
                }

            }  else if (requestCode == REQ_BAND_TEMP_LEAVE_MEMBER_LIST) {
                // addMemberListJson must finish before the alert, because dialogLeaderLeaveAlert
                // decides what to show from the mItems list it fills.
                if (message.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) { // success
                    String result = StringUtil.arrowStringReplace((String) message.obj);
                    CLog.d("TONE", result);
                    if (CommonUtils.isMsgSuccessOrFail(mContext, result)) {
                        addMemberListJson(result);
                        dialogLeaderLeaveAlert();
                    }
                } else if (message.arg1 == CDefine.MSG_STATUS_RECV_FAIL) { // cancel
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
                } else { // error
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
                }
            }else if (requestCode == REQ_BAND_TEMP_DELETE_MEMBER_LIST) {
                // Same member list as the leave path, but followed by the delete check, which
                // blocks when any member still has MEM_TYPE "1".
                if (message.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) { // success
                    String result = StringUtil.arrowStringReplace((String) message.obj);
                    CLog.d("TONE", result);
                    if (CommonUtils.isMsgSuccessOrFail(mContext, result)) {
                        addMemberListJson(result);
                        dialogLeaderBandDeleteAlert();
                    }
                } else if (message.arg1 == CDefine.MSG_STATUS_RECV_FAIL) { // cancel
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
                } else { // error
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
                }


            } else if (requestCode == REQ_BAND_MEMBER_DELETE_USER) {/* 탈퇴하기*/
                if (message.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) { // success
                    String result = StringUtil.arrowStringReplace((String) message.obj);
                    CLog.d("TONE", result);
                    if (CommonUtils.isMsgSuccessOrFail(mContext, result)) {
                        // Removes bands whose code matches the mData field, not the code sent with
                        // the request, so mData must still point at the band that was left.
                        List<BandListVo> mList = mService.getListAll();

                        for (int i = 0; i < mList.size(); i++) {
                            if (mList.get(i).getBAND_CODE().equals(mData.getBAND_CODE())) {
                                mList.remove(i);
                            }
                        }

                        if (Boolean.parseBoolean(mContext.getResources().getString(R.string.community_list_use))) {
                            mAdapter.notifyDataSetChanged();
                        } else {
                            mBandMainListAdapter.notifyDataSetChanged();
                        }

                        Toast.makeText(mContext, mContext.getResources().getString(R.string.community_we_leave), Toast.LENGTH_SHORT).show();
                    }
                } else if (message.arg1 == CDefine.MSG_STATUS_RECV_FAIL) { // cancel
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
                } else { // error
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
                }

            } else if (requestCode == REQ_BAND_DELETE) { /* 커뮤니티 삭제*/
                if (message.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) { // success
                    String result = StringUtil.arrowStringReplace((String) message.obj);
                    CLog.d("TONE", result);
                    if (CommonUtils.isMsgSuccessOrFail(mContext, result)) {
                        // Same removal as the leave branch, keyed on mData's band code, followed
                        // by the closed-community toast.
                        List<BandListVo> mList = mService.getListAll();

                        for (int i = 0; i < mList.size(); i++) {
                            if (mList.get(i).getBAND_CODE().equals(mData.getBAND_CODE())) {
                                mList.remove(i);
                            }
                        }

                        if (Boolean.parseBoolean(mContext.getResources().getString(R.string.community_list_use))) {
                            mAdapter.notifyDataSetChanged();
                        } else {
                            mBandMainListAdapter.notifyDataSetChanged();
                        }

                        Toast.makeText(mContext, mContext.getResources().getString(R.string.community_the_community_has_closed), Toast.LENGTH_SHORT).show();
                    }
                } else if (message.arg1 == CDefine.MSG_STATUS_RECV_FAIL) { // cancel
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
                } else { // error
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
                }

            } else if (requestCode == REQ_BAND_FAVORITES) { /* 즐겨찾기*/
                if (message.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) { // success
                    // Unlike the other branches, this body is used as received, without the
                    // StringUtil.arrowStringReplace step.
                    String result = (String) message.obj;
                    CLog.d("TONE", result);
                    if (CommonUtils.isMsgSuccessOrFail(mContext, result)) {
                        // The toast reflects the state before the toggle. A band with
                        // BAND_FAVO_TYPE "Y" was sent "N", so the removed message is shown; the
                        // reload then brings the new state.
                        if (mData.getBAND_FAVO_TYPE().equals("Y")) {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.profile_favorites_remove), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.profile_favorites_add), Toast.LENGTH_SHORT).show();
                        }
                        reqBandListTask( );
                    }
                } else if (message.arg1 == CDefine.MSG_STATUS_RECV_FAIL) { // cancel
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
                } else { // error
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
                }

            }
            // Runs for every reply, including requests that never showed a progress dialog, such
            // as the list, favourite and member-list calls.
            CommonUtils.hideDialog();
        }
    };


    /**
     * Switches to the search panel, replaces the old results with the parsed reply, and shows the
     * no-results view when the count is 0.
     */
    public void bandSearchListJson(String json_data) {
        showBandSearchList();

        mSearchService.listClear();

        mSearchService.addSearchListJson(json_data);

        // The create prompt is hidden even when the search is empty, so the no-results view is the
        // only empty-state message.
        linear_community_create_view.setVisibility(View.GONE);

        if (mSearchService.getListCout() > 0) {
            nonDataBandSearchLinear.setVisibility(View.GONE);
        } else {
            nonDataBandSearchLinear.setVisibility(View.VISIBLE);
        }

        mSearchAdapter.notifyDataSetChanged();
    }

    LinearLayout nonDataBandSearchLinear;
    /**
     * Position of the row whose request is in flight, written by onJoinBtnClick and by both dialog
     * choices; only the REQ_BAND_JOIN reply reads it.
     */
    int NUM_LIST_SELECTED_POSITION;

    /**
     * Shows a two-way choice for a pending band. Type "A" uses the band_request_or_cancel items
     * and sends joinType "join"; every other type, including "B", uses
     * band_receive_request_or_cancel and sends "request".
     */
    public void dialogRequestOrCancel(final int pos, String type) {
        if (type.equals("A")) {
            String banditemlist[] = mContext.getResources().getStringArray(R.array.band_request_or_cancel);

            AlertDialog.Builder ad = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
            ad.setTitle(R.string.We_are_waiting_for_approval_to_join_the_meeting);
            ad.setCancelable(true);
            ad.setItems(banditemlist, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int choose) {
                    // The band code is read from mService when an item is chosen, not when the
                    // dialog opens, so the list must not be reordered while the dialog is up.
                    NUM_LIST_SELECTED_POSITION = pos;
                    String mData = mService.getListOne(pos).getBAND_CODE();

                    // Index 0 posts to /mobile/band/bandJoin under REQ_BAND_MAIN_JOIN; every other
                    // index posts to deleteBandJoinRequest.
                    if (choose == 0) {
                        reqBandMainJoinTask(mData, "join");
                    } else {
                        reqBandJoinRejectTask(mData, "join");
                    }
                }
            });
            ad.create().show();
        } else {
            String banditemlist[] = mContext.getResources().getStringArray(R.array.band_receive_request_or_cancel);

            AlertDialog.Builder ad = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
            ad.setTitle(R.string.activity_title_sign_up_request);
            ad.setCancelable(true);
            ad.setItems(banditemlist, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int choose) {
                    NUM_LIST_SELECTED_POSITION = pos;
                    String mData = mService.getListOne(pos).getBAND_CODE();

                    if (choose == 0) {
                        reqBandMainJoinTask(mData, "request");
                    } else {
                        reqBandJoinRejectTask(mData, "request");
                    }
                }
            });
            ad.create().show();
        }
    }

    /**
     * Same single-callback shape as BandMainActivity.BandSearchEvent, which is the type
     * mBandSearchEvent implements.
     */
    public interface BandSearchEvent {
        public void onJoinBtnClick(int position);
    }

    /**
     * Posts the user id and keyword to /mobile/band/searchBand. The progress dialog opens after
     * the request starts and is closed by the hideDialog call at the end of mHandler.
     */
    private void reqBandSearchTask(String searchText) {
        HashMap<String, String> items = new HashMap<String, String>();
        items.put("uifUid", getUifUid());
        items.put("searchKeyWord", searchText);

        new RetrofitPostClientAsync(mContext, mHandler, mContext.getResources().getString(R.string.url),
                "/mobile/band/searchBand", REQ_BAND_SEARCH, getHeadersNetParams(mContext), items).execute();


        CommonUtils.showDialog(mContext);
    }

    /**
     * Join from the search panel. Its reply code REQ_BAND_JOIN also hides the chosen search row,
     * which is the only difference from reqBandMainJoinTask.
     */
    private void reqBandJoinTask(String bandCode, String joinType) {
        HashMap<String, String> items = new HashMap<String, String>();
        items.put("uifUid", getUifUid());
        items.put("bandCode", bandCode);
        items.put("joinType", joinType);

        new RetrofitPostClientAsync(mContext, mHandler, mContext.getResources().getString(R.string.url),
                "/mobile/band/bandJoin", REQ_BAND_JOIN, getHeadersNetParams(mContext), items).execute();


        CommonUtils.showDialog(mContext);
    }

    /**
     * Same endpoint and fields as reqBandJoinTask but under REQ_BAND_MAIN_JOIN, so the reply only
     * reloads the list and shows a toast.
     */
    private void reqBandMainJoinTask(String bandCode, String joinType) {
        HashMap<String, String> items = new HashMap<String, String>();
        items.put("uifUid", getUifUid());
        items.put("bandCode", bandCode);
        items.put("joinType", joinType);

        new RetrofitPostClientAsync(mContext, mHandler, mContext.getResources().getString(R.string.url),
                "/mobile/band/bandJoin", REQ_BAND_MAIN_JOIN, getHeadersNetParams(mContext), items).execute();


        CommonUtils.showDialog(mContext);
    }

    /**
     * Withdraws or declines a pending join for bandCode; joinType carries "join" or "request" from
     * dialogRequestOrCancel.
     */
    private void reqBandJoinRejectTask(String bandCode, String joinType) {
        HashMap<String, String> items = new HashMap<String, String>();
        items.put("uifUid", getUifUid());
        items.put("bandCode", bandCode);
        items.put("joinType", joinType);

        new RetrofitPostClientAsync(mContext, mHandler, mContext.getResources().getString(R.string.url),
                "/mobile/band/deleteBandJoinRequest", REQ_BAND_MEMBER_DELETE_JOIN, getHeadersNetParams(mContext), items).execute();


        CommonUtils.showDialog(mContext);

    }

    /**
     * Appends a path to the base URL from the url string resource, with no separator added;
     * "/mobile/band/bandList" becomes base + "/mobile/band/bandList".
     */
    protected String getServerUrl(String url) {
        return mContext.getResources().getString(R.string.url) + url;
    }

    /**
     * Builds the same device and auth headers as getHeadersNetParams, but as name-value pairs. An
     * exception is swallowed, and the pairs added before it are returned.
     */
    List<NameValuePair> getBasicNetParams(Context context) {

        List<NameValuePair> result = new ArrayList<NameValuePair>();
        try {

            result.add(new BasicNameValuePair("X-Device-OS", CDeviceInfo.getOS()));
            result.add(new BasicNameValuePair("X-Device-OS-Version", CDeviceInfo.getOSVer()));
            result.add(new BasicNameValuePair("X-Device-Model", CDeviceInfo.getDeviceModel()));
            result.add(new BasicNameValuePair("X-Device-Vender", CDeviceInfo.getDeviceVender()));

            result.add(new BasicNameValuePair("X-Auth-ID", ComPreference.getInstance().getConfigValue("registration_id")));

            result.add(new BasicNameValuePair("X-App-Version", CDeviceInfo.getDisplayAppVersion(context, "")));
            result.add(new BasicNameValuePair("uifTopClassCode", ComPreference.getInstance().getLoginUserInfo().getUifTopClassCode()));
        } catch (Exception e) {

        }

        return result;
    }

    /**
     * Builds the header map sent with every request: device OS, OS version, model and vendor, the
     * stored registration id, the app version and the login user's top class code. If any lookup
     * throws, the entries put before it stay and the rest are skipped.
     */
    protected HashMap<String, String> getHeadersNetParams(Context context) {
        HashMap<String, String> result = new HashMap<String, String>();
        try {

            result.put("X-Device-OS", CDeviceInfo.getOS());
            result.put("X-Device-OS-Version", CDeviceInfo.getOSVer());
            result.put("X-Device-Model", CDeviceInfo.getDeviceModel());
            result.put("X-Device-Vender", CDeviceInfo.getDeviceVender());

            result.put("X-Auth-ID", ComPreference.getInstance().getConfigValue("registration_id"));

            result.put("X-App-Version", CDeviceInfo.getDisplayAppVersion(context, ""));
            result.put("uifTopClassCode", ComPreference.getInstance().getLoginUserInfo().getUifTopClassCode());
        } catch (Exception e) {

            CLog.d("ExActivity", e.toString());
        }


        return result;
    }

    /**
     * Reads the current user's id from preferences. It goes into every request and is compared
     * with member ids in dialogLeaderLeaveAlert.
     */
    protected String getUifUid() {

        return ComPreference.getInstance().getConfigValue("uifUid");
    }
    /**
     * Replaces any filters on the search box with a single StringFilter rule,
     * allowAlphanumericHangul.
     */
    private void setStringFilter() {

        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new StringFilter(mContext).allowAlphanumericHangul;
        edt_band_search.setFilters(FilterArray);
    }


    /**
     * The search views open BandSearchActivity, and the three create views, including the floating
     * image, open TucBandCreateActivity. Close empties the box and returns to the list. Other
     * views are ignored.
     */
    @Override
    public void onClick(View v) {
        if ( v == btnCommunitySearch || v == linear_community_search) {
            Intent intent = new Intent(mContext, BandSearchActivity.class);
            mAct.startActivityForResult(intent, INTENT_RESULT_BAND_SEARCH);

        }else if (v == btnCommunityCreate || v == linear_community_create || v == img_community_create) {
            Intent intent = new Intent(mContext, TucBandCreateActivity.class);
            mAct.startActivityForResult(intent, INTENT_RESULT_BAND_CREATE);

        }else if (v == btn_band_search_close) {
            edt_band_search.setText("");
            showBandList();
        }
    }


    //롱클릭 목록 - 마스터리더
    BandListVo mData;
    /**
     * Members of the band in mData, refilled by addMemberListJson and read by the leave and delete
     * checks.
     */
    ArrayList<CMemberInfo> mItems = new ArrayList<CMemberInfo>();
    /**
     * Shown only when community_favorites_use parses as true. It offers a single add or remove
     * favourite item based on mData's BAND_FAVO_TYPE, and the choice sends the opposite value.
     */
    public void dialogLeaderBandLongClick(final int pos) {

        if (Boolean.parseBoolean(mContext.getResources().getString(R.string.community_favorites_use))) {
            List<String> menu = new ArrayList<String>();

            if (mData.getBAND_FAVO_TYPE().equals("Y")) {
                menu.add(mContext.getResources().getString(R.string.favorites_remove));
            } else {
                menu.add(mContext.getResources().getString(R.string.favorites_add));
            }

            final CharSequence[] longclickMenu = menu.toArray(new CharSequence[menu.size()]);

            AlertDialog.Builder ad = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
            ad.setItems(longclickMenu, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        // The state is read again at tap time from mData, so a long press on
                        // another band while this dialog is open would change which band is
                        // toggled.
                        if (mData.getBAND_FAVO_TYPE().equals("Y")) {/*즐겨찾기 삭제*/
                            reqBandFavoritesTask("N");

                        } else {/*즐겨찾기 추가*/
                            reqBandFavoritesTask("Y");

                        }
                    }
                }
            });

            ad.create().show();

        }
    }
    //롱클릭 목록 - 일반맴버
    public void dialogMemberBandLongClick(final int pos) {

        // Same favourites menu as the leader variant, with the same dependence on mData being set
        // by the long press that opened it.
        if (Boolean.parseBoolean(mContext.getResources().getString(R.string.community_favorites_use))) {
            List<String> menu = new ArrayList<String>();

            if (mData.getBAND_FAVO_TYPE().equals("Y")) {
                menu.add(mContext.getResources().getString(R.string.favorites_remove));
            } else {
                menu.add(mContext.getResources().getString(R.string.favorites_add));
            }

            final CharSequence[] longclickMenu = menu.toArray(new CharSequence[menu.size()]);

            AlertDialog.Builder ad = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
            ad.setItems(longclickMenu, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        if (mData.getBAND_FAVO_TYPE().equals("Y")) {/*즐겨찾기 삭제*/
                            reqBandFavoritesTask("N");

                        } else {/*즐겨찾기 추가*/
                            reqBandFavoritesTask("Y");

                        }
                    }
                }
            });

            ad.create().show();

        }
    }


    //커뮤니티 방장 위임시 사용
    public void bandLeaderChange(String bandCode) {

        // Sets MEM_TYPE to "1" on the first band whose code matches, in the list from mService. No
        // adapter is notified here.
        List<BandListVo> mList = mService.getListAll();

        for (int i = 0; i < mList.size(); i++) {

            BandListVo mData = mList.get(i);
            if (mData.getBAND_CODE().equals(bandCode)) {
                mData.setMEM_TYPE("1");
                break;
            }
        }
    }


    //커뮤니티 탈퇴

    public void bandLeaveMember(String bandCode) {
        // Sends the leave request directly, without any dialog; the reply branch then prunes bands
        // by mData's code.
        reqBandLeaveTask(bandCode);
    }

    /**
     * Loads the member list of the band in mData. The caller's reqCode picks the reply branch:
     * REQ_BAND_TEMP_LEAVE_MEMBER_LIST leads to the leave alert and
     * REQ_BAND_TEMP_DELETE_MEMBER_LIST to the delete check.
     */
    private void reqBandMemberListTask(int reqCode) {

        HashMap<String, String> items = new HashMap<String, String>();
        items.put("uifUid", getUifUid());
        items.put("bandCode", mData.getBAND_CODE());
        items.put("searchKeyWord", "");

        new RetrofitPostClientAsync(mContext, mHandler, mContext.getResources().getString(R.string.url),
                "/mobile/band/bandMemberList", reqCode, getHeadersNetParams(mContext), items).execute();

    }
    /**
     * Posts mData's band code with favoType "Y" or "N". No progress dialog is shown, and the reply
     * reloads the list.
     */
    private void reqBandFavoritesTask(String favoType) {
        HashMap<String, String> items = new HashMap<String, String>();
        items.put("uifUid", getUifUid());
        items.put("bandCode", mData.getBAND_CODE());
        items.put("bandFavoType", favoType);

        new RetrofitPostClientAsync(mContext, mHandler, mContext.getResources().getString(R.string.url),
                "/mobile/band/bandFavorites", REQ_BAND_FAVORITES, getHeadersNetParams(mContext), items).execute();

    }


    /**
     * Parses the "USER_INFO" array into CMemberInfo objects, replacing mItems, and writes the
     * member count onto the selected band.
     */
    public void addMemberListJson(String json_data) {

        try {

            JSONObject jsonbject = new JSONObject(json_data);
            JSONArray mJsonArray = new JSONArray(jsonbject.getString("USER_INFO"));

            // At this point mData still means the BandListVo field, so the selected band gets
            // MEM_CNT as text, for example "5" for five members.
            mData.setMEM_CNT(String.valueOf(mJsonArray.length()));

            JSONArray item;
            // From here on, the local CMemberInfo named mData hides the field for the rest of the
            // method.
            CMemberInfo mData = null;
            // mItems is cleared only after the JSON has parsed, so bad input keeps the old list. A
            // failure partway through the loop leaves only the members added so far.
            mItems.clear();
            for (int i = 0; i < mJsonArray.length(); i++) {

                item = mJsonArray.getJSONObject(i).names();

                CLog.d("TONE", "item   : " + item);

                mData = new CMemberInfo();
                for (int j = 0; j < item.length(); j++) {
                    String key = item.getString(j);
                    String value = CommonUtils.checkNull(mJsonArray.getJSONObject(i).optString(item.getString(j), ""));

                    CLog.d("TONE", i + " / " + j + "  " + key + "  :  " + value);


                    if ("uifUid".equalsIgnoreCase(key)) {
                        mData.setUifUid(value);
                    } else if ("uifName".equalsIgnoreCase(key)) {
                        mData.setUifName(value);
                    }else if ("cgpName".equalsIgnoreCase(key)) {
                        mData.setCgpName(value);
                    } else if ("uifPicture".equalsIgnoreCase(key)) {
                        mData.setUifPicture((value));
                    } else if ("uifGrade".equalsIgnoreCase(key)) {
                        mData.setUifGrade(value);
                    } else if ("uifPosition".equalsIgnoreCase(key)) {
                        mData.setUifPosition(value);
                    } else if ("uifTitle".equalsIgnoreCase(key)) {
                        mData.setUifTitle(value);
                    } else if ("bandCode".equalsIgnoreCase(key)) {
                        mData.setBandCode(value);
                    } else if ("regDate".equalsIgnoreCase(key)) {
                        mData.setRegDate(value);
                    } else if ("accessDate".equalsIgnoreCase(key)) {
                        mData.setAccessDate(value);
                    } else if ("memType".equalsIgnoreCase(key)) {
                        mData.setMemType(value);
                    } else if ("ubsMyStatus".equalsIgnoreCase(key)) {
                        mData.setUbsMystatus(value);
                    } else if ("ubsStatus".equalsIgnoreCase(key)) {
                        mData.setUbsStatus(value);
                    }
                }
                if (mItems == null) {
                    mItems = new ArrayList<CMemberInfo>();
                }
                mItems.add(mData);
            }
        } catch (Exception e) {
            CLog.d("TONE", e.toString());
        }
    }

    /**
     * Scans mItems for the first member with memType "2" whose id differs from the current user's.
     * If found, it opens BandLeaveAlertActivity for mData's band and stops; otherwise it shows a
     * dialog with only a cancel button.
     */
    public void dialogLeaderLeaveAlert() {

        // 맴버 중 권한을 받을수 있는 대상이 있는지 없는지 확인
        for (int i = 0; i < mItems.size(); i++) {
            CMemberInfo data = mItems.get(i);

            // type : 1 리더
            // type : 2 일반맴버
            if (data.getMemType().equals("2")) {
                //고유번호가 나랑 같지 않으면 방장권한을 위임할 수 있는 대상이 있으므로 true
                if (!data.getUifUid().equals(getUifUid())){
                    Intent intent = new Intent(mContext, BandLeaveAlertActivity.class);
                    intent.putExtra("band_name", mData.getBAND_NAME());
                    intent.putExtra("band_code", mData.getBAND_CODE());
                    intent.putExtra("band_memtype", mData.getMEM_TYPE());
                    intent.putExtra("band_opentype", mData.getOPEN_TYPE());
                    // The result returns to the host Activity under request code 8004 with the
                    // band's name, code, member type and open type as extras.
                    mAct.startActivityForResult(intent, 8004);

                    return;
                }
            }
        }

        // Reached only when no other member has memType "2"; for example, a band where the user is
        // the only member always ends here.
        final String msg = mContext.getResources().getString(R.string.band_comunity_alert_learder_delegate);
        final String cancelText = mContext.getResources().getString(R.string.cancel);

        AlertDialog.Builder builder = new AlertDialog.Builder(mAct, AlertDialog.THEME_HOLO_LIGHT);
        builder.setMessage(msg).setCancelable(false).setNegativeButton(cancelText,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        AlertDialog mDialog = builder.create();
        mDialog.show();
    }

    /**
     * Posts to /mobile/band/deleteBandUser under REQ_BAND_MEMBER_DELETE_USER and shows the
     * progress dialog until the reply arrives.
     */
    public void reqBandLeaveTask(String BandCode) {
        HashMap<String, String> items = new HashMap<String, String>();
        items.put("uifUid", getUifUid());
        items.put("bandCode", BandCode);

        new RetrofitPostClientAsync(mContext, mHandler, mContext.getResources().getString(R.string.url),
                "/mobile/band/deleteBandUser", REQ_BAND_MEMBER_DELETE_USER, getHeadersNetParams(mContext), items).execute();


        CommonUtils.showDialog(mContext);
    }

    /**
     * Blocks deletion while any member in mItems has memType "1". For example, types ["2","2"]
     * reach the confirm dialog, while ["1","2"] only show the toast.
     */
    public void dialogLeaderBandDeleteAlert() {
        for ( int i = 0 ; i < mItems.size() ; i++)
        {
            CMemberInfo data = mItems.get(i);
            if( data.getMemType().equals("1"))
            {
                // 모조리 탈퇴가 안되있는 상태임
                Toast.makeText(mContext, mContext.getResources().getString(R.string.band_comunity_you_must_delete_all_members_to_leave), Toast.LENGTH_SHORT).show();
                return ;
            }
        }

        final String msg = mContext.getResources().getString(R.string.band_comunity_alert_del);

        final String OkMsg = mContext.getResources().getString(R.string.confirmation);
        final String cancelText = mContext.getResources().getString(R.string.cancel);

        AlertDialog.Builder builder = new AlertDialog.Builder(mAct, AlertDialog.THEME_HOLO_LIGHT);
        builder.setMessage(msg).setCancelable(false).setPositiveButton(OkMsg,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The delete request goes out only on the positive button. The dialog
                        // cannot be dismissed by back or outside touch, since setCancelable is
                        // false.
                        reqBandDeleteTask();
                    }
                }).setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        AlertDialog mDialog = builder.create();
        mDialog.show();
    }
    /**
     * Deletes the band in mData through /mobile/band/deleteBand. The reply removes matching bands
     * from the list.
     */
    private void reqBandDeleteTask() {
        HashMap<String, String> items = new HashMap<String, String>();
        items.put("uifUid", getUifUid());
        items.put("bandCode", mData.getBAND_CODE());

        new RetrofitPostClientAsync(mContext, mHandler, mContext.getResources().getString(R.string.url),
                "/mobile/band/deleteBand", REQ_BAND_DELETE, getHeadersNetParams(mContext), items).execute();


        CommonUtils.showDialog(mContext);
    }


    /**
     * 캐시 지우기 - 스토리지 루트에 tmp_ 파일 삭제
     */
    public void clearAppicationCache(File filePath) {
        // A null argument means the external storage root. The second null check covers that call
        // returning null.
        if (filePath == null) {
            filePath = Environment.getExternalStorageDirectory();
        }

        if (filePath == null) {
            return;
        }

        // listFiles returns null for a non-directory or a read error; directory.length sits inside
        // the try, so that ends in the catch and is logged.
        File[] directory = filePath.listFiles();
        try {
            for (int i = 0; i < directory.length; i++) {

                if (directory[i].isFile() && directory[i].getName().length() > 5) {

                    // Matches on the upper-cased name, so "tmp_123.jpg" and "TMP_7.PNG" qualify,
                    // while "tmp_a.png" and "tmp_1.jpeg" do not. The length check above is always
                    // met by a match, since the shortest one, "TMP_1.JPG", has 9 characters.
                    if (directory[i].getName().toUpperCase().matches("TMP_\\d+\\.(JPG|PNG)")) {
                        CLog.d("", directory[i].getName());

                        if (directory[i].exists()) {
                            if (directory[i].delete()) {
                                CLog.e("-->", "file Deleted :" + directory[i].getPath());
                                callBroadCast(directory[i].getPath());
                            } else {
                                CLog.e("-->", "file not Deleted :" + directory[i].getPath());
                            }
                        }


                        // This scan runs whether or not the delete worked, so a deleted file gets
                        // a second scan request.
                        callBroadCast(directory[i].getPath());
                    }
                }
            }

        } catch (Exception e) {
            CLog.d("ExActivity", e.toString());
        }

    }

    /**
     * 캐시 지우기 - 스토리지 경로에 이미지, 미디어 파일 삭제
     */
    public void clearDownLoadAppicationCache(File filePath) {
        if (filePath == null) {
            // A null argument means the app's own storage directory from FileUtils. Unlike the
            // temp sweep, there is no null check before listFiles here.
            filePath = new File(new FileUtils(mContext).getKOURSMESSENGERStorageDirectory());
        }

        File[] directory = filePath.listFiles();
        try {
            for (int i = 0; i < directory.length; i++) {

                if (directory[i].isFile() && directory[i].getName().length() > 5) {

                    String fileUpName = directory[i].getName().toUpperCase();
                    // Uses contains, not an ending test, so the extension may sit anywhere in the
                    // name; "CLIP.MP4" and "SONG.MP3.BAK" both match. A name of 5 characters or
                    // fewer, such as "a.mp3", is skipped by the length check.
                    if (fileUpName.contains(".JPG") || fileUpName.contains(".TIF") || fileUpName.contains(".PNG") || fileUpName.contains(".BMP") ||
                            fileUpName.contains(".GIF") || fileUpName.contains(".AI") || fileUpName.contains(".MP3") || fileUpName.contains(".MP4") ||
                            fileUpName.contains(".M4A") || fileUpName.contains(".OGG") || fileUpName.contains(".VOX") || fileUpName.contains(".MPEG") ||
                            fileUpName.contains(".MPG")) {

                        CLog.d("", directory[i].getName());

                        if (directory[i].exists()) {
                            if (directory[i].delete()) {
                                CLog.e("-->", "file Deleted :" + directory[i].getPath());
                                callBroadCast(directory[i].getPath());
                            } else {
                                CLog.e("-->", "file not Deleted :" + directory[i].getPath());
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            CLog.d("ExActivity", e.toString());
        }
    }

    /**
     * Asks the media scanner to rescan one path with no MIME type, so the media store can update
     * its entry for that file. The completion callback only logs, and any exception is logged and
     * ignored.
     */
    public void callBroadCast(String path) {
        try {
            Log.e("-->", " >= 14");
            MediaScannerConnection.scanFile(mContext, new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    CLog.e("ExternalStorage", "Scanned " + path + ":");
                    CLog.e("ExternalStorage", "-> uri=" + uri);
                }
            });
        } catch (Exception e) {
            CLog.d("ExActivity", e.toString());
        }
    }
}
