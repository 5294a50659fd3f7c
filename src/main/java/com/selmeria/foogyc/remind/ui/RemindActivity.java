/*
 * Lists reminders from the local database, refreshes them from the server, and lets the user
 * filter by remindee, add, edit or delete them. Each change made here to reminds is followed by
 * message 1001 to RemindListHandler. Server replies arrive in onResponse, registered in onCreate
 * and removed in onDestroy: code 28 replaces and caches the list, code 31 ends a delete. Clicks
 * and long presses store selectedPosition first, because later result and delete handling read the
 * reminder at that index.
 */
package com.selmeria.foogyc.remind.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selmeria.foogyc.BaseActivity;
import com.selmeria.foogyc.BaseApplication;
import com.selmeria.foogyc.ExitApplication;
import com.selmeria.foogyc.R;
import com.selmeria.foogyc.adapter.RemindListAdapter;
import com.selmeria.foogyc.dialog.CommonDialog;
import com.selmeria.foogyc.home.ui.HousekeeperActivity;
import com.selmeria.foogyc.remind.RemindInfo;
import com.yzx.api.UCSMessage;

import ideal.foogy.api.ModelParser;
import ideal.foogy.unit.UserInfo;
import ideal.foogy.utils.DbManager;
import ideal.foogy.utils.FoogyApi;
import ideal.foogy.utils.ResponseCallback;
import ideal.foogy.utils.ResponseData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;

public class RemindActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, ResponseCallback {

    /**
     * Shared with the adapter by reference; the code here clears and refills it in place rather
     * than replacing it, so the adapter keeps seeing the current data.
     */
    ArrayList<RemindInfo> reminds = new ArrayList<>();
    RemindListAdapter adapter;

    /**
     * Obtained during construction, before onCreate runs.
     */
    FoogyApi api = FoogyApi.getInstance(this);

    /**
     * 表示需要操作的已选条目
     */
    int selectedPosition = 0;

    private LinearLayout addLayout;
    private LinearLayout userSelectLayout;
    private ImageButton backButton;
    LinearLayout emptyView;
    private ListView listView;

    TextView userNameView;

    /**
     * Throws IndexOutOfBoundsException for positions outside reminds.
     */
    long getRemindIdAt(int position) {
        return reminds.get(position).getId();
    }

    /**
     * Reads only the local database for one remindee; unlike loadReminds it starts no server sync.
     */
    private void loadRemindsByRemindee(long remindeeId) {
        List<RemindInfo> reminds = new ArrayList<RemindInfo>();
        reminds = DbManager.getInstance(getApplicationContext()).getRemindersByUser(remindeeId); //获取备忘列表
        Log.d("RemindLog", "getRemindInfoListByRemindeeId:" + reminds.size());
        this.reminds.clear();
        this.reminds.addAll(reminds);

        handler.sendEmptyMessage(1001);
    }

    /**
     * 将删除的提醒通过消息通知被提醒人的客户端。
     * @param remind
     */
    private void sendDeleteRemindMessage(RemindInfo remind){
        // Builds a delete_remind_event payload addressed to the remindee, fetches that user to
        // find their UCS id, and sends the payload. Any exception, including a failed lookup, is
        // printed and swallowed, so onResponse carries on after it.
        try {
            //获取提醒给的人的ID
            long remindeeId = remind.getRemindeeId();

            //封装JSONObject格式提醒内容
            JSONObject json = new JSONObject();
            json.put("toUserId", remindeeId); //给被提醒人发消息
            json.put("fromUserId", BaseApplication.getUserInfo().getUserId()); //本地用户ID
            json.put("type", "delete_remind_event");
            json.put("id", remind.getId());
            json.put("name", remind.getName());
            //以 UTC 时间记录创建时间
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date dt = new Date(System.currentTimeMillis());
            // Formatted in UTC so the timestamp does not depend on the device time zone.
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
            json.put("created_at", dateFormat.format(dt));

            ResponseData responseData = FoogyApi.getInstance(this).fetchUser(remind.getRemindeeId());
            // If the fetch returns nothing or the body doesn't parse to a user, no message is
            // sent.
            if(responseData != null) {
                UserInfo userInfo = ModelParser.parseUserInfoJson(responseData.body);
                if(userInfo != null) {
                    //发送UCSDK消息
                    UCSMessage.sendUcsMessage(userInfo.getUcsId(), json.toString(), null, 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void syncRemindsForRemindee(long remindeeId) {
        loadRemindsByRemindee(remindeeId);
    }

    /**
     * Runs RemindDeleteTask on a new thread, so the caller isn't blocked.
     */
    void startRemindDeleteTask(long remindId) {
        Thread thread = new Thread(new RemindDeleteTask(this, remindId));
        thread.start();
    }

    private void bindViews() {
        listView = (ListView) findViewById(R.id.remind_lists);
        backButton = (ImageButton) findViewById(R.id.remind_back_btn);
        userNameView = (TextView) findViewById(R.id.remind_user_tv);
        userSelectLayout = (LinearLayout) findViewById(R.id.remind_user_select_layout);
        emptyView = (LinearLayout) findViewById(R.id.remind_list_nomsg);
        addLayout = (LinearLayout) findViewById(R.id.remind_add_layout);
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        addLayout.setOnClickListener(this);
        userSelectLayout.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
    }

    private void setupAdapter() {
        adapter = new RemindListAdapter(this, reminds);
        listView.setAdapter(adapter);
        // The first load and server sync start as soon as the list view has its adapter.
        loadReminds();
    }

    /**
     * Created in onCreate; null before that.
     */
    private AlertDialog progressDialog;

    /**
     * show() comes before setContentView on the window because an AlertDialog sets up its window
     * content when first shown; exceptions here are dropped.
     */
    final void showProgressDialog() {
        try {
            progressDialog.setCancelable(false);
            progressDialog.show();

            Window win = progressDialog.getWindow();
            win.setContentView(R.layout.dialog_progress);
            TextView content = (TextView) win.findViewById(R.id.dialog_content);
            content.setText(getString(R.string.remind_dialog_delete_tip));
        } catch (Exception e) {
        }
    }

    final void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Shows the locally stored reminders at once, then starts RemindListNetTask on a new thread to
     * get the server copy.
     */
    final void loadReminds() {
        List<RemindInfo> reminds = new ArrayList<RemindInfo>();

        reminds = DbManager.getInstance(getApplicationContext()).getReminders(0, 0);
        Log.d("RemindLog", "getRemindInfoLists:" + reminds.size());

        this.reminds.clear();
        this.reminds.addAll(reminds);

        handler.sendEmptyMessage(1001);

        syncRemindsFromServer();
    }

    private void syncRemindsFromServer() {
        Thread thread = new Thread(new RemindListNetTask(this));
        thread.start();
    }

    /**
     * Built with no looper argument while the activity is constructed, so its messages are handled
     * on the main thread.
     */
    private Handler handler = new RemindListHandler(this);

    /**
     * Only request codes 28 (list) and 31 (delete) are acted on; each outcome ends in a handler
     * message, so UI work happens on the handler's thread.
     */
    @Override
    public void onResponse(int requestCode, ResponseData response) {
        if (requestCode == 28) {
            if (response == null) {
                handler.sendEmptyMessage(1002);
                return;
            }

            // Only 200 and 201 count as success; a 500 or 404, for example, posts 1002 and leaves
            // reminds unchanged.
            if (response.statusCode != 200 && response.statusCode != 201) {
                handler.sendEmptyMessage(1002);
                return;
            }

            ArrayList<RemindInfo> remindList = ModelParser.parseRemindList(response.body);
            if (remindList == null) {
                handler.sendEmptyMessage(1002);
                return;
            }

            // remindList's elements are now also in reminds, so the names set below show up there
            // too.
            reminds.clear();
            reminds.addAll(remindList);
            handler.sendEmptyMessage(1001);

            // Puts the locally known remindee name into each reminder's ringtone field, skipping
            // ids the database has no name for, before the list is saved.
            for(int i = 0; i < remindList.size(); i++){
                String remindeeName = DbManager.getInstance(this.getApplicationContext()).getNameById(remindList.get(i).getRemindeeId());
                if(remindeeName != null) {
                    remindList.get(i).setRingtone(remindeeName);
                }
            }
            DbManager.getInstance(this.getApplicationContext()).saveReminders(remindList);
        } else if (requestCode == 31) {
            if (response == null) {
                handler.sendEmptyMessage(1004);
                return;
            }

            // 404 takes the same list path as 200 and 201, but only 200 and 201 message the
            // remindee.
            if(response.statusCode == 200 || response.statusCode ==201 || response.statusCode == 404){
                // Read before the refresh message is posted, while selectedPosition still indexes
                // the deleted item.
                RemindInfo currentRemind = reminds.get(RemindActivity.this.selectedPosition);
                handler.sendEmptyMessage(1003);

                if(response.statusCode != 404){
                    sendDeleteRemindMessage(currentRemind);
                }
            } else {
                // Any other status, for example 500, posts 1004.
                handler.sendEmptyMessage(1004);
            }


        }
    }

    /**
     * Results that return no Intent are ignored, whatever the result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data == null) {
            return;
        }

        String username;
        long remindeeid;
        switch (requestCode) {
            // Request 0 is the user picker: 1001 filters to the chosen uid and shows its name,
            // 1002 returns to all reminders and starts a server sync.
            case 0:
                switch (resultCode) {
                    case 1001:
                        String name = data.getExtras().getString("name");
                        long uid = data.getExtras().getLong("uid");
                        userNameView.setText(name);

                        loadRemindsByRemindee(uid);
                        break;
                    case 1002:
                        userNameView.setText(R.string.remind_allusers_tip);
                        loadReminds();
                        break;
                }
                break;
            // Request 1 is the add screen; the list is filtered only when both a username and a
            // remindee id above 0 come back.
            case 1:
                switch (resultCode) {
                    case 0:
                        Log.e("foogyc", "case---REQUEST_CODE_REMINDADD");
                        username = data.getExtras().getString("username");
                        remindeeid = data.getExtras().getLong("remindeeid");
                        if (username != null && remindeeid > 0) {
                            userNameView.setText(username);
                            loadRemindsByRemindee(remindeeid);
                        }
                        break;
                }
                break;
            // Request 2 is the edit screen opened by onItemClick; selectedPosition still points at
            // the edited item, whose remindee's reminders are reloaded.
            case 2:
                switch (resultCode) {
                    case 0:
                        RemindInfo currentRemind = reminds.get(selectedPosition);

                        loadRemindsByRemindee(currentRemind.getRemindeeId());
                        break;
                }
                break;

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.remind_back_btn:
                this.finish();
                break;
            case R.id.remind_add_layout:
                // Request codes 1 and 0 here choose the branches in onActivityResult.
                startActivityForResult(new Intent(getApplicationContext(), RemindAddActivity.class), 1);
                break;
            case R.id.remind_user_select_layout:
                startActivityForResult(new Intent(getApplicationContext(), HousekeeperActivity.class), 0);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remind);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Registered before setupAdapter starts the first server sync, and removed again in
        // onDestroy.
        api.addListener(this);

        ExitApplication.getInstance().addActivity(this);

        // bindViews must run first, since setupAdapter and bindListeners use the views it finds.
        bindViews();
        setupAdapter();
        bindListeners();

        progressDialog = new AlertDialog.Builder(this).create();
        progressDialog.setCancelable(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        api.removeListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectedPosition = position;
        Intent intent = new Intent(RemindActivity.this, RemindEditActivity.class);

        // The whole RemindInfo goes to the edit screen as a Serializable extra.
        intent.putExtra("remind_detail", reminds.get(position));
        startActivityForResult(intent, 2);
    }

    /**
     * Returning true consumes the long press, so no item click follows; the delete itself is left
     * to RemindDeleteConfirmListener.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        selectedPosition = position;
        CommonDialog dialog = new CommonDialog(this, R.style.PopDialog, getResources().getString(R.string.tips),
                getResources().getString(R.string.delete_remind));
        dialog.show();
        TextView confirm = (TextView) dialog.findViewById(R.id.dialog_confirm_tv);
        TextView cancel = (TextView) dialog.findViewById(R.id.dialog_cancel_tv);
        confirm.setOnClickListener(new RemindDeleteConfirmListener(this, dialog));
        cancel.setOnClickListener(new RemindDialogCancelListener(this, dialog));

        return true;
    }
}
