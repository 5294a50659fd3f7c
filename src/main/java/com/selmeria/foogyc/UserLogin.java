/*
 * Signs a user in with an account name and password, filled in from the stored account or from a
 * finished registration. On confirm, both fields must not be empty; then a progress dialog that
 * cannot be cancelled appears and LoginTask runs on a new thread. The reply comes back through
 * onResponse, which posts code 0 for success or 1 for failure to the LoginHandler held in handler.
 * onFocusChange shows a field's clear button when the field gains focus with text in it and hides
 * the button when focus leaves.
 */
package com.selmeria.foogyc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import ideal.foogy.unit.AccountInfo;
import ideal.foogy.utils.DbManager;
import ideal.foogy.utils.FoogyApi;
import ideal.foogy.utils.ResponseCallback;
import ideal.foogy.utils.ResponseData;
import ideal.foogy.utils.ToastUtils;

public class UserLogin extends BaseActivity implements
        View.OnClickListener, View.OnFocusChangeListener, ResponseCallback {

    /**
     * Values read from the fields at the last confirm tap.
     */
    String username = null;
    String password = null;
    String lastUsername = null;
    String lastPassword = null;
    /**
     * Failure text for the handler, written in onResponse just before message 1 is sent.
     */
    String lastMessage = "";
    EditText usernameInput;
    EditText passwordInput;
    ImageButton usernameClearButton;
    ImageButton passwordClearButton;


    private Button confirmButton = null;
    private TextView registerView;
    private TextView forgotPasswordView;
    private AlertDialog loginDialog;
    /**
     * Created while the activity is constructed, so login results posted from other threads are
     * handled on that thread.
     */
    Handler handler = new LoginHandler(this);


    /**
     * Only STATUS_SUCCESS and STATUS_FAILURE are acted on. Without reply data, the failure text
     * falls back to the checkwifi string.
     */
    @Override
    public void onResponse(int status, ResponseData data) {
        if (status == FoogyApi.STATUS_SUCCESS) {
            handler.sendEmptyMessage(0);
        } else if (status == FoogyApi.STATUS_FAILURE) {
            lastMessage = data == null ? getString(R.string.checkwifi) : data.body;
            handler.sendEmptyMessage(1);
        }
    }

    private void bindViews() {
        confirmButton = (Button) findViewById(R.id.confirm);
        confirmButton.setOnClickListener(this);

        usernameInput = (EditText) findViewById(R.id.username);
        usernameInput.setOnFocusChangeListener(this);

        passwordInput = (EditText) findViewById(R.id.password);
        passwordInput.setOnFocusChangeListener(this);

        usernameClearButton = (ImageButton) findViewById(R.id.username_cancel);
        usernameClearButton.setOnClickListener(this);

        passwordClearButton = (ImageButton) findViewById(R.id.password_cancel);
        passwordClearButton.setOnClickListener(this);

        registerView = (TextView) findViewById(R.id.to_register);
        registerView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
        registerView.setOnClickListener(this);

        forgotPasswordView = (TextView) findViewById(R.id.forgot_password);
        forgotPasswordView.setOnClickListener(this);
    }

    /**
     * Runs the login off the UI thread; the outcome arrives through onResponse.
     */
    private void startLogin(String name, String pwd) {
        new Thread(new LoginTask(this,name, pwd)).start();
    }

    /**
     * The username is checked first, so with both fields empty only the username toast appears.
     */
    private boolean validateInput(String name, String pwd) {
        boolean flag = false;
        if (TextUtils.isEmpty(name)) {
            showMessage(getString(R.string.usernameempty));
        } else if (TextUtils.isEmpty(pwd)) {
            showMessage(getString(R.string.passwordempty));
        } else {
            flag = true;
        }
        return flag;
    }

    private void showMessage(String message) {
        ToastUtils.showToast(getApplicationContext(), message);
    }

    /**
     * The progress layout is set after show(), so the dialog's own content, installed when it is
     * shown, does not replace it.
     */
    private void showLoginProgress() {
        loginDialog.show();
        Window window = loginDialog.getWindow();
        window.setContentView(R.layout.dialog_progress);
        TextView content = (TextView) window.findViewById(R.id.dialog_content);
        content.setText(getString(R.string.logining));
    }

    final void dismissLoginProgress() {
        if (loginDialog != null) {
            loginDialog.dismiss();
        }
    }

    private void addTextWatchers() {
        usernameInput.addTextChangedListener(new UsernameWatcher(this));
        passwordInput.addTextChangedListener(new PasswordWatcher(this));
    }

    /**
     * Request 1001 is registration. Both extras must be present and both fields bound before they
     * are filled.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String account = data.getStringExtra("account");
                String password = data.getStringExtra("password");

                if (null != account && null != password
                        && usernameInput != null && passwordInput != null) {
                    usernameInput.setText(account);
                    passwordInput.setText(password);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A new Intent is built for every click but used only by the register and forgot-password
        // branches.
        Intent intent = new Intent();
        switch (id) {
            case R.id.username_cancel:
                usernameInput.setText("");
                usernameClearButton.setVisibility(View.GONE);
                break;
            case R.id.password_cancel:
                passwordInput.setText("");
                passwordClearButton.setVisibility(View.GONE);
                break;
            case R.id.confirm:
                username = usernameInput.getText().toString();
                password = passwordInput.getText().toString();

                if (validateInput(username, password)) {
                    showLoginProgress();
                    startLogin(username, password);
                }
                break;
            case R.id.to_register:
                intent.setClass(UserLogin.this, Register.class);
                // Started for a result so that a successful registration can fill in the login
                // fields.
                startActivityForResult(intent, 1001);
                overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                break;
            case R.id.forgot_password:
                intent.setClass(UserLogin.this, FindPasswordStep1Activity.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * The progress dialog is created before bindViews so a confirm tap can show it. The watchers
     * are added before the stored account is written into the fields, so those setText calls reach
     * them as well.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        ExitApplication.getInstance().addActivity(this);

        FoogyApi.getInstance(this).addListener(this);

        loginDialog = new AlertDialog.Builder(this).create();
        loginDialog.setCancelable(false);
        bindViews();

        addTextWatchers();

        AccountInfo info = DbManager.getInstance(this).getAccount();
        // With no stored account (null), the fields stay empty.
        if (info != null) {
            usernameInput.setText(info.getAccount());
            passwordInput.setText(info.getPassword());
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from the FoogyApi instance so it stops calling back into a destroyed
        // activity.
        FoogyApi.getInstance(this).removeListener(this);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.username:
                if (hasFocus) {

                    if (usernameInput.getText().toString().length() > 0) {
                        usernameClearButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    usernameClearButton.setVisibility(View.GONE);
                }
                break;
            case R.id.password:
                if (hasFocus) {

                    if (passwordInput.getText().toString().length() > 0) {
                        passwordClearButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    passwordClearButton.setVisibility(View.GONE);
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


}
