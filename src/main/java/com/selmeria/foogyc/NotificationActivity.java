package com.selmeria.foogyc;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.selmeria.foogyc.adapter.MessageActionListener;
import com.selmeria.foogyc.adapter.MessageListAdapter;
import com.selmeria.foogyc.view.OnLoadListener;
import com.selmeria.foogyc.view.OnRefleshListener;
import com.selmeria.foogyc.view.RefleshLinearLayout;
import com.selmeria.foogyc.view.RefleshListView;
import com.yzx.api.UCSMessage;

import ideal.foogy.api.ModelParser;
import ideal.foogy.unit.NotificationRecord;
import ideal.foogy.unit.UserInfo;
import ideal.foogy.utils.DbManager;
import ideal.foogy.utils.FoogyApi;
import ideal.foogy.utils.NotificationPrefs;
import ideal.foogy.utils.ResponseCallback;
import ideal.foogy.utils.ResponseData;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationActivity extends BaseActivity implements
        View.OnClickListener, OnLoadListener, OnRefleshListener, ResponseCallback,
        MessageActionListener {

    private ImageButton backButton;
    private TextView tipView;

    RefleshLinearLayout refleshLayout;
    RefleshListView listView;
    private int notificationItem = 0;
    private int position = -1;
    private int retryCount = 0;
    ArrayList<NotificationRecord> items = new ArrayList<NotificationRecord>();
    MessageListAdapter adapter;
    private AlertDialog progressDialog;
    NotificationRecord selectedItem;

    private void showProgress(String text) {
        progressDialog.show();
        progressDialog.setCancelable(false);
        Window window = progressDialog.getWindow();
        window.setContentView(R.layout.dialog_progress);
        TextView textView = (TextView) window.findViewById(R.id.dialog_content);
        textView.setText(text);
    }

    final void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void initViews() {
        refleshLayout = (RefleshLinearLayout) findViewById(R.id.RefleshLinearLayout);
        refleshLayout.setRefleshListener(this);

        backButton = (ImageButton) findViewById(R.id.common_notification_back_btn);
        tipView = (TextView) findViewById(R.id.common_notification_tip_tv);
        listView = (RefleshListView) findViewById(R.id.common_notification_list);

        String title = getIntent().getStringExtra("notification_name");
        tipView.setText(title);
        getSupportActionBar().setTitle(title);
        adapter = new MessageListAdapter(this, items);
        adapter.setListener(this);
        listView.setOnRefleshListener(this);
        listView.hideFootView();
        listView.setAdapter(adapter);
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.common_notification_back_btn:
            finish();
            break;

        default:
            break;
        }

    }

    final void loadByType() {
        switch (notificationItem) {
        case 0:
            loadNotifications(16);
            break;
        case 1:
            loadNotifications(64);
            break;
        case 3:
            loadNotifications(5);
            break;
        case 4:
            loadNotifications(32);
            break;
        case 2:
            loadNotifications(2);
            break;
        case 5:
            loadNotifications(128);
            break;
        case 6:
            loadNotifications(8);
            break;
        }
    }

    private void loadNotifications(int type) {
        // The shared list is cleared and refilled in place because the adapter holds this same
        // instance.
        items.clear();
        items.addAll(DbManager.getInstance(this).getRecords(type));
        // An empty result shows the pull-to-refresh layout instead of the list, so the user can
        // still trigger a reload.
        if (items.size() == 0) {
            refleshLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            refleshLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoad() {
        refreshList();
    }

    private void loadFromServer() {
        new Thread(new NotificationListTask(this)).start();
    }

    private void loadUserRequests() {
        new Thread(new UserRequestsFetchTask(this)).start();
    }

    private void refuseRequest(long requestId) {
        NotificationRefuseTask task = new NotificationRefuseTask(this,
                requestId);
        new Thread(task).start();
    }

    private void agreeRequest(long requestId) {
        NotificationAgreeTask task = new NotificationAgreeTask(this, requestId);
        new Thread(task).start();
    }

    private void deleteNotification(long notificationId) {
        NotificationDeleteTask task = new NotificationDeleteTask(this, notificationId);
        new Thread(task).start();
    }

    private void sendRequestAck(NotificationRecord record) {
        // This runs on whichever thread calls it and does a blocking user fetch first. A failed
        // fetch or parse sends nothing, and JSON errors are ignored.
        Log.e("foogyc", "UserRequestAck--in==");
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("toUserId", String.valueOf(record.fromUserId));
            jsonObject.put("fromUserId", String.valueOf(record.toUserId));
            jsonObject.put("type", "userrequest_ack");
            jsonObject.put("fromName", record.fromName);
            jsonObject.put("id", record.notificationId);
            jsonObject.put("status", record.status);
            jsonObject.put("prove_time", record.proveTime);

            ResponseData data = FoogyApi.getInstance(this).fetchUser(
                    record.fromUserId);
            if (data != null) {
                UserInfo toUser = ModelParser.parseUserInfoJson(data.body);
                if (toUser != null) {
                    String ucsId = toUser.getUcsId();
                    UCSMessage.sendUcsMessage(ucsId, jsonObject.toString(),
                            null, 1);
                }
            }
        } catch (JSONException e) {
        }
    }

    private final static int MSG_LOAD_SUCC = 0;
    private final static int MSG_LOAD_FAIL = 1;
    private final static int MSG_REQEUST_SUCC = 2;
    private final static int MSG_REQEUST_FAIL = 3;
    private final static int MSG_REQEUST_LIST_FAIL = 4;
    private final static int MSG_REQEUST_LIST_SUCC = 5;
    private final static int MSG_DELETE_LIST_SUCC = 6;
    private final static int MSG_DELETE_LIST_FAIL = 7;

    public void reloadCurrentUser() {
        new Thread(new CurrentUserReloadTask(this)).start();
    }

    private void refreshList() {
        // Item 3 takes its list from a different remote call than every other item.
        if (notificationItem != 3) {
            loadFromServer();
        } else {
            loadUserRequests();
        }
    }

    @Override
    public void onReflesh() {
        refreshList();
    }

    @Override
    public void onResponse(int requestId, ResponseData httpResult) {
        switch (requestId) {
        case 8:
            // retry up to 10 times when the user info could not be fetched
            if (httpResult == null) {
                // The retry budget is shared across the activity and resets only after a
                // successful parse, so at most 10 reloads follow a null or unparseable result.
                if (retryCount < 10) {
                    retryCount += 1;
                    reloadCurrentUser();
                }
                break;
            }
            UserInfo toUser = ModelParser.parseUserInfoJson(httpResult.body);
            if (toUser == null) {
                if (retryCount < 10) {
                    retryCount += 1;
                    reloadCurrentUser();
                }
                break;
            }
            // Clearing the counter here gives every later failure a fresh budget of 10 retries.
            retryCount = 0;
            BaseApplication.setUserInfo(toUser);
            DbManager.getInstance(this).saveUser(toUser);
            break;

        case 26:
        case 27:
            // Only 200 and 201 are treated as success; a null result or any other status shows the
            // update-failure toast.
            if (httpResult != null
                    && (httpResult.statusCode == 200 
                    || httpResult.statusCode == 201)) {
                try {
                    httpResult.body = URLDecoder.decode(httpResult.body, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                NotificationRecord request = ModelParser
                        .parseUserRequestJson(httpResult.body);
                Log.i("devtrace", "httpResult.HttpRepostMessage11:"+httpResult.body);
                if (request != null) {
                    // The position is -1 until a row action sets it, and the parsed record then
                    // replaces that row in place.
                    if (position != -1) {
                        items.set(position, request);
                    }
                    DbManager.getInstance(NotificationActivity.this)
                            .updateRecord(request);
                    UserInfo userInfo = DbManager.getInstance(NotificationActivity.this)
                            .getUserDetail(request.fromUserId);
                    // Both the proved and unproved outcomes send an acknowledgement, with the
                    // local user's name as the sender. Any other status counts as a load failure
                    // and sends nothing.
                    if (request.status.equalsIgnoreCase("proved")) {
                        handler.sendEmptyMessage(MSG_REQEUST_SUCC);
                        DbManager.getInstance(NotificationActivity.this).updateUser(userInfo);
                        reloadCurrentUser();
                        
                        request.fromName = BaseApplication.getUserInfo()
                                .getName();
                        sendRequestAck(request);
                        
                    } else if (request.status.equalsIgnoreCase("unproved")) {
                        handler.sendEmptyMessage(MSG_REQEUST_FAIL);
                        request.fromName = BaseApplication.getUserInfo()
                                .getName();
                        sendRequestAck(request);
                    } else {
                        handler.sendEmptyMessage(MSG_LOAD_FAIL);
                    }
                } else {
                    handler.sendEmptyMessage(MSG_LOAD_FAIL);
                }
            } else {
                handler.sendEmptyMessage(MSG_LOAD_FAIL);
            }
            break;

        case 25:
            if (httpResult == null) {
                handler.sendEmptyMessage(MSG_REQEUST_LIST_FAIL);
                break;
            }
            try {
                // A decoding failure is swallowed, so parsing then runs on the raw body.
                httpResult.body = URLDecoder.decode(httpResult.body, "utf-8");
            } catch (UnsupportedEncodingException e1) {
            }
            ArrayList<NotificationRecord> requests = ModelParser
                    .parsePendingFollowRequests(httpResult.body);
            if (requests == null) {
                handler.sendEmptyMessage(MSG_REQEUST_LIST_FAIL);
                break;
            }
            DbManager.getInstance(NotificationActivity.this).saveRecords(
                    requests);
            for (NotificationRecord record : requests) {
                Log.e("devtrace", "#########################################");
                UserInfo userInfo = DbManager.getInstance(NotificationActivity.this)
                        .getUserById(record.fromUserId);
                Log.e("devtrace", "###################@@@@@@@@@#######################");
                Log.e("devtrace12345678", "userinfo:111111111111111111111"+record.fromUserId);
                // A cached user whose id does not match counts as missing, so the detail lookup
                // runs before any network fetch.
                if (userInfo == null 
                        || userInfo.getUserId() != record.fromUserId) {
                    userInfo = DbManager.getInstance(NotificationActivity.this)
                            .getUserDetail(record.fromUserId);
                    Log.e("devtrace12345678", "userinfo:44444444444444"+record.fromUserId);
                    
                }
                Log.e("devtrace12345678", "userinfo:2222222222222222"+record.fromUserId);
                if (userInfo != null 
                        && userInfo.getUserId() == record.fromUserId) {
                    Log.e("devtrace12345678", "userinfo:3333333333333"+record.fromUserId);
                    continue;
                }
                // user not known locally: fetch it from the server, up to 10 attempts
                for (int i = 0; i < 10; i++) {
                    Log.e("devtrace12345678", "userinfo:44444444444444"+record.fromUserId);
                    ResponseData data = FoogyApi.getInstance(NotificationActivity.this).fetchUser(record.fromUserId);
                    if (data != null) {
                        UserInfo fetchedUser = ModelParser.parseUserInfoJson(data.body);
                        if (fetchedUser != null) {
                            Log.e("devtrace12345678", "userinfo:"+fetchedUser.getName());
                            DbManager.getInstance(NotificationActivity.this).replaceUser(fetchedUser);
                            break;
                        } else {
                            Log.e("devtrace12345678", "userinfo: is null");
                        }
                    }
                }
            }
            // Success is reported even if some user lookups failed, because only the record list
            // must parse.
            handler.sendEmptyMessage(MSG_LOAD_SUCC);

            break;
            
            
        case 39:
            if (httpResult != null) {

                // A 404 counts as a successful delete, so a record already gone on the server is
                // still removed locally.
                if (httpResult.statusCode == 200
                        || httpResult.statusCode == 201 
                        || httpResult.statusCode == 404) {
                    
                    handler.sendEmptyMessage(MSG_DELETE_LIST_SUCC);
                } else {
                    handler.sendEmptyMessage(MSG_DELETE_LIST_FAIL);
                }
            } else {
                handler.sendEmptyMessage(MSG_DELETE_LIST_FAIL);
            }
            break;

        case 38:
            if (httpResult == null) {
                handler.sendEmptyMessage(MSG_REQEUST_LIST_FAIL);
                break;
            }
            // With a null body nothing is posted to the handler, so the progress dialog stays
            // open.
            if (httpResult.body != null) {
                Log.i("devtrace12345678", "httpResult.HttpRepostMessage:"+httpResult.body);
                ArrayList<NotificationRecord> items = ModelParser
                        .parseNotificationList(httpResult.body);
                // This local list shadows the field, so server results go to the database only and
                // reach the screen through the reload in the handler.
                if (items == null) {
                    handler.sendEmptyMessage(MSG_REQEUST_LIST_FAIL);
                    break;
                }
                for (NotificationRecord record : items) {
                    DbManager.getInstance(NotificationActivity.this)
                            .saveRecord(record);
                }
                handler.sendEmptyMessage(MSG_REQEUST_LIST_SUCC);
            }
            break;
        }
    }

    /**
     * Work runs on background threads, and every UI change goes through this handler so it happens
     * on the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            refleshLayout.refreshComplete();
            listView.resetFootView();
            switch (msg.what) {
            case MSG_REQEUST_SUCC:
                adapter.notifyDataSetChanged();
                dismissProgress();
                showToast(getString(R.string.request_handle_succ));
                break;

            case MSG_REQEUST_FAIL:
                adapter.notifyDataSetChanged();
                dismissProgress();
                showToast(getString(R.string.request_handle_fail));
                break;

            case MSG_LOAD_FAIL:
                dismissProgress();
                showToast(getString(R.string.notification_update_fail));
                break;

            case MSG_LOAD_SUCC:
                dismissProgress();
                loadByType();
                showToast(getString(R.string.notification_update_succ));
                break;
                
            case MSG_REQEUST_LIST_FAIL:
                dismissProgress();
                showToast(getString(R.string.notification_update_fail));
                break;
                
            case MSG_REQEUST_LIST_SUCC:
                dismissProgress();

                Log.e("devtrace", "***********MSG_REQEUST_LIST_SUCC********************" + notificationItem);

                loadByType();

                break;

            case MSG_DELETE_LIST_FAIL:
                dismissProgress();
                showToast(getString(R.string.notification_delete_fail));
                break;
                
            case MSG_DELETE_LIST_SUCC:
                // The row is removed using the position saved at tap time. This assumes the list
                // has not changed since the delete was started.
                DbManager.getInstance(NotificationActivity.this).deleteRecord(
                        selectedItem);
                items.remove(position);
                adapter.notifyDataSetChanged();
                dismissProgress();
                break;
            }
            super.handleMessage(msg);
        }

    };

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregistering stops API callbacks from reaching a destroyed activity.
        FoogyApi.getInstance(this).removeListener(this);
    }

    private void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_notification);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        ExitApplication.getInstance().addActivity(this);
        FoogyApi.getInstance(this).addListener(this);

        Intent intent = getIntent();
        notificationItem = intent.getIntExtra("notification_item", 0);

        progressDialog = new AlertDialog.Builder(this).create();
        progressDialog.setCancelable(false);

        initViews();
        bindListeners();
        loadByType();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Opening this screen clears both new-request flags, which marks the notifications as
        // seen.
        NotificationPrefs.getInstance(getApplicationContext()).setNewUserRequest(
                false);

        NotificationPrefs.getInstance(getApplicationContext()).setNewUserRequestAck(
                false);

    }

    @Override
    public void onMessageAction(int position,int action) {
        this.position = position;
        // Action 0 and action 1 each start a different background task with the record id; action
        // 2 deletes the row.
        if (action == 0) {
            showProgress(getString(R.string.sending));
            agreeRequest(items
                    .get(position).notificationId);
        } else if (action == 1) {
            showProgress(getString(R.string.sending));
            refuseRequest(items
                    .get(position).notificationId);
        } else if (action == 2) {
            selectedItem = items.get(position);
            // these types exist only locally and are removed without a server call
            if (selectedItem.type == 1
                    || selectedItem.type == 8
                    || selectedItem.type == 64) {
                DbManager.getInstance(NotificationActivity.this).deleteRecord(
                        selectedItem);
                items.remove(position);
                adapter.notifyDataSetChanged();
            } else {
                showProgress(getString(R.string.deleteing));
                deleteNotification(selectedItem.notificationId);
            }
        }
    }

}
