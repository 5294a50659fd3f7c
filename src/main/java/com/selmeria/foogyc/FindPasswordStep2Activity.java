/*
 * Second step of password recovery. It reads the phone from the intent, and the user enters a new
 * password twice. Unlike a normal password change, no old password or code is asked for here.
 * After validation, ResetPasswordTask runs on a new thread. Its result comes back through
 * onResponse for method 42 and is sent to FindPasswordHandler as 2001 for success or 2002 with an
 * error text.
 */
package com.selmeria.foogyc;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import ideal.foogy.api.CommonUtils;
import ideal.foogy.utils.FoogyApi;
import ideal.foogy.utils.ResponseCallback;
import ideal.foogy.utils.ResponseData;

public class FindPasswordStep2Activity extends BaseActivity implements
		View.OnClickListener, ResponseCallback {

	private EditText newPasswordEdit, confirmPasswordEdit;
	private Button commitButton;
	/**
	 * Read from the "phone" extra in onCreate, and null if the activity was started without it.
	 */
	private String phone;
	private AlertDialog progressDialog;

	/**
	 * onResponse does not touch views itself; it sends its outcome here as messages.
	 */
	Handler handler = new FindPasswordHandler(this);

	final void showToast(String content) {
		Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The task gets an 11-character random id, the current time in milliseconds, the phone and the
	 * new password. The dialog cannot be cancelled, so it stays up until dismissProgressDialog is
	 * called.
	 */
	private void submitPasswordReset(String pwd, String phone) {
		showProgressDialog();
		long t = System.currentTimeMillis();
		String randomId = CommonUtils.randomString(11);
		ResetPasswordTask task = new ResetPasswordTask(this, randomId, t, phone,
				pwd);
		new Thread(task).start();
	}

	private void initViews() {
		this.newPasswordEdit = (EditText) findViewById(R.id.password1);
		this.confirmPasswordEdit = (EditText) findViewById(R.id.password2);
		this.commitButton = (Button) findViewById(R.id.find_pwd_commit);
		this.commitButton.setOnClickListener(this);
	}

	private void showProgressDialog() {
		progressDialog.show();
		Window window = progressDialog.getWindow();
		window.setContentView(R.layout.dialog_progress);
		TextView dialog_content = (TextView) window
				.findViewById(R.id.dialog_content);
		dialog_content.setText(getString(R.string.updating));
	}

	final void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onResponse(int method, ResponseData data) {
		switch (method) {
		case 42:
			if (data == null) {
				Message msg = handler.obtainMessage();
				msg.what = 2002;
				msg.obj = getString(R.string.edit_pwd_fail);
				handler.sendMessage(msg);
			} else {
				if (data.body.equals("true")) {
					handler.sendEmptyMessage(2001);
				} else {
					Message msg = handler.obtainMessage();
					msg.what = 2002;
					msg.obj = data.body;
					handler.sendMessage(msg);
				}
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_password_step2);
		phone = getIntent().getStringExtra("phone");
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		// Registers for API responses; onDestroy removes the listener again.
		FoogyApi.getInstance(this).addListener(this);
		initViews();
		progressDialog = new AlertDialog.Builder(this).create();
		progressDialog.setCancelable(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.find_pwd_commit: {
			String newPassword = newPasswordEdit.getText().toString();
			String confirmPassword = confirmPasswordEdit.getText().toString();
			if (validatePasswords(newPassword, confirmPassword)) {
				submitPasswordReset(newPassword, phone);
			}
		}
			break;
		}
	}

	/**
	 * Checks run in order, and the first one that fails shows its toast and returns false. For
	 * example, an empty new password reports that error even if the confirmation is also wrong.
	 */
	public boolean validatePasswords(String newPwd, String confirmPwd) {
		if (TextUtils.isEmpty(newPwd)) {
			showToast(getString(R.string.new_pwd_empty_error));
			return false;
		}
		if (TextUtils.isEmpty(confirmPwd)) {
			showToast(getString(R.string.renew_pwd_empty_error));
			return false;
		}
		if (!newPwd.equals(confirmPwd)) {
			showToast(getString(R.string.repassworderror));
			return false;
		}

		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		FoogyApi.getInstance(this).removeListener(this);
	}
}
