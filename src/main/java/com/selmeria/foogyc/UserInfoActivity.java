/*
 * Shows a user's profile and lets the logged-in user change email, phone and nickname, replace the
 * avatar, open the health paper and password screens, or log out. List-row actions and avatar
 * replacement depend on isSelf. Edits and uploads run on background threads, and server replies
 * arrive through onResponse, which turns each outcome into a numbered message for the
 * UserInfoHandler held in handler. The avatar goes through picking (request 98), cropping (request
 * 99) and upload, and photoPath carries the cropped file between these steps. One AlertDialog in
 * dialog serves as both the edit form and the progress view, and a phone edit also uses
 * CountdownManager to send and match a verification code.
 */
package com.selmeria.foogyc;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.selmeria.foogyc.contact.ContactInfoAdapter;
import com.selmeria.foogyc.dialog.CommonDialog;
import com.selmeria.foogyc.health.HealthPaperActivity;
import com.selmeria.foogyc.view.CircleImageView;
import com.selmeria.foogyc.view.MyListView;
import com.selmeria.yzx.service.ConnectionService;

import ideal.foogy.api.CountdownListener;
import ideal.foogy.api.CountdownManager;
import ideal.foogy.api.ModelParser;
import ideal.foogy.moments.ui.PicDetailBig;
import ideal.foogy.moments.ui.send.ImageScanActivity;
import ideal.foogy.unit.AccountInfo;
import ideal.foogy.unit.UserInfo;
import ideal.foogy.utils.DbManager;
import ideal.foogy.utils.FoogyApi;
import ideal.foogy.utils.ResponseCallback;
import ideal.foogy.utils.ResponseData;

import java.io.File;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, CountdownListener, ResponseCallback {

    /**
     * Set in onCreate by comparing the shown user's id with the logged-in user's id; it decides
     * whether a list row or an avatar tap edits or only views.
     */
    private boolean isSelf = false;
    private ImageButton backButton;
    private LinearLayout rootLayout;
    private MyListView infoList;
    private ContactInfoAdapter adapter;
    private TextView nameView;
    CircleImageView avatarView;
    UserInfo userInfo;

    int sourceMode = 0;
    DisplayImageOptions displayOptions;
    private EditText inputView = null;
    private Button sendCodeButton;
    private EditText authCodeInput;
    private AlertDialog dialog;

    /**
     * File the crop step writes to, set by createPhotoUri. It is saved in onSaveInstanceState so
     * the request-99 result can still find it if the activity is recreated.
     */
    private String photoPath;
    /**
     * Evaluated once when the class loads; it ends with a slash because file names are appended to
     * it directly.
     */
    private static final String CACHE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.selmeria.foogyc/cache/";
    /**
     * Field the open edit dialog changes: 0 email, 1 phone, 9 nickname, the codes changeInfo maps
     * to keys. A list click stores its row position here.
     */
    private int selectedItem = 0;
    private RelativeLayout userInfoLayout;
    /**
     * Created while the activity is constructed, so messages sent from worker threads or from
     * onResponse are handled on that thread.
     */
    Handler handler = new UserInfoHandler(this);

    /**
     * Profile field the stored login account matched when the screen opened: 1 email, 2 phone, 3
     * name, 0 none. See getAccountType.
     */
    private int accountType = 0;

    /**
     * Maps an edit code to the server field name and starts the change on a new thread, so the UI
     * thread does not wait. For example, item 9 with "Ann" sends key "name" with value "Ann".
     */
    private void changeInfo(int item, String value) {
        String key = "";
        if (item == 0) {
            key = "email";
        } else if (item == 1) {
            key = "phone";
        } else if (item == 9) {
            key = "name";
        }
        new Thread(new ChangeInfoTask(this,key, value)).start();
    }

    /**
     * Runs the notification to all stored users on its own thread, because that task pauses
     * between sends.
     */
    final void broadcastUserInfo(UserInfo userInfo) {
        new Thread(new UserInfoBroadcastTask(this,userInfo)).start();
    }

    /**
     * Turns a server reply into a handler message so that UI work happens on the handler's thread.
     * Only request types 4 and 9 are handled; others are ignored.
     */
    @Override
    public void onResponse(int requestType, ResponseData data) {
        switch (requestType) {
            // Type 4: every failure (no reply, a status other than 200 or 201, or a body that does
            // not parse) sends code 3, with the body attached when there is one. Success sends
            // code 1.
            case 4:
                if (data == null) {
                    handler.sendEmptyMessage(3);
                } else if (data.statusCode != 200 && data.statusCode != 201) {
                    Message m = handler.obtainMessage();
                    m.what = 3;
                    m.obj = data.body;
                    handler.sendMessage(m);
                } else {
                    UserInfo info = ModelParser.parseUserInfoJson(data.body);
                    if (info == null) {
                        Message m = handler.obtainMessage();
                        m.what = 3;
                        m.obj = data.body;
                        handler.sendMessage(m);
                    } else {
                        // userInfo must be replaced before syncLoginAccount runs, because that
                        // method reads the new email, phone or name from it.
                        userInfo = info;
                        syncLoginAccount();
                        handler.sendEmptyMessage(1);
                    }
                }
                break;
            // Type 9 follows the same pattern with failure code 4. On success the local database
            // update must also work before userInfo and the application-wide user are replaced and
            // code 5 is sent.
            case 9:
                if (data == null) {
                    handler.sendEmptyMessage(4);
                } else if (data.statusCode != 200 && data.statusCode != 201) {
                    Message m = handler.obtainMessage();
                    m.what = 4;
                    m.obj = data.body;
                    handler.sendMessage(m);
                } else {
                    UserInfo info = ModelParser.parseUserInfoJson(data.body);
                    if (info == null) {
                        Message m = handler.obtainMessage();
                        m.what = 4;
                        m.obj = data.body;
                        handler.sendMessage(m);
                    } else {
                        DbManager dbManager = DbManager.getInstance(this);
                        // If the local write reports false, the parsed data is dropped and the
                        // reply counts as failure code 4.
                        if (dbManager.updateCurrentUser(info)) {
                            userInfo = info;
                            BaseApplication.setUserInfo(userInfo);
                            handler.sendEmptyMessage(5);
                        } else {
                            handler.sendEmptyMessage(4);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    // Keeps the stored login account in sync with the field it was taken from
    private void syncLoginAccount() {
        AccountInfo info = DbManager.getInstance(this).getAccount();
        // accountType was fixed in onCreate from the profile as it was then. A login made with the
        // phone (type 2) is therefore rewritten to the newly saved phone. With type 0 the account
        // is saved back unchanged.
        if (accountType == 1) {
            info.setAccount(userInfo.getEmail());
        } else if (accountType == 2) {
            info.setAccount(userInfo.getPhone());
        } else if (accountType == 3) {
            info.setAccount(userInfo.getName());
        }
        Log.d("Lorvek", "mAccountType:" + accountType);
        DbManager.getInstance(this).saveAccount(info);
    }


    final void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    private void showProgress() {
        try {
            dialog.setCancelable(false);
            dialog.show();
            // The progress layout is set after show(), so the dialog's own content, which is
            // installed when it is shown, does not replace it. Any exception here is swallowed.
            Window window = dialog.getWindow();
            window.setContentView(R.layout.dialog_progress);
            TextView content = (TextView) window.findViewById(R.id.dialog_content);
            content.setText(getString(R.string.updating));
        } catch (Exception e) {
        }
    }

    /**
     * Closes the shared dialog whatever it shows at the moment, edit form or progress.
     */
    final void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Local tables, the login flag and the connection service are cleared before every tracked
     * activity finishes. Then the package's launch activity is started again with
     * FLAG_ACTIVITY_CLEAR_TOP.
     */
    final void logout() {
        DbManager.getInstance(this).clearAllTables();
        SharedPreferences sharedPrefereces = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPrefereces.edit();
        // Resets the stored login flag to 0 and commits it synchronously before the restart.
        editor.putInt(DbManager.HOST_LOGIN_KEY, 0);
        editor.commit();
        stopService(new Intent(this, ConnectionService.class));

        // Removes every entry in the per-user selection preferences, not just one key.
        SharedPreferences preferences = getSharedPreferences("current_select_user_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor2 = preferences.edit();
        editor2.clear();
        editor2.commit();

        BaseApplication.setUserInfo(null);
        ExitApplication.getInstance().finishAll();
        Intent i = getBaseContext().getPackageManager()
                .getLaunchIntentForPackage(getBaseContext().getPackageName());
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    /**
     * Before Lollipop a CommonDialog is used, and its confirm and cancel text views are looked up
     * only after show(), once its content exists. Newer versions build an AlertDialog that cannot
     * be cancelled by touching outside it.
     */
    private void showLogoutDialog() {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {

            CommonDialog dialog = new CommonDialog(this, R.style.PopDialog, getResources().getString(R.string.logout_dialog_title), getResources().getString(R.string.logout_dialog_tip));
            dialog.show();
            TextView confirmView = (TextView) dialog.findViewById(R.id.dialog_confirm_tv);
            TextView cancelView = (TextView) dialog.findViewById(R.id.dialog_cancel_tv);
            confirmView.setOnClickListener(new LogoutConfirmListener(this, dialog));
            cancelView.setOnClickListener(new LogoutCancelListener(this, dialog));

        } else {

            new AlertDialog.Builder(this)
                    .setTitle(R.string.tips)
                    .setMessage(R.string.logout_dialog_tip)
                    .setPositiveButton(R.string.confirm, new LogoutPositiveListener(this))
                    .setNegativeButton(R.string.cancel, new LogoutNegativeListener(this)).setCancelable(false).create()
                    .show();
        }
    }


    /**
     * Drives the avatar steps: request 98 returns the chosen image in "avatarPath" and moves on to
     * cropping. Request 99 means the cropped file now sits at photoPath, so it is uploaded under a
     * progress view. Results that are not RESULT_OK are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 98) {
                String path = data.getStringExtra("avatarPath");
                startCropActivity(new File(path));
            } else if (requestCode == 99) {
                showProgress();
                uploadAvatar(photoPath);
            }
        }
    }

    /**
     * Names the output with a millisecond timestamp plus ".png" under CACHE_DIR and creates the
     * folder first so the crop activity can write there. It also overwrites photoPath.
     */
    private Uri createPhotoUri() {
        String name = System.currentTimeMillis() + ".png";
        photoPath = CACHE_DIR + name;
        new File(CACHE_DIR).mkdirs();
        return Uri.fromFile(new File(photoPath));
    }

    /**
     * If no activity handles the crop action, ActivityNotFoundException is caught and shown as an
     * avatar upload failure toast.
     */
    protected void startCropActivity(File file) {
        try {
            Uri photoUri = Uri.fromFile(file);
            startActivityForResult(createCropIntent(photoUri), 99);
        } catch (ActivityNotFoundException e) {
            showToast(getString(R.string.uploadAvatarFail));
        }
    }

    /**
     * If no file exists at path, code 4 is sent and no upload thread starts.
     */
    private void uploadAvatar(String path) {

        Log.i("Lorvek", "uploadAvatar:" + path);


        File f = new File(path);
        if (!f.exists()) {
            handler.sendEmptyMessage(4);
        } else {
            new Thread(new UploadAvatarTask(this,path)).start();
        }
    }

    /**
     * Asks the crop action for a 1:1 square scaled to 256 by 256 pixels, written to a new file.
     * Building this intent also resets photoPath through createPhotoUri, so each call points
     * photoPath at a new file.
     */
    public Intent createCropIntent(Uri photoUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(photoUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 256);
        intent.putExtra("outputY", 256);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, createPhotoUri());
        return intent;
    }

    /**
     * One listener serves the screen's own views and the shared dialog's buttons; the view id
     * tells them apart.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            // This id belongs to rootLayout, so a tap on the root layout offers logout.
            case R.id.userinfo_layout:
                showLogoutDialog();
                break;
            // Send-code button in the phone dialog. The typed number must not be empty, and the
            // button stays disabled until onTick at 0, onError or onCountdownEnd enables it again.
            case R.id.getConfirmationFPBtn:
                String phone = inputView.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    showToast(getString(R.string.phoneempty));
                    return;
                }
                CountdownManager.getInstance().requestCode(phone);
                sendCodeButton.setEnabled(false);
                sendCodeButton.setBackgroundResource(R.drawable.btn_sendauthcode_no);
                break;
            case R.id.userinfo_back_btn:
                finish();
                break;
            // Opens the nickname dialog filled with the current name; selectedItem 9 later maps to
            // key "name".
            case R.id.userinfo_userInfo_layout:
                selectedItem = 9;
                openChangeDialog(selectedItem, userInfo.getName());

                break;
            // For the user's own avatar, an image picker opens in mode 1 (request 98). Another
            // user's avatar opens full size from its URL.
            case R.id.userinfo_user_img:
                if (isSelf) {
                    intent = new Intent(this, ImageScanActivity.class);
                    intent.putExtra("ImageMode", 1);
                    startActivityForResult(intent, 98);
                } else {
                    intent = new Intent(this, PicDetailBig.class);
                    intent.putExtra("isAvatar", true);
                    intent.putExtra("avatarUrl", userInfo.getAvatar());
                    startActivity(intent);

                }
                break;
            case R.id.changeinfo_dialog_cancel:
                dismissDialog();
                break;
            // A phone change (selectedItem 1) needs a code that is not empty and that
            // CountdownManager.matchesCode accepts. On success the edit dialog is closed and
            // reopened as the progress view before the request starts.
            case R.id.changeinfo_dialog_confirm:
                if (selectedItem == 1) {
                    final String phone1 = inputView.getText().toString();
                    final String code = authCodeInput.getText().toString();
                    if (!TextUtils.isEmpty(code)) {
                        if (CountdownManager.getInstance().matchesCode(code)) {
                            dismissDialog();
                            showProgress();
                            changeInfo(selectedItem, phone1);
                        } else {
                            showToast(getString(R.string.get_authcode_fail1));
                        }
                    } else {
                        showToast(getString(R.string.input_authcode_err));
                    }

                } else {
                    // Other edits need only a value that is not empty. Items other than 0 and 9
                    // leave the dialog open and send nothing.
                    final String value = inputView.getText().toString();
                    if (!TextUtils.isEmpty(value)) {
                        if (selectedItem == 0 || selectedItem == 9) {
                            dismissDialog();
                            showProgress();
                            changeInfo(selectedItem, value);
                        }
                    } else {
                        showToast(getString(R.string.emptyerror));
                        return;
                    }
                }

                break;

            default:
                break;
        }
    }

    /**
     * Builds a new adapter from the current userInfo instead of updating the old one, so the list
     * shows the latest object. nameView is checked because this can run outside the onCreate
     * setup.
     */
    final void refreshUserInfo() {
        adapter = new ContactInfoAdapter(this, userInfo, true, true);
        infoList.setAdapter(adapter);
        if (nameView != null) {
            nameView.setText(userInfo.getName());
        }
    }

    /**
     * Must run before bindData and setClickListeners, which use the views found here.
     */
    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.userinfo_back_btn);
        avatarView = (CircleImageView) findViewById(R.id.userinfo_user_img);
        avatarView.setOnClickListener(this);
        nameView = (TextView) findViewById(R.id.userinfo_user_name_tv);
        rootLayout = (LinearLayout) findViewById(R.id.userinfo_layout);
        infoList = (MyListView) findViewById(R.id.userinfo_userinfo_list);
        infoList.setOnItemClickListener(this);
        userInfoLayout = (RelativeLayout) findViewById(R.id.userinfo_userInfo_layout);
        userInfoLayout.setOnClickListener(this);
    }

    private void setClickListeners() {
        backButton.setOnClickListener(this);
        rootLayout.setOnClickListener(this);
    }

    /**
     * Puts the remaining count in front of the timer label; for example, 45 shows "45" plus the
     * timer string. At 0 the button is enabled and relabelled. The null check is needed because
     * ticks can arrive before the phone dialog has created the button.
     */
    @Override
    public void onTick(int remainTime) {
        if (sendCodeButton != null) {
            sendCodeButton.setText(remainTime + getString(R.string.get_authcode_timer));
            if (remainTime == 0) {
                sendCodeButton.setEnabled(true);
                sendCodeButton.setText(getString(R.string.get_authcode));
            } else {
                sendCodeButton.setEnabled(false);
                sendCodeButton.setBackgroundResource(R.drawable.btn_sendauthcode_no);
            }
        }
    }

    /**
     * Puts the send-code button back in its active state so the user can try again, and formats
     * the error into the failure string.
     */
    @Override
    public void onError(String error) {

        showToast(getString(R.string.get_authcode_fail, error));
        if (sendCodeButton != null) {
            sendCodeButton.setEnabled(true);
            sendCodeButton.setText(getString(R.string.get_authcode));
            sendCodeButton.setBackgroundResource(R.drawable.btn_sendauthcode);
        }
    }

    @Override
    public void onCodeSent() {
        showToast(getString(R.string.get_code_succ));
    }

    /**
     * Restores only the enabled state and the background; the label is reset in onTick at 0.
     */
    @Override
    public void onCountdownEnd() {

        if (sendCodeButton != null) {
            sendCodeButton.setEnabled(true);
            sendCodeButton.setBackgroundResource(R.drawable.btn_sendauthcode);
        }
    }

    private void openChangeDialog(int type, String value) {
        showChangeDialog(type, value);

    }

    /**
     * Fills the list and loads the avatar. The image options show default_avatar while loading,
     * for an empty URI and on failure. They cache in memory and decode as RGB_565, scaled exactly
     * to the view.
     */
    private void bindData() {
        adapter = new ContactInfoAdapter(this, userInfo, true, true);
        infoList.setAdapter(adapter);
        displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_avatar)
                .showImageForEmptyUri(R.drawable.default_avatar).showImageOnFail(R.drawable.default_avatar).cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
        nameView.setText(userInfo.getName());
        // The avatar path in userInfo is relative, so it is joined to the server host prefix.
        ImageLoader.getInstance().displayImage(FoogyApi.host("http://api.sample.example") + userInfo.getAvatar(), avatarView, displayOptions, null);
    }


    /**
     * userInfo must arrive as the "user_info" parcelable extra. The shared dialog is created
     * before any view setup so that later clicks can reuse it. The listeners added here are
     * removed in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        ExitApplication.getInstance().addActivity(this);
        CountdownManager.getInstance().addListener(this);
        // Restores the crop output path if the activity was recreated while the crop screen was
        // open.
        if (savedInstanceState != null) {
            photoPath = savedInstanceState.getString("photoPath");
        }
        dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(false);


        FoogyApi.getInstance(this).addListener(this);
        userInfo = getIntent().getParcelableExtra("user_info");
        // Worked out from the profile before any edit, so syncLoginAccount knows which field the
        // login uses.
        accountType = getAccountType(userInfo);
        // For example, a profile whose id equals the logged-in user's id enables editing; any
        // other id only allows viewing.
        if (userInfo.getUserId() == BaseApplication.getUserInfo()
                .getUserId()) {
            isSelf = true;
        } else {
            isSelf = false;
        }


        initViews();
        bindData();
        setClickListeners();
    }

    /**
     * Compares the stored login account with the email, then the phone, then the name, and the
     * first match wins. An account equal to both email and name gives 1. A null info or no match
     * gives 0.
     */
    private int getAccountType(UserInfo info) {
        int type = 0;
        if (info != null) {
            AccountInfo account = DbManager.getInstance(this).getAccount();
            if (account.getAccount().equals(info.getEmail())) {
                type = 1;
            } else if (account.getAccount().equals(info.getPhone())) {
                type = 2;
            } else if (account.getAccount().equals(info.getName())) {
                type = 3;
            }
        }
        return type;
    }

    /**
     * Keeps photoPath so that a result for request 99 can still be uploaded after recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photoPath", photoPath);
    }

    /**
     * Unregisters from the FoogyApi and CountdownManager instances so they stop calling back into
     * a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        FoogyApi.getInstance(this).removeListener(this);
        CountdownManager.getInstance().removeListener(this);
    }

    /**
     * Fills the shared dialog with the phone layout (type 1: not cancelable, with code button and
     * code field, input left empty) or the general layout (cancelable, titled nick for 9 or mail
     * for 0, prefilled with value). Both layouts reuse inputView and the same button ids.
     */
    private void showChangeDialog(int type, String value) {
        dialog.show();
        // The window content is swapped after show(), for the same reason as in showProgress.
        Window window = dialog.getWindow();
        if (type == 1) {
            dialog.setCancelable(false);
            window.setContentView(R.layout.change_userinfo_phone_dialog);
            sendCodeButton = (Button) window.findViewById(R.id.getConfirmationFPBtn);
            authCodeInput = (EditText) window.findViewById(R.id.confirmationFPEtxt);
            sendCodeButton.setOnClickListener(this);
            inputView = (EditText) window.findViewById(R.id.dialog_content_content_input);
        } else {
            dialog.setCancelable(true);
            window.setContentView(R.layout.change_userinfo_dialog);
            TextView title = (TextView) window.findViewById(R.id.dialog_content_title);
            if (type == 9) {
                title.setText(getString(R.string.nick));
            } else if (type == 0) {
                title.setText(getString(R.string.mail));
            }
            inputView = (EditText) window.findViewById(R.id.dialog_content_content_input);
            inputView.setText(value);
        }

        Button leftButton = (Button) window.findViewById(R.id.changeinfo_dialog_cancel);
        Button rightbutton = (Button) window.findViewById(R.id.changeinfo_dialog_confirm);
        leftButton.setOnClickListener(this);
        rightbutton.setOnClickListener(this);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the EditText inside the AlertDialog bring up the
        // soft keyboard.
        dialog.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }


    /**
     * Rows act only on the user's own profile: 0 email and 1 phone open the edit dialog, 3 opens
     * the health paper screen with the profile, and 4 opens password editing. Other rows do
     * nothing, although selectedItem is still updated.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent intent = null;
        switch (parent.getId()) {
            case R.id.userinfo_userinfo_list:
                if (isSelf) {
                    selectedItem = position;
                    if (position == 0) {
                        openChangeDialog(position, userInfo.getEmail());
                    } else if (position == 1) {
                        openChangeDialog(position, userInfo.getPhone());
                    } else if (position == 3) {
                        intent = new Intent();
                        intent.setClass(UserInfoActivity.this,
                                HealthPaperActivity.class);
                        intent.putExtra("userInfo", userInfo);
                        startActivity(intent);
                    } else if (position == 4) {
                        intent = new Intent();
                        intent.setClass(UserInfoActivity.this,
                                Edit_password.class);
                        startActivity(intent);
                    }
                }
                break;

        }
    }


}
