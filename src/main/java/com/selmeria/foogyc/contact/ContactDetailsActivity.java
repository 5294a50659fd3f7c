/*
 * Shows one contact passed in the intent under "user_info": name, avatar and an info list, with
 * buttons to go back, start a video call and unfollow. Unfollowing goes through a confirm dialog,
 * then a progress dialog and a DeleteUserTask on a new thread. onCreate registers this activity
 * with FoogyApi, so API responses reach onResponse, and onDestroy unregisters it. On a successful
 * delete the contact is cleared locally and sent a delete event; success and failure are reported
 * to UnfollowHandler as messages 3 and 4. Both dialogs reuse one AlertDialog.
 */
package com.selmeria.foogyc.contact;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.selmeria.foogyc.BaseActivity;
import com.selmeria.foogyc.BaseApplication;
import com.selmeria.foogyc.ExitApplication;
import com.selmeria.foogyc.R;
import com.selmeria.foogyc.health.HealthPaperActivity;
import com.selmeria.foogyc.view.CircleImageView;
import com.selmeria.foogyc.view.MyListView;
import com.selmeria.yzx.activity.VideoConverseActivity;
import com.yzx.api.UCSMessage;
import com.yzx.tools.CustomLog;

import ideal.foogy.moments.ui.PicDetailBig;
import ideal.foogy.unit.UserInfo;
import ideal.foogy.utils.DbManager;
import ideal.foogy.utils.FoogyApi;
import ideal.foogy.utils.ResponseCallback;
import ideal.foogy.utils.ResponseData;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactDetailsActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, ResponseCallback {


    private MyListView listView;
    private ContactInfoAdapter adapter;
    private ImageButton backBtn;
    private TextView userNameTv;
    private Button videoCallBtn;
    private Button deleteBtn;
    private UserInfo userInfo;
    /**
     * One AlertDialog is reused for both the confirm and the progress views; its content is
     * replaced each time it is shown.
     */
    private AlertDialog progressDialog;

    private DisplayImageOptions imageOptions;
    private CircleImageView avatarView;
    private int pendingCount = 0;

    /**
     * Gets message 3 when the delete response succeeded and 4 when it failed or was null.
     */
    private Handler handler = new UnfollowHandler(this);

    private void deleteUser(long userId) {
        // Runs the task on a new thread and returns at once; nothing here waits for it.
        DeleteUserTask deleteUserTask = new DeleteUserTask(this, userId);
        new Thread(deleteUserTask).start();
    }

    private void removeFollowedUser(long userId) {
        // Edits the logged-in user's record, not the viewed contact's: the id is removed from its
        // follow and group lists, and the record is saved to the local database.
        UserInfo userInfo = BaseApplication.getUserInfo();
        userInfo.removeFollowId(userId);
        userInfo.removeGroupId(userId);
        DbManager.getInstance(this).updateCurrentUser(userInfo);
    }

    private void showProgressDialog(String message) {
        progressDialog.show();
        Window window = progressDialog.getWindow();
        // The layout is set after show() because an AlertDialog sets up its own content when first
        // shown, which would replace a view set earlier.
        window.setContentView(R.layout.dialog_progress);
        TextView contentTv = (TextView) window.findViewById(R.id.dialog_content);
        contentTv.setText(message);
    }

    private void showConfirmDialog(String message) {
        progressDialog.show();
        // Made cancelable so the question can be dismissed with back as well as with its cancel
        // button.
        progressDialog.setCancelable(true);
        Window window = progressDialog.getWindow();
        window.setContentView(R.layout.dialog);
        TextView contentTv = (TextView) window.findViewById(R.id.dialog_content);
        contentTv.setText(message);
        Button deleteOkBtn = (Button) window.findViewById(R.id.dialog_confirm);
        Button deleteCancelBtn = (Button) window.findViewById(R.id.dialog_cancel);
        // Both buttons report to onClick, which tells them apart by the ids dialog_confirm and
        // dialog_cancel.
        deleteOkBtn.setOnClickListener(this);
        deleteCancelBtn.setOnClickListener(this);
    }

    private void sendDeleteEvent(String ucsId) {
        try {
            // Builds {"type":"delete_user_event","fromUserId":own id} and sends it as a UCS
            // message to the removed contact's UCS id; if building the JSON throws, nothing is
            // sent.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "delete_user_event");
            jsonObject.put("fromUserId", BaseApplication.getUserInfo().getUserId());
            UCSMessage.sendUcsMessage(ucsId, jsonObject.toString(), null, 1);
        } catch (JSONException e) {
            // ignore
        }
    }

    final void dismissDialog() {
        // The null check allows calls before onCreate has created the dialog.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onResponse(int apiId, ResponseData httpResult) {
        // Other api ids fall through the switch untouched.
        switch (apiId) {
            //delete contact
            case 21: {
                // A null result counts as a failure.
                if (httpResult == null) {
                    handler.sendEmptyMessage(4);
                    return;
                }
                Log.i("Jdoe", "httpResult.HttpRepostMessage:" + httpResult.body);
                // Either 200 or 201 counts as success. The handler is told first; then the contact
                // is removed from the local user table and from the current user's follow and
                // group ids, and is sent a delete event.
                if (httpResult.statusCode == 200 || httpResult.statusCode == 201) {
                    handler.sendEmptyMessage(3);
                    DbManager dbManager = DbManager.getInstance(ContactDetailsActivity.this);
                    dbManager.removeUser(userInfo.getUserId());
                    removeFollowedUser(userInfo.getUserId());
                    sendDeleteEvent(userInfo.getUcsId());
                } else {
                    handler.sendEmptyMessage(4);
                }
            }
        }
    }

    public void initViews() {
        // Wires every button to onClick, fills in the name and builds the info list. It reads
        // userInfo and listView, so onCreate sets both first.
        avatarView = (CircleImageView) findViewById(R.id.detailinfo_user_avatar);
        avatarView.setOnClickListener(this);
        userNameTv = (TextView) findViewById(R.id.user_name);
        backBtn = (ImageButton) findViewById(R.id.contact_back_btn);
        videoCallBtn = (Button) findViewById(R.id.video_call_btn);
        deleteBtn = (Button) findViewById(R.id.delete_btn);

        userNameTv.setText(userInfo.getName());
        backBtn.setOnClickListener(this);
        videoCallBtn.setOnClickListener(this);
        deleteBtn.setOnClickListener(this);

        adapter = new ContactInfoAdapter(this, userInfo, true, false);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // The default avatar shows while loading, for an empty URI and on failure; images are
        // cached in memory and on disk and decoded as RGB_565.
        imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_avatar)
                .showImageForEmptyUri(R.drawable.default_avatar).showImageOnFail(R.drawable.default_avatar)
                .cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        // The avatar path is read from getAvatar and appended to the server base address;
        // without it the default avatar is shown.
        if (userInfo.getAvatar() != null) {
            ImageLoader.getInstance().displayImage(FoogyApi.host("http://api.server.example") + userInfo.getAvatar(), avatarView, imageOptions);
        } else {
            avatarView.setImageResource(R.drawable.default_avatar);
        }
    }

    public boolean isNetworkAvailable() {
        // Returns true when either Wi-Fi or mobile data is connected or connecting, and false when
        // no ConnectivityManager is available.
        boolean isNetAvail = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo networkinfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            boolean isWifiNetAvail = networkinfo != null ? networkinfo.isConnectedOrConnecting() : false;
            NetworkInfo networkinfo2 = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            boolean isGprsNetAvail = networkinfo2 != null ? networkinfo2.isConnectedOrConnecting() : false;
            isNetAvail = isWifiNetAvail | isGprsNetAvail;
        }
        return isNetAvail;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.contact_back_btn:
                ContactDetailsActivity.this.finish();
                break;
            case R.id.detailinfo_user_avatar:
                // Opens the avatar full size, passing the raw avatar path rather than the full URL
                // built in initViews.
                Intent intent = new Intent(this, PicDetailBig.class);
                intent.putExtra("isAvatar", true);
                intent.putExtra("avatarUrl", userInfo.getAvatar());
                startActivity(intent);
                break;
            case R.id.video_call_btn:
                if (isNetworkAvailable()) {
                    DbManager dbManager = DbManager.getInstance(this);
                    // The call is logged as outgoing ("to") with status "failure" before the call
                    // screen opens.
                    dbManager.addRecentCall(userInfo, "to", "failure");
                    Intent intent1 = new Intent(this, VideoConverseActivity.class);
                    // REORDER_TO_FRONT brings an existing call activity forward instead of
                    // starting a second one.
                    intent1.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    // The callee is identified by its UCS id, passed under the key phoneNumber.
                    intent1.putExtra("phoneNumber", userInfo.getUcsId());
                    CustomLog.i("TCP", "ContactDetailsActivity phoneNumber :"+ userInfo.getUcsId());
                    startActivity(intent1);
                } else {
                    // With no network, only a toast is shown and no call is logged.
                    Toast.makeText(this, getString(R.string.net_is_not_connect), Toast.LENGTH_LONG).show();

                }
                break;
            case R.id.delete_btn:
                showConfirmDialog(getString(R.string.unfollowTips));
                break;
            case R.id.dialog_cancel:
                dismissDialog();
                break;
            case R.id.dialog_confirm:
                // The confirm view is closed before the same dialog is reused for the progress
                // message.
                dismissDialog();
                showProgressDialog(getString(R.string.deleteing));
                deleteUser(userInfo.getUserId());
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_details);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        ExitApplication.getInstance().addActivity(this);
        // Registers for API responses; onDestroy removes this listener again, so responses stop
        // reaching this activity after it is finished.
        FoogyApi.getInstance(this).addListener(this);
        // The dialog starts non-cancelable; showConfirmDialog makes it cancelable.
        progressDialog = new AlertDialog.Builder(this).create();
        progressDialog.setCancelable(false);
        listView = (MyListView) findViewById(R.id.userinfo_list);
        // initViews reads userInfo, so it is loaded from the intent before that call.
        userInfo = (UserInfo) getIntent()
                .getParcelableExtra("user_info");
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FoogyApi.getInstance(this).removeListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        switch (adapterView.getId()) {
            case R.id.userinfo_list: {
                // Only the fourth row, position 3, opens HealthPaperActivity, with the contact
                // passed under userInfo.
                if (position == 3) {
                    Intent intent = new Intent();
                    intent.setClass(ContactDetailsActivity.this, HealthPaperActivity.class);
                    intent.putExtra("userInfo", userInfo);
                    startActivity(intent);
                }
            }
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
