/*
 * Keeps the app's local SQLite store of the login account, user profiles, contacts, reminders,
 * notifications and health readings, and maps rows to and from the model objects. The helper
 * builds eight tables on first open and adds two columns to four user tables on upgrade. Every
 * query and write method works on the SQLiteDatabase passed in by the caller. Notification,
 * health, contact and related-user writes try an update on a key first and insert only when no row
 * matched, while the account and current-user tables are emptied before one row is inserted. Id
 * lists are stored as "##"-joined text, and several readers fetch columns by fixed position, so
 * the column order in the CREATE statements is part of the contract.
 */
package ideal.foogy.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.selmeria.foogyc.remind.RemindInfo;

import ideal.foogy.unit.AccountInfo;
import ideal.foogy.unit.NotificationRecord;
import ideal.foogy.unit.HealthsInfo;
import ideal.foogy.unit.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 申明一系列的Foogy数据
 */
public class FoogyInfoDatabase extends SQLiteOpenHelper {
	/**
	 * Set by the constructor; only hasLoggedInAccount uses it, to reach the default shared
	 * preferences.
	 */
	private Context context;

	/**
	 * Shared schema for currentuserinfo, relateduserinfo and temp_userinfo. Column positions are
	 * relied on: _id is 0, userid 1, followed 10 and followers 11, and several readers fetch
	 * followers by index 11, so adding a column before followers would shift what they read.
	 */
	private void createUserInfoTable(SQLiteDatabase db, String tabletype) {
		db.execSQL("CREATE TABLE " + tabletype
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "userid LONG," + "username TEXT," + "uid TEXT,"
				+ "email TEXT," + "phone TEXT," + "city TEXT,"
				+ "temp_city TEXT," + "avatar TEXT," + "thumb_avatar TEXT,"
				+ "followed TEXT," + "followers TEXT," + "create_time TEXT,"
				+ "update_time TEXT,"
				+ "clientnumber TEXT,"			
				+ "clientpwd TEXT"
				+ ");");
	}

	/**
	 * Called from onCreate on a new file. The user tables are created with clientnumber and
	 * clientpwd already present, so new installs do not need onUpgrade's ALTER statements.
	 */
	private void createAllTables(SQLiteDatabase db) {
		createAccountTable(db);
		createUserInfoTable(db, "currentuserinfo");
		createUserInfoTable(db, "relateduserinfo");
		createUserInfoTable(db, "temp_userinfo");
		createRemindInfoTable(db);
		createNotificationInfoTable(db);
		createContactUserInfoTable(db);
		createHealthsInfoTable(db);
	}

	/**
	 * Holds the login account. saveAccountInfo empties it before inserting, and password holds the
	 * output of FoogyUtils.encrypt rather than the plain text.
	 */
	private void createAccountTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE account"
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT," + "username TEXT,"
				+ "password TEXT," + "token TEXT," + "token_type TEXT,"
				+ "refresh_token TEXT" + ");");
	}

	/**
	 * Readers map positions 1 to 10 to setters. The writers put remark into ringtone, remindee
	 * alias into created_at, avatar url into updated_at and ringtone into remindee_name, and the
	 * readers take them back from the same positions, so each field returns to its own setter
	 * whatever the column is called.
	 */
	private void createRemindInfoTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE remindinfo"
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "remind_id LONG," + "name TEXT," + "remindee_id LONG,"
				+ "remind_time TEXT," + "repeat_type TEXT," + "times TEXT,"
				+ "ringtone TEXT," + "created_at TEXT," + "updated_at TEXT,"
				+ "remindee_name TEXT" + ");");
	}

	/**
	 * message1 to message5 carry a record's status, event, proveTime, key and fromName.
	 * queryNotificationsByType finds a row only when type equals one of 1, 2, 4 up to 128. The
	 * schema has no unique key; update, insert and delete treat notificationid plus type as the
	 * identity.
	 */
	private void createNotificationInfoTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE notificationinfo"
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "notificationid LONG,"
				+ "to_userid LONG," 
				+ "from_userid LONG,"
				+ "message TEXT,"
				+ "message1 TEXT," 
				+ "message2 TEXT,"
				+ "message3 TEXT,"
				+ "message4 TEXT,"
				+ "message5 TEXT,"
				+ "type INTEGER,"
				+ "isHandle INTEGER,"
				+ "create_time TEXT,"
				+ "update_time TEXT)");
	}

	/**
	 * Same columns as the other user tables minus temp_city, so followed sits at 9 and followers
	 * at 10. create_time and thumb_avatar receive the direction and outcome strings given to
	 * insertContactUserInfo and updateContactUserInfo.
	 */
	private void createContactUserInfoTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE contactuserinfo"
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "userid LONG," 
				+ "username TEXT," 
				+ "uid TEXT,"
				+ "email TEXT," 
				+ "phone TEXT," 
				+ "city TEXT,"
				+ "avatar TEXT,"
				+ "thumb_avatar TEXT,"
				+ "followed TEXT," 
				+ "followers TEXT," 
				+ "create_time TEXT," 
				+ "update_time TEXT,"
				+ "clientnumber TEXT,"			
				+ "clientpwd TEXT"
				+ ");");
	}
	
	/**
	 * Read back by positions 1 to 9. updateHealthsInfo identifies a reading by userid, time, date
	 * and type together, and rows with syn 0 are the ones queryUnsyncedHealthsInfos returns.
	 */
	private void createHealthsInfoTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE healthsinfo"
				+"(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "userid LONG," 
				+ "heart_rate INTEGER,"
				+ "systolic INTEGER,"
				+ "diastolic INTEGER," 
				+ "blood_sugar INTEGER," 
				+ "date TEXT,"
				+ "time LONG,"
				+ "type INTEGER,"
				+"syn INTEGER);");
	}	
	
	/**
	 * Searches currentuserinfo first and falls back to relateduserinfo only when no current row
	 * has this clientnumber. With no match in either table an empty UserInfo is returned, not
	 * null, and follow and group ids are not read here.
	 */
	public UserInfo queryUserInfoByClientNumber(SQLiteDatabase db, String number) {
		Cursor cursor = db.query("currentuserinfo", null, "clientnumber=?", new String[]{number},
				null, null, null);
		if(cursor.getCount() == 0) {
			cursor.close();
			cursor = db.query("relateduserinfo", null, "clientnumber=?", new String[]{number}, null, null, null);
		}
		UserInfo userInfo = new UserInfo();
		if (cursor.moveToFirst()) {
			userInfo.setUserId(cursor.getLong(cursor.getColumnIndex("userid")));
			userInfo.setName(cursor.getString(cursor
					.getColumnIndex("username")));
			userInfo.setUid(cursor.getString(cursor.getColumnIndex("uid")));
			userInfo.setEmail(cursor.getString(cursor.getColumnIndex("email")));
			userInfo.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
			userInfo.setCity(cursor.getString(cursor.getColumnIndex("city")));
			userInfo.setTempCity(cursor.getString(cursor.getColumnIndex("temp_city")));
			userInfo.setAvatar(cursor.getString(cursor
					.getColumnIndex("avatar")));
			userInfo.setThumbAvatar(cursor.getString(cursor
					.getColumnIndex("thumb_avatar")));
			userInfo.setCreatedAt(cursor.getString(cursor
					.getColumnIndex("create_time")));
			userInfo.setUpdatedAt(cursor.getString(cursor
					.getColumnIndex("update_time")));
			
			// getColumnIndex gives -1 for a column the table lacks, so the client fields are set
			// only when the column exists.
			int clientnum = cursor.getColumnIndex("clientnumber");
			if(clientnum != -1) {
				userInfo.setUcsId(cursor.getString(clientnum));
			}
			
			int clientpwd = cursor.getColumnIndex("clientpwd");
			if(clientpwd != -1) {
				userInfo.setUcsToken(cursor.getString(clientpwd));
			}
			
		}
		cursor.close();
		return userInfo;
	}
	
	
	/**
	 * Returns the notifications whose type matches one of the bits set in the mask, highest
	 * notificationid first, built while holding this helper's monitor.
	 */
	public ArrayList<NotificationRecord> queryNotificationsByType(SQLiteDatabase db, int type) {
		synchronized (this) {
			ArrayList<NotificationRecord> notifications = new ArrayList<NotificationRecord>();
			
			// type is a bit mask; each set bit is one notification type
			StringBuffer typebuf = new StringBuffer();
			// Only the low eight bits are tested. For type 5 (bits 1 and 4) the checks write
			// "(1,4," and the trim below turns it into "(1,4)", so the query uses "type in (1,4)".
			typebuf.append("(");
			if((type&1)!=0) {
				typebuf.append(1);
				typebuf.append(",");
			}
			
			if((type&2)!=0) {
				typebuf.append(2);
				typebuf.append(",");
			}

			if((type&4)!=0) {
				typebuf.append(4);
				typebuf.append(",");
			}
			
			if((type&8)!=0) {
				typebuf.append(8);
				typebuf.append(",");
			}
			
			if((type&0x10)!=0) {
				typebuf.append(16);
				typebuf.append(",");
			}
			
			if((type&0x20)!=0) {
				typebuf.append(32);
				typebuf.append(",");
			}
			if((type&0x40)!=0) {
				typebuf.append(64);
				typebuf.append(",");
			}
			
			if((type&0x80)!=0) {
				typebuf.append(128);
				typebuf.append(",");
			}
			
			// Removes the comma after the last value. With type 0 nothing was appended, the step
			// is skipped and the clause is "type in ()", which SQLite accepts and which matches no
			// row, giving an empty list.
			if(type!=0) {
				typebuf.delete(typebuf.length()-1, typebuf.length());
			}
			typebuf.append(")");
			
			Cursor cursor = db.rawQuery("select * from notificationinfo where type in "+typebuf.toString()+" order by notificationid desc;", null);
			// Each row becomes one NotificationRecord, with message1 to message5 mapped back to
			// their fields in the order set by createNotificationInfoTable.
			while (cursor.moveToNext()) {
				NotificationRecord record = new NotificationRecord();
	            record.notificationId = cursor.getLong(cursor.getColumnIndex("notificationid"));
	            record.toUserId = cursor.getLong(cursor.getColumnIndex("to_userid"));
	            record.fromUserId = cursor.getLong(cursor.getColumnIndex("from_userid"));
	            record.message=cursor.getString(cursor.getColumnIndex("message"));
	            record.status=cursor.getString(cursor.getColumnIndex("message1"));
	            record.event=cursor.getString(cursor.getColumnIndex("message2"));
	            record.proveTime=cursor.getString(cursor.getColumnIndex("message3"));
	            record.key=cursor.getString(cursor.getColumnIndex("message4"));
	            record.fromName=cursor.getString(cursor.getColumnIndex("message5"));
	            record.type=cursor.getInt(cursor.getColumnIndex("type"));
	            record.isHandle=cursor.getInt(cursor.getColumnIndex("isHandle"));
	            record.createdAt=cursor.getString(cursor.getColumnIndex("create_time"));
	            record.updatedAt=cursor.getString(cursor.getColumnIndex("update_time"));
				notifications.add(record);
			}
			cursor.close();
			
			return notifications;
		}
	}

	/**
	 * Pages through relateduserinfo in storage order. Negative arguments return null, 0 and 0
	 * return every row, and otherwise the limit string "startId,limit" is read by SQLite as offset
	 * then count, so 20 and 10 skip 20 rows and return at most 10.
	 */
	public ArrayList<UserInfo> queryRelatedUserInfos(SQLiteDatabase db, int startId,
			int limit) {
		if (startId < 0 || limit < 0) {
			return null;
		}

		Cursor cursor = db.query(
				"relateduserinfo",
				null,
				null,
				null,
				null,
				null,
				null,
				(startId == 0 && limit == 0) ? null : "" + startId + ","
						+ limit);
		ArrayList<UserInfo> relatedUsers = new ArrayList<UserInfo>();

		while (cursor.moveToNext()) {
			UserInfo userInfo = new UserInfo();
			userInfo.setUserId(cursor.getLong(cursor.getColumnIndex("userid")));
			userInfo.setName(cursor.getString(cursor
					.getColumnIndex("username")));
			userInfo.setUid(cursor.getString(cursor.getColumnIndex("uid")));
			userInfo.setEmail(cursor.getString(cursor.getColumnIndex("email")));
			userInfo.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
			userInfo.setCity(cursor.getString(cursor.getColumnIndex("city")));
			userInfo.setTempCity(cursor.getString(cursor.getColumnIndex("temp_city")));
			userInfo.setAvatar(cursor.getString(cursor
					.getColumnIndex("avatar")));
			userInfo.setThumbAvatar(cursor.getString(cursor
					.getColumnIndex("thumb_avatar")));
			userInfo.setCreatedAt(cursor.getString(cursor
					.getColumnIndex("create_time")));
			userInfo.setUpdatedAt(cursor.getString(cursor
					.getColumnIndex("update_time")));
			
			int clientnum = cursor.getColumnIndex("clientnumber");
			if(clientnum != -1) {
				userInfo.setUcsId(cursor.getString(clientnum));
			}
			
			int clientpwd = cursor.getColumnIndex("clientpwd");
			if(clientpwd != -1) {
				userInfo.setUcsToken(cursor.getString(clientpwd));
			}
			
			Log.e("foogyInfoDB", "userinfo.user_id!" + userInfo.getName());
			// followed holds ids joined by "##" with a trailing separator. "5##9##".split("##")
			// gives ["5","9"] because Java drops trailing empty parts; an empty column gives [""],
			// which the isEmpty check skips.
			String[] followIds = cursor.getString(cursor.getColumnIndex("followed"))
					.split("##");
			ArrayList<Long> list = new ArrayList<Long>();
			list.clear();
			for (String string : followIds) {
				String string2 = string.trim();
				if (!TextUtils.isEmpty(string2)) {
					list.add(Long.parseLong(string2));
				}
			}
			userInfo.setFollowIds(list);

			// Index 11 is followers in this schema; its ids become the group ids.
			followIds = cursor.getString(11).split("##");
			list.clear();
			for (String string : followIds) {
				String string2 = string.trim();
				if (!TextUtils.isEmpty(string2)) {
					list.add(Long.parseLong(string2));
				}
			}
			userInfo.setGroupIds(list);

			relatedUsers.add(userInfo);
		}

		cursor.close();

		return relatedUsers;
	}
	/**
	 * Rows come back from the query newest first and each kept row is inserted at index 0, so the
	 * returned list runs oldest to newest; with type 1 and _id values 10 down to 4 the result is
	 * ordered 4 to 10.
	 */
	public List<HealthsInfo> queryHealthsInfos(SQLiteDatabase db,int type,int measure, long userId) {
		synchronized (this) {
			String sql = "";
			List<HealthsInfo> healthsInfos = null;		
			// The type value selects the row limit and the ordering. Type 0 takes the 7 newest
			// rows by time. When measure is 0 it also skips rows where systolic or diastolic is 0.
			// Types 1, 2 and 3 take 7, 31 and 12 rows by _id. Any other type leaves sql empty.
			switch (type) {
			case 0:
				if(measure==0) {
					 sql = "select * from healthsinfo where type is '"+type+"' and userid is "+userId+" and systolic!=0 and diastolic!=0 order by time desc limit 7;";
				} else {
					 sql = "select * from healthsinfo where type is '"+type+"' and userid is "+userId+" order by time desc limit 7;";
				}
				break;
			case 1:
				 sql = "select * from healthsinfo where type is '"+type+"' and userid is "+userId+" order by _id desc limit 7;";
				break;
			case 2:
				 sql = "select * from healthsinfo where type is '"+type+"' and userid is "+userId+" order by _id desc limit 31;";
				break;				
			case 3:
				 sql = "select * from healthsinfo where type is '"+type+"' and userid is "+userId+" order by _id desc limit 12;";
				break;
			}
			Cursor cursor = db.rawQuery(sql, null);
			healthsInfos = new ArrayList<HealthsInfo>();
			// Counts the type 2 rows passed over since the last kept row; every kept row resets it
			// to 0.
			int three = 0;
			while (cursor.moveToNext()) {
				HealthsInfo healthsInfo = new HealthsInfo();
				healthsInfo.setUserId(cursor.getLong(1));
				healthsInfo.setHeartRate(cursor.getInt(2));
				healthsInfo.setSystolic(cursor.getInt(3));
				healthsInfo.setDiastolic(cursor.getInt(4));
				healthsInfo.setBloodSugar(cursor.getInt(5));
				healthsInfo.setDate(cursor.getString(6));
				healthsInfo.setTime(cursor.getLong(7));
				healthsInfo.setType(cursor.getInt(8));
				healthsInfo.setSyn(cursor.getInt(9));
				// For type 2 the rows are thinned out. A row is kept when it has a nonzero reading
				// of the selected kind: systolic when measure is 0, heart rate when measure is 1. After a
				// hit the cursor jumps so that the next row read is at position size*3. Example:
				// after the first kept row size is 1, the cursor is moved to position 2, and
				// moveToNext reads position 3. Otherwise every third consecutive empty row is
				// kept, and the counter resets after each kept row.
				if(type==2) {
					Log.e("DevTrace1234567", "position:"+cursor.getPosition());
					if((measure==0&&healthsInfo.getSystolic()!=0)||(measure==1&&healthsInfo.getHeartRate()!=0)) {
						Log.e("DevTrace1234567", "position1111111111111111:"+cursor.getPosition()+" date:"+healthsInfo.getDate()+" value:"+healthsInfo.getHeartRate());
						healthsInfos.add(0, healthsInfo);
						cursor.moveToPosition(healthsInfos.size()*3-1);	
						three = 0;						
					} else if(three==2){
						Log.e("DevTrace1234567", "position222222222222:"+cursor.getPosition()+" date:"+healthsInfo.getDate()+" value:"+healthsInfo.getHeartRate());
						healthsInfos.add(0, healthsInfo);
						three = 0;
					} else {
						Log.e("DevTrace1234567", "position3333333333333:"+cursor.getPosition());
						three++;
					}
				}else {
					// Types 0, 1 and 3 keep every row the query returned.
					healthsInfos.add(0, healthsInfo);
				}		
			}
			cursor.close();
			return healthsInfos;
		}
	}

	/**
	 * Writes one notification. A row with the same notificationid and type is overwritten through
	 * updateNotification, and only when none matched is a new row inserted. A null record does
	 * nothing.
	 */
	public void insertNotification(SQLiteDatabase db, NotificationRecord record) {
		synchronized (this) {
			if(record==null) {
				return ;
			} 
			if(updateNotification(db, record)) {
				return ;
			}
			ContentValues values = new ContentValues();
			values.put("notificationid", record.notificationId);
			values.put("to_userid", record.toUserId);
			values.put("from_userid", record.fromUserId);
			values.put("message", record.message);
            values.put("message1", record.status);
            values.put("message2", record.event);
            values.put("message3", record.proveTime);
            values.put("message4", record.key);
            values.put("message5", record.fromName);
            values.put("type", record.type);
            values.put("isHandle", record.isHandle);
            values.put("create_time", record.createdAt);
            values.put("update_time", record.updatedAt);
            db.insert("notificationinfo", null, values);			
		}
	}
	
	/**
	 * Batch form of insertNotification under one hold of this helper's monitor. updateNotification
	 * locks the same monitor again, which is allowed because Java monitors are reentrant. A null
	 * or empty list does nothing.
	 */
	public void insertNotifications(SQLiteDatabase db, ArrayList<NotificationRecord> records) {
		synchronized (this) {
			if(records==null || records.size()==0) {
				return ;
			}
			// A record that matches an existing row is updated; the others are inserted.
			for(NotificationRecord record : records) {
				if(updateNotification(db, record)) {
					continue;
				}
				ContentValues values = new ContentValues();
				values.put("notificationid", record.notificationId);
				values.put("to_userid", record.toUserId);
				values.put("from_userid", record.fromUserId);
				values.put("message", record.message);
	            values.put("message1", record.status);
	            values.put("message2", record.event);
	            values.put("message3", record.proveTime);
	            values.put("message4", record.key);
	            values.put("message5", record.fromName);
	            values.put("type", record.type);
	            values.put("isHandle", record.isHandle);
	            values.put("create_time", record.createdAt);
	            values.put("update_time", record.updatedAt);
	            db.insert("notificationinfo", null, values);	
			}					
		}
	}

	/**
	 * True only when both hold: the HOST_LOGIN_KEY preference is nonzero and the account table has
	 * at least one row. A zero or missing preference (default 0) returns false before any query
	 * runs.
	 */
	public boolean hasLoggedInAccount(SQLiteDatabase db) {
		SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(context);
		int isHostLogin=sp.getInt(DbManager.HOST_LOGIN_KEY, 0);
		if(isHostLogin==0) {
			return false;
		}
		Cursor cursor = db.query("account", null, null, null, null, null, null);
		if (cursor.getCount() > 0) {
			cursor.close();
			return true;
		} else {
			cursor.close();
			return false;
		}
	}

	/**
	 * True when at least one row with this userid was removed, false when none existed.
	 */
	public boolean deleteRelatedUserInfo(SQLiteDatabase db, long userId) {
		int result = db.delete("relateduserinfo", "userid=?", new String[] { ""
				+ userId });
		if (result > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Plain insert with no duplicate check; insertRemindInfos deletes by remind_id first to keep
	 * one row per reminder. db.insert returns the new row id or -1, and AUTOINCREMENT ids start at
	 * 1, so result above 0 means the row was written.
	 */
	public boolean insertRemindInfo(SQLiteDatabase db, RemindInfo info) {		
		ContentValues values = new ContentValues();
		values.put("remind_id", info.getId());
		values.put("name", info.getName());
		values.put("remindee_id", info.getRemindeeId());
		values.put("remind_time", info.getDateTime());
		values.put("repeat_type", info.getRepeatMode());
		values.put("times", info.getRepeatDays());
		values.put("ringtone", info.getRemark());
		values.put("created_at", info.getRemindeeAlias());
		values.put("updated_at", info.getAvatarUrl());		
		values.put("remindee_name", info.getRingtone());
		long result = db.insert("remindinfo", null, values);
		Log.e("foogyc","insertRemindInfo--info.getRemindeeName()=" + info.getRingtone());
		Log.e("foogyc","insertRemindInfo--result=" + result);
		if (result > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Keeps at most one account row: existing rows are deleted before the insert. The cursor
	 * serves only to count rows and is closed on both exit paths.
	 */
	public boolean saveAccountInfo(SQLiteDatabase db, AccountInfo info) {
		Cursor cursor = db.query("account", null, null, null, null, null, null);
		if (cursor.getCount() > 0) {
			db.delete("account", null, null);
		}
		ContentValues values = new ContentValues();
		values.put("username", info.getAccount());
		
		// Encryption runs after the delete, so an exception here returns false with the account
		// table already empty.
		try {
			values.put("password", FoogyUtils.encrypt(info.getPassword()));
		} catch (Exception e) {
			e.printStackTrace();
			cursor.close();
			return false;
		}
		
		
		values.put("token", info.getToken());
		values.put("token_type", info.getTokenType());
		values.put("refresh_token", info.getRefreshToken());

		long result = db.insert("account", null, values);
		cursor.close();
		// db.insert returns -1 on failure, so any non-negative row id counts as saved.
		if (result >= 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Update-or-insert for one reading keyed on userid, time, date and type. A matching row is
	 * overwritten and true returned without inserting; nested locking through updateHealthsInfo
	 * uses the same reentrant monitor.
	 */
	public boolean insertHealthsInfo(SQLiteDatabase db, HealthsInfo info) {
		synchronized (this) {
			if(updateHealthsInfo(db, info)) {
				return true;
			}
			ContentValues values = new ContentValues();
			values.put("userid", info.getUserId());
			values.put("heart_rate", info.getHeartRate());
			values.put("systolic", info.getSystolic());
			values.put("diastolic", info.getDiastolic());
			values.put("blood_sugar", info.getBloodSugar());
			values.put("date", info.getDate());
			values.put("time", info.getTime());
			values.put("type", info.getType());
			values.put("syn", info.getSyn());
			long result = db.insert("healthsinfo", null, values);
			if (result >= 0) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Replaces the single current-user row by deleting every row and inserting one. Unlike
	 * updateCurrentUserInfo this also writes temp_city.
	 */
	public boolean saveCurrentUserInfo(SQLiteDatabase db, UserInfo info) {
		final ArrayList<Long> list;
		Cursor cursor = db.query("currentuserinfo", null, null, null, null,
				null, null);
		if (cursor.getCount() > 0) {
			db.delete("currentuserinfo", null, null);
		}
		ContentValues values = new ContentValues();
		values.put("userid", info.getUserId());
		values.put("username", info.getName());
		values.put("uid", info.getUid());
		values.put("email", info.getEmail());
		values.put("phone", info.getPhone());
		values.put("city", info.getCity());
		values.put("temp_city", info.getTempCity());
		Log.i("DevTrace12345", "--------info.getTemp_city()---------" + info.getTempCity());
		values.put("avatar", info.getAvatar());
		values.put("thumb_avatar", info.getThumbAvatar());
		values.put("create_time", info.getCreatedAt());
		values.put("update_time", info.getUpdatedAt());	
		values.put("clientnumber", info.getUcsId());
		values.put("clientpwd", info.getUcsToken());
		
		
		// Both id lists are joined with "##" after every element, so [3, 7] becomes "3##7##" and
		// an empty list an empty string; readers split on the same separator. Group ids are stored
		// in the followers column.
		list = info.getFollowIds();
		ArrayList<Long> list1 = info.getGroupIds();
		StringBuffer buffer = new StringBuffer();
		int len = list.size();
		for (int i = 0; i < len; ++i) {
			buffer.append(list.get(i));
			buffer.append("##");
		}
		values.put("followed", buffer.toString());

		buffer.delete(0, buffer.length());
		len = list1.size();
		for (int i = 0; i < len; ++i) {
			buffer.append(list1.get(i));
			buffer.append("##");

		}

		values.put("followers", buffer.toString());

		long result = db.insert("currentuserinfo", null, values);
		cursor.close();
		if (result >= 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Update-or-insert keyed on userid. The direction and outcome arguments replace create_time and
	 * thumb_avatar, instead of the values held in info.
	 */
	public boolean insertContactUserInfo(SQLiteDatabase db, UserInfo info,
			String direction, String outcome) {
		boolean result = false;
		ArrayList<Long> list;
		// Tries an update by userid first; the insert below runs only when no contact row has this
		// userid.
		if (updateContactUserInfo(db, info, direction, outcome)) {
			return true;
		}
		ContentValues values = new ContentValues();
		values.put("userid", info.getUserId());
		values.put("username", info.getName());
		values.put("uid", info.getUid());
		values.put("email", info.getEmail());
		values.put("phone", info.getPhone());
		values.put("city", info.getCity());
		values.put("avatar", info.getAvatar());
		values.put("thumb_avatar", outcome);
		values.put("create_time", direction);
		values.put("update_time", info.getUpdatedAt());
		values.put("clientnumber", info.getUcsId());
		values.put("clientpwd", info.getUcsToken());
		
		list = info.getFollowIds();
		ArrayList<Long> list1 = info.getGroupIds();
		StringBuffer buffer = new StringBuffer();
		int len = list.size();
		for (int i = 0; i < len; ++i) {
			buffer.append(list.get(i));
			buffer.append("##");
		}
		values.put("followed", buffer.toString());

		buffer.delete(0, buffer.length());
		len = list1.size();
		for (int i = 0; i < len; ++i) {
			buffer.append(list1.get(i));
			buffer.append("##");
		}

		values.put("followers", buffer.toString());

		long insert = db.insert("contactuserinfo", null, values);
		if (insert >= 0) {
			result = true;
		}
		return result;
	}

	/**
	 * Replaces each reminder's row (by remind_id). Stops at the first failed insert. An empty list
	 * returns false.
	 */
	public boolean insertRemindInfos(SQLiteDatabase db, List<RemindInfo> infos) {
		boolean result = false;
		for (int i = 0; i < infos.size(); i++) {
			// Rows written for earlier reminders stay in the table when a later insert fails;
			// nothing is rolled back.
			deleteRemindInfo(db, infos.get(i).getId());
			result = insertRemindInfo(db, infos.get(i));
			if (!result) {
				return false;
			}
		}
		return result;
	}

	/**
	 * Returns null when the account table is empty; otherwise reads the first row, decrypting the
	 * stored password.
	 */
	public AccountInfo queryAccountInfo(SQLiteDatabase db) {
		Cursor cursor = db.query("account", null, null, null, null, null, null);
		AccountInfo info = null;
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				info = new AccountInfo();
				info.setAccount(cursor.getString(cursor.getColumnIndex("username")));
				
				
				try {
					// An empty or null decrypt result falls back to the raw stored text. Any
					// exception returns null for the whole account, after closing the cursor.
					String pwd=FoogyUtils.decrypt(cursor.getString(cursor.getColumnIndex("password")));
					if(pwd==null||TextUtils.isEmpty(pwd)) {
						info.setPassword(cursor.getString(cursor.getColumnIndex("password")));
					} else {
						info.setPassword(pwd);
					}
				} catch (Exception e) {
					e.printStackTrace();
					cursor.close();
					return null;
				}
				
				info.setToken(cursor.getString(cursor.getColumnIndex("token")));
				info.setTokenType(cursor.getString(cursor.getColumnIndex("token_type")));
				info.setRefreshToken(cursor.getString(cursor.getColumnIndex("refresh_token")));
			}
		}
		cursor.close();
		return info;
	}

	/**
	 * Pages through contacts with the most recent update_time first, using the same offset,count
	 * rule as queryRelatedUserInfos; negative arguments return null. update_time is TEXT, so the
	 * ordering is by string comparison.
	 */
	public List<UserInfo> queryContactUserInfos(SQLiteDatabase db,
			int startNumber, int length) {
		if (startNumber < 0 || length < 0) {
			return null;
		}

		List<UserInfo> infos = new ArrayList<UserInfo>();
		Cursor cursor = db.query(
				"contactuserinfo",
				null,
				null,
				null,
				null,
				null,
				"update_time DESC",
				(startNumber == 0 && length == 0) ? null : "" + startNumber
						+ "," + length);

		while (cursor.moveToNext()) {
			UserInfo userInfo = new UserInfo();
			// contactuserinfo has no temp_city column, so every index after city is one lower than
			// in the other user tables. setTempCity is never filled here.
			userInfo.setUserId(cursor.getLong(1));
			userInfo.setName(cursor.getString(2));
			userInfo.setUid(cursor.getString(3));
			userInfo.setEmail(cursor.getString(4));
			userInfo.setPhone(cursor.getString(5));
			userInfo.setCity(cursor.getString(6));
			userInfo.setAvatar(cursor.getString(7));
			userInfo.setThumbAvatar(cursor.getString(8));
			userInfo.setCreatedAt(cursor.getString(11));
			userInfo.setUpdatedAt(cursor.getString(12));
			
			int clientnum = cursor.getColumnIndex("clientnumber");
			if(clientnum != -1) {
				userInfo.setUcsId(cursor.getString(clientnum));
			}
			
			int clientpwd = cursor.getColumnIndex("clientpwd");
			if(clientpwd != -1) {
				userInfo.setUcsToken(cursor.getString(clientpwd));
			}


			Log.e("foogyInfoDB", "userinfo.user_id!" + userInfo.getName());
			// Index 9 is followed and index 10 followers in this table; ids are split on "##" and
			// empty tokens dropped.
			String[] followIds = cursor.getString(9).split("##");
			ArrayList<Long> list = new ArrayList<Long>();
			list.clear();
			for (String string : followIds) {
				String string2 = string.trim();
				if (!TextUtils.isEmpty(string2)) {
					list.add(Long.parseLong(string2));
				}
			}
			userInfo.setFollowIds(list);

			followIds = cursor.getString(10).split("##");
			list.clear();
			for (String string : followIds) {
				String string2 = string.trim();
				if (!TextUtils.isEmpty(string2)) {
					list.add(Long.parseLong(string2));
				}
			}
			userInfo.setGroupIds(list);

			infos.add(userInfo);
		}
		cursor.close();
		return infos;
	}

	public boolean deleteContactUserInfo(SQLiteDatabase db, long userid) {
		int result = db.delete("contactuserinfo", "userid=?", new String[] { ""
				+ userid });
		if (result > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Rewrites every column of the rows whose remind_id equals info.getId(). Returns false when no
	 * such row exists, and nothing is inserted in that case.
	 */
	public boolean updateRemindInfo(SQLiteDatabase db, RemindInfo info) {		
		ContentValues values = new ContentValues();
		values.put("remind_id", info.getId());
		values.put("name", info.getName());
		values.put("remindee_id", info.getRemindeeId());
		values.put("remind_time", info.getDateTime());
		values.put("repeat_type", info.getRepeatMode());
		values.put("times", info.getRepeatDays());
		values.put("ringtone", info.getRemark());
		values.put("created_at", info.getRemindeeAlias());
		values.put("updated_at", info.getAvatarUrl());		
		values.put("remindee_name", info.getRingtone());		
		int result = db.update("remindinfo", values, "remind_id=?",
				new String[] { "" + info.getId() });
		if (result > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * No where clause is given, so every row of the account table is updated; with saveAccountInfo
	 * keeping one row that is the stored account. Returns false without writing when encryption
	 * throws, and false when the table is empty.
	 */
	public boolean updateAccountInfo(SQLiteDatabase db, AccountInfo info) {
		ContentValues values = new ContentValues();
		values.put("username", info.getAccount());
		try {
			values.put("password", FoogyUtils.encrypt(info.getPassword()));
		} catch (Exception e) {			
			e.printStackTrace();
			return false;
		}
		values.put("token", info.getToken());
		values.put("token_type", info.getTokenType());
		values.put("refresh_token", info.getRefreshToken());

		int result = db.update("account", values, null, null);
		if (result > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Finds the reading by userid, time, date and type together and rewrites all its columns, syn
	 * included. True when at least one row matched, which tells insertHealthsInfo to skip its
	 * insert.
	 */
	public boolean updateHealthsInfo(SQLiteDatabase db, HealthsInfo info) {
		synchronized (this) {
			ContentValues values = new ContentValues();
			values.put("userid", info.getUserId());
			values.put("heart_rate", info.getHeartRate());
			values.put("systolic", info.getSystolic());
			values.put("diastolic", info.getDiastolic());
			values.put("blood_sugar", info.getBloodSugar());
			values.put("date", info.getDate());
			values.put("time", info.getTime());
			values.put("type", info.getType());
			values.put("syn", info.getSyn());

			long result = db.update("healthsinfo", values, "userid =? and time=? and date=? and type=?",
					new String[] {String.valueOf(info.getUserId()),String.valueOf(info.getTime()),info.getDate(),String.valueOf(info.getType())});
			if (result > 0) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Updates the current user row with this userid. temp_city is not among the values, so it
	 * keeps its stored value; false when no row has this userid.
	 */
	public boolean updateCurrentUserInfo(SQLiteDatabase db, UserInfo info) {
		ContentValues values = new ContentValues();
		ArrayList<Long> list;
		values.put("userid", info.getUserId());
		values.put("username", info.getName());
		values.put("uid", info.getUid());
		values.put("email", info.getEmail());
		values.put("phone", info.getPhone());
		values.put("city", info.getCity());
		values.put("avatar", info.getAvatar());
		values.put("thumb_avatar", info.getThumbAvatar());
		values.put("create_time", info.getCreatedAt());
		values.put("update_time", info.getUpdatedAt());
		values.put("clientnumber", info.getUcsId());
		values.put("clientpwd", info.getUcsToken());

		list = info.getFollowIds();
		ArrayList<Long> list1 = info.getGroupIds();
		StringBuffer buffer = new StringBuffer();
		int len = list.size();
		for (int i = 0; i < len; ++i) {
			buffer.append(list.get(i));
			buffer.append("##");
		}
		values.put("followed", buffer.toString());

		buffer.delete(0, buffer.length());
		len = list1.size();
		for (int i = 0; i < len; ++i) {
			buffer.append(list1.get(i));
			buffer.append("##");

		}

		values.put("followers", buffer.toString());

		int result = db.update("currentuserinfo", values, "userid=?",
				new String[] { "" + info.getUserId() });
		if (result <= 0) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Update half of insertContactUserInfo: matches by userid and rewrites the columns it sets,
	 * with direction stored in create_time and outcome in thumb_avatar.
	 */
	public boolean updateContactUserInfo(SQLiteDatabase db, UserInfo info,
			String direction, String outcome) {
		ContentValues values = new ContentValues();
		ArrayList<Long> list;

		values.put("userid", info.getUserId());
		values.put("username", info.getName());
		values.put("uid", info.getUid());
		values.put("email", info.getEmail());
		values.put("phone", info.getPhone());
		values.put("city", info.getCity());
		values.put("avatar", info.getAvatar());
		values.put("thumb_avatar", outcome);
		values.put("create_time", direction);
		values.put("update_time", info.getUpdatedAt());
		values.put("clientnumber", info.getUcsId());
		values.put("clientpwd", info.getUcsToken());
		
		
		list = info.getFollowIds();
		ArrayList<Long> list1 = info.getGroupIds();
		StringBuffer buffer = new StringBuffer();
		int len = list.size();
		for (int i = 0; i < len; ++i) {
			buffer.append(list.get(i));
			buffer.append("##");
		}
		values.put("followed", buffer.toString());

		buffer.delete(0, buffer.length());
		len = list1.size();
		for (int i = 0; i < len; ++i) {
			buffer.append(list1.get(i));
			buffer.append("##");

		}

		values.put("followers", buffer.toString());

		int result = db.update("contactuserinfo", values, "userid=?",
				new String[] { "" + info.getUserId() });
		if (result <= 0) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Identity is notificationid plus type, so one notificationid under two types is two rows.
	 * Returns false for a null record or when no row matched, and insertNotification then inserts.
	 */
	public boolean updateNotification(SQLiteDatabase db, NotificationRecord record) {
		synchronized (this) {
			if(record==null) {
				return false;
			}
			ContentValues values = new ContentValues();
			values.put("notificationid", record.notificationId);
			values.put("to_userid", record.toUserId);
			values.put("from_userid", record.fromUserId);
			values.put("message", record.message);
            values.put("message1", record.status);
            values.put("message2", record.event);
            values.put("message3", record.proveTime);
            values.put("message4", record.key);
            values.put("message5", record.fromName);
            values.put("type", record.type);
            values.put("isHandle", record.isHandle);
            values.put("create_time", record.createdAt);
            values.put("update_time", record.updatedAt);
			long result = db.update("notificationinfo", values, "notificationid=? and type=?",
					new String[] {""+record.notificationId,""+record.type});
			if (result > 0) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Returns null when currentuserinfo is empty, else reads the first row. The cursor is closed
	 * on both branches before returning.
	 */
	public UserInfo queryCurrentUserInfo(SQLiteDatabase db) {
		Cursor cursor = db.query("currentuserinfo", null, null, null, null,
				null, null);
		UserInfo userInfo = null;
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				userInfo = new UserInfo();
				userInfo.setUserId(cursor.getLong(cursor.getColumnIndex("userid")));
				userInfo.setName(cursor.getString(cursor
						.getColumnIndex("username")));
				userInfo.setUid(cursor.getString(cursor.getColumnIndex("uid")));
				userInfo.setEmail(cursor.getString(cursor.getColumnIndex("email")));
				userInfo.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
				userInfo.setCity(cursor.getString(cursor.getColumnIndex("city")));
				userInfo.setTempCity(cursor.getString(cursor.getColumnIndex("temp_city")));
				userInfo.setAvatar(cursor.getString(cursor
						.getColumnIndex("avatar")));
				userInfo.setThumbAvatar(cursor.getString(cursor
						.getColumnIndex("thumb_avatar")));
				userInfo.setCreatedAt(cursor.getString(cursor
						.getColumnIndex("create_time")));
				userInfo.setUpdatedAt(cursor.getString(cursor
						.getColumnIndex("update_time")));
				userInfo.setUcsId(cursor.getString(cursor
						.getColumnIndex("clientnumber")));
				userInfo.setUcsToken(cursor.getString(cursor
						.getColumnIndex("clientpwd")));
				
				Log.e("foogyInfoDB", "userinfo.user_id!" + userInfo.getName());
				String followed =  cursor.getString(cursor.getColumnIndex("followed"));
				String[] followIds ;
				ArrayList<Long> list = new ArrayList<Long>();
				// Both lists are filled only when followed is non-empty. An account with no
				// followed ids therefore also gets no group ids, even if followers holds values.
				if(followed != null) {
					if(!TextUtils.isEmpty(followed)) {
						followIds = followed.split("##");
						list.clear();
						for (String string : followIds) {
							String string2 = string.trim();
							if (!TextUtils.isEmpty(string2)) {
								list.add(Long.parseLong(string2));
							}
						}
						userInfo.setFollowIds(list);
					}	
				}
				if(followed != null) {
					if (!TextUtils.isEmpty(followed)) {
						// Index 11 is the followers column of the user-table schema.
						followIds = cursor.getString(11).split("##");
						list.clear();
						for (String string : followIds) {
							String string2 = string.trim();
							if (!TextUtils.isEmpty(string2)) {
								list.add(Long.parseLong(string2));
							}
						}
						userInfo.setGroupIds(list);
					}
				}				
				cursor.close();
			}
		} else {
			cursor.close();
		}

		return userInfo;
	}

	/**
	 * Same two-table lookup as queryUserInfoByClientNumber, but by userid, and it also parses the
	 * followed and followers id lists. Returns an empty UserInfo, not null, when neither table has
	 * the id.
	 */
	public UserInfo queryUserInfoById(SQLiteDatabase db, long userid) {
		Cursor cursor = db.query("currentuserinfo", null, "userid=?",
				new String[] { "" + userid }, null, null, null);
		if(cursor.getCount() == 0) {
			cursor.close();
			cursor = db.query("relateduserinfo", null, "userid=?", new String[]{"" + userid}, null, null, null);
		}
		UserInfo userInfo = new UserInfo();
		if (cursor.moveToFirst()) {
			userInfo.setUserId(cursor.getLong(cursor.getColumnIndex("userid")));
			userInfo.setName(cursor.getString(cursor
					.getColumnIndex("username")));
			userInfo.setUid(cursor.getString(cursor.getColumnIndex("uid")));
			userInfo.setEmail(cursor.getString(cursor.getColumnIndex("email")));
			userInfo.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
			userInfo.setCity(cursor.getString(cursor.getColumnIndex("city")));
			userInfo.setTempCity(cursor.getString(cursor.getColumnIndex("temp_city")));
			userInfo.setAvatar(cursor.getString(cursor
					.getColumnIndex("avatar")));
			userInfo.setThumbAvatar(cursor.getString(cursor
					.getColumnIndex("thumb_avatar")));
			userInfo.setCreatedAt(cursor.getString(cursor
					.getColumnIndex("create_time")));
			userInfo.setUpdatedAt(cursor.getString(cursor
					.getColumnIndex("update_time")));
			
			int clientnum = cursor.getColumnIndex("clientnumber");
			if(clientnum != -1) {
				userInfo.setUcsId(cursor.getString(clientnum));
			}
			
			int clientpwd = cursor.getColumnIndex("clientpwd");
			if(clientpwd != -1) {
				userInfo.setUcsToken(cursor.getString(clientpwd));
			}
			

			Log.e("foogyInfoDB", "userinfo.user_id!" + userInfo.getName());
			String[] followIds = cursor.getString(
					cursor.getColumnIndex("followed")).split("##");
			ArrayList<Long> list = new ArrayList<Long>();
			list.clear();
			for (String string : followIds) {
				String string2 = string.trim();
				if (!TextUtils.isEmpty(string2)) {
					list.add(Long.parseLong(string2));
				}
			}
			userInfo.setFollowIds(list);

			// followers is looked up by name here, where the other readers use index 11; both
			// reach the same column.
			followIds = cursor
					.getString(cursor.getColumnIndex("followers"))
					.split("##");
			list.clear();
			for (String string : followIds) {
				String string2 = string.trim();
				if (!TextUtils.isEmpty(string2)) {
					list.add(Long.parseLong(string2));
				}
			}
			userInfo.setGroupIds(list);
		}
		cursor.close();
		return userInfo;
	}

	/**
	 * Pages through reminders in storage order: negative arguments return null, 0 and 0 return
	 * all, and otherwise offset,count as in queryRelatedUserInfos. Columns are read by position in
	 * the order set by createRemindInfoTable.
	 */
	public List<RemindInfo> queryRemindInfos(SQLiteDatabase db, int startNumber,
			int length) {
		List<RemindInfo> infos = null;
		if (startNumber < 0 || length < 0) {
			return infos;
		}
		Cursor cursor = db.query("remindinfo", null, null, null, null, null, null,
				(startNumber == 0 && length == 0) ? null : "" + startNumber
						+ "," + length);
		infos = new ArrayList<RemindInfo>();
		while (cursor.moveToNext()) {
			RemindInfo remindInfo = new RemindInfo();
			remindInfo.setId(cursor.getLong(1));
			remindInfo.setName(cursor.getString(2));
			remindInfo.setRemindeeId(cursor.getLong(3));
			remindInfo.setDateTime(cursor.getString(4));
			remindInfo.setRepeatMode(cursor.getString(5));
			remindInfo.setRepeatDays(cursor.getString(6));
			remindInfo.setRemark(cursor.getString(7));
			remindInfo.setRemindeeAlias(cursor.getString(8));
			remindInfo.setAvatarUrl(cursor.getString(9));
			remindInfo.setRingtone(cursor.getString(10));
			infos.add(remindInfo);
		}
		cursor.close();
		return infos;
	}

	/**
	 * Removes every row with the record's notificationid and type, the same key updateNotification
	 * matches on.
	 */
	public void deleteNotification(SQLiteDatabase db, NotificationRecord record) {
		synchronized (this) {
			db.delete("notificationinfo",
					"notificationid=? and type=?",
					new String[] {""+record.notificationId,""+record.type});
		}
	}

	/**
	 * Update-or-insert by userid: updateRelatedUserInfo runs first and the insert only when no row
	 * matched. temp_city is not written on either path.
	 */
	public boolean insertRelatedUserInfo(SQLiteDatabase db, UserInfo info) {
		boolean result = false;
		ArrayList<Long> list;
		if (updateRelatedUserInfo(db, info)) {
			return true;
		}
		ContentValues values = new ContentValues();
		values.put("userid", info.getUserId());
		values.put("username", info.getName());
		values.put("uid", info.getUid());
		values.put("email", info.getEmail());
		values.put("phone", info.getPhone());
		values.put("city", info.getCity());
		values.put("avatar", info.getAvatar());
		values.put("thumb_avatar", info.getThumbAvatar());
		values.put("create_time", info.getCreatedAt());
		values.put("update_time", info.getUpdatedAt());
		values.put("clientnumber", info.getUcsId());
		values.put("clientpwd", info.getUcsToken());

		list = info.getFollowIds();
		ArrayList<Long> list1 = info.getGroupIds();
		StringBuffer buffer = new StringBuffer();
		int len = list.size();
		for (int i = 0; i < len; ++i) {
			buffer.append(list.get(i));
			buffer.append("##");
		}
		values.put("followed", buffer.toString());

		buffer.delete(0, buffer.length());
		len = list1.size();
		for (int i = 0; i < len; ++i) {
			buffer.append(list1.get(i));
			buffer.append("##");
		}

		values.put("followers", buffer.toString());

		long insert = db.insert("relateduserinfo", null, values);
		if (insert >= 0) {
			result = true;
		}
		return result;
	}

	/**
	 * Returns every user's readings with syn 0 and type 0, oldest time first. The list keeps the
	 * query order, unlike queryHealthsInfos, which reverses it.
	 */
	public List<HealthsInfo> queryUnsyncedHealthsInfos(SQLiteDatabase db) {
		synchronized (this) {
			List<HealthsInfo> healthsInfos = null;
			Cursor cursor = db.query("healthsinfo", null, "syn=? and type=?",
					new String[] {"0","0"}, null, null, "time asc");
			healthsInfos = new ArrayList<HealthsInfo>();
			while (cursor.moveToNext()) {
				HealthsInfo healthsInfo = new HealthsInfo();
				healthsInfo.setUserId(cursor.getLong(1));
				healthsInfo.setHeartRate(cursor.getInt(2));
				healthsInfo.setSystolic(cursor.getInt(3));
				healthsInfo.setDiastolic(cursor.getInt(4));
				healthsInfo.setBloodSugar(cursor.getInt(5));
				healthsInfo.setDate(cursor.getString(6));
				healthsInfo.setTime(cursor.getLong(7));
				healthsInfo.setType(cursor.getInt(8));
				healthsInfo.setSyn(cursor.getInt(9));
				healthsInfos.add(healthsInfo);
			}
			cursor.close();
			return healthsInfos;
		}
	}

	/**
	 * All reminders for one remindee, unpaged and in storage order; an empty list when none match.
	 */
	public List<RemindInfo> queryRemindInfosByRemindee(SQLiteDatabase db,
			long remindeeId) {
		Cursor cursor = db.query("remindinfo", null, "remindee_id=?",
				new String[] { "" + remindeeId }, null, null, null);
		List<RemindInfo> infos = new ArrayList<RemindInfo>();
		while (cursor.moveToNext()) {
			RemindInfo remindInfo = new RemindInfo();
			remindInfo.setId(cursor.getLong(1));
			remindInfo.setName(cursor.getString(2));
			remindInfo.setRemindeeId(cursor.getLong(3));
			remindInfo.setDateTime(cursor.getString(4));
			remindInfo.setRepeatMode(cursor.getString(5));
			remindInfo.setRepeatDays(cursor.getString(6));
			remindInfo.setRemark(cursor.getString(7));
			remindInfo.setRemindeeAlias(cursor.getString(8));
			remindInfo.setAvatarUrl(cursor.getString(9));
			remindInfo.setRingtone(cursor.getString(10));
			infos.add(remindInfo);
		}
		cursor.close();

		return infos;
	}

	/**
	 * Matches relateduserinfo rows by userid and rewrites their profile and id-list columns,
	 * leaving temp_city as stored. False when no row matched, which is what makes
	 * insertRelatedUserInfo insert.
	 */
	public boolean updateRelatedUserInfo(SQLiteDatabase db, UserInfo info) {
		ContentValues values = new ContentValues();
		ArrayList<Long> list;
		values.put("userid", info.getUserId());
		values.put("username", info.getName());
		values.put("uid", info.getUid());
		values.put("email", info.getEmail());
		values.put("phone", info.getPhone());
		values.put("city", info.getCity());
		values.put("avatar", info.getAvatar());
		values.put("thumb_avatar", info.getThumbAvatar());
		values.put("create_time", info.getCreatedAt());
		values.put("update_time", info.getUpdatedAt());
		values.put("clientnumber", info.getUcsId());
		values.put("clientpwd", info.getUcsToken());

		list = info.getFollowIds();
		ArrayList<Long> list1 = info.getGroupIds();
		StringBuffer buffer = new StringBuffer();
		int len = list.size();
		for (int i = 0; i < len; ++i) {
			buffer.append(list.get(i));
			buffer.append("##");
		}
		values.put("followed", buffer.toString());

		buffer.delete(0, buffer.length());
		len = list1.size();
		for (int i = 0; i < len; ++i) {
			buffer.append(list1.get(i));
			buffer.append("##");
		}

		values.put("followers", buffer.toString());

		int result = db.update("relateduserinfo", values, "userid=?",
				new String[] { "" + info.getUserId() });
		if (result <= 0) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Looks only in relateduserinfo, not currentuserinfo, and returns null when the id is absent
	 * there.
	 */
	public String queryUserNameById(SQLiteDatabase db, long userid) {
		Cursor cursor = db.query("relateduserinfo", null, "userid=?",
				new String[] { "" + userid }, null, null, null);
		UserInfo userInfo = null;
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				userInfo = new UserInfo();
				userInfo.setUserId(cursor.getLong(cursor.getColumnIndex("userid")));
				userInfo.setName(cursor.getString(cursor
						.getColumnIndex("username")));
				cursor.close();
				return userInfo.getName();
			}
		}
		cursor.close();
		return null;
	}

	public boolean deleteAllRelatedUserInfos(SQLiteDatabase db) {
		// The where clause "1" is true for every row, so all rows go and delete reports how many;
		// an already empty table returns false.
		int result = db.delete("relateduserinfo", "1", null);
		if (result > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * temp_userinfo keeps a row per user: only this user's earlier row is replaced. followed and
	 * followers are left NULL here.
	 */
	public boolean saveTempUserInfo(SQLiteDatabase db, UserInfo info) {
		synchronized (this) {
			boolean result = false;
			// Deleting first keeps one row per userid, since the table itself has no unique key.
			db.delete("temp_userinfo", "userid=?", new String[] { info.getUserId() + "" });
			ContentValues values = new ContentValues();
			values.put("userid", info.getUserId());
			values.put("username", info.getName());
			values.put("uid", info.getUid());
			values.put("email", info.getEmail());
			values.put("phone", info.getPhone());
			values.put("city", info.getCity());
			values.put("temp_city", info.getTempCity());		
			values.put("avatar", info.getAvatar());
			values.put("thumb_avatar", info.getThumbAvatar());
			values.put("create_time", info.getCreatedAt());
			values.put("update_time", info.getUpdatedAt());	
			values.put("clientnumber", info.getUcsId());
			values.put("clientpwd", info.getUcsToken());

			long insert = db.insert("temp_userinfo", null, values);
			if (insert >= 0) {
				result = true;
			}
			return result;
		}
	}

	/**
	 * Empties six tables; account and contactuserinfo are left as they were. The return value
	 * reflects only the healthsinfo delete, so with no health rows it is false even when the other
	 * tables were cleared.
	 */
	public boolean clearAllData(SQLiteDatabase db) {
		db.delete("currentuserinfo", null, null);
		db.delete("relateduserinfo", null, null);
		db.delete("remindinfo", null, null);
		db.delete("temp_userinfo", null, null);
		db.delete("notificationinfo", null, null);
		int result=db.delete("healthsinfo", null, null);
		if (result>0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * True when at least one row with this remind_id existed; insertRemindInfos ignores the
	 * result.
	 */
	public boolean deleteRemindInfo(SQLiteDatabase db, long id) {
		int result = db.delete("remindinfo", "remind_id=?", new String[] { id
				+ "" });
		if (result > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Reads temp_userinfo only and returns an empty UserInfo when the id is absent. Follow and
	 * group ids are not read, and saveTempUserInfo does not write them.
	 */
	public UserInfo queryTempUserInfoById(SQLiteDatabase db, long userid) {
		synchronized (this) {
			Cursor cursor = db.query("temp_userinfo", null, "userid=?",
					new String[] { "" + userid }, null, null, null);
			UserInfo userInfo = new UserInfo();
			if (cursor.moveToFirst()) {
				userInfo.setUserId(cursor.getLong(cursor.getColumnIndex("userid")));
				userInfo.setName(cursor.getString(cursor
						.getColumnIndex("username")));
				userInfo.setUid(cursor.getString(cursor.getColumnIndex("uid")));
				userInfo.setEmail(cursor.getString(cursor.getColumnIndex("email")));
				userInfo.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
				userInfo.setCity(cursor.getString(cursor.getColumnIndex("city")));
				userInfo.setTempCity(cursor.getString(cursor.getColumnIndex("temp_city")));
				userInfo.setAvatar(cursor.getString(cursor
						.getColumnIndex("avatar")));
				userInfo.setThumbAvatar(cursor.getString(cursor
						.getColumnIndex("thumb_avatar")));
				userInfo.setCreatedAt(cursor.getString(cursor
						.getColumnIndex("create_time")));
				userInfo.setUpdatedAt(cursor.getString(cursor
						.getColumnIndex("update_time")));
				userInfo.setUcsId(cursor.getString(cursor.getColumnIndex("clientnumber")));
				userInfo.setUcsToken(cursor.getString(cursor.getColumnIndex("clientpwd")));
			}
			cursor.close();
			return userInfo;
		}
	}

	/**
	 * Opens foogyInfo.db at schema version 3; the Context is kept for the preference lookup in
	 * hasLoggedInAccount.
	 */
	public FoogyInfoDatabase(Context context) {
		super(context, "foogyInfo.db", null, 3);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLiteOpenHelper calls this when the database is created for the first time, so the full
		// current schema is built here.
		createAllTables(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.v("DevTrace", "Upgrading foogy database from version " + oldVersion
				+ " to " + newVersion);
		
		// SQLiteOpenHelper calls onUpgrade only when the stored version is below 3, so oldVersion
		// here is 1 or 2 and this branch runs for both. ADD COLUMN appends at the end, after
		// followers, so the positional reads stay valid.
		if(oldVersion <= 3) {
			//如果是升级版本时，则需要添加clientnumber 和 clientpwd 两个字段
			Log.w("foogyInfoDB", " to upgrade database!");
			
			db.execSQL("ALTER TABLE " + "currentuserinfo"
				+ " ADD COLUMN clientnumber TEXT");			
			db.execSQL("ALTER TABLE " + "relateduserinfo"
				+ " ADD COLUMN clientnumber TEXT");
			db.execSQL("ALTER TABLE " + "contactuserinfo"
				+ " ADD COLUMN clientnumber TEXT");
			db.execSQL("ALTER TABLE " + "temp_userinfo"
				+ " ADD COLUMN clientnumber TEXT");
			
			db.execSQL("ALTER TABLE " + "currentuserinfo"
				+ " ADD COLUMN clientpwd TEXT");			
			db.execSQL("ALTER TABLE " + "relateduserinfo"
				+ " ADD COLUMN clientpwd TEXT");
			db.execSQL("ALTER TABLE " + "contactuserinfo"
				+ " ADD COLUMN clientpwd TEXT");
			db.execSQL("ALTER TABLE " + "temp_userinfo"
				+ " ADD COLUMN clientpwd TEXT");
		}

	}
}
