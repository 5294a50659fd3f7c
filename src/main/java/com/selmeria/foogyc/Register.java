package com.selmeria.foogyc;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import ideal.foogy.api.CommonUtils;
import ideal.foogy.api.CountdownListener;
import ideal.foogy.api.CountdownManager;
import ideal.foogy.utils.FoogyApi;
import ideal.foogy.utils.ResponseCallback;
import ideal.foogy.utils.ResponseData;
import ideal.foogy.utils.ToastUtils;

public class Register extends BaseActivity implements View.OnClickListener,
        CountdownListener, ResponseCallback {
    private ImageButton backButton;

    private Button confirmButton;

    private EditText passwordConfirmEdit = null;

    private EditText passwordEdit = null;

    private EditText emailEdit = null;

    private EditText nickEdit = null;

    private EditText phoneEdit = null;

    private EditText authCodeEdit = null;

    private Button getCodeButton;

    String requestToken = null;

    String email = "";

    private String passwordConfirm = "";

    String password = "";

    private String nick = "";

    private String phone = "";

    private AlertDialog progressDialog;

    private BroadcastReceiver clientCreationReceiver = new RegisterYzxReceiver(this);

    /**
     * The email is accepted but never checked, so it may be empty. Checks run in a fixed order and
     * only the first failure is shown.
     */
    private boolean validateInput(String email,
            String phone, String pwd, String repwd, String nick) {
        boolean ret = false;

        if (TextUtils.isEmpty(phone)) {
            showToast(getString(R.string.phoneempty));
        } else if (TextUtils.isEmpty(nick)) {
            showToast(getString(R.string.nickempty));
        } else if (TextUtils.isEmpty(pwd)) {
            showToast(getString(R.string.passwordempty));
        } else if (TextUtils.isEmpty(repwd)) {
            showToast(getString(R.string.repasswordempty));
        } else if (!pwd.equals(repwd)) {
            showToast(getString(R.string.repassworderror));
        } else
            ret = true;

        return ret;
    }

    private void submitRegister(String email,
            String phone, String pwd, String repwd, String nick) {
        if (validateInput(email,
                phone, pwd, repwd, nick)) {
            showProgress();
            long timestamp = System.currentTimeMillis();
            // Each registration attempt sends a new 11-character random nonce and the current
            // time.
            String nonce = CommonUtils.randomString(11);
            new Thread(new RegisterTask(this, nonce, timestamp, email,
                    pwd, nick, phone)).start();
        }
    }

    final void showToast(String msg) {
        ToastUtils.showToast(getApplicationContext(), msg);
    }
    
    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.register_back_btn);
        backButton.setOnClickListener(this);
        confirmButton = (Button) findViewById(R.id.confirm);
        confirmButton.setOnClickListener(this);

        passwordConfirmEdit = (EditText) findViewById(R.id.password_confirmation);

        passwordEdit = (EditText) findViewById(R.id.password);

        emailEdit = (EditText) findViewById(R.id.email);

        nickEdit = (EditText) findViewById(R.id.nick);

        phoneEdit = (EditText) findViewById(R.id.phone);

        authCodeEdit = (EditText) findViewById(R.id.confirmationFPEtxt);

        getCodeButton = (Button) findViewById(R.id.getConfirmationFPBtn);
        getCodeButton.setOnClickListener(this);
    }

    private void showProgress() {
        progressDialog.show();
        Window window = progressDialog.getWindow();
        window.setContentView(R.layout.dialog_progress);
        TextView textView = (TextView) window.findViewById(R.id.dialog_content);
        textView.setText(getString(R.string.registering));
    }

    final void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.register_back_btn:
            finish();
            break;

        case R.id.confirm:
            email = emailEdit.getText().toString();
            passwordConfirm = passwordConfirmEdit.getText().toString();
            password = passwordEdit.getText().toString();
            nick = nickEdit.getText().toString();
            phone = phoneEdit.getText().toString();

            String code = authCodeEdit.getText().toString();
            // The code is checked before the other fields, so a missing code is reported first.
            if (TextUtils.isEmpty(code)) {
                showToast(getString(R.string.input_authcode_err));
                break;
            }
            if (validateInput(email,
                    phone, password, passwordConfirm, nick)) {
                // The entered code is compared locally against the countdown manager's token
                // before anything is sent.
                if (CountdownManager.getInstance().matchesCode(code)) {
                    submitRegister(email,
                            phone, password, passwordConfirm, nick);
                } else {
                    showToast(getString(R.string.get_authcode_fail1));
                }
            }
            break;

        case R.id.getConfirmationFPBtn:
            email = emailEdit.getText().toString();
            passwordConfirm = passwordConfirmEdit.getText().toString();
            password = passwordEdit.getText().toString();
            nick = nickEdit.getText().toString();
            phone = phoneEdit.getText().toString();
            if (validateInput(email,
                    phone, password, passwordConfirm, nick)) {
                // The button is disabled right away so a repeat tap cannot request a second code
                // before the countdown starts.
                getCodeButton.setEnabled(false);
                getCodeButton.setBackgroundResource(R.drawable.btn_sendauthcode_no);
                CountdownManager.getInstance().requestCode(phone);
            }
            break;
        }

    }

    @Override
    public void onTick(int remain) {
        if (getCodeButton != null) {
            // At 0 the countdown text is replaced by the normal label, and the button is enabled
            // again.
            getCodeButton.setText(remain
                    + getString(R.string.get_authcode_timer));
            if (remain == 0) {
                getCodeButton.setEnabled(true);
                getCodeButton.setText(getString(R.string.get_authcode));
            } else {
                getCodeButton.setEnabled(false);
                getCodeButton.setBackgroundResource(R.drawable.btn_sendauthcode_no);
            }
        }
    }

    @Override
    public void onResponse(int requestId, ResponseData httpResult) {

        if (requestId == 2 && httpResult != null
                && (httpResult.statusCode == 200 || httpResult.statusCode == 201)) {
            handler.sendEmptyMessage(0);
        } else if (requestId == 3 && httpResult != null) {
            requestToken = httpResult.body;
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onError(String cause) {
        showToast(getString(R.string.get_authcode_fail, cause));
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

    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;

            switch (what) {
            case 0:
                dismissProgress();
                showToast(getString(R.string.register_success));

                // The entered password and other fields are passed on in plain extras to the next
                // screen.
                startActivity(new Intent(Register.this, Profile.class)
                        .putExtra("password", password)
                        .putExtra("email", email)
                        .putExtra("nick", nick).putExtra("phone", phone));

                setResult(RESULT_OK, new Intent().putExtra("account", phone).putExtra("password", password));
                finish();

                break;

            case 3:
                dismissProgress();
                break;

            case 1:
                break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        CountdownManager.getInstance().addListener(this);
        ExitApplication.getInstance().addActivity(this);
        FoogyApi.getInstance(this).addListener(this);
        registerReceiver(clientCreationReceiver, new IntentFilter("com.yzx.tcp_login_response"));

        initViews();
        // The dialog is created after initViews, so showProgress only works once onCreate has
        // finished.
        progressDialog = new AlertDialog.Builder(this).create();
        progressDialog.setCancelable(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        FoogyApi.getInstance(this).removeListener(this);
        unregisterReceiver(clientCreationReceiver);
        // Both listeners are removed because both singletons would otherwise keep a reference to
        // this activity.
        CountdownManager.getInstance().removeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
