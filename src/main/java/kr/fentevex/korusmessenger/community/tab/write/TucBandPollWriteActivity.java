/*
 * Collects the poll text, a growable list of answer fields, an end date and two yes/no options,
 * then posts them to the poll insert endpoint after a confirmation dialog. The answer list lives
 * only in the views: getPollItems rebuilds it from the EditTexts each time, for both the two-item
 * check and the request. Extras choose the band and the target type. The reply is handled in
 * onHandlerMessage, which closes with RESULT_OK on success and always hides the progress dialog.
 */
package kr.fentevex.korusmessenger.community.tab.write;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Message;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

import kr.co.brilalix.ttalk.config.CDefine;
import kr.co.brilalix.ttalk.log.CLog;
import kr.co.brilalix.ttalk.retrofit.RetrofitPostClientAsync;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.core.ExActivity;
import kr.fentevex.korusmessenger.util.AES128NewChiper;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.StringUtil;

import org.json.JSONArray;

/*
 * 밴드(채팅방) 투표 작성
 * extras: "band_code", "targetType" (채팅 "C", 없으면 밴드 "B")
 */
public class TucBandPollWriteActivity extends ExActivity {

	/**
	 * Message id of the insert request, checked in onHandlerMessage.
	 */
	final int REQ_BAND_POLL_INSERT = 1;

	final SimpleDateFormat mFormatDate = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA);

	String mBandCode = "";
	/**
	 * Kept as "B" unless a non-empty targetType extra is passed.
	 */
	String mTargetType = "B";
	/**
	 * Only the date is sent, so the time of day in this calendar does not matter.
	 */
	GregorianCalendar mEndDate;		// 마감일

	EditText edit_tuc_band_poll_content;
	LinearLayout layout_tuc_band_poll_items;
	TextView txt_tuc_band_poll_end_date;
	RadioButton radio_tuc_band_poll_multiple;
	RadioButton radio_tuc_band_poll_write_in;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Boolean.parseBoolean(getResources().getString(R.string.detechted_snapshot_use))) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
		setContentView(R.layout.activity_tuc_band_poll_write);
		super.init(this);
		super.onCreateTitleBar(this);
		super.setTitleBar(true, getResources().getString(R.string.band_tabtitle_poll), "BAND_POLL_WRITE");

		// requireNonNull throws if no extras are passed, so callers must always supply the bundle.
		Bundle extras = Objects.requireNonNull(getIntent().getExtras());
		mBandCode = extras.getString("band_code");
		String targetType = extras.getString("targetType");
		if (targetType != null && targetType.length() > 0) mTargetType = targetType;

		initRes();
	}

	public void initRes() {
		edit_tuc_band_poll_content = findViewById(R.id.edit_tuc_band_poll_content);
		layout_tuc_band_poll_items = findViewById(R.id.layout_tuc_band_poll_items);
		txt_tuc_band_poll_end_date = findViewById(R.id.txt_tuc_band_poll_end_date);
		radio_tuc_band_poll_multiple = findViewById(R.id.radio_tuc_band_poll_multiple);
		radio_tuc_band_poll_write_in = findViewById(R.id.radio_tuc_band_poll_write_in);

		// 항목은 2개로 시작하고 추가 버튼으로 늘린다
		addItemView();
		addItemView();
		// Each tap appends one more empty field; the shown code sets no upper limit.
		findViewById(R.id.btn_tuc_band_poll_item_add).setOnClickListener(v -> addItemView());

		// 마감일 기본값: 일주일 뒤
		mEndDate = new GregorianCalendar();
		// Adding seven days rolls over the ends of months and years.
		mEndDate.add(Calendar.DAY_OF_MONTH, 7);
		txt_tuc_band_poll_end_date.setText(mFormatDate.format(mEndDate.getTime()));
		txt_tuc_band_poll_end_date.setOnClickListener(v -> {
			DatePickerDialog dialog = new DatePickerDialog(mAct, AlertDialog.THEME_HOLO_LIGHT, (view, year, month, day) -> {
				// Picker months are zero-based like Calendar.MONTH, and the label is updated right
				// away.
				mEndDate.set(year, month, day);
				txt_tuc_band_poll_end_date.setText(mFormatDate.format(mEndDate.getTime()));
			}, mEndDate.get(Calendar.YEAR), mEndDate.get(Calendar.MONTH), mEndDate.get(Calendar.DAY_OF_MONTH));
			// 오늘 이전은 고를 수 없다
			dialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
			dialog.show();
		});
	}

	/**
	 * Every child of the items layout must be an EditText, since getPollItems casts each one.
	 */
	private void addItemView() {
		EditText item = new EditText(mContext);
		item.setSingleLine(true);
		// The hint number is the field's 1-based position: the third field added gets 3.
		item.setHint(getResources().getString(R.string.band_poll_item_hint, layout_tuc_band_poll_items.getChildCount() + 1));
		layout_tuc_band_poll_items.addView(item);
	}

	// 비어 있지 않은 항목만 순서대로 모은다
	private JSONArray getPollItems() {
		// Blank and whitespace-only fields are skipped, the rest keep their order, and duplicates
		// are kept; fields "A", " ", "B" give ["A","B"].
		JSONArray items = new JSONArray();
		for (int i = 0; i < layout_tuc_band_poll_items.getChildCount(); i++) {
			String text = ((EditText) layout_tuc_band_poll_items.getChildAt(i)).getText().toString().trim();
			if (text.length() > 0) items.put(text);
		}
		return items;
	}

	@Override
	protected void onEventTitleBarClick(int iIndex) {
		// 0: 닫기, 3: 등록
		if (iIndex == 0) {
			finish();
		} else if (iIndex == 3) {
			if (edit_tuc_band_poll_content.getText().toString().trim().length() == 0) {
				Toast.makeText(mContext, getResources().getString(R.string.please_enter_your_details), Toast.LENGTH_SHORT).show();
				return;
			}
			// Items are counted after blanks are dropped, so at least two fields must hold text,
			// however many fields are on screen.
			if (getPollItems().length() < 2) {
				Toast.makeText(mContext, getResources().getString(R.string.band_poll_enter_two_items), Toast.LENGTH_SHORT).show();
				return;
			}
			dialogConfirm();
		}
	}

	public void dialogConfirm() {
		new AlertDialog.Builder(mAct, AlertDialog.THEME_HOLO_LIGHT)
				.setMessage(getResources().getString(R.string.newsfeed_detail_contents_insert))
				.setCancelable(false)
				.setPositiveButton(getResources().getString(R.string.confirmation), (dialog, which) -> insertBandPollTask())
				.setNegativeButton(getResources().getString(R.string.cancel), (dialog, which) -> { })
				.create().show();
	}

	/**
	 * 투표 등록. 내용은 목록/상세가 복호화 후 [lineFeed] 를 줄바꿈으로 바꾸므로 그 형태로 암호화해서 보낸다.
	 */
	private void insertBandPollTask() {
		String content = edit_tuc_band_poll_content.getText().toString().replace("\n", "[lineFeed]");

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uifUid", getUifUid());
		params.put("bandCode", mBandCode);
		params.put("targetType", mTargetType);
		params.put("pollContent", AES128NewChiper.AESEncryption(content));
		// The items go as JSON array text such as ["A","B"] and, unlike the content, are not
		// encrypted.
		params.put("pollItems", getPollItems().toString());
		params.put("pollEndDate", mFormatDate.format(mEndDate.getTime()));
		// An unchecked radio sends "N" for its option.
		params.put("pollSelectType", radio_tuc_band_poll_multiple.isChecked() ? "Y" : "N");
		params.put("pollOpenYn", radio_tuc_band_poll_write_in.isChecked() ? "Y" : "N");

		// The progress dialog is shown after the request starts and is hidden in onHandlerMessage.
		new RetrofitPostClientAsync(mContext, mHandler, getServerUrl(), "/mobile/poll/insertPoll", REQ_BAND_POLL_INSERT, getHeadersNetParams(mContext), params).execute();
		CommonUtils.showDialog(mContext);
	}

	@Override
	protected void onHandlerMessage(Message msg) {
		if (msg.what == REQ_BAND_POLL_INSERT) {
			if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {
				String result = StringUtil.arrowStringReplace((String) msg.obj);
				CLog.d("TONE", result);
				// On failure the screen stays open with the poll intact.
				if (CommonUtils.isMsgSuccessOrFail(mContext, result)) {
					Toast.makeText(mContext, getResources().getString(R.string.has_been_registered_successfully), Toast.LENGTH_SHORT).show();
					setResult(RESULT_OK);
					finish();
				}
			} else {
				Toast.makeText(mContext, getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
			}
		}
		// This runs for every message, so the progress dialog closes after any reply.
		CommonUtils.hideDialog();
	}
}
