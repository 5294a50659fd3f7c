/*
 * Keeps a background link to the UCS calling and messaging SDK: onCreate registers this service as
 * its connection, call and message listener and as a FoogyApi response callback, and onDestroy
 * undoes that and ends the process. SDK events are turned into app broadcasts, activities,
 * status-bar notifications and DbManager records, while JSON messages are dispatched by their
 * "type" field to the handle methods. Login goes through loginIfOffline, which reads the static
 * userStatuses map filled by onUserState. Missed-call state passes from onIncomingCall to
 * broadCastStatus through currentCaller and missedCallPending. Friend-request handling passes
 * lastFromUserId and friendRequestAccepted on to onResponse, which retries through retryCount.
 */
package com.selmeria.yzx.service;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.selmeria.foogyc.BaseApplication;
import com.selmeria.foogyc.MainActivity;
import com.selmeria.foogyc.NotificationActivity;
import com.selmeria.foogyc.R;
import com.selmeria.foogyc.home.ui.ExceptionAcitivity;
import com.selmeria.foogyc.remind.ui.Alarm;
import com.selmeria.yzx.activity.TerminalLoginDialogActivity;
import com.selmeria.yzx.activity.VideoConverseActivity;
import com.selmeria.yzx.prefs.CallPrefs;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.yzx.api.UCSCall;
import com.yzx.api.UCSMessage;
import com.yzx.api.UCSService;
import com.yzx.listenerInterface.CallStateListener;
import com.yzx.listenerInterface.ConnectionListener;
import com.yzx.listenerInterface.MessageListener;
import com.yzx.listenerInterface.UcsReason;
import com.yzx.tcp.packet.UcsMessage;
import com.yzx.tcp.packet.UcsStatus;
import com.yzx.tools.CustomLog;

import ideal.foogy.api.LocationHelper;
import ideal.foogy.api.ModelParser;
import ideal.foogy.unit.NotificationRecord;
import ideal.foogy.unit.UserInfo;
import ideal.foogy.utils.DbManager;
import ideal.foogy.utils.FoogyApi;
import ideal.foogy.utils.NotificationPrefs;
import ideal.foogy.utils.ResponseCallback;
import ideal.foogy.utils.ResponseData;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class ConnectionService extends Service implements CallStateListener, ConnectionListener, MessageListener, ResponseCallback {
	/**
	 * Keyed by UCS uid and filled only by onUserState; onCreate empties it, and loginIfOffline
	 * treats a missing entry as offline.
	 */
	public static HashMap<String, UcsStatus> userStatuses = new HashMap();
	private static String logTag = "TCP";
	String clientId;
	String clientPassword;
	String accountSid;
	String accountToken;
	/**
	 * Static so setMissedCallPending can change it without a service instance; onIncomingCall sets
	 * it and reason 300226 in broadCastStatus consumes it once.
	 */
	private static boolean missedCallPending = false;
	/**
	 * Set on every incoming call; a caller missing from the database becomes a blank UserInfo with
	 * user id 0, which the missed-call code reads as unknown.
	 */
	private UserInfo currentCaller;
	/**
	 * Sender of the last friend request or acknowledgement; onResponse refetches this id when a
	 * request 7 reply fails.
	 */
	private long lastFromUserId = 0;
	/**
	 * Counts refetches after failed request 7 replies; only a parsed user resets it to 0, so after
	 * five failures in a row no more refetches happen until then.
	 */
	private int retryCount = 0;
	// 好友请求是否已被同意
	private boolean friendRequestAccepted = false;
	/**
	 * Cancels any running timer first, and since stopCallTimer nulls the field, a fresh Timer is
	 * always created here; the counters are zeroed and the task runs at once and then every 1000
	 * ms.
	 */
	public void startCallTimer() {
		stopCallTimer();
		if (callTimer == null) {
			callTimer = new Timer();
		}
		callSeconds = 0;
		callMinutes = 0;
		callHours = 0;
		CallTimerTask task = new CallTimerTask(this);
		callTimer.scheduleAtFixedRate(task, 0, 1 * 1000);
	}

	/**
	 * Safe to call repeatedly; nulling the field is what makes startCallTimer build a new Timer,
	 * because a cancelled Timer cannot be scheduled again.
	 */
	public void stopCallTimer() {
		if (callTimer != null) {
			callTimer.cancel();
			callTimer = null;
		}
	}

	/**
	 * Runs a FetchUserTask for this id on a new thread; onResponse calls this again for request 7
	 * retries.
	 */
	private void loadUserInBackground(long userId) {
		new Thread(new FetchUserTask(this, userId)).start();
	}

	/**
	 * Posts under id 0, the same id setNotification uses, so each new notification replaces the
	 * previous one; the avatar is loaded synchronously on the calling thread, and a user with id 0
	 * or no avatar gets the default avatar drawn into a bitmap instead.
	 */
	@SuppressLint("NewApi")
	private void setPushNotification(PendingIntent intent, String contentTitle, String contentText, UserInfo userInfo) {
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		Notification.Builder b = new Notification.Builder(this).setContentTitle(contentTitle).setContentText(contentText)
				.setSmallIcon(android.R.drawable.stat_notify_missed_call);

		if (userInfo.getUserId() != 0 && !TextUtils.isEmpty(userInfo.getAvatar())) {
			b.setLargeIcon(ImageLoader.getInstance().loadImageSync(FoogyApi.host("http://api.example") + userInfo.getAvatar(), imageOptions));
		} else {
			b.setLargeIcon(drawableToBitmap(getResources().getDrawable(R.drawable.default_avatar)));
		}

		Notification n = null;
		// Notification.Builder.build exists from API 16; older releases use getNotification.
		if (Build.VERSION.SDK_INT >= 16) {
			n = b.build();
		} else {
			n = b.getNotification();
		}
		// Auto-cancel removes the notification when tapped; the LED blinks 600 ms on and 600 ms
		// off.
		n.flags |= Notification.FLAG_AUTO_CANCEL;
		// 设置呼吸灯
		n.ledARGB = 0xFF00FF00;
		n.ledOnMS = 600;
		n.ledOffMS = 600;

		n.contentIntent = intent;
		nm.notify(0, n);
	}

	/**
	 * Forwards call reason codes as "com.yzx.dial.state" broadcasts with the code in "state". Some
	 * codes are merged, so 300215 is sent as 300214 and 300224 as 300220. Codes 10000 to 20000 are
	 * only logged, 300233 to 300243 are broadcast, and any other unlisted code is dropped.
	 */
	private void broadCastStatus(UcsReason reason) {
		switch (reason.getReason()) {
		case 300210:
			sendBroadcast(new Intent("com.yzx.dial.state").putExtra("state", reason.getReason()));
			break;
		case 300211:
			sendBroadcast(new Intent("com.yzx.dial.state").putExtra("state", reason.getReason()));
			break;
		case 300212:
			sendBroadcast(new Intent("com.yzx.dial.state").putExtra("state", reason.getReason()));
			break;
		case 300213:
			sendBroadcast(new Intent("com.yzx.dial.state").putExtra("state", reason.getReason()));
			break;
		case 300214:
		case 300215:
			sendBroadcast(new Intent("com.yzx.dial.state").putExtra("state", 300214));
			break;
		case 300216:
			sendBroadcast(new Intent("com.yzx.dial.state").putExtra("state", reason.getReason()));
			break;
		case 300217:
			sendBroadcast(new Intent("com.yzx.dial.state").putExtra("state", reason.getReason()));
			break;
		case 300218:
			sendBroadcast(new Intent("com.yzx.dial.state").putExtra("state", reason.getReason()));
			break;
		case 300219:
			sendBroadcast(new Intent("com.yzx.dial.state").putExtra("state", reason.getReason()));
			break;
		case 300220:
		case 300224:
			sendBroadcast(new Intent("com.yzx.dial.state").putExtra("state", 300220));
			break;
		case 300221:
			sendBroadcast(new Intent("com.yzx.dial.state").putExtra("state", reason.getReason()));
			break;
		case 300222:
			sendBroadcast(new Intent("com.yzx.dial.state").putExtra("state", reason.getReason()));
			break;
		case 300223:
			sendBroadcast(new Intent("com.yzx.dial.state").putExtra("state", reason.getReason()));
			break;
		case 300225:
			sendBroadcast(new Intent("com.yzx.dial.state").putExtra("state", reason.getReason()));
			break;

		case 300226:
			sendBroadcast(new Intent("com.yzx.dial.state").putExtra("state", reason.getReason()));
			// 如果有未接来电且未寄来电对话框
			if (missedCallPending) {
				missedCallPending = false;
				// 显示未接来电
				Intent i = new Intent(getApplicationContext(), MainActivity.class);
				i.putExtra("to_contact", true);
				Intent[] intents = new Intent[1];
				intents[0] = i;

				// Tapping opens MainActivity with "to_contact"; request code 0 with
				// FLAG_UPDATE_CURRENT reuses the matching pending intent and replaces its extras.
				PendingIntent intent = PendingIntent.getActivities(getApplicationContext(), 0, intents, PendingIntent.FLAG_UPDATE_CURRENT);
				String name = getString(R.string.unkown);
				// 设置未接来电显示的人名, 如果没有name就显示unkown
				if (currentCaller.getUserId() != 0) {
					name = currentCaller.getName();
				}
				setPushNotification(intent, getString(R.string.misscall), name, currentCaller);
			}
			break;
		case 300248:
			sendBroadcast(new Intent("com.yzx.dial.state").putExtra("state", reason.getReason()));
			break;
		case 300249:
			sendBroadcast(new Intent("com.yzx.dial.state").putExtra("state", reason.getReason()));
			break;
		case 300267:
			sendBroadcast(new Intent("com.yzx.dial.state").putExtra("state", reason.getReason()));
			break;
		default:
			// Unlisted codes are checked by range; for example 300240 is broadcast, while 15000 is
			// only logged.
			if (reason.getReason() >= 10000 && reason.getReason() <= 20000) {
				CustomLog.i(logTag, "KC_REASON:" + reason.getReason());
			} else if (reason.getReason() >= 300233 && reason.getReason() <= 300243) {
				sendBroadcast(new Intent("com.yzx.dial.state").putExtra("state", reason.getReason()));
			}
			break;
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Log.d("testsocket", "VideoCallService onStart");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d("testsocket", "VideoCallService onStartCommand");
		handler.sendEmptyMessage(5555);
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
		Log.d("testsocket", "VideoCallService onRebind");
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Log.d("testsocket", "VideoCallService onUnbind");
		return super.onUnbind(intent);
	}

	@Override
	protected void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
		super.dump(fd, writer, args);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		Log.d("testsocket", "VideoCallService onDestroy");

		FoogyApi.getInstance(this).removeListener(this);

		CustomLog.i(logTag, "onDestroy ... ");
		unregisterReceiver(receiver);
		UCSService.uninit();

		android.os.Process.killProcess(android.os.Process.myPid());
		super.onDestroy();
	}

	@Override
	public void onAlerting(String callId) {
		CustomLog.i(logTag, "onAlerting CURRENT_ID:" + callId);
		sendBroadcast(new Intent("com.yzx.dial.state").putExtra("state", 300247));
	}

	@Override
	public void onAnswer(String callId) {
		CustomLog.i(logTag, "onAnswer CURRENT_ID:" + callId);
		sendBroadcast(new Intent(""));
		startCallTimer();
	}

	@Override
	public void onCallBackSuccess() {
		CustomLog.d(logTag, "");
		sendBroadcast(new Intent(""));
	}

	@Override
	public void onDialFailed(String callId, UcsReason reason) {
		// Failure reasons follow the same mapping as hang-ups through broadCastStatus.
		CustomLog.i(logTag, "onDialFailed CURRENT_ID:" + callId + "          SERVICE:" + reason.getReason() + "   MSG:" + reason.getMsg());

		broadCastStatus(reason);
	}

	@Override
	public void onDownloadAttachedProgress(String callId, String fileName, int total, int progress) {
	}

	@Override
	public void onHangUp(String callId, UcsReason reason) {
		UCSCall.stopCallRinging();
		// 挂机
		sendBroadcast(new Intent("com.yzx.dial.hangup").putExtra("state", reason.getReason()));
		CustomLog.i(logTag, "onHangUp CURRENT_ID:" + callId + "          SERVICE:" + reason.getReason());
		broadCastStatus(reason);
		stopCallTimer();

	}

	//被叫
	@Override
	public void onIncomingCall(String callId, String callType, String caller, String callerName, String userData) {
		CustomLog.v(logTag, "\ufffd\u0575\ufffd\ufffd\u00b5\ufffd\ufffd\ufffd\ufffd\ufffd callType=" + callType);
		CustomLog.v(logTag, userData + "");
		Intent i = new Intent();
		// Looks up the caller by client number and falls back to a blank UserInfo, so later code
		// can always read a user id.
		currentCaller = DbManager.getInstance(this).getUserByClientNumber(caller);
		if (currentCaller == null) {
			currentCaller = new UserInfo();
		}

		// The call is logged as incoming and failed as soon as it arrives.
		DbManager.getInstance(this).addRecentCall(currentCaller, "from", "failure");
		i.setClass(this, VideoConverseActivity.class);

		missedCallPending = true;

		// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a service context
		// rather than an activity.
		i.putExtra("phoneNumber", caller).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.putExtra("inCall", true);
		i.putExtra("nickName", callerName);
		startActivity(i);

	}

	@Override
	public void onNetWorkState(int state) {// 网络状态 
		// Network state codes from the SDK are passed on unchanged; onConnectionFailed also sends
		// state 100 on this action.
		sendBroadcast(new Intent("com.yzx.network.state").putExtra("state", state));
	}

	@Override
	@SuppressLint("NewApi")
	public void onTaskRemoved(Intent rootIntent) {
		super.onTaskRemoved(rootIntent);
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
	}

	/**
	 * startCallTimer zeroes these counters before each call.
	 */
	private java.util.Timer callTimer = null;
	int callSeconds = 0;
	int callMinutes = 0;
	int callHours = 0;

	/**
	 * Registered in onCreate; most actions are only logged, and only "FOOGY_YZX_RELOGIN" acts, by
	 * calling loginIfOffline.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.yzx.tcp.logout")) {// 注销的话
				CustomLog.i(logTag, "正在处理注销...");
			} else if (intent.getAction().equals("com.yzx.start_time")) {
				CustomLog.i(logTag, "开始获取拨号时间...");
			} else if (intent.getAction().equals("android.intent.action.TIME_SET")) {
				CustomLog.i(logTag, "开始校正通话时间...");
			} else if (intent.getAction().equals(UCSService.ACTION_INIT_SUCCESS)) {
				CustomLog.i(logTag, "MIC初始化成功 ... ");
			} else if (intent.getAction().equals("FOOGY_YZX_RELOGIN")) {
				CustomLog.i("TCP", "RELOGIN_YZX return");
				loginIfOffline();
			}

		}
	};

	/**
	 * Receives message 5555 from onStartCommand and is handed to LocationHelper in
	 * refreshLocation.
	 */
	Handler handler = new ServiceHandler(ConnectionService.this);
	/**
	 * Day of the month recorded when the service is created.
	 */
	int dayOfMonth = 0;

	final void refreshLocation() {
		// Location is refreshed only when the database has a logged-in account and the user is
		// cached in BaseApplication.
		if (DbManager.getInstance(getApplicationContext()).hasLoggedInAccount() && BaseApplication.getUserInfo() != null) {
			LocationHelper locationHelper = new LocationHelper(ConnectionService.this,handler);
			locationHelper.refreshLocation();
		}
	}

	public void connectAsync(String appId, String clientId, String clientPassword) {
		// Runs a ConnectTask on a new thread with the given credentials.
		new Thread(new ConnectTask(ConnectionService.this, appId, clientId, clientPassword)).start();
	}

	final void loginIfOffline() {
		// The lookup uses the clientId from the previous login, before the field is refreshed
		// below; on the first call clientId is null, HashMap.get(null) returns null, and the user
		// counts as offline.
		UcsStatus userStatus = userStatuses.get(clientId);
		if (userStatus == null) {
			CustomLog.i(logTag, "userStatus is null");
		} else {
			CustomLog.i(logTag,
					"userStatus:" + userStatus.getUid() + "---status:" + userStatus.isOnline());
		}
		// Logs in only with a cached user who has no status or an offline one; for example, an
		// online status makes this a no-op.
		if (BaseApplication.getUserInfo() != null && (userStatus == null || !userStatus.isOnline())) {
			CustomLog.i(logTag, "start login.....................");
			clientId = BaseApplication.getUserInfo().getUcsId();
			clientPassword = BaseApplication.getUserInfo().getUcsToken();
			accountSid = "";
			accountToken = "";

			CustomLog.i(logTag, "CLIENT_ID:" + clientId);
			// An empty UCS id or token skips the connection, and the service stays offline.
			if (clientId != null && clientId.length() > 0 && clientPassword != null && clientPassword.length() > 0) {
				CustomLog.i(logTag, "connectionService start to connect");
				loginAndConnect(null, null, accountSid, accountToken, clientId, clientPassword);
			}

		}
	}
	// 登录云之讯服务器
	public void loginAndConnect(String appId, String account, String accountSid, String accountToken, String clientId,
			String clientPassword) {
		// 连接云之讯服务器
		new Thread(new ConnectWithSessionTask(ConnectionService.this, appId, account, accountSid, accountToken, clientId, clientPassword))
				.start();

	}

	@Override
	public void onConnectionFailed(UcsReason reason) {
		CustomLog.i(logTag, "CONNECTION_FAILED:" + reason.getReason());
		if (reason.getMsg().length() > 0) {
			CustomLog.i(logTag, "CONNECTION_FAILED:" + reason.getMsg());
		}
		sendBroadcast(new Intent("com.yzx.tcp_login_client_response").putExtra("result", 1).putExtra("reason", reason.getReason()));
		// Codes 300505 and 300207 sign the user out: the dialog opens, every table is cleared, the
		// login flag is set to 0 and the cached user is dropped, so later loginIfOffline calls do
		// nothing.
		if (reason.getReason() == 300505 || reason.getReason() == 300207) {

			// 异地登录
			sendBroadcast(new Intent("").putExtra("reason", reason.getReason()));
			Intent intent = new Intent();
			intent.setClass(this, TerminalLoginDialogActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("reason", reason.getReason());
			startActivity(intent);

			DbManager.getInstance(this).clearAllTables();

			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor edt = sp.edit();
			edt.putInt(DbManager.HOST_LOGIN_KEY, 0);
			// commit writes synchronously, so the cleared login flag is stored before the cached
			// user is removed.
			edt.commit();
			// 清除缓存中用户信息
			BaseApplication.setUserInfo(null);

		} else if (reason.getReason() == 300318) {
			// 300318 is reported as network state 100 with no retry.
			sendBroadcast(new Intent("com.yzx.network.state").putExtra("state", 100));
		} else {
			// Any other reason starts a new login attempt at once if the user is still cached and
			// offline.
			loginIfOffline();
		}
	}

	@Override
	public void onSendFileProgress(int total) {
		// The transfer total is logged and broadcast as "result".
		CustomLog.d(logTag, total + "");
		sendBroadcast(new Intent("").putExtra("result", total));
	}

	@Override
	public void onSendUcsMessage(UcsReason reason, UcsMessage message) {

	}

	@Override
	public void onUserState(ArrayList list) {
		// Put ucsStatus into hashmap using uid as key.
		for (int i = 0; i < list.size(); i++) {
			UcsStatus status = (UcsStatus) list.get(i);
			userStatuses.put(status.getUid(), status);
		}
	}

	@Override
	public void onConnectionSuccessful() {
		// Result 0 marks success on the same action that onConnectionFailed uses for result 1.
		sendBroadcast(new Intent("com.yzx.tcp_login_client_response").putExtra("result", 0));

		// Only a non-empty clientId is saved through CallPrefs.
		if (clientId != null && clientId.length() > 0) {
			CallPrefs.saveClientId(ConnectionService.this, clientId);
		}

		CustomLog.i(logTag, "connectionService onConnectionSuccessful");

	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Registers for FoogyApi replies before anything else, and onDestroy removes the
		// registration; statuses from an earlier instance are cleared.
		FoogyApi.getInstance(this).addListener(this);

		userStatuses.clear();
		CustomLog.i(logTag, "ConnectionService onCreate ... ");
		// setPushNotification uses these options, so they must be built before any missed call can
		// be notified.
		imageOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_avatar).showImageOnFail(R.drawable.default_avatar)
				.showImageOnLoading(R.drawable.default_avatar).cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		if (Build.VERSION.SDK_INT >= 14) {
			// The thread policy logs disk and network use on the main thread, while the VM policy
			// ends the process on a leaked SQLite object because of penaltyDeath.
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork()
					.penaltyLog().build());
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath().build());
		}

		// 监听云之讯的回调
		UCSService.addConnectionListener(this);
		// All three UCS listeners are attached before UCSService.init is called.
		UCSCall.addCallStateListener(this);
		UCSMessage.addMessageListener(this);

		UCSService.init(this, true);
		UCSMessage.addMessageType(10);
		UCSMessage.addMessageType(20);
		// 给APP的广播的注册
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("");
		intentFilter.addAction("");
		intentFilter.addAction("com.yzx.start_time");
		// 系统时间设置时接受系统广播
		intentFilter.addAction("android.intent.action.TIME_SET");
		intentFilter.addAction(UCSService.ACTION_INIT_SUCCESS);
		intentFilter.addAction("FOOGY_YZX_RELOGIN");
		registerReceiver(receiver, intentFilter);
		CustomLog.i(logTag, "ConnectionService onCreate end ");
		dayOfMonth = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

		// Location refresh is the last step of creation and depends on the login check in
		// refreshLocation.
		refreshLocation();
	}

	@Override
	public void onReceiveUcsMessage(UcsReason reason, UcsMessage ucsMessage) {// 接收到消息
		// Only reason 0 is processed, and other reasons are just logged.
		if (reason.getReason() == 0) {
			CustomLog.v(logTag, ucsMessage.toJSON() + "");
			// Reset for every message, so only an acknowledgement with status "proved" can leave
			// it true for the following request 7 reply.
			friendRequestAccepted = false;
			String message = ucsMessage.getMsg();
			CustomLog.v(logTag, "msg:" + message);

			try {
				JSONObject o = new JSONObject(message);
				// Dispatch is by "type", matched case-insensitively; unknown types are ignored,
				// and any JSONException, including a missing "type", drops the message after
				// logging it.
				String type = o.getString("type");

				if (type.equalsIgnoreCase("userrequest")) {
					handleUserRequest(o);
				} else if (type.equalsIgnoreCase("userrequest_ack")) {

					handleUserRequestAck(o);
					// A sync of pending requests is started only after an acknowledgement or an
					// SOS has been saved.
					syncPendingRequests();
				} else if (type.equalsIgnoreCase("foogy_sos")) {
					handleSosRequest(o);
					syncPendingRequests();
				} else if (type.equalsIgnoreCase("userinfo_edit")) {
					applyUserInfoEdit(o);
				} else if (type.equalsIgnoreCase("delete_user_event")) {
					long userId = o.getLong("fromUserId");
					DbManager.getInstance(this).removeUser(userId);
				} else if (type.equalsIgnoreCase("user_exception")) {//有人异常上报
					handleUserException(o);
				} else if (type.equalsIgnoreCase(("userinfo_post_new_moment"))) { // 朋友圈
					handleNewMoment(o);
				} else if (type.equalsIgnoreCase("remind_event") || type.equalsIgnoreCase("delete_remind_event")) {
					// "remind_event" schedules the alarm and "delete_remind_event" cancels it.
					setRemindAlarm(o, type.equalsIgnoreCase("remind_event"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			CustomLog.v(logTag, "\ufffd\ufffd\ufffd\ufffd\ufffd\u013c\ufffd\u02a7\ufffd\ufffd:" + reason.getReason());
		}
	}

	// A reminder opens Alarm at remind_time (a later one with the same id replaces it); a deleted one is cancelled.
	private void setRemindAlarm(JSONObject o, boolean set) throws JSONException {
		Intent intent = new Intent(this, Alarm.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				.putExtra("time", o.optString("remind_time")).putExtra("label", o.optString("name"));
		// The request code is the reminder id cast to int, so a later delete with the same id
		// rebuilds an equal PendingIntent, since extras do not count toward equality, and cancels
		// it; the cast keeps only the low 32 bits, so ids 42 and 4294967338 share one alarm.
		PendingIntent alarm = PendingIntent.getActivity(this, (int) o.getLong("id"), intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		try {
			if (set) {
				// "remind_time" is parsed in the device time zone; an unparseable time is logged
				// and no alarm is set, and a missing field throws JSONException back to
				// onReceiveUcsMessage.
				alarmManager.set(AlarmManager.RTC_WAKEUP,
						new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(o.getString("remind_time")).getTime(), alarm);
			} else {
				alarmManager.cancel(alarm);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	private void addFollowedUser(long userId) {
		// Requires a cached user; the id is added to both the follow list and the group list, and
		// the result is stored through updateCurrentUser.
		UserInfo userInfo = BaseApplication.getUserInfo();
		userInfo.addFollowId(userId);
		userInfo.addGroupId(userId);
		DbManager.getInstance(this).updateCurrentUser(userInfo);
	}

	private void applyUserInfoEdit(JSONObject o) {
		try {
			long userId = o.getLong("fromUserId");
			// Only users already in the database are edited; all six fields are required, and a
			// missing one throws before updateUser, so nothing is saved.
			UserInfo user = DbManager.getInstance(this).getUserById(userId);
			if (user != null) {
				user.setName(o.getString("username"));
				user.setAvatar(o.getString("username_avatar"));
				user.setThumbAvatar(o.getString("username_thumb_avatar"));
				user.setPhone(o.getString("phone"));
				user.setCity(o.getString("city"));
				user.setTempCity(o.getString("Temp_city"));
				DbManager.getInstance(this).updateUser(user);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 处理异常上报
	private void handleUserException(JSONObject o) {
		try {
			// Saves a type 64 record in which status holds the exception type and event holds its
			// value, both as strings, and toUserId comes from the cached user; it then broadcasts,
			// sets the unread flags and opens ExceptionAcitivity in mode 1.
			Intent intent = new Intent();
			intent.setAction("ideal.foogyc.notification");
			intent.putExtra("notification_tpye", "user_exception");
			String from = o.getString("from_name");
			int notificationId = o.getInt("exception_id");
			int fromId = o.getInt("from_user_id");
			int exceptionType = o.getInt("exception_type");
			int exceptionValue = o.getInt("exception_value");
			NotificationRecord record = new NotificationRecord();
			record.notificationId = notificationId;
			record.fromUserId = fromId;
			record.toUserId = BaseApplication.getUserInfo().getUserId();
			record.message = from;
			record.status = exceptionType + "";
			record.event = exceptionValue + "";
			record.type = 64;
			DbManager.getInstance(getApplicationContext()).saveRecord(record);
			sendBroadcast(intent);

			NotificationPrefs.getInstance(this).setNewNotification(true);
			NotificationPrefs.getInstance(this).setNewHealthNotice(true);

			// 跳转到ExceptionAcitivity界面
			Intent settingsIntent = new Intent(getApplicationContext(), ExceptionAcitivity.class);
			settingsIntent.putExtra("mode", 1);
			settingsIntent.putExtra("from_name", from);
			settingsIntent.putExtra("type", exceptionType);
			settingsIntent.putExtra("value", exceptionValue);
			settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(settingsIntent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void syncUserInfo(UserInfo user) {
		new Thread(new UserInfoSender(this, user)).start();
	}

	private void handleSosRequest(JSONObject o) {
		try {
			// Saves a type 16 record marked unhandled, broadcasts, sets the emergency flags and
			// opens ExceptionAcitivity in mode 0 with the sender's name.
			Intent intent = new Intent();
			intent.setAction("ideal.foogyc.notification");
			intent.putExtra("notification_tpye", "foogy_sos");
			NotificationRecord r = new NotificationRecord();
			r.fromUserId = o.getLong("fromUserId");
			r.toUserId = o.getLong("toUserId");
			r.notificationId = o.getLong("notificationid");
			r.createdAt = o.getString("created_at");
			r.message = o.getString("from_name");
			r.type = 16;
			r.isHandle = 0;
			DbManager.getInstance(this).saveRecord(r);
			sendBroadcast(intent);
			NotificationPrefs.getInstance(this).setNewNotification(true);
			NotificationPrefs.getInstance(this).setNewEmergency(true);
			// 跳转到ExceptionAcitivity界面
			Intent settingsIntent = new Intent(getApplicationContext(), ExceptionAcitivity.class);
			settingsIntent.putExtra("from_name", r.message);
			settingsIntent.putExtra("mode", 0);
			settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(settingsIntent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses id 0 like setPushNotification, so a new notification replaces the current one; ring
	 * adds the default sound and vibration.
	 */
	@SuppressLint("NewApi")
	private void setNotification(PendingIntent intent, String contentTitle, String contentText, boolean ring) {
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		Notification.Builder b = new Notification.Builder(this).setContentTitle(contentTitle).setContentText(contentText)
				.setSmallIcon(R.drawable.foogyc_icon_notification);

		Notification n = null;
		if (Build.VERSION.SDK_INT >= 16) {
			n = b.build();
		} else {
			n = b.getNotification();
		}
		if (ring) {
			n.defaults |= Notification.DEFAULT_SOUND;
			n.defaults |= Notification.DEFAULT_VIBRATE;
		}

		n.flags |= Notification.FLAG_AUTO_CANCEL;

		// 设置呼吸灯
		n.ledARGB = 0xFF00FF00;
		n.ledOnMS = 600;
		n.ledOffMS = 600;

		n.contentIntent = intent;
		nm.notify(0, n);
	}

	/**
	 * Lets other code clear the flag so that the next 300226 reason posts no missed-call
	 * notification.
	 */
	public static void setMissedCallPending(boolean value) {
		missedCallPending = value;
	}

	private void handleUserRequest(JSONObject o) {
		try {

			Log.i("", "UserRequest:" + o);
			// The broadcast and unread flags are set before the fields are read, so a message
			// missing a field still raises them but saves no record.
			Intent intent = new Intent();
			intent.setAction("ideal.foogyc.notification");
			intent.putExtra("notification_tpye", "userrequest");
			sendBroadcast(intent);
			NotificationPrefs.getInstance(this).setNewNotification(true);
			NotificationPrefs.getInstance(this).setNewUserRequest(true);

			NotificationRecord record = new NotificationRecord();
			record.fromUserId = o.getInt("fromUserId");
			record.toUserId = o.getInt("toUserId");
			// Requests carry their id in "notificationid", unlike acknowledgements, which use
			// "id".
			record.notificationId = o.getInt("notificationid");
			record.fromName = o.getString("fromName");
			record.message = o.getString("Requestmessage");
			record.status = o.getString("status");
			record.event = o.getString("event");
			record.proveTime = o.getString("prove_time");
			record.key = o.getString("key");
			record.createdAt = o.getString("created_at");
			record.updatedAt = o.getString("updated_at");
			record.isHandle = 0;
			record.type = 1;
			DbManager.getInstance(this).saveRecord(record);
			// 加入通知栏
			Intent i = new Intent(getApplicationContext(), MainActivity.class);
			Intent in = new Intent(getApplicationContext(), NotificationActivity.class);
			in.putExtra("notification_name", getApplication().getResources().getString(R.string.noti_friend_request));
			in.putExtra("notification_item", 3);
			Intent[] intents = new Intent[2];
			intents[0] = i;
			intents[1] = in;

			// Tapping opens MainActivity with NotificationActivity on top at item 3.
			PendingIntent intent2 = PendingIntent.getActivities(getApplicationContext(), 0, intents, PendingIntent.FLAG_UPDATE_CURRENT);
			setNotification(intent2, getString(R.string.userrequest, record.fromName), getString(R.string.userrequest_message, record.message), true);
			// The sender is fetched in the background; its request 7 reply is handled in
			// onResponse.
			lastFromUserId = record.fromUserId;
			loadUserInBackground(lastFromUserId);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void handleUserRequestAck(JSONObject o) {
		try {
			Intent intent = new Intent();
			intent.setAction("ideal.foogyc.notification");
			intent.putExtra("notification_tpye", "userrequest");
			sendBroadcast(intent);

			NotificationPrefs.getInstance(this).setNewNotification(true);
			NotificationPrefs.getInstance(this).setNewUserRequestAck(true);

			NotificationRecord r = new NotificationRecord();
			// Saves a type 4 record in which message holds the status and createdAt holds
			// "prove_time".
			r.fromUserId = o.getInt("fromUserId");
			r.toUserId = o.getInt("toUserId");
			r.notificationId = o.getInt("id");
			r.fromName = o.getString("fromName");
			r.message = o.getString("status");
			r.createdAt = o.getString("prove_time");
			r.isHandle = 0;
			r.type = 4;
			DbManager.getInstance(this).saveRecord(r);

			// 加入通知栏
			Intent i = new Intent(getApplicationContext(), MainActivity.class);
			Intent in = new Intent(getApplicationContext(), NotificationActivity.class);
			in.putExtra("notification_name", getApplication().getResources().getString(R.string.noti_friend_request));
			in.putExtra("notification_item", 3);
			Intent[] intents = new Intent[2];
			intents[0] = i;
			intents[1] = in;

			PendingIntent intent2 = PendingIntent.getActivities(getApplicationContext(), 0, intents, PendingIntent.FLAG_UPDATE_CURRENT);

			// A status equal to "proved", in any case, counts as accepted; any other value is
			// treated as declined.
			if (r.message.equalsIgnoreCase("proved")) {
				friendRequestAccepted = true;
				setNotification(intent2, getString(R.string.userrequest_ack_agree, r.fromName), getString(R.string.userrequest_message, getString(R.string.userrequest_ack_agree_message)), true);
			} else {
				friendRequestAccepted = false;
				setNotification(intent2, getString(R.string.userrequest_ack_disargee, r.fromName), getString(R.string.userrequest_message, getString(R.string.userrequest_ack_disagree_message)), true);
			}

			// The stored sender id is the one onResponse refetches on failure.
			lastFromUserId = r.fromUserId;
			Log.e("foogyc", "VideoS--userrequestAck.from_user_id==" + lastFromUserId);
			loadUserInBackground(lastFromUserId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void syncPendingRequests() {
		// Runs a LoadNotificationsTask for this service on a new thread.
		new Thread(new LoadNotificationsTask(this)).start();
	}

	private void handleNewMoment(JSONObject object) {
		// The message payload is not read; only a broadcast and the unread moment flag are set.
		Intent intent = new Intent();
		intent.setAction("userinfo_post_new_moment");
		sendBroadcast(intent);

		// 显示新消息未读提示
		NotificationPrefs.getInstance(this).setNewMomentEvent(true);
	}

	/**
	 * Built in onCreate; the default avatar stands in while an image is empty, failing or loading,
	 * and RGB_565 halves the memory of each pixel.
	 */
	private DisplayImageOptions imageOptions;

	private void uploadPosition(String position) {
		// Skipped when no user is cached; otherwise a CityUpdater runs on a new thread.
		if (BaseApplication.getUserInfo() != null) {
			new Thread(new CityUpdater(ConnectionService.this, position)).start();
		}
	}

	/**
	 * Package-level static entry point so other classes can trigger the upload with a service
	 * reference.
	 */
	static void updateCity(ConnectionService service, String position) {
		service.uploadPosition(position);
	}

	public Bitmap drawableToBitmap(Drawable drawable) {
		// Uses ARGB_8888 for translucent drawables and RGB_565 for opaque ones; a drawable with no
		// intrinsic size reports -1, and createBitmap rejects it.
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	@Override
	public void onResponse(int requestCode, ResponseData httpResult) {
		Log.e("foogyc", "VideoS--cmd==" + requestCode);
		if (requestCode == 38) {
			if (httpResult != null && httpResult.body != null) {
				Log.i("", "httpResult.HttpRepostMessage:" + httpResult.body);
				ArrayList<NotificationRecord> list = ModelParser.parseNotificationList(httpResult.body);
				if (list != null && list.size() != 0) {
					for (NotificationRecord r : list) {
						DbManager.getInstance(this).saveRecord(r);
					}
				}
			}
		} else if (requestCode == 4) {
			if (httpResult != null) {
				UserInfo friend = ModelParser.parseUserInfoJson(httpResult.body);
				if (friend != null) {
					// The cached user is replaced and synced only when updateCurrentUser reports
					// success.
					if (DbManager.getInstance(this).updateCurrentUser(friend)) {
						syncUserInfo(friend);
						BaseApplication.setUserInfo(friend);
					}
				}
			}
		} else if (requestCode == 7) {
			if (httpResult == null) {
				// A null reply or an unparseable user triggers another fetch while retryCount is
				// below 5; for example, counts 0 to 4 allow five refetches, and at 5 they stop.
				if (retryCount < 5) {
					loadUserInBackground(lastFromUserId);
					retryCount++;
				}
			} else {
				UserInfo user = ModelParser.parseUserInfoJson(httpResult.body);
				Log.e("foogyc", "VideoS--httpResult.HttpRepostMessage=" + httpResult.body);
				if (user == null) {
					if (retryCount < 5) {
						loadUserInBackground(lastFromUserId);
						retryCount++;
					}
				} else {
					retryCount = 0;
					// The flag is read when the reply arrives, so a message received in between,
					// which resets it, decides whether the user is also followed.
					DbManager.getInstance(this).replaceUser(user);
					if (friendRequestAccepted) {
						boolean isAdd = DbManager.getInstance(this).updateUser(user);
						Log.e("foogyc", "VideoS--isAdd=" + isAdd);
						addFollowedUser(user.getUserId());
					}
				}
			}
		}
	}
}
