/*
 * Shows one month of personal schedule entries as a day grid plus a list, and lets the user move
 * between months, open a day, open an entry or start a new one. Every month change goes through
 * initPersonalCalendarList, which redraws with the data it already has and then asks the server
 * for the newly visible month. The shared `month` calendar is the one source of truth: the grid
 * adapter, the request key and the response filter all read it. The list adapter is given the
 * service's list once; later loads clear and refill that list in place and only call
 * notifyDataSetChanged.
 */
package kr.fentevex.korusmessenger.tab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import kr.co.brilalix.ttalk.com.CDeviceInfo;
import kr.co.brilalix.ttalk.config.CDefine;
import kr.co.brilalix.ttalk.log.CLog;
import kr.co.brilalix.ttalk.retrofit.RetrofitPostClientAsync;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.calendar.PersonalCalendarCreateActivity;
import kr.fentevex.korusmessenger.calendar.PersonalCalendarDayActivity;
import kr.fentevex.korusmessenger.calendar.PersonalCalendarDetailActivity;
import kr.fentevex.korusmessenger.calendar.adapter.PersonalCalendarDayAdapter;
import kr.fentevex.korusmessenger.calendar.service.PersonalCalendarService;
import kr.fentevex.korusmessenger.calendar.service.PersonalCalendarServiceImpl;
import kr.fentevex.korusmessenger.calendar.vo.PersonalCalendarAdapterVO;
import kr.fentevex.korusmessenger.calendar.vo.PersonalCalendarListVO;
import kr.fentevex.korusmessenger.community.tab.CalendarAdapter;
import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.StringUtil;

/**
 * 메인 탭의 개인 일정: 월 달력과 그 달의 일정 목록.
 * 날짜를 누르면 그 날의 일정 화면, 일정을 누르면 상세, 추가 버튼은 작성 화면을 연다.
 * 작성/수정/삭제 후에는 "personalCalendarReload" 방송으로 initPersonalCalendarList 가 다시 불린다.
 */
public class PersonalCalendarList {

	Activity mAct;
	Context mContext;
	View mView;

	/**
	 * Request code passed to the network call and checked as msg.what in mHandler.
	 */
	final int REQ_PERSONAL_CALENDAR_LIST = 1;

	PersonalCalendarService mService;

	GregorianCalendar month; // 보이는 달 (CalendarAdapter 와 같은 객체)
	CalendarAdapter mCalendarAdapter;
	PersonalCalendarDayAdapter mListAdapter;

	TextView calender_year_month_title;
	LinearLayout nonDataPersonalCalendarLinear;

	public PersonalCalendarList(Activity act, Context context, View view) {
		mAct = act;
		mContext = context;
		mView = view;

		mService = new PersonalCalendarServiceImpl();
		month = (GregorianCalendar) GregorianCalendar.getInstance();

		calender_year_month_title = (TextView) mView.findViewById(R.id.personal_calendar_year_month_title);
		nonDataPersonalCalendarLinear = (LinearLayout) mView.findViewById(R.id.nonDataPersonalCalendarLinear);

		mCalendarAdapter = new CalendarAdapter(mContext, month);
		GridView gridview = (GridView) mView.findViewById(R.id.gridview_personal_calendar);
		gridview.setAdapter(mCalendarAdapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// dayString 은 모든 달력이 같이 쓰는 static 이라 이 달력의 달로 다시 채운 뒤 읽는다.
				mCalendarAdapter.refreshDays();
				// The position indexes the static day strings, which are in yyyy-MM-dd form, as
				// getYYYYMM and the split below rely on.
				String day = CalendarAdapter.dayString.get(position);
				// 앞뒤 달의 날짜는 그 달로 이동만 한다.
				if (!day.startsWith(getYYYYMM(month))) {
					String[] ymd = day.split("-");
					// Months in the string count from 1 and Calendar months from 0, so a day in
					// month 03 sets Calendar month 2; the day is set to 1 so the move cannot spill
					// into the next month.
					month.set(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, 1);
					initPersonalCalendarList();
					return;
				}
				mCalendarAdapter.setSelectDateString(day);
				mCalendarAdapter.notifyDataSetChanged();

				Intent intent = new Intent(mContext, PersonalCalendarDayActivity.class);
				// The day screen gets only the entries whose calStartDate equals the tapped day,
				// taken from the already loaded month.
				intent.putExtra("data", new PersonalCalendarAdapterVO(getDayList(day), day));
				mAct.startActivity(intent);
			}
		});

		// A new entry is shown here only after the service's list is refreshed and
		// notifyDataSetChanged runs in refreshCalendar.
		mListAdapter = new PersonalCalendarDayAdapter(mAct, mContext, mService.getCalendarListAll());
		ListView listView = (ListView) mView.findViewById(R.id.listview_personal_calendar);
		listView.setAdapter(mListAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent intent = new Intent(mContext, PersonalCalendarDetailActivity.class);
				// Indexes the service's list by the row id, so the adapter's ids must match
				// positions in getCalendarListAll.
				intent.putExtra("data", mService.getCalendarListAll().get((int) id));
				mAct.startActivity(intent);
			}
		});

		mView.findViewById(R.id.personal_calendar_previous).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// add rolls the year over, so going back from January lands on December of the
				// previous year.
				month.add(GregorianCalendar.MONTH, -1);
				initPersonalCalendarList();
			}
		});
		mView.findViewById(R.id.personal_calendar_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				month.add(GregorianCalendar.MONTH, 1);
				initPersonalCalendarList();
			}
		});
		mView.findViewById(R.id.personal_calendar_today).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Jumps to the current month; the day of month is not used beyond forming yyyy-MM.
				month.setTimeInMillis(System.currentTimeMillis());
				initPersonalCalendarList();
			}
		});
		mView.findViewById(R.id.img_personal_calendar_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, PersonalCalendarCreateActivity.class);
				intent.putExtra("action", "write");
				intent.putExtra("yyyy_mm_dd", getDefaultWriteDay());
				mAct.startActivity(intent);
			}
		});

		initPersonalCalendarList();
	}

	/**
	 * 보이는 달의 일정을 다시 읽는다.
	 */
	public void initPersonalCalendarList() {
		// Clears any highlighted day so it does not carry over into the month being loaded.
		mCalendarAdapter.setSelectDateString("");
		// Draws the new month's title and grid right away, still with the previous data, before
		// the response arrives.
		refreshCalendar();
		reqPersonalCalendarListTask(getYYYYMM(month));
	}

	private void reqPersonalCalendarListTask(final String yyyyMM) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uifUid", getUifUid());
		params.put("calYearMonth", yyyyMM);
		// The captured yyyyMM ties each response to the month it asked for, so a late reply for a
		// month the user has already left is dropped.
		Handler reqHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// 지금 보이는 달에 대한 응답만 처리한다.
				if (yyyyMM.equals(getYYYYMM(month))) mHandler.handleMessage(msg);
			}
		};
		new RetrofitPostClientAsync(mContext, reqHandler, mContext.getResources().getString(R.string.url),
				"/mobile/calendar/personalCalendarList", REQ_PERSONAL_CALENDAR_LIST, getHeadersNetParams(mContext), params).execute();
	}

	Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what != REQ_PERSONAL_CALENDAR_LIST) return;

			if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {
				String result = StringUtil.arrowStringReplace((String) msg.obj);
				CLog.d("TONE", result);
				if (CommonUtils.isMsgSuccessOrFail(mContext, result)) {
					// The list is replaced, not appended: cleared, then filled from the whole JSON
					// reply.
					mService.listCalendarClear();
					mService.addCalendarListJson(result);
					// 보이는 달의 일정만 남긴다 (달을 빨리 넘길 때 늦게 온 다른 달의 응답 포함).
					String yyyyMM = getYYYYMM(month);
					// Iterator.remove is used because removing from the list inside a for-each
					// loop would throw ConcurrentModificationException.
					Iterator<PersonalCalendarListVO> it = mService.getCalendarListAll().iterator();
					while (it.hasNext()) {
						if (!it.next().getCalStartDate().startsWith(yyyyMM)) it.remove();
					}
					refreshCalendar();
				}
			} else {
				Toast.makeText(mContext, mContext.getResources().getString(
						R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
			}
		}
	};

	// 달력 제목, 일정 표시 점, 목록을 현재 데이터로 다시 그린다.
	private void refreshCalendar() {
		// The title pattern comes from a string resource and is applied to the shared month.
		calender_year_month_title.setText(DateFormat.format(mContext.getResources().getString(R.string.year_month_format), month));

		ArrayList<String> days = new ArrayList<String>();
		for (PersonalCalendarListVO vo : mService.getCalendarListAll()) {
			// Duplicates are kept, so a day with three entries adds its date three times.
			days.add(vo.getCalStartDate());
		}
		// refreshDays runs first because the day strings are static and may have been filled by
		// another calendar.
		mCalendarAdapter.refreshDays();
		mCalendarAdapter.setItems(days);
		mCalendarAdapter.notifyDataSetChanged();

		mListAdapter.notifyDataSetChanged();
		// The empty-state view depends only on whether the visible month has any entries.
		nonDataPersonalCalendarLinear.setVisibility(days.isEmpty() ? View.VISIBLE : View.GONE);
	}

	// 하루치 일정 (calStartDate 가 yyyy-MM-dd 인 것)
	private ArrayList<PersonalCalendarListVO> getDayList(String day) {
		ArrayList<PersonalCalendarListVO> list = new ArrayList<PersonalCalendarListVO>();
		for (PersonalCalendarListVO vo : mService.getCalendarListAll()) {
			if (day.equals(vo.getCalStartDate())) {
				list.add(vo);
			}
		}
		return list;
	}

	// 작성 기본 날짜: 보이는 달이 이번 달이면 오늘, 아니면 그 달 1일
	private String getDefaultWriteDay() {
		GregorianCalendar today = (GregorianCalendar) GregorianCalendar.getInstance();
		if (getYYYYMM(today).equals(getYYYYMM(month))) {
			// For example, when the visible month is the current one, a new entry defaults to
			// today; otherwise it defaults to day 01 of the visible month.
			return new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA).format(today.getTime());
		}
		return getYYYYMM(month) + "-01";
	}

	private String getYYYYMM(GregorianCalendar calendar) {
		// Builds a new formatter on each call, so no formatter state is shared between calls;
		// Locale.KOREA fixes the digits and pattern output.
		return new SimpleDateFormat("yyyy-MM", Locale.KOREA).format(calendar.getTime());
	}

	protected HashMap<String, String> getHeadersNetParams(Context context) {
		HashMap<String, String> params = new HashMap<String, String>();
		// If reading any value throws, for example when no login info is stored, the error is only
		// logged and the headers put before that point are still returned.
		try {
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

	protected String getUifUid() {
		return ComPreference.getInstance().getConfigValue("uifUid");
	}
}
