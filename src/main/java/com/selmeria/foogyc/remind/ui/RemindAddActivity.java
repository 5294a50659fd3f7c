/*
 * Screen for creating a reminder. The user picks a remindee through another activity, can record
 * audio, types a name, sets a time and a repeat type, then confirms. Confirm copies the pickers
 * into calendar, formats the result, and starts RemindAddSaveTask on a new thread, which calls
 * createEvent with the activity's fields. Replies arrive through onResponse, registered with the
 * api in onCreate. A successful reply with request code 29 notifies the remindee, saves the parsed
 * reminder locally and posts 1001 to RemindAddHandler; every failure posts 1002.
 */
package com.selmeria.foogyc.remind.ui;

import android.app.AlertDialog;
import android.content.Intent;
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
import com.selmeria.foogyc.dialog.RecordDialog;
import com.selmeria.foogyc.home.ui.HousekeeperActivity;
import com.selmeria.foogyc.remind.RemindInfo;
import com.yzx.api.UCSMessage;

import ideal.foogy.api.ModelParser;
import ideal.foogy.unit.UserInfo;
import ideal.foogy.utils.DbManager;
import ideal.foogy.utils.FoogyApi;
import ideal.foogy.utils.FoogyUtils;
import ideal.foogy.utils.ResponseCallback;
import ideal.foogy.utils.ResponseData;
import ideal.foogy.utils.ToastUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;

/**
 * 添加提醒界面
 */

public class RemindAddActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemSelectedListener, DatePicker.OnDateChangedListener,TimePicker.OnTimeChangedListener,ResponseCallback {

	private ImageButton backButton;
	private TextView confirmView, cancelView;
	private EditText nameEditText;
	TextView userNameView,recordNameView;
	private Spinner repeatSpinner;
	private LinearLayout recordLayout, userLayout;
	private DatePicker datePicker;
	private TimePicker timePicker;
	private Calendar calendar;
	private AlertDialog progressDialog;

	/**
	 * Captured on confirm before the save thread starts, and read there by RemindAddSaveTask;
	 * Thread.start makes these writes visible to that thread.
	 */
	String dateTime="";
	String remindName="";
	/**
	 * 0 means no remindee has been chosen yet; confirm refuses to save until onActivityResult sets
	 * the returned uid.
	 */
	long remindeeId=0;
	/**
	 * Holds the spinner position as text, so the third entry gives "2"; it stays empty until the
	 * spinner reports a selection.
	 */
	String repeatType="";
	/**
	 * Set by RemindAddHandler on message 1003 and passed to createEvent; it stays null if nothing
	 * was recorded.
	 */
	File recordFile;

	private ArrayAdapter<String> typeAdapter;
	private String[] typeNames;

	/**
	 * Obtained while the activity is being constructed, before onCreate, with this activity as the
	 * context.
	 */
	FoogyApi api = FoogyApi.getInstance(this);

	/**
	 * Created on the main thread along with the activity, so messages posted from other threads
	 * are handled on the main thread.
	 */
	private Handler handler=new RemindAddHandler(this);

	/**
	 * Notifies the remindee: builds a JSON payload from the saved reminder, looks the remindee up
	 * with a synchronous fetchUser call, and sends the payload to that user's UCS id. If the
	 * lookup returns null or cannot be parsed, nothing is sent. Any exception is printed and
	 * swallowed, so the local save in onResponse still goes ahead.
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


	/**
	 * Must run after setContentView. The date picker is hidden, so only the time can be edited and
	 * the date is whatever the picker already holds.
	 */
	private void bindViews() {
		backButton = (ImageButton) findViewById(R.id.remind_add_back_btn);
		confirmView = (TextView) findViewById(R.id.remind_add_confirm_tv);
		cancelView = (TextView) findViewById(R.id.remind_add_cancel_tv);
		nameEditText = (EditText) findViewById(R.id.remind_add_name_editv);
		userNameView = (TextView) findViewById(R.id.remind_user_name_tv);
		recordLayout = (LinearLayout) findViewById(R.id.remind_record_layout);
		userLayout = (LinearLayout) findViewById(R.id.remind_user_layout);

		recordNameView = (TextView) findViewById(R.id.remind_record_name_tv);
		datePicker = (DatePicker) findViewById(R.id.remind_add_datepicker);
		timePicker = (TimePicker) findViewById(R.id.remind_add_timepicker);
		repeatSpinner = (Spinner) findViewById(R.id.remind_add_repeat_sp);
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

	/**
	 * Needs bindViews first because it attaches the adapter to repeatSpinner; calendar starts at
	 * the current time.
	 */
	private void initData() {
		typeNames = getResources().getStringArray(R.array.remind_type);

		calendar = Calendar.getInstance();

		typeAdapter = new ArrayAdapter<String>(this.getApplicationContext(),
				R.layout.remind_spinner_list_item, typeNames);
		repeatSpinner.setAdapter(typeAdapter);
	}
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

		// Views are bound before initData uses the spinner, and listeners are attached last; the
		// api listener added above is removed in onDestroy.
		bindViews();
		initData();
		bindListeners();

		// Built once here and reused by showProgressDialog, which supplies its layout.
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
				Intent userintent = new Intent(getApplicationContext(), HousekeeperActivity.class);
				// Request code 1000 is matched in onActivityResult, which reads the chosen user's
				// name and uid.
				startActivityForResult(userintent,1000);
				break;
			case R.id.remind_record_layout:
				RecordDialog recordDialog=new RecordDialog(RemindAddActivity.this,R.style.PopDialog,handler,20);
				recordDialog.show();
				break;
			case R.id.remind_add_confirm_tv:
				// The arguments are ignored: this copies the hidden date picker's date into
				// calendar and keeps the hour and minute set by onTimeChanged.
				onDateChanged(null, 0, 0, 0);
				//parse the date to string form;
				SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				// A reminder set for 08:30 is sent as that date at 08:30:00. If the time picker
				// was never touched, calendar still holds the time from initData, seconds
				// included.
				dateTime=simpleDateFormat.format(calendar.getTime());
				remindName=nameEditText.getText().toString();
				// Checks run in order. With no network, 1004 shows a connectivity toast; with no
				// remindee, a toast asks for one. The dialog shows and the save thread starts only
				// when both checks pass.
				if(FoogyUtils.isNetworkAvailable(getApplicationContext())){
					if(remindeeId>0){
						showProgressDialog();
						startSaveThread();
					}else{
						ToastUtils.showToast(getApplicationContext(), getString(R.string.remind_to_user_select));
					}
				}else{
					handler.sendEmptyMessage(1004);
				}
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
		repeatType = String.valueOf(position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear,
							  int dayOfMonth) {
		// Reads the picker rather than the arguments, so onClick can call this with null and
		// zeros.
		calendar.set(Calendar.YEAR, datePicker.getYear());
		calendar.set(Calendar.MONTH, datePicker.getMonth());
		calendar.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
	}

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
		calendar.set(Calendar.MINUTE, minute);
		// Seconds and milliseconds are zeroed so the stored time is exact to the minute.
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);

	}


	@Override
	protected void onActivityResult(int requestCode,
									int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 1000 with result 1001 is handled, and its extras must carry "name" and
		// "uid"; any other result keeps the previous remindee.
		switch(requestCode){
			case 1000:
				switch(resultCode){
					case 1001:
						userNameView.setText(data.getExtras().getString("name"));
						remindeeId= data.getExtras().getLong("uid");
						break;
				}
				break;
		}
	}

	/**
	 * show() must come first because the window content is replaced afterwards. Any exception is
	 * ignored, so the save still proceeds without the message.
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
	 * Package-private so RemindAddHandler can call it; the null check covers a call made before
	 * onCreate built the dialog.
	 */
	final void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	private void startSaveThread(){
		// Keeps the network request off the main thread; the task reads the activity's fields when
		// it runs.
		Thread updateThread=new Thread(new RemindAddSaveTask(this));
		updateThread.start();
	}

	@Override
	public void onResponse(int requestCode, ResponseData response) {
		// Other request codes are ignored.
		if (requestCode==29){

			if (response == null) {
				handler.sendEmptyMessage(1002);
				return;
			}

			if (response.statusCode == 200 || response.statusCode == 201) {

				// parse the result
				RemindInfo newRemind = ModelParser
						.parseRemindJson(response.body);

				if (newRemind != null) {
					sendRemindMessage(newRemind);
					// Runs after the message is sent. It stores the remindee's display name in the
					// ringtone field, which RemindEditActivity.loadRemindDetail shows in its
					// user-name view.
					newRemind.setRingtone(userNameView.getText().toString());
					boolean result= DbManager.getInstance(getApplicationContext()).saveReminder(newRemind);
					Log.e("foogyc", "InsertRemindInfo==result=="+result);
					// Saved first: 1001 finishes, and the list screen then reloads from the database.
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
