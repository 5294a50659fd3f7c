/*
 * Lets a logged-in user change their password. The user must enter an SMS code sent to the phone
 * of the current user, and the old password must match the account stored in the local database.
 * When both checks pass, ResetPasswordTask runs on a new thread. Its result comes back through
 * onResponse for method 42 and is forwarded to EditPasswordHandler as message 2001 for success or
 * 2002 with an error text. CountdownManager callbacks enable, disable and relabel the get-code
 * button. Both listeners are registered in onCreate and removed in onDestroy.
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
import ideal.foogy.api.CountdownListener;
import ideal.foogy.api.CountdownManager;
import ideal.foogy.unit.AccountInfo;
import ideal.foogy.unit.UserInfo;
import ideal.foogy.utils.DbManager;
import ideal.foogy.utils.FoogyApi;
import ideal.foogy.utils.ResponseCallback;
import ideal.foogy.utils.ResponseData;

//修改密码
public class Edit_password extends BaseActivity implements android.view.View.OnClickListener, CountdownListener, ResponseCallback {

	private String oldPassword, confirmPassword;
	String newPassword;
	private Button commitButton;
	private EditText oldPasswordEdit = null, newPasswordEdit = null, confirmPasswordEdit = null, authCodeEdit = null;
	private Button getCodeButton;
	private AlertDialog progressDialog;
	/**
	 * Taken from the current user in onCreate, and stays null if no user is set.
	 */
	private String userPhone;

	/**
	 * onResponse does not touch views itself; it sends its result to this handler as messages.
	 */
	Handler handler = new EditPasswordHandler(this);

	/**
	 * The task gets an 11-character random id and the current time in milliseconds. The dialog
	 * cannot be cancelled, so it stays up until dismissProgressDialog is called.
	 */
	private void submitPasswordChange(String pwd, String phone) {
		showProgressDialog();
		long t = System.currentTimeMillis();
		String randomId = CommonUtils.randomString(11);
		ResetPasswordTask task = new ResetPasswordTask(this, randomId, t, phone,
				pwd);
		new Thread(task).start();
	}

	final void showToast(String content) {
		Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
	}

	private void initViews() {
		oldPasswordEdit = (EditText) findViewById(R.id.oriPassword);
		newPasswordEdit = (EditText) findViewById(R.id.password1);
		confirmPasswordEdit = (EditText) findViewById(R.id.password2);
		authCodeEdit = (EditText) findViewById(R.id.confirmationFPEtxt);
		commitButton = (Button) findViewById(R.id.edit_pwd_commit);
		commitButton.setOnClickListener(this);
		getCodeButton = (Button) findViewById(R.id.getConfirmationFPBtn);
		getCodeButton.setOnClickListener(this);
	}

	/**
	 * progressDialog must already exist, since onCreate creates it. The layout is put into the
	 * dialog window after show().
	 */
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
	public void onTick(int remainSec) {
		if (getCodeButton != null) {
			getCodeButton.setText(remainSec
					+ getString(R.string.get_authcode_timer));
			if (remainSec == 0) {
				getCodeButton.setEnabled(true);
				getCodeButton.setText(getString(R.string.get_authcode));
			} else {
				getCodeButton.setEnabled(false);
				getCodeButton.setBackgroundResource(R.drawable.btn_sendauthcode_no);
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
			// The button is disabled before the request so repeated taps cannot send more than
			// one. onError or the end of the countdown enables it again.
			getCodeButton.setEnabled(false);
			getCodeButton.setBackgroundResource(R.drawable.btn_sendauthcode_no);
			CountdownManager.getInstance().requestCode(userPhone);
		}
			break;
		case R.id.edit_pwd_commit: {
			oldPassword = oldPasswordEdit.getText().toString();
			newPassword = newPasswordEdit.getText().toString();
			confirmPassword = confirmPasswordEdit.getText().toString();
			String authCode = authCodeEdit.getText().toString();
			// The auth code is checked for emptiness first, so only that toast is shown even if
			// the passwords are also empty.
			if (TextUtils.isEmpty(authCode)) {
				showToast(getString(R.string.input_authcode_err));
				break;
			}
			if (validatePasswords(oldPassword, newPassword, confirmPassword)) {
				// The code is compared locally by CountdownManager, and only after every password
				// check has passed.
				if (CountdownManager.getInstance().matchesCode(authCode)) {
					submitPasswordChange(newPassword, userPhone);
				} else {
					showToast(getString(R.string.get_authcode_fail1));
				}
			}
		}
			break;
		}
	}
	
	/**
	 * Checks run in order, and the first one that fails shows its toast and returns false. The old
	 * password is compared with the password saved in the locally stored account. If no account is
	 * stored, the unknown-error toast is shown.
	 */
	public boolean validatePasswords(String oldPwd, String newPwd, String confirmPwd) {
		if (TextUtils.isEmpty(oldPwd)) {
			showToast(getString(R.string.old_pwd_empty_error));
			return false;
		}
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
		AccountInfo account = DbManager.getInstance(Edit_password.this).getAccount();
		if (account == null) {
			showToast(getString(R.string.edit_pwd_error_unkown));
			return false;
		}
		String psd = account.getPassword();
		if (!psd.equals(oldPwd)) {
			showToast(getString(R.string.old_pwd_error));
			return false;
		}
		return true;
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_login_password);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		// Registers for API responses and for countdown events; onDestroy removes both listeners.
		FoogyApi.getInstance(this).addListener(this);
		CountdownManager.getInstance().addListener(this);
		initViews();
		UserInfo info = BaseApplication.getUserInfo();
		if (info != null) {
			this.userPhone = info.getPhone();
		}
		// The dialog is created once here and reused by each later submission.
		progressDialog = new AlertDialog.Builder(this).create();
		progressDialog.setCancelable(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		FoogyApi.getInstance(this).removeListener(this);
		CountdownManager.getInstance().removeListener(this);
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
}
