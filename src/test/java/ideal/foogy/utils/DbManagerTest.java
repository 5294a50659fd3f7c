/*
 * Checks DbManager's storage and queries for users, notification records, health readings,
 * reminders and the account. Before each test, the private static instance is cleared by
 * reflection, and a new manager is obtained for Robolectric's application. Most data enters as
 * backend JSON from BackendJson, is parsed with ModelParser, saved, and read back through
 * DbManager's getters. The account test also opens foogyInfo.db directly, to see what the password
 * column holds on disk.
 */
package ideal.foogy.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selmeria.foogyc.BaseApplication;
import com.selmeria.foogyc.remind.RemindInfo;

import ideal.foogy.api.BackendJson;
import ideal.foogy.api.ModelParser;
import ideal.foogy.unit.AccountInfo;
import ideal.foogy.unit.NotificationRecord;
import ideal.foogy.unit.HealthsInfo;
import ideal.foogy.unit.UserInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Backend bodies parsed by ModelParser, stored and read back through DbManager.
 */
@RunWith(RobolectricTestRunner.class)
public class DbManagerTest {

	private Context context;
	private DbManager db;

	@Before
	public void freshDatabase() throws Exception {
		// the singleton outlives a test's application; bind it to this test's one
		Field instance = DbManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// With a null target, Field.set writes the static field, so the following getInstance call
		// finds no stored manager to return.
		instance.set(null, null);
		context = RuntimeEnvironment.getApplication();
		db = DbManager.getInstance(context);
	}

	@Test
	public void userWithFollowLists() {
		// BackendJson.user takes an id and two comma-separated id lists; saveUser makes this user
		// the one getCurrentUser returns.
		db.saveUser(ModelParser.parseUserInfoJson(BackendJson.user(1, "2,3", "4,5,6")));
		UserInfo me = db.getCurrentUser();
		// The first list ("2,3") comes back as follow ids, and the second ("4,5,6") as group ids,
		// both parsed to longs in order.
		assertEquals(Arrays.asList(2L, 3L), me.getFollowIds());
		assertEquals(Arrays.asList(4L, 5L, 6L), me.getGroupIds());
		// Avatar path, uid and client number are the values BackendJson derives for user 1.
		assertEquals("/uploads/avatar/1.png", me.getAvatar());
		assertEquals("90001", me.getUid());
		assertEquals("cn1", me.getUcsId());

		// updateUser stores other users; user 3 is given an empty follow list.
		db.updateUser(ModelParser.parseUserInfoJson(BackendJson.user(2, "1", "1,9")));
		db.updateUser(ModelParser.parseUserInfoJson(BackendJson.user(3, "", "1")));
		// Three users are stored but getUsers(0, 0) returns two: users 2 and 3, in that order,
		// without the current user 1.
		List<UserInfo> friends = db.getUsers(0, 0);
		assertEquals(2, friends.size());
		assertEquals(Arrays.asList(1L), friends.get(0).getFollowIds());
		assertEquals(Arrays.asList(1L, 9L), friends.get(0).getGroupIds());
		assertEquals("User 2", db.getUserById(2).getName());
		assertEquals("cn3", db.getUserByClientNumber("cn3").getUcsId());

		// After removeUser(2), only user 3 is left among the other users.
		db.removeUser(2);
		assertEquals(1, db.getUsers(0, 0).size());
		assertEquals(3, db.getUsers(0, 0).get(0).getUserId());
	}

	@Test
	public void notificationsOfEachType() {
		UserInfo me = new UserInfo();
		me.setUserId(1);
		// User 1 is set as the application's current user before any records are parsed or saved.
		BaseApplication.setUserInfo(me);
		ArrayList<NotificationRecord> records = ModelParser.parseNotificationList(BackendJson.NOTIFICATIONS);
		db.saveRecords(new ArrayList<NotificationRecord>(records.subList(0, 1)));
		// an already stored record must not stop the ones after it
		db.saveRecords(records);
		// getRecords takes a bit mask of record types; 2|4|16|32|128 selects five stored records.
		assertEquals(5, db.getRecords(2 | 4 | 16 | 32 | 128).size());
		// The mask 16 alone selects one record, whose message is "Help".
		assertEquals(1, db.getRecords(16).size());
		assertEquals("Help", db.getRecords(16).get(0).message);

		NotificationRecord request = new NotificationRecord();
		request.notificationId = 40;
		request.fromUserId = 2;
		request.toUserId = 1;
		request.message = "Let's be friends";
		request.status = "pending";
		request.event = "follow";
		request.proveTime = "2015-03-04T09:00:00.000Z";
		request.key = "user.follow";
		request.fromName = "User 2";
		request.createdAt = "2015-03-04T08:00:00.000Z";
		request.type = 1;
		// The request is saved twice under notificationId 40, with only the status changed between
		// the saves.
		db.saveRecord(request);
		request.status = "proved";
		db.saveRecord(request);
		List<NotificationRecord> requests = db.getRecords(1 | 4);
		// The two records under 1|4 are this request and one record of type 4; the second save
		// replaced the first rather than adding a row, as its status is now "proved".
		assertEquals(2, requests.size());
		NotificationRecord stored = requests.get(0);
		assertEquals(40, stored.notificationId);
		assertEquals(2, stored.fromUserId);
		assertEquals("proved", stored.status);
		assertEquals("follow", stored.event);
		assertEquals("2015-03-04T09:00:00.000Z", stored.proveTime);
		assertEquals("user.follow", stored.key);
		assertEquals("User 2", stored.fromName);

		// Deleting the request leaves only the type 4 record under the same mask.
		db.deleteRecord(stored);
		assertEquals(1, db.getRecords(1 | 4).size());
	}

	@Test
	public void healthReadingsByWeekMonthYear() {
		StringBuilder raw = new StringBuilder("[");
		for (int i = 1; i <= 9; i++)
			raw.append(BackendJson.reading(5, 60 + i, i == 9 ? 0 : 120 + i, i == 9 ? 0 : 80, "2015-03-0" + i + "T08:00:00.000Z")).append(',');
		// A reading for user 6 is added on the same day as day 9, so a query for user 5 must leave
		// it out.
		raw.append(BackendJson.reading(6, 99, 150, 99, "2015-03-09T09:00:00.000Z")).append(']');
		for (HealthsInfo info : ModelParser.parseHealthsInfoList(raw.toString(), 0, 0))
			db.saveHealthInfo(info);
		// week, blood pressure: the 7 newest readings with a pressure, oldest first
		List<HealthsInfo> week = db.getHealthRecords(0, 0, 5);
		// Days 1 to 8 carry a pressure; the seven newest are days 2 to 8, so the first date is
		// 2015-03-02 and the last systolic is 120+8 = 128.
		assertEquals(7, week.size());
		assertEquals("2015-03-02", week.get(0).getDate());
		assertEquals(128, week.get(6).getSystolic());
		// week, heart rate: the 7 newest readings
		week = db.getHealthRecords(0, 1, 5);
		// Day 9 counts for heart rate despite its zero pressure, giving days 3 to 9 and a last
		// heart rate of 60+9 = 69.
		assertEquals(7, week.size());
		assertEquals(69, week.get(6).getHeartRate());

		StringBuilder days = new StringBuilder("[");
		for (int d = 1; d <= 31; d++)
			days.append(d > 1 ? "," : "").append(BackendJson.summary("date", String.format("2015-03-%02d", d), 70, 120, 80));
		// Thirty-one daily summaries for March are parsed with range 2 for user 5.
		for (HealthsInfo info : ModelParser.parseHealthsInfoList(days + "]", 2, 5))
			db.saveHealthInfo(info);
		// month: every third day, oldest first
		List<HealthsInfo> month = db.getHealthRecords(2, 0, 5);
		// Every third day from the 1st is days 1, 4, …, 31, which is (31-1)/3+1 = 11 entries.
		assertEquals(11, month.size());
		assertEquals("2015-03-01", month.get(0).getDate());
		assertEquals("2015-03-04", month.get(1).getDate());
		assertEquals("2015-03-31", month.get(10).getDate());

		StringBuilder months = new StringBuilder("[");
		for (int m = 1; m <= 13; m++)
			months.append(m > 1 ? "," : "").append(BackendJson.summary("month", "m" + m, 70, 110 + m, 80));
		for (HealthsInfo info : ModelParser.parseHealthsInfoList(months + "]", 3, 5))
			db.saveHealthInfo(info);
		// year: the 12 newest months; saving the same month again updates it
		db.saveHealthInfo(ModelParser.parseHealthsInfoList("[" + BackendJson.summary("month", "m13", 70, 140, 90) + "]", 3, 5).get(0));
		List<HealthsInfo> year = db.getHealthRecords(3, 0, 5);
		// Of thirteen months, the twelve newest drop m1; m2 comes first, and m13 last with the
		// updated systolic 140 instead of 123.
		assertEquals(12, year.size());
		assertEquals("m2", year.get(0).getDate());
		assertEquals(140, year.get(11).getSystolic());
	}

	@Test
	public void reminders() {
		ArrayList<RemindInfo> reminds = ModelParser.parseRemindList("[" + BackendJson.remind(11, 2, "Pills") + ","
				+ BackendJson.remind(12, 3, "Walk") + "," + BackendJson.remind(13, 2, "Sleep") + "]");
		db.saveReminders(reminds);
		List<RemindInfo> stored = db.getReminders(0, 0);
		assertEquals(3, stored.size());
		RemindInfo pills = stored.get(0);
		assertEquals(11, pills.getId());
		assertEquals("Pills", pills.getName());
		assertEquals(2, pills.getRemindeeId());
		// Date-time, repeat mode, repeat days and the remark, which holds a ringtone path, are the
		// values BackendJson.remind supplies.
		assertEquals("2015-03-05 08:00", pills.getDateTime());
		assertEquals("1", pills.getRepeatMode());
		assertEquals("1,3,5", pills.getRepeatDays());
		assertEquals("/uploads/ringtone/11.amr", pills.getRemark());
		// Only reminders 11 and 13 have remindee 2.
		assertEquals(2, db.getRemindersByUser(2).size());

		// Deleting reminder 11 leaves reminder 13 as the only one for remindee 2.
		db.deleteRemindById(11);
		assertEquals(1, db.getRemindersByUser(2).size());
		assertEquals(13, db.getRemindersByUser(2).get(0).getId());
	}

	@Test
	public void accountWithEncryptedPassword() throws Exception {
		// The token body gives the access token, token type and refresh token; account name and
		// password are set by hand.
		AccountInfo account = ModelParser.parseAccountInfo(BackendJson.TOKEN);
		account.setAccount("13800000001");
		account.setPassword("secret1");
		// A freshly obtained manager reports no account until saveAccount succeeds.
		assertFalse(db.hasAccount());
		assertTrue(db.saveAccount(account));
		assertTrue(db.hasAccount());

		// The database file is opened read-only, outside DbManager, to read the stored columns as
		// they are.
		SQLiteDatabase raw = SQLiteDatabase.openDatabase(context.getDatabasePath("foogyInfo.db").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		Cursor cursor = raw.rawQuery("select username, password from account", null);
		cursor.moveToFirst();
		assertEquals("13800000001", cursor.getString(0));
		// The stored password differs from the plain text, and FoogyUtils.decrypt restores it, so
		// saveAccount stores it encrypted while getAccount returns it decrypted.
		assertNotEquals("secret1", cursor.getString(1));
		assertEquals("secret1", FoogyUtils.decrypt(cursor.getString(1)));
		cursor.close();
		raw.close();

		AccountInfo stored = db.getAccount();
		assertEquals("13800000001", stored.getAccount());
		assertEquals("secret1", stored.getPassword());
		assertEquals("at-123", stored.getToken());
		assertEquals("bearer", stored.getTokenType());
		assertEquals("rt-456", stored.getRefreshToken());

		stored.setPassword("secret2");
		// updateAccount rewrites the stored password; the next getAccount returns the new one.
		db.updateAccount(stored);
		assertEquals("secret2", db.getAccount().getPassword());
	}
}
