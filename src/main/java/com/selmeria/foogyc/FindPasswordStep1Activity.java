/*
 * First step of password recovery. The user types a phone number and asks CountdownManager to send
 * a code to it. On commit, the typed code is checked locally. If it matches,
 * FindPasswordStep2Activity is started with the phone in the "phone" extra and this screen closes.
 * Countdown callbacks drive the get-code button, and the listener lives from onCreate to
 * onDestroy.
 */
package com.selmeria.foogyc;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import ideal.foogy.api.CountdownListener;
import ideal.foogy.api.CountdownManager;

public class FindPasswordStep1Activity extends BaseActivity implements
		View.OnClickListener, CountdownListener {

	private Button commitButton;
	private EditText authCodeEdit = null, phoneEdit = null;
	private Button getCodeButton;
	/**
	 * Set only when the get-code button is tapped. Step 2 therefore receives the number the code
	 * was requested for, not whatever is in the field at commit time.
	 */
	private String phone;

	private void showToast(String content) {
		Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
	}

	private void initViews() {
		this.phoneEdit = (EditText) findViewById(R.id.phone_num);
		this.authCodeEdit = (EditText) findViewById(R.id.confirmationFPEtxt);
		this.getCodeButton = (Button) findViewById(R.id.getConfirmationFPBtn);
		this.getCodeButton.setOnClickListener(this);
		this.commitButton = (Button) findViewById(R.id.find_pwd_commit);
		this.commitButton.setOnClickListener(this);
	}

	@Override
	public void onTick(int remainSec) {
		if (getCodeButton != null) {
			getCodeButton.setText(remainSec
					+ getString(R.string.get_authcode_timer));
			if (remainSec == 0) {
				getCodeButton.setEnabled(true);
				getCodeButton.setText(getString(R.string.get_authcode));
			} else {
				getCodeButton.setEnabled(false);
				getCodeButton
						.setBackgroundResource(R.drawable.btn_sendauthcode_no);
			}
		}
	}

	@Override
	public void onError(String reason) {
		showToast(getString(R.string.get_authcode_fail, reason));
		if (getCodeButton != null) {
			getCodeButton.setEnabled(true);
			getCodeButton.setText(getString(R.string.get_authcode));
			getCodeButton.setBackgroundResource(R.drawable.btn_sendauthcode);
		}
	}

	@Override
	public void onCodeSent() {
		showToast(getString(R.string.get_code_succ));
	}

	@Override
	public void onCountdownEnd() {
		if (getCodeButton != null) {
			getCodeButton.setEnabled(true);
			getCodeButton.setBackgroundResource(R.drawable.btn_sendauthcode);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.getConfirmationFPBtn: {
			this.phone = this.phoneEdit.getText().toString();
			// An empty number shows a toast and leaves the button enabled, and no request is made.
			if (TextUtils.isEmpty(this.phone)) {
				showToast(getString(R.string.phoneempty));
				break;
			}
			getCodeButton.setEnabled(false);
			getCodeButton.setBackgroundResource(R.drawable.btn_sendauthcode_no);
			CountdownManager.getInstance().requestCode(this.phone);
		}
			break;
		case R.id.find_pwd_commit: {
			String authCode = authCodeEdit.getText().toString();
			// The typed code is checked only against CountdownManager. Nothing is sent to the
			// server at this step.
			if (CountdownManager.getInstance().matchesCode(authCode)) {
				Intent intent = new Intent();
				intent.setClass(this, FindPasswordStep2Activity.class);
				intent.putExtra("phone", this.phone);
				startActivity(intent);
				// This screen is finished so going back from step 2 does not return to it.
				finish();
			} else {
				showToast(getString(R.string.get_authcode_fail1));
			}
		}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_password_step1);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		CountdownManager.getInstance().addListener(this);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CountdownManager.getInstance().removeListener(this);
	}
}
