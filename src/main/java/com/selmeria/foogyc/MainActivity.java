/*
 * Hosts the signed-in main screen: a four-tab bar, a navigation drawer and a content area that
 * shows either a home or a contact fragment. onCreate first loads the current user from the local
 * database and hands off to the login screen when there is none. Otherwise it wires the views,
 * registers two broadcast receivers, starts the connection service, and starts background threads
 * for the version check, the user sync and the health-record upload. Version-check responses
 * (request type 36) arrive through onResponse, which stores update flags in shared preferences and
 * sends messages to MainHandler; confirming the update dialog enqueues the download with
 * DownloadManager.
 */
package com.selmeria.foogyc;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnDoubleTapListener;
import android.view.GestureDetector.OnGestureListener;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selmeria.foogyc.contact.ContactFragment;
import com.selmeria.foogyc.fragment.MainFragment;
import com.selmeria.foogyc.fragment.NotificationFragment;
import com.selmeria.yzx.service.ConnectionService;

import ideal.foogy.api.ModelParser;
import ideal.foogy.moments.ui.MomentsFragment;
import ideal.foogy.unit.AccountDetails;
import ideal.foogy.unit.HealthsInfo;
import ideal.foogy.unit.UserInfo;
import ideal.foogy.utils.DbManager;
import ideal.foogy.utils.FoogyApi;
import ideal.foogy.utils.NotificationPrefs;
import ideal.foogy.utils.ResponseCallback;
import ideal.foogy.utils.ResponseData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own FoogyApi response listener, gesture listener for the top bar, and click listener
 * for the update dialog's buttons, so each of those callbacks lands in a method below.
 */
public class MainActivity extends ActionBarActivity implements
		OnDoubleTapListener, ResponseCallback, OnGestureListener, OnClickListener, OnTouchListener {

	/**
	 * Index of the highlighted tab as selectTab maps it: 0 home, 1 friend, 2 notification, 3
	 * contact; onDoubleTap and onPrepareOptionsMenu branch on it.
	 */
	int currentTab = 0;
	/**
	 * Arms the two-press exit in onBackPressed; the first press sets it.
	 */
	boolean backPressedOnce = false;

	/**
	 * Obtained during field initialisation, before onCreate runs; it is registered as a listener
	 * only once onCreate gets past the login check.
	 */
	FoogyApi foogyApi = FoogyApi.getInstance(this);

	private Handler handler = new MainHandler(this);

	private GestureDetector gestureDetector;

	Button editButton;
	Button refreshButton;
	TextView topBarTitle;
	ImageView homeIcon, friendIcon, notificationIcon, contactIcon;
	ImageView notificationDotImage, friendDotImage;
	
	TextView homeTabText, friendTabText, notificationTabText, contactTabText;
	RelativeLayout friendLayout, notificationLayout;
	LinearLayout homeLayout, contactLayout;
	RelativeLayout topBarLayout;

	private Button confirmButton;
	private Button cancelButton;
	private AlertDialog dialog;

	private DrawerLayout drawerLayout;
	private ActionBarDrawerToggle drawerToggle;
	private View navigationDrawerView;
	Toolbar toolbar;

	NotificationFragment notificationFragment;
	MainFragment mainFragment;
	MomentsFragment momentsFragment;
	ContactFragment contactFragment;

	/**
	 * All four icons and labels are reset to their unselected look first, so exactly one tab ends
	 * up highlighted; a value outside 0 to 3 leaves every tab unselected.
	 */
	void selectTab(int tab) {
		
		homeIcon.setBackgroundResource(R.drawable.main_tab_home);
		friendIcon.setBackgroundResource(R.drawable.main_tab_friend);
		notificationIcon.setBackgroundResource(R.drawable.main_tab_notice);
		contactIcon.setBackgroundResource(R.drawable.main_tab_contact);
		
		homeTabText.setTextColor(this.getResources().getColor(R.color.main_tab_text));
		friendTabText.setTextColor(this.getResources().getColor(R.color.main_tab_text));
		notificationTabText.setTextColor(this.getResources().getColor(R.color.main_tab_text));
		contactTabText.setTextColor(this.getResources().getColor(R.color.main_tab_text));
		
		switch (tab) {
		case 0:
			homeIcon.setBackgroundResource(R.drawable.main_tab_home_selected);
			homeTabText.setTextColor(this.getResources().getColor(R.color.main_tab_text_selected));
			break;
		case 1:
			friendIcon.setBackgroundResource(R.drawable.main_tab_friend_selected);
			friendTabText.setTextColor(this.getResources().getColor(R.color.main_tab_text_selected));
			break;			
		case 2:
			notificationIcon.setBackgroundResource(R.drawable.main_tab_notice_selected);
			notificationTabText.setTextColor(this.getResources().getColor(R.color.main_tab_text_selected));
			break;
		case 3:
			contactIcon.setBackgroundResource(R.drawable.main_tab_contact_selected);
			contactTabText.setTextColor(this.getResources().getColor(R.color.main_tab_text_selected));
			break;					
		default:
			break;
		}
	}

	/**
	 * Must use the same application context that registerNotificationReceiver used. The catch
	 * absorbs the failure when the receiver was never registered, which happens when onCreate
	 * returned early for the login screen.
	 */
	private void unregisterNotificationReceiver(Context context) {
		try {
			context.unregisterReceiver(notificationReceiver);
		} catch (Exception e) {
		}
	}

	private BroadcastReceiver notificationReceiver = new NotificationReceiver(this);

	private BroadcastReceiver tcpLoginReceiver = new TcpLoginResponseReceiver(this);

	/**
	 * Requires the dialog built in onCreate. The content view can only be set after show(),
	 * because the window is ready at that point. The token field of the update info is used as the
	 * dialog body.
	 */
	void showUpdateDialog(AccountDetails accountDetails) {
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog);

		TextView contentText = (TextView) window.findViewById(R.id.dialog_content);
		TextView textView = (TextView) window.findViewById(R.id.dialog_title);
		textView.setText(getString(R.string.about_check_version));
		contentText.setText(accountDetails.getToken());

		confirmButton = (Button) window.findViewById(R.id.dialog_confirm);
		confirmButton.setOnClickListener(this);
		cancelButton = (Button) window.findViewById(R.id.dialog_cancel);
		cancelButton.setOnClickListener(this);
	}

	/**
	 * Registered on the application context so that it stays paired with the unregister call in
	 * onDestroy, which also uses that context.
	 */
	private void registerNotificationReceiver(Context context) {
		IntentFilter filter = new IntentFilter();
		filter.addAction("ideal.foogyc.notification");
		filter.addAction("userinfo_post_new_moment");
		// only the app's own broadcasts (senders holding its signature permission) reach the dots
		context.registerReceiver(notificationReceiver, filter, "com.selmeria.foogyc.permission.NOTIFICATION", null);
	}
	
	/**
	 * Builds a new fragment on every call and replaces whatever occupies main_layout_content. It
	 * then sets currentTab to 3 for contact or 0 for home, so the tab bar matches the content
	 * shown.
	 */
	@SuppressLint("NewApi")
	void switchFragment(boolean isContact) {
		if (isContact) {
			currentTab = 3;
			FragmentManager fragmentManager = this.getFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			contactFragment = new ContactFragment();
			fragmentTransaction.replace(R.id.main_layout_content, contactFragment);
			fragmentTransaction.commit();			
		} else {
			currentTab = 0;
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			mainFragment = new MainFragment();
			fragmentTransaction.replace(R.id.main_layout_content, mainFragment);
			fragmentTransaction.commit();			
		}
		selectTab(currentTab);
	}

    /**
     * Must run before onPostCreate, which calls syncState on the toggle created here.
     */
    private void initDrawer() {

        drawerLayout = (DrawerLayout) findViewById(R.id.drawerlayout);
        navigationDrawerView = findViewById(R.id.navigation_drawer);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        // Listening to the drawer through the toggle lets it keep the toolbar's drawer indicator
        // in step with the drawer's open or closed state.
        drawerToggle = new MainDrawerToggle(this, this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);

        drawerLayout.setDrawerListener(drawerToggle);

    }

    /**
     * Returns the user stored in the local database; a null result sends onCreate to the login
     * screen.
     */
    private UserInfo loadUserInfo() {
        DbManager dbManager = DbManager.getInstance(this);
        return dbManager.getCurrentUser();
    }
	
	/**
	 * Must run before setClickListeners and switchFragment, since both use the views found here.
	 * The red dots on the notification and friend tabs start out visible only if NotificationPrefs
	 * records unseen items.
	 */
	private void initViews() {
		
		topBarLayout = (RelativeLayout)findViewById(R.id.main_top_bar_layout);
		topBarLayout.setOnTouchListener(this);
		
		homeLayout = (LinearLayout)findViewById(R.id.main_home_layout);
		friendLayout = (RelativeLayout)findViewById(R.id.main_friend_layout);
		notificationLayout = (RelativeLayout)findViewById(R.id.main_notification_layout);
		contactLayout = (LinearLayout)findViewById(R.id.main_contact_layout);
		topBarTitle = (TextView) findViewById(R.id.main_top_bar_tv);
		
		homeIcon = (ImageView)findViewById(R.id.main_home_img);
		friendIcon = (ImageView)findViewById(R.id.main_friend_img);
		notificationIcon = (ImageView)findViewById(R.id.main_notification_img);
		contactIcon = (ImageView)findViewById(R.id.main_contact_img);
		
		homeTabText = (TextView)findViewById(R.id.main_home_tv);
		friendTabText = (TextView)findViewById(R.id.main_friend_tv);
		notificationTabText = (TextView)findViewById(R.id.main_notification_tv);
		contactTabText = (TextView)findViewById(R.id.main_contact_tv);
		
		editButton = (Button) findViewById(R.id.main_top_bar_edit);
		refreshButton = (Button) findViewById(R.id.main_top_bar_refresh);

		notificationDotImage = (ImageView)findViewById(R.id.main_notification_dot_img);
		friendDotImage = (ImageView)findViewById(R.id.main_friend_dot_img);
		
		topBarTitle.setText(R.string.main_tab_home);
		
		if (NotificationPrefs.getInstance(getApplicationContext()).isNewNotification()) {
			notificationDotImage.setVisibility(View.VISIBLE);
		} else {
			notificationDotImage.setVisibility(View.GONE);
		}
		
		if (NotificationPrefs.getInstance(getApplicationContext()).isNewMomentEvent()) {
			friendDotImage.setVisibility(View.VISIBLE);
		} else {
			friendDotImage.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Each view gets its own MainTabClickListener bound to this activity, covering the four tabs,
	 * the title and the two top-bar buttons.
	 */
	private void setClickListeners() {
		homeLayout.setOnClickListener(new MainTabClickListener(this));
		friendLayout.setOnClickListener(new MainTabClickListener(this));		
		notificationLayout.setOnClickListener(new MainTabClickListener(this));
		contactLayout.setOnClickListener(new MainTabClickListener(this));
		topBarTitle.setOnClickListener(new MainTabClickListener(this));
		
		editButton.setOnClickListener(new MainTabClickListener(this));
		refreshButton.setOnClickListener(new MainTabClickListener(this));
	}

	/**
	 * The network work happens off the main thread. The result is handled in onResponse under
	 * request type 36.
	 */
	private void checkVersion() {
		new Thread(new VersionCheckTask(this)).start();
	}

	/**
	 * Returns -1 when the package lookup fails. In that case onResponse treats any reported
	 * version of zero or more as newer.
	 */
	private int getVersionCode() {
		int versionCode = -1;
		try {
			versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * Reads the download_file URL that onResponse stored. The file is saved in the app's external
	 * files directory as foogyc_update_ followed by today's eight-digit yyyyMMdd date and .apk.
	 * Clearing is_newversion and saving the download id afterwards records that this update has
	 * been requested.
	 */
	private void downloadUpdate() {
		SharedPreferences preference = getApplication().getSharedPreferences("foogyc_version_preferences", Context.MODE_MULTI_PROCESS);
		String uri = preference.getString("download_file", "");
		DownloadManager downloader = (DownloadManager) getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(uri));
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		request.setVisibleInDownloadsUi(true);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		String date = sdf.format(new Date());
		String filename = "foogyc_update_" + date + ".apk";
		request.setDestinationInExternalFilesDir(getApplication(), null, filename);
		request.setMimeType("application/vnd.android.package-archive");
		long id = downloader.enqueue(request);
		SharedPreferences.Editor edit = preference.edit();
		edit.putBoolean("is_newversion", false);
		edit.putLong("download_id", id);
		edit.commit();
	}

	/**
	 * Starts the user sync on its own thread, then checks the database for pending health records
	 * on the calling thread.
	 */
	private void initData() {
		loadUserData();

		loadHealthsInfo();
	}

	private void loadUserData() {
		new Thread(new MainUserSyncTask(this)).start();
	}

	/**
	 * An upload thread starts only when the database returns a non-null, non-empty list; otherwise
	 * nothing happens.
	 */
	private void loadHealthsInfo() {
		
		DbManager dbManager = DbManager.getInstance(this);		
		ArrayList<HealthsInfo> infos = (ArrayList<HealthsInfo>) dbManager.getAllHealthInfos();
		if (null != infos && infos.size() != 0) {
			Thread thread = new Thread(new HealthsUploadTask(this, infos));
			thread.start();
		}
	}

	@Override
	public void onResponse(int requestType, ResponseData response) {
		switch (requestType) {
		case 36: // app version check
			if (null == response) {
				handler.sendEmptyMessage(1002);
			} else {
				// Both 200 and 201 count as success. A null response, any other status, or JSON
				// that fails to parse leads to message 1002 instead.
				if (response.statusCode == 200 || response.statusCode == 201) {
					try {
						JSONObject contentJson = new JSONObject(response.body);
						AccountDetails updateInfo = ModelParser.parseAppVersion(contentJson);
						// When the parser returns null, no message is sent and the stored
						// preferences stay as they were.
						if (null != updateInfo) {
							SharedPreferences preferences = getSharedPreferences("foogyc_version_preferences", Context.MODE_PRIVATE);
							SharedPreferences.Editor edit = preferences.edit();
							// The username field carries the server's version number. For example,
							// with installed versionCode 12 and a reported "13", 13 > 12 stores
							// is_newversion true and the download URL, then sends message 1001
							// with the update info. A reported "12" clears both values and sends
							// nothing.
							int version = Integer.valueOf(updateInfo.getUsername());
							if (version > getVersionCode()) {
								edit.putBoolean("is_newversion", true);
								// The password field holds the file path, which is appended to the
								// host so downloadUpdate can enqueue the full URL.
								edit.putString("download_file", FoogyApi.host("http://api.vendor.example") + updateInfo.getPassword());
								Message msg = handler.obtainMessage();
								msg.what = 1001;
								msg.obj = updateInfo;
								handler.sendMessage(msg);
							} else {
								edit.putBoolean("is_newversion", false);
								edit.putString("download_file", "");
							}
							edit.commit();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(1002);
					}
				} else {
					handler.sendEmptyMessage(1002);
				}
			}
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		Log.i("Devtag", "-----------onActivityResult-----------");
		// Results for request codes 1230 and 1231 are passed on to the moments fragment, but only
		// when a result intent came back and that fragment exists.
		if (requestCode == 1230 || requestCode == 1231) {
			if (null != intent && null != momentsFragment) {
				momentsFragment.onActivityResult(requestCode, resultCode, intent);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// 先判断当前是否处于Menu显示状态，如果是，隐藏menu，如果不是，判断点击是否为两次，如果是，进行关闭
		// 如果不是两次点击，提示再点一次退出。
		if (drawerLayout.isDrawerOpen(navigationDrawerView)) {
			drawerLayout.closeDrawer(navigationDrawerView);
			return;
		}
		// Only a second press while the flag is still set finishes the activity. The first press
		// just shows the exit hint and queues message 1003 to MainHandler three seconds later.
		if (backPressedOnce) {
			finish();
		} else {
			backPressedOnce = true;
			Toast.makeText(this, R.string.exit_app, Toast.LENGTH_SHORT).show();
			handler.sendEmptyMessageDelayed(1003, 3000);
		}
	}

	@Override
	public void onClick(View view) {
		// Handles only the two update-dialog buttons that showUpdateDialog attaches. Confirm
		// starts the download before the dialog is dismissed.
		switch (view.getId()) {
		case R.id.dialog_confirm:
			downloadUpdate();
			dialog.dismiss();
			break;
		case R.id.dialog_cancel:
			dialog.dismiss();
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Passed on so the drawer toggle can refresh its indicator for the new configuration.
		drawerToggle.onConfigurationChanged(newConfig);
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

        // The user is published to BaseApplication before the null check, so a missing user is
        // stored as null too.
        UserInfo userinfo = loadUserInfo();
        BaseApplication.setUserInfo(userinfo);

        // Without a stored user the activity leaves for UserLogin and returns at once. None of the
        // drawer, listener, receiver or service setup below runs in that case.
        if(userinfo == null){
            Intent intent = new Intent();
            intent.setClass(this, UserLogin.class);
            startActivity(intent);
            finish();
            return;
        }

		initDrawer();

		if (foogyApi != null) {
			foogyApi.addListener(this);
		}

		ExitApplication.getInstance().addActivity(this);

		gestureDetector = new GestureDetector(this, this);
		gestureDetector.setOnDoubleTapListener(this);

		// Created once here and reused each time showUpdateDialog runs.
		dialog = new AlertDialog.Builder(this).create();

		initViews();
		setClickListeners();
		
		// An incoming to_contact extra opens the contact tab instead of home.
		Intent intent = getIntent();
		boolean isContact = false;
		if (null != intent) {
			isContact = intent.getBooleanExtra("to_contact", false);
		}
		switchFragment(isContact);
		
		// Created only once, the first time this point is reached.
		if (null == notificationFragment) {
			notificationFragment = new NotificationFragment();
		}

		registerNotificationReceiver(getApplicationContext());

		checkVersion();

		initData();

		startService(new Intent(this, ConnectionService.class));

		// Registered on the activity itself, not the application context; onDestroy unregisters it
		// through the same activity.
		IntentFilter loginFilter = new IntentFilter();
		loginFilter.addAction("com.yzx.tcp_login_client_response");
		registerReceiver(tcpLoginReceiver, loginFilter);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches everything onCreate attached: the application-context receiver, the API
		// listener and the activity-level login receiver.
		unregisterNotificationReceiver(getApplicationContext());
		if (foogyApi != null) {
			foogyApi.removeListener(this);
		}
		if (drawerToggle != null) { // null when onCreate left for the login screen
			unregisterReceiver(tcpLoginReceiver);
		}
	}

	@Override
	public boolean onDoubleTap(MotionEvent arg0) {
		Log.i("Devtag1234567", "onDoubleTap----");
		
		// Reached through onTouch on the top bar. Only the home and friend tabs react, each by
		// scrolling its fragment's list to the top if that fragment exists.
		if (currentTab == 0) {
			if (null != mainFragment) {
				mainFragment.scrollToTop();
			}
		} else if (currentTab == 1) {
			if (null != momentsFragment) {
				momentsFragment.scrollToTop();
			}
		} 

		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The edit action added in onPrepareOptionsMenu opens the moment composer when the moments
		// fragment exists. The item is still passed to the superclass afterwards.
		switch (item.getItemId()) {
		case R.id.action_edit:
			if (null != momentsFragment) {
				momentsFragment.openSendMoment();
			}
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		drawerToggle.syncState();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		drawerLayout.isDrawerOpen(navigationDrawerView);

		// the edit action is only shown on the moments tab
		if (currentTab == 1) {
			if (menu.size() == 0) {
				MenuItem item = menu.add(0, R.id.action_edit, 0, R.string.editmoment_title);
				item.setIcon(R.drawable.topbar_edit);
				MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
			}
		} else {
			if (menu.size() != 0) {
				MenuItem item = menu.getItem(0);
				MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_NEVER);
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {		
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		Log.i("Devtag1234567", "onTouch----");
		// Every touch on the top bar goes to the detector. Returning true claims the touch stream,
		// so the later events of a tap keep arriving and a double tap can be detected.
		gestureDetector.onTouchEvent(event);
		return true;
	}
}
