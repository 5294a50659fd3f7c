package ideal.foogy.api;

/**
 * Bodies in the shapes the backend sends (gaps G-services §7a); single quotes become double quotes.
 */
public class BackendJson {

	static String json(String s) {
		// Every apostrophe is replaced, including any inside an argument value, so no argument may
		// contain one.
		return s.replace('\'', '"');
	}

	public static String user(long id, String followed, String followers) {
		// followed and followers go between the brackets unchanged, so they must be
		// comma-separated numbers or empty; "" gives an empty array. The phone is "1380000000"
		// plus the id, which makes eleven digits only for a one-digit id, for example 13800000007.
		return json("{'id':" + id + ",'email':'u" + id + "@example.com','name':'User " + id + "','uid':'9000" + id + "',"
				+ "'phone':'1380000000" + id + "','city':'Hangzhou','created_at':'2015-03-01T10:00:00.000Z',"
				+ "'updated_at':'2015-03-02T10:00:00.000Z','clientnumber':'cn" + id + "','clientpwd':'cp" + id + "',"
				+ "'avatar':{'url':'/uploads/avatar/" + id + ".png','thumb':{'url':'/uploads/avatar/thumb_" + id + ".png'}},"
				+ "'followed_user_ids':[" + followed + "],'follower_ids':[" + followers + "]}");
	}

	/** One notification of each code the backend knows, plus an unknown one; id 6 has no sender. */
	public static final String NOTIFICATIONS = json("["
			+ "{'id':1,'sender_id':2,'notification_code':'remind','subject':'Take pills','body':'08:00','created_at':'2015-03-04T08:00:00.000Z','updated_at':'2015-03-04T08:00:00.000Z'},"
			+ "{'id':2,'sender_id':2,'notification_code':'user_request','subject':'Hi','body':'pending','created_at':'2015-03-04T08:01:00.000Z','updated_at':'2015-03-04T08:01:00.000Z'},"
			+ "{'id':3,'sender_id':3,'notification_code':'user_request_handle','subject':'Accepted','body':'proved','created_at':'2015-03-04T08:02:00.000Z','updated_at':'2015-03-04T08:02:00.000Z'},"
			+ "{'id':4,'sender_id':0,'notification_code':'system','subject':'Welcome','body':'v2','created_at':'2015-03-04T08:03:00.000Z','updated_at':'2015-03-04T08:03:00.000Z'},"
			+ "{'id':5,'sender_id':3,'notification_code':'sos','subject':'Help','body':'Home','created_at':'2015-03-04T08:04:00.000Z','updated_at':'2015-03-04T08:04:00.000Z'},"
			+ "{'id':6,'notification_code':'weather','subject':'Rain','body':'Take an umbrella','created_at':'2015-03-04T08:05:00.000Z','updated_at':'2015-03-04T08:05:00.000Z'}]");

	/** A raw reading as user_healths lists it. */
	public static String reading(long userId, int heartRate, int systolic, int diastolic, String checkTime) {
		// blood_sugar is always 5. checkTime is inserted as a quoted string, so the caller
		// supplies the full ISO time.
		return json("{'user_id':" + userId + ",'heart_rate':" + heartRate + ",'systolic':" + systolic
				+ ",'diastolic':" + diastolic + ",'blood_sugar':5,'check_time':'" + checkTime + "'}");
	}

	/** A daily ("date") or monthly ("month") summary. */
	public static String summary(String dateKey, String date, int heartRate, int systolic, int diastolic) {
		// dateKey becomes the key name itself, so passing "date" or "month" decides which field
		// the parser finds. blood_sugar is again fixed at 5.
		return json("{'" + dateKey + "':'" + date + "','heart_rate':" + heartRate + ",'systolic':" + systolic
				+ ",'diastolic':" + diastolic + ",'blood_sugar':5}");
	}

	public static String remind(long id, long remindeeId, String name) {
		// remind_time, repeat_type and times are fixed. Only the ringtone URL carries the id, so
		// id 11 gives /uploads/ringtone/11.amr.
		return json("{'id':" + id + ",'name':'" + name + "','remind_time':'2015-03-05 08:00','remindee_id':" + remindeeId
				+ ",'repeat_type':'1','times':'1,3,5','created_at':'2015-03-04T08:00:00.000Z',"
				+ "'updated_at':'2015-03-04T09:00:00.000Z','ringtone':{'url':'/uploads/ringtone/" + id + ".amr'}}");
	}

	/**
	 * A complete token reply; parseAccountInfo maps its three string fields to the account.
	 */
	public static final String TOKEN = json("{'access_token':'at-123','token_type':'bearer','refresh_token':'rt-456','expires_in':7200}");
}
