/*
 * Turns JSON text from the server into the app's model objects for reminders, accounts, users,
 * health readings, posts, comments, likes, images and notifications. Public methods take a string,
 * build a JSONObject or JSONArray, and pass each object to a single-object parser. Those parsers
 * fill one model and return null when any required key is missing. List methods return null for
 * null, empty or malformed text, but they differ in whether null items are kept. parseNotification
 * reads the logged-in user from BaseApplication, and parseSubUserInfo broadcasts a login result
 * Intent as a side effect.
 */
package ideal.foogy.api;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.selmeria.foogyc.BaseApplication;
import com.selmeria.foogyc.remind.RemindInfo;
import com.selmeria.account.unit.YZXSubUserInfo;

import ideal.foogy.unit.AccountDetails;
import ideal.foogy.unit.AccountInfo;
import ideal.foogy.unit.Comment;
import ideal.foogy.unit.Like;
import ideal.foogy.unit.NotificationRecord;
import ideal.foogy.unit.HealthsInfo;
import ideal.foogy.unit.MomentMessage;
import ideal.foogy.unit.MomentImage;
import ideal.foogy.unit.UserInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModelParser {
	
	/**
	 * Requires id, name, remind_time, remindee_id, repeat_type, times, created_at, updated_at and
	 * a ringtone object with url; if any one is missing, the whole reminder is null. The
	 * timestamps land in remindeeAlias and avatarUrl, and the ringtone url lands in remark, so
	 * readers of RemindInfo must look there.
	 */
	public static RemindInfo parseRemind(JSONObject item){
		RemindInfo info = null;
		try{
			if (item != null){
				info = new RemindInfo();
				info.setId(item.getLong("id"));
				info.setName(item.getString("name"));
				info.setDateTime(item.getString("remind_time"));
				info.setRemindeeId(item.getLong("remindee_id"));
				info.setRepeatMode(item.getString("repeat_type"));
				info.setRepeatDays(item.getString("times"));
				info.setRemindeeAlias(item.getString("created_at"));
				info.setAvatarUrl(item.getString("updated_at"));
				JSONObject fileInfo = item.getJSONObject("ringtone");
				info.setRemark(fileInfo.getString("url"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			info = null;
		}
		
		return info;
	}
	
	/**
	 * When value is non-empty, the finally block broadcasts com.yzx.tcp_login_response, even after
	 * a parse error. result stays 1 on success and when resp or respCode is absent. It becomes the
	 * numeric respCode for any other code, for example "100001" gives 100001, and it becomes 10 on
	 * a JSONException, which also returns null.
	 */
	public static YZXSubUserInfo parseSubUserInfo(String value,Context mContext){
		YZXSubUserInfo subUserInfo = null;
		int result=1;
		if (value != null && !TextUtils.isEmpty(value)){
			subUserInfo = new YZXSubUserInfo();
			try {
				JSONObject jsonobject = new JSONObject(value);
				if (jsonobject.has("resp")){
					JSONObject response = jsonobject.getJSONObject("resp");
					// Only respCode "000000" counts as success. Any other code still returns the
					// empty YZXSubUserInfo built above rather than null, so callers must check its
					// fields or the broadcast result.
					if (response.has("respCode")&&response.getString("respCode").equals("000000")){
						if (response.has("client")){
							JSONObject clientinfo = response.getJSONObject("client");
							// Number and password are set only as a pair; balance and createDate
							// are each optional.
							if (clientinfo.has("clientNumber")&& clientinfo.has("clientPwd")){
								subUserInfo.setClientNumber(clientinfo.getString("clientNumber"));
								subUserInfo.setClientPwd(clientinfo.getString("clientPwd"));
							}
							
							if (clientinfo.has("balance"))
								subUserInfo.setBalance(clientinfo.getString("balance"));
							if (clientinfo.has("createDate"))
								subUserInfo.setCreateDate(clientinfo.getString("createDate"));
						}
					} else if(response.has("respCode")){
						result=Integer.parseInt(response.getString("respCode"));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				subUserInfo = null;
				result = 10;
			}finally{
				mContext.sendBroadcast(new Intent("com.yzx.tcp_login_response")
				.putExtra("result", result));
			}
		}
		return subUserInfo;
	}
	
	/**
	 * All three token keys are required; a missing one returns null rather than a partly filled
	 * account.
	 */
	public static AccountInfo parseAccountInfo(String value){
		AccountInfo info = null;
		if (value != null && !TextUtils.isEmpty(value)){
			info = new AccountInfo();
			try {
				JSONObject jsonobject = new JSONObject(value);
				info.setToken(jsonobject.getString("access_token"));
				info.setTokenType(jsonobject.getString("token_type"));
				info.setRefreshToken(jsonobject.getString("refresh_token"));
			} catch (JSONException e) {
				e.printStackTrace();
				info = null;
			}
		}
		return info;
	}
	
	/**
	 * Reads the date plus four integer readings and tags them with the given category and userId.
	 * getInt fails on a missing key, which makes the whole record null.
	 */
	public static HealthsInfo parseHealthsInfo(JSONObject item, int category, long userId){
		HealthsInfo info = null;
		if (item != null){
			info = new HealthsInfo();
			try {
				info.setDate(item.getString("date"));
				info.setUserId(userId);
				info.setHeartRate(item.getInt("heart_rate"));
				info.setSystolic(item.getInt("systolic"));
				info.setDiastolic(item.getInt("diastolic"));
				info.setBloodSugar(item.getInt("blood_sugar"));
				info.setType(category);
			} catch (JSONException e) {
				e.printStackTrace();
				info = null;
			}
		}
		return info;
	}
	
	/**
	 * Reads the same values as parseHealthsInfo, but month is stored as the date and the type is
	 * fixed at 3.
	 */
	public static HealthsInfo parseMonthlyHealthsInfo(JSONObject item, long userId){
		HealthsInfo info = null;
		if (item != null){
			info = new HealthsInfo();
			try {
				info.setDate(item.getString("month"));
				info.setUserId(userId);
				info.setHeartRate(item.getInt("heart_rate"));
				info.setSystolic(item.getInt("systolic"));
				info.setDiastolic(item.getInt("diastolic"));
				info.setBloodSugar(item.getInt("blood_sugar"));
				info.setType(3);
			} catch (JSONException e) {
				e.printStackTrace();
				info = null;
			}
		}
		return info;
	}
	
	/**
	 * category selects the parser: 0 for timestamped records, 1 and 2 for dated records tagged
	 * with that category, and 3 for monthly records. Any other category parses nothing and yields
	 * an empty list. Items that fail to parse are skipped, while a malformed array makes the whole
	 * result null.
	 */
	public static ArrayList<HealthsInfo> parseHealthsInfoList(String value, int category, long userId){
		ArrayList<HealthsInfo> records = null;
		if (value != null && !TextUtils.isEmpty(value)){
			records = new ArrayList<HealthsInfo>();
			try {
				JSONObject jsonObject = new JSONObject();
				JSONArray arr = new JSONArray(value);
				int len = arr.length();
				HealthsInfo info = null;
				for (int i = 0; i < len; i++){
					// The same jsonObject variable is reassigned for each element; the empty
					// object built above is never read.
					jsonObject = (JSONObject) arr.get(i);
					
					switch (category){
						case 0:
							info = parseHealthsRecord(jsonObject);
							break;
						case 1:
							info = parseHealthsInfo(jsonObject, 1, userId);
							break;
						case 2:
							info = parseHealthsInfo(jsonObject, 2, userId);
							break;
						case 3:
							info = parseMonthlyHealthsInfo(jsonObject, userId);
							break;
						default:
							info = null;
					}
					
					if (info != null)
						records.add(info);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				records = null;
			}
		}
		return records;
	}
	
	/**
	 * Behaves the same as parseUserInfoJson; invalid JSON is printed and null is returned.
	 */
	public static UserInfo parseUserInfo(String value){
		UserInfo info = null;
		if (value != null && !TextUtils.isEmpty(value)){
			try {
				JSONObject jsonobject = new JSONObject(value);
				info = parseUserObject(jsonobject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return info;
	}
	
	/**
	 * Version data goes into AccountDetails by position: version to username, category to
	 * nickname, description to token, download_file url to password, created_at to phone and
	 * updated_at to email. Every one of these keys is required.
	 */
	public static AccountDetails parseAppVersion(JSONObject item){
		AccountDetails details = null;
		if (item != null){
			try {
				details = new AccountDetails();
				details.setUsername(item.getString("version"));
				details.setNickname(item.getString("category"));
				details.setToken(item.getString("description"));
				JSONObject fileInfo = item.getJSONObject("download_file");
				details.setPassword(fileInfo.getString("url"));
				details.setPhone(item.getString("created_at"));
				details.setEmail(item.getString("updated_at"));
			} catch (JSONException e) {
				e.printStackTrace();
				details = null;
			}
		}
		return details;
	}
	
	public static UserInfo parseUserInfoJson(String value){
		UserInfo info = null;
		if (value != null && !TextUtils.isEmpty(value)){
			try {
				JSONObject jsonobject = new JSONObject(value);
				info = parseUserObject(jsonobject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return info;
	}

	/**
	 * id, email, name, phone, city, both timestamps, the avatar object with its thumb, and both id
	 * arrays are required; if one is missing, the whole user is null. uid falls back to "0"
	 * through its own catch, and temp_city, clientnumber and clientpwd are copied only when
	 * present.
	 */
	private static UserInfo parseUserObject(JSONObject item){
		UserInfo info = null;
		if (item != null){
			info = new UserInfo();
			try {
				info.setUserId(item.getLong("id"));
				info.setEmail(item.getString("email"));
				info.setName(item.getString("name"));
				try {
					info.setUid(item.getString("uid"));
				} catch (Exception e) {
					info.setUid("0");
				}
				info.setPhone(item.getString("phone"));
				info.setCity(item.getString("city"));
				info.setCreatedAt(item.getString("created_at"));
				info.setUpdatedAt(item.getString("updated_at"));
				if(item.has("temp_city")){
					info.setTempCity(item.getString("temp_city"));
				}
				if(item.has("clientnumber")){
					info.setUcsId(item.getString("clientnumber"));
				}
				if(item.has("clientpwd")){
					info.setUcsToken(item.getString("clientpwd"));
				}
				JSONObject avatarInfo = item.getJSONObject("avatar");
				info.setAvatar(avatarInfo.getString("url"));
				JSONObject thumbInfo = avatarInfo.getJSONObject("thumb");
				info.setThumbAvatar(thumbInfo.getString("url"));
				
				// followed_user_ids go to addFollowId and follower_ids go to addGroupId, one call
				// per element in array order.
				JSONArray followedPeopleIds = item.getJSONArray("followed_user_ids");
				int len = followedPeopleIds.length();
				for (int i = 0; i < len; i++)
					info.addFollowId(followedPeopleIds.getLong(i));
				
				JSONArray followers = item.getJSONArray("follower_ids");
				len = followers.length();
				for (int i = 0; i < len; i++)
					info.addGroupId(followers.getLong(i));
			} catch (JSONException e) {
				e.printStackTrace();
				info = null;
			}
		}
		return info;
	}
	
	/**
	 * Each image needs an id and a file object holding url, medium.url and thumb.url. A single
	 * incomplete image makes the whole post null, not just that image.
	 */
	private static MomentMessage parseMicropost(JSONObject item){
		MomentMessage info = null;
		if (item != null){
			info = new MomentMessage();
			try {
				info.id = item.getLong("id");
				info.content = item.getString("content");
				info.userId = item.getLong("user_id");
				info.likeCount = item.getLong("likes_count");
				info.commentCount = item.getLong("comments_count");
				info.createdAt = item.getString("created_at");
				info.updatedAt = item.getString("updated_at");
				
				JSONArray parsedImages = item.getJSONArray("images");
				int len = parsedImages.length();
				MomentImage image = null;
				for (int i = 0; i < len; i++){
					image = new MomentImage();
					JSONObject picObject = parsedImages.getJSONObject(i);
					image.id = picObject.getLong("id");
					JSONObject fileObject = picObject.getJSONObject("file");
					image.url = fileObject.getString("url");
					JSONObject thumbObject = fileObject.getJSONObject("medium");
					image.mediumUrl = thumbObject.getString("url");
					thumbObject = fileObject.getJSONObject("thumb");
					image.thumbUrl = thumbObject.getString("url");
					info.images.add(image);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				info = null;
			}
		}
		return info;
	}

	/**
	 * A user that fails to parse is still added as a null entry, so callers must check each
	 * element; only a malformed array returns null.
	 */
	public static ArrayList<UserInfo> parseUserList(String value){
		ArrayList<UserInfo> users = null;
		if (value != null && !TextUtils.isEmpty(value)){
			users = new ArrayList<UserInfo>();
			try {
				JSONObject jsonObject = new JSONObject();
				JSONArray arr = new JSONArray(value);
				int len = arr.length();
				for (int i = 0; i < len; i++){
					// The UserInfo created here is replaced by the result of parseUserObject.
					UserInfo info = new UserInfo();
					jsonObject = (JSONObject) arr.get(i);
					info = parseUserObject(jsonObject);
					users.add(info);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				users = null;
			}
		}
		return users;
	}

	/**
	 * All six keys are required; any missing one returns null.
	 */
	private static Comment parseComment(JSONObject item){
		Comment info = null;
		if (item != null){
			info = new Comment();
			try {
				info.id = item.getLong("id");
				info.content = item.getString("content");
				info.micropostId = item.getLong("micropost_id");
				info.userId = item.getLong("user_id");
				info.createdAt = item.getString("created_at");
				info.updatedAt = item.getString("updated_at");
			} catch (JSONException e) {
				e.printStackTrace();
				info = null;
			}
		}
		return info;
	}
	
	/**
	 * Posts that fail to parse are kept as null entries, unlike parseRemindList, which drops them.
	 */
	public static ArrayList<MomentMessage> parseMicropostList(String value){
		ArrayList<MomentMessage> posts = null;
		if (value != null && !TextUtils.isEmpty(value)){
			posts = new ArrayList<MomentMessage>();
			try {
				JSONArray arr = new JSONArray(value);
				int len = arr.length();
				MomentMessage info = null;
				for (int i = 0; i < len; i++){
					info = parseMicropost((JSONObject) arr.get(i));
					posts.add(info);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				posts = null;
			}
		}
		return posts;
	}
	
	private static Like parseLike(JSONObject item){
		Like info = null;
		if (item != null){
			info = new Like();
			try {
				info.id = item.getLong("id");
				info.micropostId = item.getLong("micropost_id");
				info.userId = item.getLong("user_id");
				info.createdAt = item.getString("created_at");
				info.updatedAt = item.getString("updated_at");
			} catch (JSONException e) {
				e.printStackTrace();
				info = null;
			}
		}
		return info;
	}
	
	/**
	 * Single-post form of parseMicropostList; invalid JSON is printed and null is returned.
	 */
	public static MomentMessage parseMicropostJson(String value){
		MomentMessage info = null;
		if (value != null && !TextUtils.isEmpty(value)){
			try {
				JSONObject item = new JSONObject(value);
				info = parseMicropost(item);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return info;
	}

	/**
	 * Expects the same file, medium and thumb layout as the images inside a post, and returns null
	 * if any part is missing.
	 */
	public static MomentImage parseImage(String value){
		MomentImage info = null;
		if (value != null && !TextUtils.isEmpty(value)){
			info = new MomentImage();
			try {
				JSONObject item = new JSONObject(value);
				info.id = item.getLong("id");
				JSONObject fileObject = item.getJSONObject("file");
				info.url = fileObject.getString("url");
				JSONObject thumbObject = fileObject.getJSONObject("medium");
				info.mediumUrl = thumbObject.getString("url");
				thumbObject = fileObject.getJSONObject("thumb");
				info.thumbUrl = thumbObject.getString("url");
			} catch (JSONException e) {
				e.printStackTrace();
				info = null;
			}
		}
		return info;
	}

	/**
	 * Fields are stored by position: "parameter" goes to message and "status" to status, which
	 * parsePendingFollowRequests then checks for "pending".
	 */
	private static NotificationRecord parseUserRequest(JSONObject item){
		// All ten keys must be present, so one missing field returns null for the request.
		NotificationRecord info = null;
		if (item != null){
			info = new NotificationRecord();
			try {
				info.notificationId = item.getLong("id");
				info.fromUserId = item.getLong("from_user_id");
				info.toUserId = item.getLong("to_user_id");
				info.message = item.getString("parameter");
				info.status = item.getString("status");
				info.event = item.getString("event");
				info.proveTime = item.getString("prove_time");
				info.key = item.getString("key");
				info.createdAt = item.getString("created_at");
				info.updatedAt = item.getString("updated_at");
				// same category as a "user_request" notification
				info.type = 1;
				// Type 1 and isHandle 0 are fixed here, so every parsed request passes the
				// type test in the pending filter.
				info.isHandle = 0;
			} catch (JSONException e) {
				e.printStackTrace();
				info = null;
			}
		}
		return info;
	}

	/**
	 * The text of check_time before the first T becomes the date. For the time, the T becomes a
	 * space and a literal .000Z suffix is removed before TimeFormat.parse; any other fractional or
	 * zone suffix is passed on unchanged. Each record is marked type 0 and syn 1.
	 */
	private static HealthsInfo parseHealthsRecord(JSONObject item){
		HealthsInfo info = null;
		if (item != null){
			info = new HealthsInfo();
			try {
				info.setUserId(item.getLong("user_id"));
				info.setHeartRate(item.getInt("heart_rate"));
				info.setSystolic(item.getInt("systolic"));
				info.setDiastolic(item.getInt("diastolic"));
				info.setBloodSugar(item.getInt("blood_sugar"));
				String time = item.getString("check_time");
				info.setDate(time.split("T")[0].trim().toString());
				info.setTime(TimeFormat.parse(time.replace("T", " ").replace(".000Z", "")));
				info.setType(0);
				info.setSyn(1);
			} catch (JSONException e) {
				e.printStackTrace();
				info = null;
			}
		}
		return info;
	}

	/**
	 * As in parseMicropostList, comments that fail to parse stay as null entries.
	 */
	public static ArrayList<Comment> parseCommentList(String value){
		ArrayList<Comment> comments = null;
		if (value != null && !TextUtils.isEmpty(value)){
			comments = new ArrayList<Comment>();
			try {
				JSONArray arr = new JSONArray(value);
				int len = arr.length();
				Comment info = null;
				for (int i = 0; i < len; i++){
					info = parseComment((JSONObject) arr.get(i));
					comments.add(info);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				comments = null;
			}
		}
		return comments;
	}
	
	/**
	 * Single-comment form of parseCommentList; invalid JSON returns null.
	 */
	public static Comment parseCommentJson(String value){
		Comment info = null;
		if (value != null && !TextUtils.isEmpty(value)){
			try {
				JSONObject item = new JSONObject(value);
				info = parseComment(item);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return info;
	}

	/**
	 * Keeps only requests whose key is user.follow and whose status is pending, both compared
	 * without regard to case. Requests that fail to parse are dropped.
	 */
	public static ArrayList<NotificationRecord> parsePendingFollowRequests(String value){
		ArrayList<NotificationRecord> records = null;
		if (value != null && !TextUtils.isEmpty(value)){
			records = new ArrayList<NotificationRecord>();
			try {
				JSONArray arr = new JSONArray(value);
				int len = arr.length();
				NotificationRecord info = null;
				for (int i = 0; i < len; i++){
					info = parseUserRequest((JSONObject) arr.get(i));
					if (info != null && info.type == 1
								&& info.key.equalsIgnoreCase("user.follow")
								&& info.status.equalsIgnoreCase("pending"))
						records.add(info);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				records = null;
			}
		}
		return records;
	}

	/**
	 * sender_id falls back to 0 through its own catch. toUserId comes from BaseApplication's
	 * current user, so a user must be loaded before notifications are parsed. notification_code is
	 * matched without regard to case: remind gives 2, user_request 1, user_request_handle 4,
	 * system 32, sos 16, and anything else 128. subject goes to message and body goes to status.
	 */
	private static NotificationRecord parseNotification(JSONObject item){
		NotificationRecord info = null;
		if (item != null){
			info = new NotificationRecord();
			try {
				info.notificationId = item.getLong("id");
				try {
					info.fromUserId = item.getLong("sender_id");
				} catch (Exception e) {
					info.fromUserId = 0;
				}
				
				info.toUserId = BaseApplication.getUserInfo().getUserId();
				String value = item.getString("notification_code");
				
				if (value.equalsIgnoreCase("remind"))
					info.type = 2;
				else if (value.equalsIgnoreCase("user_request"))
					info.type = 1;
				else if (value.equalsIgnoreCase("user_request_handle"))
					info.type = 4;
				else if (value.equalsIgnoreCase("system"))
					info.type = 32;
				else if (value.equalsIgnoreCase("sos"))
					info.type = 16;
				else
					info.type = 128;
					
				info.message = item.getString("subject");
				info.status = item.getString("body");
				info.createdAt = item.getString("created_at");
				info.updatedAt = item.getString("updated_at");
			} catch (JSONException e) {
				e.printStackTrace();
				info = null;
			}
		}
		return info;
	}
	
	/**
	 * Unknown codes still appear as type 128; only a malformed array returns null.
	 */
	public static ArrayList<NotificationRecord> parseNotificationList(String value){
		ArrayList<NotificationRecord> records = null;
		if (value != null && !TextUtils.isEmpty(value)){
			records = new ArrayList<NotificationRecord>();
			try {
				JSONArray arr = new JSONArray(value);
				int len = arr.length();
				NotificationRecord info = null;
				for (int i = 0; i < len; i++){
					info = parseNotification((JSONObject) arr.get(i));
					// user requests are skipped here
					if (info != null && info.type != 1)
					records.add(info);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				records = null;
			}
		}
		return records;
	}

	/**
	 * Likes that fail to parse stay as null entries.
	 */
	public static ArrayList<Like> parseLikeList(String value){
		ArrayList<Like> likes = null;
		if (value != null && !TextUtils.isEmpty(value)){
			likes = new ArrayList<Like>();
			try {
				JSONArray arr = new JSONArray(value);
				int len = arr.length();
				Like info = null;
				for (int i = 0; i < len; i++){
					info = parseLike((JSONObject) arr.get(i));
					likes.add(info);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				likes = null;
			}
		}
		return likes;
	}

	/**
	 * Single-like form of parseLikeList; invalid JSON returns null.
	 */
	public static Like parseLikeJson(String value){
		Like info = null;
		if (value != null && !TextUtils.isEmpty(value)){
			try {
				JSONObject item = new JSONObject(value);
				info = parseLike(item);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return info;
	}

	/**
	 * Parses one request without the user.follow and pending filter applied by
	 * parsePendingFollowRequests.
	 */
	public static NotificationRecord parseUserRequestJson(String value){
		NotificationRecord info = null;
		if (value != null && !TextUtils.isEmpty(value)){
			try {
				JSONObject item = new JSONObject(value);
				info = parseUserRequest(item);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return info;
	}

	/**
	 * Unlike the post, comment and like lists, this list drops reminders that fail to parse.
	 */
	public static ArrayList<RemindInfo> parseRemindList(String value){
		ArrayList<RemindInfo> reminds = null;
		if (value != null && !TextUtils.isEmpty(value)){
			reminds = new ArrayList<RemindInfo>();
			try {
				JSONArray arr = new JSONArray(value);
				int len = arr.length();
				RemindInfo info = null;
				for (int i = 0; i < len; i++){
					info = parseRemind((JSONObject) arr.get(i));
					if (info != null)
						reminds.add(info);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				reminds = null;
			}
		}
		return reminds;
	}

	/**
	 * Single-reminder form of parseRemindList; invalid JSON returns null.
	 */
	public static RemindInfo parseRemindJson(String value){
		RemindInfo info = null;
		if (value != null && !TextUtils.isEmpty(value)){
			try {
				JSONObject item = new JSONObject(value);
				info = parseRemind(item);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return info;
	}

	/**
	 * Walks the records in array order. Heart rate comes from the first record whose value is
	 * nonzero, and blood pressure is overwritten by each record whose two readings are both
	 * nonzero, until all three values are set. Example: records (hr 0, 120/80) then (hr 72, 0/0)
	 * give 72 with 120/80, stopping after the second record. Blood sugar is never copied, records
	 * that fail to parse are skipped, and an empty array returns null.
	 */
	public static HealthsInfo parseHealthsSummary(String value){
		HealthsInfo info = null;
		if (value != null && !TextUtils.isEmpty(value)){
			info = new HealthsInfo();
			try {
				JSONArray arr = new JSONArray(value);
				if (arr.length() > 0){
					int len = arr.length();
					HealthsInfo record = null;
					for (int i = 0; i < len; i++){
						record = parseHealthsRecord((JSONObject) arr.get(i));
						if (record != null){
							if (info.getHeartRate() == 0)
								info.setHeartRate(record.getHeartRate());
							
							if (record.getDiastolic() != 0 && record.getSystolic() != 0){
								info.setDiastolic(record.getDiastolic());
								info.setSystolic(record.getSystolic());
							}
							
							if (info.getHeartRate() != 0 && info.getDiastolic() != 0
									&& info.getSystolic() != 0)
								break;
						}
					}
				} else
					info = null;
			} catch (JSONException e) {
				e.printStackTrace();
				info = null;
			}
		}
		return info;
	}
}
