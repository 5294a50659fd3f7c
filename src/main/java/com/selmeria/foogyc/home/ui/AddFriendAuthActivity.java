/*
 * Lets the user write a message and send a friend request to the profile passed in as
 * "search_user_info", then relays the created request to that user over UCS. Tapping the send row
 * starts a FollowFriendTask thread and shows a non-cancellable progress dialog. The activity
 * registers as a FoogyApi listener in onCreate and removes itself in onDestroy; onResponse with
 * code 24 receives the result. On success it decodes the body, parses it into a
 * NotificationRecord, stamps the current user's name on it, sends it as JSON through UCSMessage
 * and posts what 5 to resultHandler. Every other outcome posts what 4. onResponse never touches
 * views itself; it only posts messages.
 */
package com.selmeria.foogyc.home.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.selmeria.foogyc.BaseActivity;
import com.selmeria.foogyc.BaseApplication;
import com.selmeria.foogyc.ExitApplication;
import com.selmeria.foogyc.R;
import com.selmeria.foogyc.view.CircleImageView;
import com.yzx.api.UCSMessage;

import ideal.foogy.api.ModelParser;
import ideal.foogy.unit.NotificationRecord;
import ideal.foogy.unit.UserInfo;
import ideal.foogy.utils.FoogyApi;
import ideal.foogy.utils.ResponseCallback;
import ideal.foogy.utils.ResponseData;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONObject;

public class AddFriendAuthActivity extends BaseActivity implements View.OnClickListener, ResponseCallback {

    private ImageButton backButton;

    private DisplayImageOptions avatarOptions;

    private UserInfo userInfo;

    private CircleImageView avatarView;

    private TextView nameView;

    private LinearLayout sendLayout;

    private EditText messageEditText;

    /**
     * Created once in initData and reused for every send; showProgress replaces its content each
     * time it is shown.
     */
    private AlertDialog progressDialog;

    /**
     * The request runs off the main thread; the answer arrives through onResponse with
     * request code 24.
     */
    private void sendRequest(long toUserId, String message) {
        new Thread(new FollowFriendTask(this, toUserId, message)).start();
    }

    /**
     * Copies each field of the parsed record into a JSON object and adds the fixed "type" value
     * "userrequest". Any JSON or send exception is printed and dropped, and onResponse posts what
     * 5 afterwards either way.
     */
    private void sendUcsRequest(NotificationRecord request) {
        try {
            JSONObject json = new JSONObject();
            json.put("toUserId", request.toUserId);
            json.put("fromUserId", request.fromUserId);
            json.put("fromName", request.fromName);
            json.put("type", "userrequest");
            json.put("notificationid", request.notificationId);
            json.put("Requestmessage", request.message);
            json.put("status", request.status);
            json.put("event", request.event);
            json.put("prove_time", request.proveTime);
            json.put("key", request.key);
            json.put("created_at", request.createdAt);
            json.put("updated_at", request.updatedAt);
            // The message goes to the target user's UCS id, not to request.toUserId.
            UCSMessage.sendUcsMessage(userInfo.getUcsId(), json.toString(), null, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showProgress(String message) {
        // show runs first so the dialog's window exists; its content is then swapped for
        // dialog_progress, whose dialog_content text receives the message.
        progressDialog.show();
        progressDialog.setCancelable(false);
        Window window = progressDialog.getWindow();
        window.setContentView(R.layout.dialog_progress);
        TextView messageView = (TextView)window.findViewById(R.id.dialog_content);
        messageView.setText(message);
    }

    private void initViews() {
        backButton = (ImageButton)findViewById(R.id.addfriend_auth_back_btn);
        avatarView = (CircleImageView)findViewById(R.id.addfriend_auth_user_img);
        nameView = (TextView)findViewById(R.id.addfriend_auth_user_name_tv);
        messageEditText = (EditText)findViewById(R.id.add_friend_auth_edit);
        sendLayout = (LinearLayout)findViewById(R.id.addfriend_auth_layout);
        backButton.setOnClickListener(this);
        sendLayout.setOnClickListener(this);
    }

    private void initData() {
        userInfo = getIntent().getParcelableExtra("search_user_info");
        avatarOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_avatar)
                .showImageForEmptyUri(R.drawable.default_avatar).showImageOnFail(R.drawable.default_avatar).cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
        nameView.setText(userInfo.getName());
        ImageLoader.getInstance()
                .displayImage(FoogyApi.host("http://api.host.example") + userInfo.getAvatar(), avatarView,
                        avatarOptions, null);
        // Built without content here, because showProgress supplies the layout each time.
        progressDialog = new AlertDialog.Builder(this).create();
        progressDialog.setCancelable(false);
    }

    final void dismissProgress() {
        if (progressDialog != null) {
            Log.e("foogyc", "DisMissDialog");
        }
        progressDialog.dismiss();
    }

    /**
     * Receives what 4 (failure; when parsing failed, the response body is passed as obj) and what
     * 5 (request relayed) from onResponse, which runs on the thread FoogyApi calls back on.
     */
    private Handler resultHandler = new AddFriendAuthHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addfriend_auth);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        ExitApplication.getInstance().addActivity(this);
        // Registration has to happen before any send, because the request result reaches this
        // activity only through this listener.
        FoogyApi.getInstance(this).addListener(this);
        initViews();
        initData();
    }

    @Override
    public void onResponse(int reqcode, ResponseData res) {
        switch (reqcode) {
        case 24:
            if (res == null) {
                resultHandler.sendEmptyMessage(4);
            } else {
                // 200 OK / 201 Created
                if (res.statusCode == 200 || res.statusCode == 201) {
                    try {
                        // The body is URL-decoded as UTF-8 before parsing; if that throws, the
                        // undecoded body is parsed.
                        res.body = URLDecoder.decode(res.body, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // A null record means the body could not be parsed into a request, so the body
                    // goes to the handler as the message obj.
                    NotificationRecord request = ModelParser.parseUserRequestJson(res.body);
                    if (request != null) {
                        // fromName is overwritten with the signed-in user's name from
                        // BaseApplication, so the UCS payload carries the sender's name whatever
                        // the server returned.
                        request.fromName = BaseApplication.getUserInfo().getName();
                        sendUcsRequest(request);
                        resultHandler.sendEmptyMessage(5);
                    } else {
                        Message failed = resultHandler.obtainMessage();
                        failed.what = 4;
                        failed.obj = res.body;
                        resultHandler.sendMessage(failed);
                    }
                }else{
                    resultHandler.sendEmptyMessage(4);
                }
            }

            break;
        default:
            break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.addfriend_auth_back_btn:
            this.finish();
            break;
        case R.id.addfriend_auth_layout:
            Log.e("foogyc", "mEditText.getText().toString()=="+messageEditText.getText().toString());
            // The text is sent exactly as typed, even if empty; the thread starts before the
            // dialog is shown.
            sendRequest(userInfo.getUserId(), messageEditText.getText().toString());
            showProgress(getString(R.string.sending));
            break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FoogyApi.getInstance(this).removeListener(this);
    }
}
