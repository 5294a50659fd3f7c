package com.selmeria.foogyc.remind.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.selmeria.foogyc.AppFixture;
import com.selmeria.foogyc.R;
import com.selmeria.foogyc.home.ui.HousekeeperActivity;
import com.yzx.api.UCSMessage;
import com.yzx.api.UCSService;
import com.yzx.listenerInterface.MessageListener;
import com.yzx.listenerInterface.UcsReason;
import com.yzx.tcp.packet.UcsMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import ideal.foogy.unit.UserInfo;
import ideal.foogy.utils.DbManager;

/** Ann logged in with her friend Bob (stored among her contacts), whose IM client collects what it receives. */
class RemindSetup {
	static final List<JSONObject> bobsInbox = new CopyOnWriteArrayList<JSONObject>();

	static UserInfo annWithFriendBob() throws Exception {
		AppFixture.register("Ann", "13800000001");
		AppFixture.register("Bob", "13800000002");
		UserInfo bob = AppFixture.logIn("13800000002");
		AppFixture.logIn("13800000001");
		long request = new JSONObject(AppFixture.api().sendUserRequest("user.follow", bob.getUserId(), "Ann").body)
				.getLong("id");
		AppFixture.logIn("13800000002");
		AppFixture.api().agreeUserRequest(request);
		AppFixture.logIn("13800000001");
		DbManager.getInstance(AppFixture.context()).updateUser(bob);

		UCSService.uninit();
		bobsInbox.clear();
		UCSMessage.addMessageListener(new MessageListener() {
			public void onReceiveUcsMessage(UcsReason reason, UcsMessage message) {
				try {
					bobsInbox.add(new JSONObject(message.getMsg()));
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}

			public void onSendUcsMessage(UcsReason reason, UcsMessage message) {
			}

			public void onSendFileProgress(int total) {
			}

			public void onDownloadAttachedProgress(String callId, String fileName, int total, int progress) {
			}

			public void onUserState(ArrayList list) {
			}
		});
		UCSService.connect("app", bob.getUcsId(), bob.getUcsToken());
		return bob;
	}

	/** The reminder Ann sets on the backend, as another of her devices would. */
	static long remindOnBackend(long remindeeId, String name, String time) throws Exception {
		return new JSONObject(AppFixture.api().createEvent(remindeeId, name, time, "0", null).body).getLong("id");
	}

	/** The text of the app's last toast (ToastUtils shows it in its own view). */
	static String lastToast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_tv)).getText().toString();
	}

	/** In the person picker the caller just opened: picks the row at position (or goes back when negative). */
	static void pickPerson(Activity caller, int position) {
		Intent pick = shadowOf(caller).getNextStartedActivity();
		HousekeeperActivity picker = Robolectric.buildActivity(HousekeeperActivity.class, pick).setup().get();
		if (position < 0) {
			picker.onBackPressed();
		} else {
			((ListView) picker.findViewById(R.id.hkeeper_list)).performItemClick(null, position, position);
		}
		shadowOf(caller).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/** The names the list shows, top to bottom. */
	static String names(RemindActivity activity) {
		ListView list = (ListView) activity.findViewById(R.id.remind_lists);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.remind_list_item_name_tv))
					.getText().toString());
		return names.toString();
	}

	static DbManager db() {
		return DbManager.getInstance(AppFixture.context());
	}

	/** The list screen, once the backend's list has arrived and been stored. */
	static RemindActivity openSynced(final String names) throws Exception {
		final RemindActivity activity = Robolectric.setupActivity(RemindActivity.class);
		assertTrue(AppFixture.idleUntil(() -> names(activity).equals(names)
				&& db().getReminders(0, 0).size() >= names.split(",").length));
		return activity;
	}
}
