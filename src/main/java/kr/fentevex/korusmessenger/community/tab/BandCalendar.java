/*
 * Shows a band's schedule as a month grid above a list of entries, both fed from one
 * CalendarListDao. initCalendar must run first: it builds the DAO, the grid adapter and the
 * main-thread handler, wires every button, and requests the current month. Each month change goes
 * through reqBandListTask, whose asynchronous reply reaches mHandler, which hands the JSON to
 * addCalendarJson. That method refills the DAO and calls refreshCalendar, which redraws the grid
 * and posts calendarUpdater to copy entry start dates onto the grid markers and the DAO list into
 * the list adapter. The displayed month, the selected grid date and the DAO are the state these
 * steps share.
 */
package kr.fentevex.korusmessenger.community.tab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import kr.co.brilalix.ttalk.com.CDeviceInfo;
import kr.co.brilalix.ttalk.config.CDefine;
import kr.co.brilalix.ttalk.log.CLog;
import kr.co.brilalix.ttalk.retrofit.RetrofitPostClientAsync;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.community.service.CalendarListDao;
import kr.fentevex.korusmessenger.community.tab.detail.BandCalendarDetailActivity;
import kr.fentevex.korusmessenger.community.vo.CalendarListVo;
import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.messenger.tab.ChatFeedTabListActivity;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.StringUtil;
import kr.fentevex.korusmessenger.util.view.DragListener;
import kr.fentevex.korusmessenger.util.view.LongClickListener;
import kr.fentevex.korusmessenger.widget.PullToRefreshListView;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BandCalendar {

    private static final String TAG = "TONE";

    Activity mAct;
    Context mContext;
    View mView;

    /**
     * Only one of these is set, by whichever constructor ran; every write action uses mEventProc
     * when it is non-null and otherwise the chat-feed callback.
     */
    BandTabListActivity.BandTabEvent mEventProc;
    ChatFeedTabListActivity.ChatFeedTabEvent mChatFeedEventProc;

    TextView calender_year_month_title;
    ImageView img_calender_add;
	LinearLayout linear_calender_updown;
	ImageView img_calender_updown;
	LinearLayout linear_calender_header;
	
	LinearLayout nonDataCommunityCalenderLinear;

    /**
     * month is the displayed month, moved by setNextMonth and setPreviousMonth and formatted into
     * both the request and the title.
     */
    public GregorianCalendar month, itemmonth;// calendar instances.
    public CalendarAdapter adapter;// adapter instance
    /**
     * Rebuilt by calendarUpdater from the loaded entries' start dates and handed to the grid
     * adapter for its markers.
     */
    public ArrayList<String> items; // container to store calendar items which
    // needs showing the event marker
    ArrayList<String> date;

    Handler handler;// for grabbing some event values for showing the dot marker.

    // listview
    PullToRefreshListView mCalListView;
    BandCalendarListAdapter mCalAdaper;

    String mBandCode;
    String mBandName;

    CalendarListDao mDao;
    /**
     * Request id passed to the network call and matched against msg.what in mHandler.
     */
    int REQ_BAND_CALENDAR_LIST = 1;

    /**
     * Date string of the tapped grid cell, taken from CalendarAdapter.dayString; empty means
     * nothing is selected, and addCalendarJson resets it to empty after each load.
     */
    String selectedGridDate;

    /**
     * Only stores references and looks up the empty-state view; nothing else is usable until
     * initCalendar runs.
     */
    public BandCalendar(Activity act, Context context, View view, String bandCode, String bandName, BandTabListActivity.BandTabEvent event) {
        this.mAct = act;
        this.mContext = context;
        this.mView = view;
        this.mBandCode = bandCode;
        this.mBandName = bandName;
        this.mEventProc = event;

		nonDataCommunityCalenderLinear = (LinearLayout) view.findViewById(R.id.nonDataCommunityCalenderLinear);
    }
    public BandCalendar(Activity act, Context context, View view, String bandCode, String bandName, ChatFeedTabListActivity.ChatFeedTabEvent event) {
        this.mAct = act;
        this.mContext = context;
        this.mView = view;
        this.mBandCode = bandCode;
        this.mBandName = bandName;
        this.mChatFeedEventProc = event;

		nonDataCommunityCalenderLinear = (LinearLayout) view.findViewById(R.id.nonDataCommunityCalenderLinear);
    }

	/**
	 * Also bound to the today button, so calling it again resets month to the current date and
	 * rebuilds the DAO, the adapters and all listeners from scratch.
	 */
	public void initCalendar(){
		nonDataCommunityCalenderLinear.setVisibility(View.GONE);
        // calendar
        month = (GregorianCalendar) GregorianCalendar.getInstance();
        itemmonth = (GregorianCalendar) month.clone();

        items = new ArrayList<String>();

        selectedGridDate = "";

        mDao = new CalendarListDao();

        adapter = new CalendarAdapter(mContext, month);

        GridView gridview = (GridView) mView.findViewById(R.id.gridview);
        gridview.setAdapter(adapter);

        reqBandListTask(getYYYYMM(month));

        handler = new Handler(Looper.getMainLooper());



        calender_year_month_title = (TextView) mView.findViewById(R.id.calender_year_month_title);
        calender_year_month_title.setText(DateFormat.format(mContext.getResources().getString(R.string.year_month_format), month));

        RelativeLayout previous = (RelativeLayout) mView.findViewById(R.id.previous);

        previous.setOnClickListener(v -> {
            setPreviousMonth();
        });

        RelativeLayout next = (RelativeLayout) mView.findViewById(R.id.next);

        next.setOnClickListener(v -> {
            setNextMonth();
        });

        LinearLayout linear_today = (LinearLayout) mView.findViewById(R.id.linear_today);
        linear_today.setOnClickListener(v-> {
            initCalendar();
        });
        gridview.setOnItemClickListener(((parent, v, position, id) -> {

            date = new ArrayList<String>();

            selectedGridDate = CalendarAdapter.dayString.get(position);

            // Leading zeros are stripped before parsing, so a day part of "05" becomes 5.
            int dd = Integer.parseInt( selectedGridDate.split("-")[2].replaceFirst("^0*", "") );//앞자리 0제거

            // The grid shows trailing days of the previous month in its first row and leading days
            // of the next month at its end, so a day above 10 in the first eight cells (say 30 at
            // cell 3) belongs to the previous month, and a day below 7 past cell 28 to the next;
            // the view moves there and reloads.
            if (dd > 10 && position < 8) {
                setPreviousMonth();
            } else if (dd < 7 && position > 28) {
                setNextMonth();
            }

            CLog.d(TAG, "  yyyy mm dd : " + selectedGridDate );

            // Looked up before the new month's reply arrives, so for a cell from an adjacent month
            // this still searches the entries loaded earlier.
            int select_position = mDao.getCalendarDayPosition(selectedGridDate);

            refreshCalendar(selectedGridDate);

            mCalAdaper.setSelectPosition(select_position);
            mCalAdaper.notifyDataSetChanged();


	         // Tapping a day also opens the write action for that date through whichever event
	         // callback was supplied.
	         if(mEventProc != null){
	             mEventProc.CalendarWriteTask(mBandCode, mBandName, getSelectedYYYYMMDD());
	         } else {
                 mChatFeedEventProc.CalendarWriteTask(mBandCode, mBandName, getSelectedYYYYMMDD());
             }
        }));

        mCalAdaper = new BandCalendarListAdapter(mAct, mContext);
        mCalListView = (PullToRefreshListView) mView.findViewById(R.id.calendar_list);
        mCalListView.setAdapter(mCalAdaper);
        // id comes from BandCalendarListAdapter.getItemId, which returns the row index, and
        // calendarUpdater gives that adapter the DAO's own list, so the id indexes mDao directly.
        mCalListView.setOnItemClickListener((parent, v, position, id) -> {

            mCalAdaper.setSelectPosition((int)id);
            mCalAdaper.notifyDataSetChanged();

            CalendarListVo data = mDao.getCalendarDay((int)id);

            Intent intent = new Intent(mContext, BandCalendarDetailActivity.class);
            intent.putExtra("band_name", mBandName);
            intent.putExtra("data", data);
            // Request code 4001 identifies this detail screen's result to the host activity.
            mAct.startActivityForResult(intent, 4001);
        });

        // Pull-to-refresh reloads the month currently shown; mHandler ends the refresh animation
        // when any reply arrives.
        mCalListView.setOnRefreshListener(refreshView -> reqBandListTask( getYYYYMM(month) ));


		img_calender_updown = (ImageView) mView.findViewById(R.id.img_calender_updown);
		linear_calender_header = (LinearLayout) mView.findViewById(R.id.linear_calender_header);
		linear_calender_updown = (LinearLayout) mView.findViewById(R.id.linear_calender_updown);
		// A header height of 0 marks the collapsed state; the toggle switches between 0 and
		// WRAP_CONTENT and swaps the arrow icon to match.
		linear_calender_updown.setOnClickListener(v->{
			if(linear_calender_header.getLayoutParams().height != 0){
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, 0);
				linear_calender_header.setLayoutParams(params);

				img_calender_updown.setBackgroundResource(R.drawable.community_calendar_btn_down);
			} else {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				linear_calender_header.setLayoutParams(params);

				img_calender_updown.setBackgroundResource(R.drawable.community_calendar_btn_up);
			}
		});

        img_calender_add = (ImageView) mView.findViewById(R.id.img_calender_add);
        img_calender_add.setOnClickListener(v -> {
            if(mEventProc != null){
                mEventProc.CalendarWriteTask(mBandCode, mBandName, getSelectedYYYYMMDD());
            } else {
                mChatFeedEventProc.CalendarWriteTask(mBandCode, mBandName, getSelectedYYYYMMDD());
            }
        });
        RelativeLayout mRelDragLayout = (RelativeLayout) mView.findViewById(R.id.relative_band_calendar);

        img_calender_add.setOnLongClickListener(new LongClickListener());
        // The tag must be set before dragAndDropImageView runs, since it builds its preference
        // keys from the tag.
        img_calender_add.setTag("img_calender_add");
        mRelDragLayout.setOnDragListener(new DragListener(mContext));

        dragAndDropImageView(img_calender_add);



	}
    /**
     * Restores the button's last dragged position from margins saved under the view tag plus "R"
     * and "B"; unless both are non-zero the XML layout position stays, otherwise the button is
     * pinned to the bottom-right corner with those margins.
     */
    private void dragAndDropImageView(View vDragView){
        int rightMargin = ComPreference.getInstance().getConfigInt(vDragView.getTag().toString()+"R");
        int bottomMargin = ComPreference.getInstance().getConfigInt(vDragView.getTag().toString()+"B");

        if(rightMargin != 0 && bottomMargin != 0) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0,0,rightMargin, bottomMargin);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            vDragView.setLayoutParams(params);
        }
    }

    /**
     * Sends the user id, band code and a yyyy-MM month to the calendar list endpoint; the reply
     * comes back to mHandler under REQ_BAND_CALENDAR_LIST, which also hides the progress dialog
     * shown here.
     */
    private void reqBandListTask(String YYYYMM) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uifUid", getUifUid());
        params.put("bandCode", mBandCode);
        params.put("schYearMonth", YYYYMM);
        new RetrofitPostClientAsync(mContext, mHandler, mContext.getResources().getString(R.string.url),
                "/mobile/band/calendarList", REQ_BAND_CALENDAR_LIST, getHeadersNetParams(mContext), params).execute();
        CommonUtils.showDialog(mContext);
    }

    /**
     * Empty until a grid cell is tapped, and emptied again after each reload.
     */
    public String getSelectedYYYYMMDD() {
        return selectedGridDate;
    }

    public String getYYYYMM(GregorianCalendar GC_DATE) {
        // A fixed locale keeps the request string independent of the device's default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM", Locale.KOREA);
        return sdf.format(GC_DATE.getTime());
    }
    public String getYYYYMMDD(GregorianCalendar GC_DATE) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA);
        return sdf.format(GC_DATE.getTime());
    }

    /**
     * Bound to the main looper so the reply handling can touch views.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(android.os.Message msg) {

            int msgWhat = msg.what;

            try {
                // The dialog and the pull-to-refresh state are closed for every message before its
                // type is checked.
                CommonUtils.hideDialog();
                mCalListView.onRefreshComplete();
                if(msgWhat== REQ_BAND_CALENDAR_LIST){
                    if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS){
                        String result = (String) msg.obj;
                        result = StringUtil.arrowStringReplace(result);

                        CLog.d(TAG, result);

                        // A reply that isMsgSuccessOrFail rejects stops here, leaving the previous
                        // entries in place.
                        if (!CommonUtils.isMsgSuccessOrFail(mContext, result)) {
                            return;
                        }

                        addCalendarJson(result);

                    } else if (msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                // Exceptions while handling a reply are printed and dropped, so the views stay as
                // they were apart from the closed dialog.
                e.printStackTrace();
            }
        };
    };

    /**
     * add calendar json.
     *
     * @param msg JSON
     */
    public void addCalendarJson(String msg) {

        // A null or empty reply shows a network error and keeps the old entries.
        if (msg == null || msg.length() < 1) {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.network_error),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            // The old month's entries are removed before parsing, so if parsing throws they are
            // already gone when the error toast appears.
            mDao.listClear();

            mDao.addCalendarListJson(msg);

            // The empty-state view is shown only when the loaded month has no entries.
            if(mDao.getListAll().size() > 0)
				nonDataCommunityCalenderLinear.setVisibility(View.GONE);
			else
				nonDataCommunityCalenderLinear.setVisibility(View.VISIBLE);
			// Selection is cleared on every load, so the list highlight falls to whatever position
			// the DAO reports for an empty date.
			selectedGridDate = "";
            refreshCalendar("");

        } catch (Exception e) {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.network_error),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Joins the base url resource with the given path.
     */
    protected String getServerUrl(String subUrl) {

        return mContext.getResources().getString(R.string.url) + subUrl;
    }

    /**
     * Builds the device and auth headers as name/value pairs; if any lookup throws, the error is
     * logged and the pairs added before it are returned.
     */
    List<NameValuePair> getBasicNetParams(Context pContext) {

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        try {
            nameValuePairs.add(new BasicNameValuePair("X-Device-OS", CDeviceInfo.getOS()));
            nameValuePairs.add(new BasicNameValuePair("X-Device-OS-Version", CDeviceInfo.getOSVer()));
            nameValuePairs.add(new BasicNameValuePair("X-Device-Model", CDeviceInfo.getDeviceModel()));
            nameValuePairs.add(new BasicNameValuePair("X-Device-Vender", CDeviceInfo.getDeviceVender()));
            nameValuePairs.add(new BasicNameValuePair("X-Auth-ID", ComPreference.getInstance().getConfigValue("registration_id")));
            nameValuePairs.add(new BasicNameValuePair("X-App-Version",
                    CDeviceInfo.getDisplayAppVersion(pContext, "")));
        } catch (Exception e) {
            CLog.e(TAG, "getBasicNetParams : " + e.toString());
        }
        return nameValuePairs;
    }

    /**
     * 헤더에 파라미터를 설정
     */
    protected HashMap<String, String> getHeadersNetParams(Context pContext) {

        // Same headers as getBasicNetParams plus the user's top class code, kept in a map; a
        // failure partway is logged and the entries already put are returned.
        HashMap<String, String> nameValuePairs = new HashMap<String, String>();

        try {
            nameValuePairs.put("X-Device-OS", CDeviceInfo.getOS());
            nameValuePairs.put("X-Device-OS-Version", CDeviceInfo.getOSVer());
            nameValuePairs.put("X-Device-Model", CDeviceInfo.getDeviceModel());
            nameValuePairs.put("X-Device-Vender", CDeviceInfo.getDeviceVender());
            nameValuePairs.put("X-Auth-ID", ComPreference.getInstance().getConfigValue("registration_id"));
            nameValuePairs.put("X-App-Version", CDeviceInfo.getDisplayAppVersion(pContext, ""));
            nameValuePairs.put("uifTopClassCode", ComPreference.getInstance().getLoginUserInfo().getUifTopClassCode());
        } catch (Exception e) {
            CLog.d("ExActivity", e.toString());
        }
        return nameValuePairs;
    }

    /**
     * Stored user id sent with every list request.
     */
    protected String getUifUid() {
        return ComPreference.getInstance().getConfigValue("uifUid");
    }

    /**
     * At the highest month it rolls to the lowest month of the next year, day 1; otherwise it
     * moves to day 1 of the next month.
     */
    protected void setNextMonth() {
        // Day 1 is set before the month moves so a lenient overflow cannot skip a month: from
        // January 31, moving the month alone would give February 31, which rolls to March 3 (March
        // 2 in a leap year).
        if (month.get(GregorianCalendar.MONTH) == month
                .getActualMaximum(GregorianCalendar.MONTH)) {
            month.set((month.get(GregorianCalendar.YEAR) + 1),
                    month.getActualMinimum(GregorianCalendar.MONTH), 1);
        } else {
            month.set(GregorianCalendar.DAY_OF_MONTH, 1);
            month.set(GregorianCalendar.MONTH,
                    month.get(GregorianCalendar.MONTH) + 1);
        }

        reqBandListTask(getYYYYMM(month));
    }

    /**
     * Mirror of setNextMonth: the lowest month wraps to the highest month of the previous year,
     * otherwise day 1 is set before stepping back, since March 31 moved alone to February 31 would
     * roll forward to March 3 and the month would not change.
     */
    protected void setPreviousMonth() {
        if (month.get(GregorianCalendar.MONTH) == month
                .getActualMinimum(GregorianCalendar.MONTH)) {
            month.set((month.get(GregorianCalendar.YEAR) - 1),
                    month.getActualMaximum(GregorianCalendar.MONTH), 1);
        } else {
            month.set(GregorianCalendar.DAY_OF_MONTH, 1);
            month.set(GregorianCalendar.MONTH,
                    month.get(GregorianCalendar.MONTH) - 1);
        }
        // Each move reloads the entries for the new month.
        reqBandListTask(getYYYYMM(month));
    }

    /**
     * show toast
     *
     * @param string
     */
    protected void showToast(String string) {
        Toast.makeText(mContext, string, Toast.LENGTH_SHORT).show();
    }

    /**
     * Passes the selected date (empty for none) to the grid adapter, rebuilds its day cells and
     * updates the title; the marker and list refresh is posted to run after the current work on
     * the main loop.
     */
    public void refreshCalendar(String yyyymmdd) {
        adapter.setSelectDateString(yyyymmdd);
        adapter.refreshDays();
        adapter.notifyDataSetChanged();
        handler.post(calendarUpdater); // generate some calendar items

        calender_year_month_title.setText(DateFormat.format(mContext.getResources().getString(R.string.year_month_format), month));
    }

    /**
     * Copies each entry's start date into items, one per entry with duplicates kept, for the grid
     * markers, then hands the DAO's list to the list adapter and highlights the entry that the DAO
     * finds for selectedGridDate.
     */
    public Runnable calendarUpdater = new Runnable() {

        @Override
        public void run() {
            items.clear();

            ArrayList<CalendarListVo> imtems = mDao.getListAll();

            for (int i = 0; i < imtems.size(); i++) {
                String itemvalue = imtems.get(i).getSCH_START_DATE();
                items.add(itemvalue);
            }

            adapter.setItems(items);
            adapter.notifyDataSetChanged();

            int select_position = 0;

            CLog.d(TAG, "  yyyy mm dd : " + selectedGridDate );
            select_position = mDao.getCalendarDayPosition(selectedGridDate);

            mCalAdaper.setImtems(imtems);
            mCalAdaper.setSelectPosition(select_position);
            mCalAdaper.notifyDataSetChanged();
        }
    };

}
