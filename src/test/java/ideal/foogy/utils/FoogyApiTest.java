package ideal.foogy.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.selmeria.foogyc.BaseApplication;
import com.selmeria.foogyc.remind.RemindInfo;
import com.selmeria.standin.BackendServer;

import ideal.foogy.api.ModelParser;
import ideal.foogy.unit.HealthRecord;
import ideal.foogy.unit.HealthsInfo;
import ideal.foogy.unit.MomentMessage;
import ideal.foogy.unit.UserInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FoogyApiTest {
	BackendServer backend;
	FoogyApi api;
	final List<Integer> codes = new ArrayList<Integer>();
	final ResponseCallback recorder = new ResponseCallback() {
		public void onResponse(int code, ResponseData data) {
			codes.add(code);
		}
	};

	@Before
	public void setUp() throws Exception {
		backend = BackendServer.start(0);
		System.setProperty(FoogyApi.BASE_URL_PROPERTY, "http://127.0.0.1:" + backend.getPort());
		api = FoogyApi.getInstance(RuntimeEnvironment.getApplication());
		api.addListener(recorder);
	}

	@After
	public void tearDown() {
		api.removeListener(recorder);
		System.clearProperty(FoogyApi.BASE_URL_PROPERTY);
		backend.stop();
	}

	UserInfo signUp(String name, String phone) {
		api.register("n" + phone, System.currentTimeMillis(), name + "@example.com", "pw", name, phone);
		assertEquals(FoogyApi.STATUS_SUCCESS, logIn(phone, "pw"));
		return BaseApplication.getUserInfo();
	}

	int logIn(String account, String password) {
		codes.clear();
		api.login(account, password);
		BaseApplication.setUserInfo(DbManager.getInstance(context()).getCurrentUser());
		return codes.get(0);
	}

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	static String decoded(ResponseData data) throws Exception {
		return URLDecoder.decode(data.body, "UTF-8");
	}

	static String total(ResponseData data) {
		for (Header h : data.headers)
			if (h.getName().equalsIgnoreCase("Total"))
				return h.getValue();
		return null;
	}

	static File file(String name, String text) throws Exception {
		File f = new File(context().getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(f);
		out.write(text.getBytes("UTF-8"));
		out.close();
		return f;
	}

	@Test
	public void account() throws Exception {
		api.register("n1", 1L, "ann@example.com", "pw", "Ann", "1380001");
		assertEquals("[3, 2]", codes.toString());
		assertEquals(FoogyApi.STATUS_FAILURE, logIn("Ann", "wrong"));
		assertEquals(FoogyApi.STATUS_SUCCESS, logIn("Ann", "pw"));
		assertTrue(DbManager.getInstance(context()).getAccount().getToken().length() > 0);
		UserInfo me = DbManager.getInstance(context()).getCurrentUser();
		assertEquals("Ann", me.getName());
		assertTrue(me.getUcsId().length() > 0 && me.getUcsToken().length() > 0);

		UserInfo renamed = ModelParser.parseUserInfoJson(api.updateUserField(me.getUserId(), "name", "Ann B").body);
		assertEquals("Ann B", renamed.getName());
		assertEquals("Ann B", ModelParser.parseUserInfoJson(api.loadCurrentUser().body).getName());
		assertEquals("true", api.resetPassword("n2", 2L, "1380001", "pw2").body);
		assertEquals(FoogyApi.STATUS_SUCCESS, logIn("1380001", "pw2"));
		assertEquals("1", ModelParser.parseAppVersion(new org.json.JSONObject(api.checkVersion().body)).getUsername());

		System.setProperty(FoogyApi.BASE_URL_PROPERTY, "http://127.0.0.1:1");
		codes.clear();
		assertNull(api.fetchUser(me.getUserId()));
		assertEquals("[7]", codes.toString());
	}

	@Test
	public void friendsAndRequests() throws Exception {
		UserInfo bob = signUp("Bob", "1380002");
		UserInfo ann = signUp("Ann", "1380003");
		ArrayList<UserInfo> found = ModelParser.parseUserList(decoded(api.searchUsers("bo")));
		assertEquals(1, found.size());
		assertEquals(bob.getUcsId(), found.get(0).getUcsId());
		HealthRecord request = ModelParser.parseUserRequestJson(decoded(api.sendUserRequest("user.follow", bob.getUserId(), "Hi + hello 100%")));
		assertEquals("pending", request.status);
		assertEquals("Hi + hello 100%", request.message);

		logIn("1380002", "pw");
		ArrayList<HealthRecord> pending = ModelParser.parsePendingFollowRequests(decoded(api.loadUserRequests()));
		assertEquals(1, pending.size());
		assertEquals(ann.getUserId(), pending.get(0).fromUserId);
		ResponseData agreed = api.agreeUserRequest(pending.get(0).notificationId);
		assertEquals("proved", ModelParser.parseUserRequestJson(decoded(agreed)).status);
		assertEquals(404, api.refuseUserRequest(pending.get(0).notificationId + 99).statusCode);
		assertTrue(ModelParser.parseUserInfoJson(api.fetchUser(ann.getUserId()).body).getFollowIds().contains(bob.getUserId()));

		assertEquals(200, api.unfollowUser(ann.getUserId()).statusCode);
		assertTrue(ModelParser.parseUserInfoJson(api.fetchUser(ann.getUserId()).body).getFollowIds().isEmpty());
		assertEquals("[25, 26, 27, 7, 21, 7]", codes.subList(1, codes.size()).toString());
	}

	@Test
	public void notifications() {
		UserInfo ann = signUp("Ann", "1380004");
		api.createEvent(ann.getUserId(), "Pills", "2016-01-02 08:00:00", "1", null);
		ArrayList<HealthRecord> list = ModelParser.parseNotificationList(api.loadNotifications().body);
		assertEquals(1, list.size());
		assertEquals(2, list.get(0).type);
		assertEquals(200, api.deleteNotification(list.get(0).notificationId).statusCode);
		assertEquals(404, api.deleteNotification(list.get(0).notificationId).statusCode);
		assertEquals(0, ModelParser.parseNotificationList(api.loadNotifications().body).size());
	}

	@Test
	public void health() {
		UserInfo ann = signUp("Ann", "1380005");
		long day = 24L * 3600 * 1000, t0 = 1451635200000L; // 2016-01-01T08:00:00Z
		int[][] readings = { { 70, 120, 80 }, { 80, 130, 90 }, { 60, 110, 70 } };
		long[] times = { t0, t0 + 3600 * 1000, t0 + day };
		for (int i = 0; i < 3; i++) {
			HealthsInfo info = new HealthsInfo();
			info.setHeartRate(readings[i][0]);
			info.setSystolic(readings[i][1]);
			info.setDiastolic(readings[i][2]);
			info.setTime(times[i]);
			assertEquals(201, api.uploadHealth(info).statusCode);
		}
		ResponseData page = api.loadUserHealths(1, 2);
		assertEquals("3", total(page));
		ArrayList<HealthsInfo> newest = ModelParser.parseHealthsInfoList(page.body, 0, 0);
		assertEquals(2, newest.size());
		assertEquals("2016-01-02", newest.get(0).getDate());
		assertEquals(t0 + day, newest.get(0).getTime());

		ArrayList<HealthsInfo> daily = ModelParser.parseHealthsInfoList(api.loadHealthInfo(ann.getUserId(), 2).body, 2, ann.getUserId());
		assertEquals("2016-01-01", daily.get(0).getDate());
		assertEquals(75, daily.get(0).getHeartRate());
		assertEquals(125, daily.get(0).getSystolic());
		ArrayList<HealthsInfo> monthly = ModelParser.parseHealthsInfoList(api.loadHealthInfo(ann.getUserId(), 3).body, 3, ann.getUserId());
		assertEquals("2016-01", monthly.get(0).getDate());
		assertEquals(80, monthly.get(0).getDiastolic());

		String url = FoogyApi.getBaseUrl() + "/api/v1/users/" + ann.getUserId() + "/user_healths";
		assertEquals(60, ModelParser.parseHealthsSummary(api.getRequest(url, true).body).getHeartRate());
		assertEquals("[41, 41, 41, 40, 33, 33, 43]", codes.subList(1, codes.size()).toString());
	}

	@Test
	public void moments() throws Exception {
		UserInfo ann = signUp("Ann", "1380006");
		MomentMessage post = ModelParser.parseMicropostJson(api.sendContent(ann.getUserId(), "Hello").body);
		String imageUrl = ModelParser.parseImage(api.uploadImage(post.id, file("a.png", "not really a png").getPath()).body).url;
		assertEquals("not really a png", api.getRequest(FoogyApi.getBaseUrl() + imageUrl, false).body);
		api.likeMicropost(ann.getUserId(), post.id);
		long commentId = ModelParser.parseCommentJson(api.commentMicropost(ann.getUserId(), post.id, "Nice").body).id;

		ResponseData feed = api.loadMicroposts(15, 1);
		assertEquals("1", total(feed));
		MomentMessage listed = ModelParser.parseMicropostList(feed.body).get(0);
		assertEquals("Hello", listed.content);
		assertEquals(1, listed.likeCount);
		assertEquals(1, listed.commentCount);
		assertEquals(imageUrl, listed.comments.get(0).url);
		assertEquals("Nice", ModelParser.parseCommentList(api.loadComments(post.id).body).get(0).content);
		assertEquals(ann.getUserId(), ModelParser.parseLikeList(api.loadLikes(post.id).body).get(0).userId);

		assertEquals(200, api.deleteComment(commentId).statusCode);
		assertEquals(200, api.unlikeMicropost(post.id).statusCode);
		assertEquals(404, api.unlikeMicropost(post.id).statusCode);
		assertEquals(200, api.deleteMicropost(post.id).statusCode);
		assertEquals(0, ModelParser.parseMicropostList(api.loadMicroposts(15, 1).body).size());
		assertEquals("[18, 19, 43, 15, 13, 10, 11, 12, 14, 16, 16, 17, 10]", codes.subList(1, codes.size()).toString());
	}

	@Test
	public void reminders() throws Exception {
		UserInfo ann = signUp("Ann", "1380007");
		RemindInfo created = ModelParser.parseRemindJson(api.createEvent(ann.getUserId(), "Pills", "2016-01-02 08:00:00", "1",
				file("memo.amr", "voice")).body);
		assertEquals("voice", api.getRequest(FoogyApi.getBaseUrl() + created.getRemark(), false).body);
		RemindInfo updated = ModelParser.parseRemindJson(api.updateEvent(created.getId(), ann.getUserId(), "Walk", "2016-01-02 09:00:00", "2").body);
		assertEquals("Walk", updated.getName());
		ArrayList<RemindInfo> list = ModelParser.parseRemindList(api.loadReminderEvents().body);
		assertEquals(1, list.size());
		assertEquals("2016-01-02 09:00:00", list.get(0).getDateTime());
		assertEquals(200, api.deleteEvent(created.getId()).statusCode);
		assertEquals(404, api.deleteEvent(created.getId()).statusCode);
		assertEquals("[29, 43, 30, 28, 31, 31]", codes.subList(1, codes.size()).toString());
	}
}
