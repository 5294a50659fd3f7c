/*
 * Runs each body from BackendJson through one of ModelParser's static parse methods and checks the
 * fields of the resulting model. Each test also covers inputs the parser drops or answers with
 * null: a missing avatar, a notification code it filters out, a summary lacking its date key, a
 * reminder without a ringtone, and an error reply. The notification test first stores a logged-in
 * user in BaseApplication, because the parsed records take their receiver from it.
 */
package ideal.foogy.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.selmeria.foogyc.BaseApplication;
import com.selmeria.foogyc.remind.RemindInfo;

import ideal.foogy.unit.AccountInfo;
import ideal.foogy.unit.NotificationRecord;
import ideal.foogy.unit.HealthsInfo;
import ideal.foogy.unit.UserInfo;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModelParserTest {

	@Test
	public void userWithFollowLists() {
		// followed_user_ids become followIds and follower_ids become groupIds, as the two list
		// assertions below show.
		UserInfo user = ModelParser.parseUserInfoJson(BackendJson.user(7, "2,3", "4"));
		assertEquals(7, user.getUserId());
		assertEquals("User 7", user.getName());
		assertEquals("90007", user.getUid());
		assertEquals("/uploads/avatar/7.png", user.getAvatar());
		assertEquals("/uploads/avatar/thumb_7.png", user.getThumbAvatar());
		assertEquals("u7@example.com", user.getEmail());
		assertEquals("13800000007", user.getPhone());
		assertEquals("Hangzhou", user.getCity());
		// clientnumber is read into the UCS id and clientpwd into the UCS token.
		assertEquals("cn7", user.getUcsId());
		assertEquals("cp7", user.getUcsToken());
		assertEquals(Arrays.asList(2L, 3L), user.getFollowIds());
		assertEquals(Arrays.asList(4L), user.getGroupIds());

		// By this point json() has already produced double quotes, so the replace must match
		// "\"uid\"". Without uid the parser yields "0". Without avatar it rejects the whole user
		// and returns null.
		assertEquals("0", ModelParser.parseUserInfoJson(BackendJson.user(7, "", "").replace("\"uid\"", "\"x\"")).getUid());
		assertNull(ModelParser.parseUserInfoJson(BackendJson.user(7, "", "").replace("\"avatar\"", "\"x\"")));
	}

	@Test
	public void notificationsOfEachType() {
		UserInfo me = new UserInfo();
		me.setUserId(1);
		BaseApplication.setUserInfo(me);
		ArrayList<NotificationRecord> records = ModelParser.parseNotificationList(BackendJson.NOTIFICATIONS);
		int[] types = new int[records.size()];
		for (int i = 0; i < types.length; i++)
			types[i] = records.get(i).type;
		// user_request comes as an IM message, not from this list
		assertEquals("[2, 4, 32, 16, 128]", Arrays.toString(types));
		// Once user_request is dropped, index 1 holds the item with id 3.
		NotificationRecord handled = records.get(1);
		assertEquals(3, handled.notificationId);
		assertEquals(3, handled.fromUserId);
		assertEquals(1, handled.toUserId);
		assertEquals("Accepted", handled.message);
		// subject becomes message and body becomes status.
		assertEquals("proved", handled.status);
		assertEquals("2015-03-04T08:02:00.000Z", handled.createdAt);
		// Index 4 is id 6, which has no sender_id; fromUserId falls back to 0.
		assertEquals(0, records.get(4).fromUserId);
	}

	@Test
	public void healthReadingsRawDailyMonthly() {
		ArrayList<HealthsInfo> raw = ModelParser.parseHealthsInfoList(
				"[" + BackendJson.reading(5, 72, 128, 84, "2015-03-04T08:30:00.000Z") + "]", 0, 0);
		HealthsInfo reading = raw.get(0);
		assertEquals(5, reading.getUserId());
		assertEquals(72, reading.getHeartRate());
		assertEquals(128, reading.getSystolic());
		assertEquals(84, reading.getDiastolic());
		assertEquals(5, reading.getBloodSugar());
		assertEquals("2015-03-04", reading.getDate());
		// 2015-03-04T08:30Z as epoch milliseconds: 1425427200 s at that midnight UTC, plus 30600
		// s, is 1425457800 s. This shows the time is read as UTC.
		assertEquals(1425457800000L, reading.getTime());
		assertEquals(0, reading.getType());
		// Parsed readings are marked with syn 1.
		assertEquals(1, reading.getSyn());

		HealthsInfo daily = ModelParser.parseHealthsInfoList(
				"[" + BackendJson.summary("date", "2015-03-04", 70, 120, 80) + "]", 2, 5).get(0);
		assertEquals(5, daily.getUserId());
		assertEquals("2015-03-04", daily.getDate());
		assertEquals(2, daily.getType());
		assertEquals(120, daily.getSystolic());

		HealthsInfo monthly = ModelParser.parseHealthsInfoList(
				"[" + BackendJson.summary("month", "2015-03", 70, 120, 80) + "]", 3, 5).get(0);
		assertEquals("2015-03", monthly.getDate());
		assertEquals(3, monthly.getType());
		// a daily item lacks "month": dropped from a monthly list
		assertEquals(0, ModelParser.parseHealthsInfoList(
				"[" + BackendJson.summary("date", "2015-03-04", 70, 120, 80) + "]", 3, 5).size());
	}

	@Test
	public void reminders() {
		// [^}]* stops at the first }, the one closing the inner url object, so the whole ringtone
		// object is removed and the outer brace remains. The parser then drops reminder 12,
		// leaving one.
		String noRingtone = BackendJson.remind(12, 2, "Walk").replaceAll(",\"ringtone\":\\{[^}]*\\}", "");
		ArrayList<RemindInfo> reminds = ModelParser.parseRemindList(
				"[" + BackendJson.remind(11, 2, "Pills") + "," + noRingtone + "]");
		assertEquals(1, reminds.size());
		RemindInfo remind = reminds.get(0);
		assertEquals(11, remind.getId());
		assertEquals("Pills", remind.getName());
		assertEquals("2015-03-05 08:00", remind.getDateTime());
		assertEquals(2, remind.getRemindeeId());
		assertEquals("1", remind.getRepeatMode());
		assertEquals("1,3,5", remind.getRepeatDays());
		// The ringtone URL is stored as the remark.
		assertEquals("/uploads/ringtone/11.amr", remind.getRemark());
	}

	@Test
	public void accountTokens() {
		AccountInfo account = ModelParser.parseAccountInfo(BackendJson.TOKEN);
		assertEquals("at-123", account.getToken());
		assertEquals("bearer", account.getTokenType());
		assertEquals("rt-456", account.getRefreshToken());
		// A body without the token fields yields null, not an empty account.
		assertNull(ModelParser.parseAccountInfo("{\"error\":\"invalid_grant\"}"));
	}
}
