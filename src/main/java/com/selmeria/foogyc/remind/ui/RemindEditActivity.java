/*
 * Screen for changing an existing reminder passed in the intent extra remind_detail.
 * loadRemindDetail fills the name, repeat spinner, remindee label, recording label and time
 * pickers from it; the remindee and recording rows only show a toast. Confirm formats the picker
 * time and starts RemindEditSaveTask on a new thread, which sends the original id and remindee
 * with the edited name, time and repeat type to updateEvent. onResponse handles request code 30:
 * on success it notifies the remindee, rewrites the local copy and posts 1001 to
 * RemindEditHandler; otherwise it posts 1002.
 */
package com.selmeria.foogyc.remind.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.selmeria.foogyc.BaseActivity;
import com.selmeria.foogyc.BaseApplication;
import com.selmeria.foogyc.ExitApplication;
import com.selmeria.foogyc.R;
import com.selmeria.foogyc.remind.RemindInfo;
import com.yzx.api.UCSMessage;

import ideal.foogy.api.ModelParser;
import ideal.foogy.unit.UserInfo;
import ideal.foogy.utils.DbManager;
import ideal.foogy.utils.FoogyApi;
import ideal.foogy.utils.ResponseCallback;
import ideal.foogy.utils.ResponseData;
import ideal.foogy.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;

/**
 * 编辑提醒列界面
 */

public class RemindEditActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemSelectedListener, DatePicker.OnDateChangedListener,TimePicker.OnTimeChangedListener,ResponseCallback  {

	private ImageButton backButton;
	private TextView confirmView, cancelView;
	private EditText nameEditText;
	private Spinner repeatSpinner;
	private LinearLayout recordLayout, userLayout;
	private TextView tipView,userNameView,recordNameView;
	private DatePicker datePicker;
	private TimePicker timePicker;
	private Calendar calendar;
	private AlertDialog progressDialog;

	/**
	 * Captured on confirm before the update thread starts; RemindEditSaveTask reads them.
	 */
	String dateTime="";
	String remindName="";
	/**
	 * Spinner position as text, such as "2" for the third entry; it stays empty until the spinner
	 * reports a selection.
	 */
	String repeatType="";

	private ArrayAdapter<String> typeAdapter;
	private String[] typeNames;

	FoogyApi api=FoogyApi.getInstance(this);
	/**
	 * Set by loadRemindDetail and never replaced. onResponse's local variable of the same name
	 * leaves it untouched, so the save task always uses the original id and remindee.
	 */
	RemindInfo remindInfo=null;

	private Handler handler=new RemindEditHandler(this);

	/**
	 * Same notification as on the add screen: a payload from the server's copy, the remindee
	 * looked up with a synchronous fetchUser, and a send to the UCS id. A null lookup sends
	 * nothing, and exceptions are swallowed.
	 */
	private void sendRemindMessage(RemindInfo remind) {
		try {

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("toUserId", remind.getRemindeeId());
			jsonObject.put("fromUserId", BaseApplication.getUserInfo()
					.getUserId());
			jsonObject.put("type", "remind_event");
			jsonObject.put("id", remind.getId());
			jsonObject.put("name", remind.getName());
			jsonObject.put("remind_time", remind.getDateTime());
			jsonObject.put("ringtone", remind.getRemark());
			jsonObject.put("repeat_tpye", remind.getRepeatMode());
			jsonObject.put("times", remind.getRepeatDays());
			jsonObject.put("created_at", remind.getRemindeeAlias());
			jsonObject.put("updated_at", remind.getAvatarUrl());

			ResponseData response = FoogyApi.getInstance(this).fetchUser(
					remind.getRemindeeId());
			if (response != null) {
				UserInfo userInfo = ModelParser.parseUserInfoJson(response.body);
				if (userInfo != null) {
					UCSMessage.sendUcsMessage(userInfo.getUcsId(),
							jsonObject.toString(), null, 1);
				}
			}

		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	//设置日历的日期
	private void setPickersTime(Calendar calendar){
		// init also registers this activity as the date listener. DatePicker and Calendar both
		// count months from 0, so no shift is needed.
		datePicker.init(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), this);
		// Runs before bindListeners attaches onTimeChanged, so these calls don't rewrite calendar.
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
	}

	//解析的日期
	private Calendar parseDateTime(String dateStr){
		// Expects fixed positions as in yyyy-MM-dd HH:mm: year 0-4, month 5-7, day 8-10, hour
		// 11-13 and minute 14-16. A shorter string or non-digits throw, uncaught. Seconds and
		// milliseconds keep the values of the current time.
		Calendar calendar = Calendar.getInstance();
		String yearStr=dateStr.substring(0, 4);
		String monthStr=dateStr.substring(5, 7);
		String dayStr=dateStr.substring(8, 10);
		String hourStr=dateStr.substring(11, 13);
		String minuteStr=dateStr.substring(14, 16);

		calendar.set(Calendar.YEAR,Integer.valueOf(yearStr.trim()));
		// Calendar months start at 0, so a month field of 07 becomes 6.
		calendar.set(Calendar.MONTH, Integer.valueOf(monthStr.trim()) - 1);
		calendar.set(Calendar.DAY_OF_MONTH, Integer.valueOf(dayStr.trim()));
		calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(hourStr.trim()));
		calendar.set(Calendar.MINUTE, Integer.valueOf(minuteStr.trim()));

		return calendar;
	}

	private void bindViews() {
		tipView= (TextView) findViewById(R.id.remind_add_tip_tv);
		backButton = (ImageButton) findViewById(R.id.remind_add_back_btn);
		confirmView = (TextView) findViewById(R.id.remind_add_confirm_tv);
		cancelView = (TextView) findViewById(R.id.remind_add_cancel_tv);
		userNameView= (TextView) findViewById(R.id.remind_user_name_tv);
		nameEditText = (EditText) findViewById(R.id.remind_add_name_editv);
		datePicker = (DatePicker) findViewById(R.id.remind_add_datepicker);
		timePicker = (TimePicker) findViewById(R.id.remind_add_timepicker);
		repeatSpinner = (Spinner) findViewById(R.id.remind_add_repeat_sp);
		recordNameView= (TextView) findViewById(R.id.remind_record_name_tv);
		recordLayout = (LinearLayout) findViewById(R.id.remind_record_layout);
		userLayout = (LinearLayout) findViewById(R.id.remind_user_layout);

		// The add screen's layout is reused, so the title text is switched to the edit label.
		tipView.setText(R.string.remind_edit);
		// The date picker stays hidden; setPickersTime keeps the stored date in it, and only the
		// time can change.
		datePicker.setVisibility(View.GONE);
	}

	private void bindListeners() {
		backButton.setOnClickListener(this);
		timePicker.setOnTimeChangedListener(this);
		confirmView.setOnClickListener(this);
		cancelView.setOnClickListener(this);
		recordLayout.setOnClickListener(this);
		userLayout.setOnClickListener(this);
		repeatSpinner.setOnItemSelectedListener(this);
	}

	private void initData() {
		typeNames = getResources().getStringArray(R.array.remind_type);
		calendar = Calendar.getInstance();

		typeAdapter = new ArrayAdapter<String>(this.getApplicationContext(), R.layout.remind_spinner_list_item,
				typeNames);
		repeatSpinner.setAdapter(typeAdapter);
		// Needs the adapter and calendar to exist first; it replaces calendar with the stored
		// time.
		loadRemindDetail();
	}

	private void loadRemindDetail(){

		// The extra must hold a RemindInfo. When it is absent, remindInfo is null and the calls
		// below throw, so onCreate fails.
		remindInfo=(RemindInfo)getIntent().getSerializableExtra("remind_detail");
		//set repeat mode
		try{
			// First tries repeatMode as a spinner index, so "2" selects the third entry; a value
			// that is not a number is ignored.
			repeatSpinner.setSelection(Integer.parseInt(remindInfo.getRepeatMode()));
		}catch (Exception e){

		}
		// The ringtone field holds the remindee's display name, which onResponse writes, so a
		// non-empty value is shown as the user; the field must not be null.
		if(!(remindInfo.getRingtone().equalsIgnoreCase(""))){
			userNameView.setText(""+remindInfo.getRingtone());

		}
		//set remind name
		nameEditText.setText(remindInfo.getName());
		//set remind type
		String repeatMode=remindInfo.getRepeatMode();
		// If repeatMode then equals a type name, ignoring case, that entry overrides the numeric
		// attempt.
		for(int i=0;i<typeNames.length;i++){
			if(repeatMode.equalsIgnoreCase(typeNames[i])){
				repeatSpinner.setSelection(i);
				break;
			}
		}
		String recordName=remindInfo.getRemark();
		// Any remark containing null, such as the text null itself, shows the no-recording label
		// instead.
		if(recordName.contains("null")){
			recordNameView.setText(getString(R.string.remind_record_no));
		}else{
			recordNameView.setText(recordName);
		}
		// The parsed time replaces the calendar made in initData before the pickers are set.
		calendar=parseDateTime(remindInfo.getDateTime());
		setPickersTime(calendar);
	}
	/**
	 *  on create funtion
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remind_add);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		ExitApplication.getInstance().addActivity(this);
		api.addListener(this);

		bindViews();
		// initData loads the reminder, so views must be bound first; listeners come afterwards, so
		// loading doesn't fire the time callback.
		initData();
		bindListeners();

		progressDialog = new AlertDialog.Builder(this).create();
		progressDialog.setCancelable(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		api.removeListener(this);
	}


	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.remind_user_layout:
				// The remindee and the recording are fixed once created, and both rows only
				// explain that.
				ToastUtils.showToast(getApplicationContext(), getString(R.string.remind_no_allow_edit));
				break;
			case R.id.remind_record_layout:
				ToastUtils.showToast(getApplicationContext(), getString(R.string.remind_no_allow_edit));
				break;
			case R.id.remind_add_confirm_tv:
				// Copies the hidden picker's date, which came from the reminder, into calendar and
				// keeps the edited hour and minute.
				onDateChanged(null, 0, 0, 0);
				//parse the date to string form;
				SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				// A stored 08:30 edited to 09:15 is sent as the same date at 09:15:00. Unlike the
				// add screen, no network or remindee check comes before the update.
				dateTime=simpleDateFormat.format(calendar.getTime());
				remindName=nameEditText.getText().toString();
				showProgressDialog();
				startUpdateThread();
				break;
			case R.id.remind_add_cancel_tv:
				this.finish();
				break;
			case R.id.remind_add_back_btn:
				this.finish();
				break;
			default:
				break;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		repeatType=String.valueOf(position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// Reads the picker rather than the arguments, so onClick can pass null and zeros.
		calendar.set(Calendar.YEAR, datePicker.getYear());
		calendar.set(Calendar.MONTH, datePicker.getMonth());
		calendar.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
	}

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		Log.e("foogyc", "hourOfDay-minute=="+ hourOfDay+"--"+minute);
		calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, 0);
		// Zeroed so an edited time is exact to the minute; if the time is left untouched, the
		// seconds that parseDateTime took from the current time remain.
		calendar.set(Calendar.MILLISECOND, 0);

	}

	/**
	 * show() must come before the window content is replaced; exceptions are swallowed.
	 */
	private void showProgressDialog() {
		try {
			progressDialog.setCancelable(false);
			progressDialog.show();
			Window window = progressDialog.getWindow();
			window.setContentView(R.layout.dialog_progress);
			TextView textView = (TextView) window
					.findViewById(R.id.dialog_content);
			textView.setText(getString(R.string.remind_dialog_post_tip));
		} catch (Exception e) {

		}
	}

	/**
	 * Called by RemindEditHandler; it also copes with a dialog that was never built.
	 */
	final void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	private void startUpdateThread(){
		// Keeps the network update off the main thread.
		Thread updateThread=new Thread(new RemindEditSaveTask(this));
		updateThread.start();
	}

	@Override
	public void onResponse(int requestCode, ResponseData response) {
		// Only request code 30 is handled here.
		if (requestCode==30){

			if (response == null) {
				handler.sendEmptyMessage(1002);
				return;
			}

			if (response.statusCode == 200 || response.statusCode == 201) {

				// parse the result
				RemindInfo remindInfo = ModelParser
						.parseRemindJson(response.body);

				if (remindInfo != null) {
					sendRemindMessage(remindInfo);
					// Stores the shown remindee name in the ringtone field, where loadRemindDetail
					// reads it on the next edit.
					remindInfo.setRingtone(userNameView.getText().toString());
					// updateReminder rewrites the local row (updateRemindInfo); the result is only
					// logged.
					boolean result = DbManager.getInstance(getApplicationContext()).updateReminder(remindInfo);
					Log.e("foogyc", "UpdateRemindInfo==result=="+result);
					handler.sendEmptyMessage(1001);
				} else {
					handler.sendEmptyMessage(1002);
				}

			} else {
				handler.sendEmptyMessage(1002);
			}
		}
	}
}
