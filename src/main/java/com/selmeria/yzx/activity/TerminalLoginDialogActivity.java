/*
 * Shows the reason code in the dialog message. Confirming or pressing back closes every activity
 * tracked by ExitApplication and opens the login screen in a new, cleared task.
 */
package com.selmeria.yzx.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selmeria.foogyc.ExitApplication;
import com.selmeria.foogyc.R;
import com.selmeria.foogyc.UserLogin;

/**
 * 异地登录提示: ConnectionService has already cleared the stored login, so the only way on is the
 * login screen.
 */
public class TerminalLoginDialogActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_terminal_login_dialog);
		// Touching outside does not close the dialog, so confirm or back is the only way out.
		setFinishOnTouchOutside(false);

		int reason = getIntent().getIntExtra("reason", 0);
		TextView messageView = (TextView) findViewById(R.id.terminal_login_message_tv);
		messageView.setText(getString(R.string.terminal_login_message, reason));
		findViewById(R.id.terminal_login_confirm_tv).setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		onClick(null);
	}

	@Override
	public void onClick(View v) {
		ExitApplication.getInstance().finishAll();
		Intent intent = new Intent(this, UserLogin.class);
		// CLEAR_TASK removes whatever remains in the task before login starts.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}
}
