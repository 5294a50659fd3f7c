/*
 * Reads the number, incoming flag and nick name from the intent, fills the views, and registers
 * CallStateReceiver for ConnectionService's three call broadcasts. For an outgoing call it dials
 * at once. The receiver writes stateView and timerView directly and finishes the screen on hangup.
 * The answer and hang-up buttons call UCSCall themselves.
 */
package com.selmeria.yzx.activity;

import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.selmeria.foogyc.BaseActivity;
import com.selmeria.foogyc.ExitApplication;
import com.selmeria.foogyc.R;
import com.selmeria.yzx.service.ConnectionService;
import com.yzx.api.UCSCall;

import ideal.foogy.unit.UserInfo;
import ideal.foogy.utils.DbManager;

/**
 * 视频通话界面: shows the other side's name and number, follows the call state and timer broadcasts of
 * ConnectionService, dials the number when opened for an outgoing call, and lets the user answer an incoming
 * call or hang up.
 */
public class VideoConverseActivity extends BaseActivity implements View.OnClickListener {

	String phoneNumber;
	boolean incomingCall;
	String nickName;

	private TextView nameView;
	private TextView numberView;
	TextView stateView;
	TextView timerView;
	private TextView answerView;
	private TextView hangupView;

	/**
	 * Built with this screen at construction; registered in onCreate and unregistered in
	 * onDestroy.
	 */
	private CallStateReceiver receiver = new CallStateReceiver(this);

	private void bindViews() {
		nameView = (TextView) findViewById(R.id.video_converse_name_tv);
		numberView = (TextView) findViewById(R.id.video_converse_number_tv);
		stateView = (TextView) findViewById(R.id.video_converse_state_tv);
		timerView = (TextView) findViewById(R.id.video_converse_timer_tv);
		answerView = (TextView) findViewById(R.id.video_converse_answer_tv);
		hangupView = (TextView) findViewById(R.id.video_converse_hangup_tv);
	}

	private void fillContent() {
		// A known user (by client number) shows its name; otherwise the given nick name, else the number.
		UserInfo user = DbManager.getInstance(this).getUserByClientNumber(phoneNumber);
		String name = nickName;
		if (user != null && !TextUtils.isEmpty(user.getName())) {
			name = user.getName();
		} else if (TextUtils.isEmpty(name)) {
			name = phoneNumber;
		}
		nameView.setText(name);
		numberView.setText(phoneNumber);
		stateView.setText(incomingCall ? R.string.call_incoming : R.string.call_dialing);
		// Only an incoming call offers the answer button.
		answerView.setVisibility(incomingCall ? View.VISIBLE : View.GONE);
	}

	private void bindListeners() {
		answerView.setOnClickListener(this);
		hangupView.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_converse);
		// Tracked so that ExitApplication.finishAll can close this screen too.
		ExitApplication.getInstance().addActivity(this);

		phoneNumber = getIntent().getStringExtra("phoneNumber");
		// A missing inCall extra counts as outgoing, so the screen dials.
		incomingCall = getIntent().getBooleanExtra("inCall", false);
		nickName = getIntent().getStringExtra("nickName");

		bindViews();
		fillContent();
		bindListeners();

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.yzx.dial.state");
		filter.addAction("com.yzx.dial.hangup");
		filter.addAction("com.yzx.call_time");
		// Registered before dialing, so broadcasts raised by the dial already find the receiver.
		registerReceiver(receiver, filter);
		if (!incomingCall) {
			UCSCall.dial(phoneNumber, "1");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.video_converse_answer_tv:
				UCSCall.stopCallRinging();
				// Answering clears the pending missed-call flag in ConnectionService before the
				// call is taken.
				ConnectionService.setMissedCallPending(false);
				UCSCall.answer();
				// Once the call is answered the button is hidden, and the state shows connected
				// without waiting for a broadcast.
				answerView.setVisibility(View.GONE);
				stateView.setText(R.string.call_connected);
				break;
			case R.id.video_converse_hangup_tv:
				UCSCall.stopCallRinging();
				// Ringing is stopped before the hang-up, then the screen closes.
				UCSCall.hangUp();
				finish();
				break;
			default:
				break;
		}
	}
}
