/*
 * Serializes the app's SQLite access behind one DbManager singleton. The constructor builds a
 * FoogyInfoDatabase helper into a static field. Each public method locks on that helper, opens a
 * readable or writable database, hands one query or write to a matching helper method, closes the
 * database and returns the helper's result. Because the helper's monitor is held from open to
 * close, calls through this class run one at a time. Some write methods return false for null
 * input before locking; the rest pass their argument straight through.
 */
package ideal.foogy.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.selmeria.foogyc.R;
import com.selmeria.foogyc.remind.RemindInfo;

import ideal.foogy.unit.AccountInfo;
import ideal.foogy.unit.NotificationRecord;
import ideal.foogy.unit.HealthsInfo;
import ideal.foogy.unit.UserInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DbManager {

	
    /**
     * Set once by getInstance; later calls return it and ignore their context argument.
     */
    private static DbManager instance=null;
    
    /**
     * Static and made only by the constructor, which runs once; it is both the data access helper
     * and the lock every data method synchronizes on.
     */
    private static FoogyInfoDatabase dbHelper=null;
    
    public static String HOST_LOGIN_KEY="FOOGY_HOST_LOGIN";
	/**
	 * Kept only so addRecentCall can read its time format from resources.
	 */
	private Context context;
	private DbManager(Context context){
		this.context=context;
		dbHelper=new FoogyInfoDatabase(context);
	}
	
    /**
     * Synchronized on the class, so concurrent first calls still build just one manager and one
     * helper. The context is stored as passed, not swapped for the application context.
     */
    public static synchronized DbManager getInstance(Context context){
    	if(instance==null){
    		instance=new DbManager(context);
    	}
    	return instance;
    }
    
    /**
     * 根据用户编号获取记录的用户信息
     * @param clientNumber
     * @return
     */
    public UserInfo getUserByClientNumber(String clientNumber){
    	
    	// Every method below follows this shape: open, one helper call, close, all while holding
    	// the helper's monitor, so calls never overlap.
    	synchronized (dbHelper) {
    		SQLiteDatabase db = dbHelper.getReadableDatabase();
    		UserInfo user =  dbHelper.queryUserInfoByClientNumber(db,clientNumber );
			db.close();
			return user;
		}
    }
    
    
    /**
     * 根据类型获取通知信息
     * @param type
     * @return
     */
    public ArrayList<NotificationRecord> getRecords(int type){
    	
    	synchronized (dbHelper) {
    		SQLiteDatabase db = dbHelper.getReadableDatabase();
    		// The list comes straight from the helper; no filtering or sorting happens here.
    		ArrayList<NotificationRecord>  notificationinfos= dbHelper.queryNotificationsByType(db,type);
			db.close();
			return notificationinfos;
		}
    }
    
    /**
     * 获取当前登录用户的所有相关联绑定的用户
     * @param offset
     * @param lines
     * @return
     */
    public ArrayList<UserInfo> getUsers(int offset,int lines){
    	
    	synchronized (dbHelper) {
    		SQLiteDatabase db = dbHelper.getReadableDatabase();
    		// offset and lines pass through unchanged; paging is entirely the helper's work.
    		ArrayList<UserInfo> users=dbHelper.queryRelatedUserInfos(db, offset,lines);
			db.close();
			return users;
		}
    }
    
    
    /**
     * 根据用户和时间获取 用户总体状态记录
     * @param measure
     * @param userId
     * @return
     */
    public List<HealthsInfo> getHealthRecords(int type,int measure,long userId){
    	
    	synchronized (dbHelper) {
    		SQLiteDatabase db = dbHelper.getReadableDatabase();
    		// type, measure and userId are passed through unchanged; all filtering is done by
    		// queryHealthsInfos.
    		List<HealthsInfo> healthsInfos=dbHelper.queryHealthsInfos(db, type, measure, userId);
			db.close();
			return healthsInfos;
		}
    }
    
    
    /**
     * 保存通知信息到数据库中
     * @param noticeInfo
     */
    public void saveRecord(NotificationRecord noticeInfo){
    	
    	synchronized (dbHelper) {
    		SQLiteDatabase db = dbHelper.getWritableDatabase();
			// No result comes back; whatever insertNotification reports stays inside this method.
			dbHelper.insertNotification(db,noticeInfo);
			db.close();
		}
    }
    
    /**
     * 保存一批通知信息到数据库中
     * @param noticeInfos
     */
    public void saveRecords(ArrayList<NotificationRecord> noticeInfos){
    	
    	synchronized (dbHelper) {
    		SQLiteDatabase db = dbHelper.getWritableDatabase();
			// The whole list goes to the helper in one call under one lock; the list is not
			// null-checked here.
			dbHelper.insertNotifications(db, noticeInfos);
			db.close();
		}
    }
    
    /**
     * Returns whatever hasLoggedInAccount reports: the login flag is set and an account row exists.
     */
    public boolean hasLoggedInAccount(){
    	 
    	synchronized (dbHelper) {
    		SQLiteDatabase db = dbHelper.getReadableDatabase();
    		boolean  loggedIn=  dbHelper.hasLoggedInAccount(db);
			db.close();
			return loggedIn;
		}
    }
    
    public boolean removeUser(long userId){
    	 
    	synchronized (dbHelper) {
    		SQLiteDatabase db = dbHelper.getReadableDatabase();
    		// Returns deleteRelatedUserInfo's result for userId unchanged.
    		boolean contained= dbHelper.deleteRelatedUserInfo(db,userId);
			db.close();
			return contained;
		}
    }
    
    
    public boolean saveReminder(RemindInfo remindInfo){
    	// A null reminder returns false without taking the lock or opening the database.
    	if(remindInfo==null)
    		return false;
    	synchronized (dbHelper) {
    		SQLiteDatabase db = dbHelper.getWritableDatabase();
			boolean saved= dbHelper.insertRemindInfo(db,remindInfo);
			db.close();
			return saved;
		}
    }
    
    
    public boolean saveAccount(AccountInfo accountInfo){
    	// Same null guard as saveReminder.
    	if(accountInfo==null)
    		return false;
    	
    	synchronized (dbHelper) {
    		SQLiteDatabase db = dbHelper.getWritableDatabase();
			boolean saved= dbHelper.saveAccountInfo(db,accountInfo);
			db.close();
			return saved;
		}
    }
    
    public boolean saveHealthInfo(HealthsInfo healthsInfo){
    	
    	// Unlike the neighbouring save methods there is no null check; healthsInfo goes straight
    	// to insertHealthsInfo.
    	synchronized (dbHelper) {
    		SQLiteDatabase db = dbHelper.getWritableDatabase();
			boolean saved= dbHelper.insertHealthsInfo(db,healthsInfo);
			db.close();
			return saved;
		}
    }
    
    
    /**
     * 保存用户信息到数据库中
     * @param userInfo
     */
    public boolean saveUser(UserInfo userInfo){
    	// Null input returns false; otherwise saveCurrentUserInfo decides the result.
    	if(userInfo==null)
    		return false;
    	
    	synchronized (dbHelper) {
    		SQLiteDatabase db = dbHelper.getWritableDatabase();
			boolean saved= dbHelper.saveCurrentUserInfo(db,userInfo);
			db.close();
			return saved;
		}
    }
    
    
    /**
     * 添加用户
     * @param userInfo
     * @param direction
     * @param outcome
     * @return
     */
    public boolean addRecentCall(UserInfo userInfo,String direction,String outcome){
    	// A null user returns false; direction and outcome are stored as given and are not
    	// checked.
    	if(userInfo==null)
    		return false;
    	
    	synchronized (dbHelper) {
    		boolean saved;
    		SQLiteDatabase db = dbHelper.getWritableDatabase();
    		// The pattern is read from the timemode string resource on each call, and
    		// SimpleDateFormat applies the default locale and time zone, so stored times follow
    		// the device settings.
    		String timeMode = context.getString(R.string.timemode);
			SimpleDateFormat format = new SimpleDateFormat(timeMode);
			String updateTime = format.format(new Date(System.currentTimeMillis()));
			// The formatted current time is written through setUpdatedAt before the insert,
			// overwriting that field on the caller's object.
			userInfo.setUpdatedAt(updateTime);
    		saved = dbHelper.insertContactUserInfo(db,userInfo, direction,outcome);
    		if(!saved) {
    			// A failed insert is only printed to standard output; false is still returned to
    			// the caller.
    			System.out.println("插入失败");
    		}
			db.close();
			return saved;
		}
    }
    
    /**
     * 保存多个预约提醒到数据库中
     * @param reminderInfos
     */
    public boolean saveReminders(List<RemindInfo> reminderInfos){
    	// Only a null list is rejected; an empty list still opens the database and reaches
    	// insertRemindInfos.
    	if(reminderInfos==null)
    		return false;
    	
    	synchronized (dbHelper) {
    		SQLiteDatabase db = dbHelper.getWritableDatabase();
    		boolean saved =dbHelper.insertRemindInfos(db,reminderInfos);
			db.close();
			return saved;
		}
    }
    
    
    
    /**
     * 获取当前用户的账户信息
     * @return
     */
    public AccountInfo getAccount(){
    	synchronized (dbHelper) {
    		AccountInfo account =null;
    		SQLiteDatabase db = dbHelper.getReadableDatabase();
			// A null result means no account row; hasAccount tests the same helper call this way.
			account= dbHelper.queryAccountInfo(db);
			db.close();
			return account;
		}
    }
    
    /**
     * 根据用户编号查找当前登录者用户
     * @param id 用户Id
     * @return
     */
    public UserInfo getUserById(long id){
    	synchronized (dbHelper) {
    		UserInfo user=null;
    		SQLiteDatabase db = dbHelper.getReadableDatabase();
			// Looked up by numeric id, unlike getUserByClientNumber, which searches by the client
			// number string.
			user = dbHelper.queryUserInfoById(db, id);
			db.close();
			return user;
		}
    }
    
    
    /**
     * 获取预约提醒信息
     * @return
     */
    public List<RemindInfo> getReminders(int offset,int lines){
    	synchronized (dbHelper) {
    		List<RemindInfo> remindInfos=null;
    		SQLiteDatabase db = dbHelper.getReadableDatabase();
			remindInfos = dbHelper.queryRemindInfos(db, offset, lines);
			db.close();
			return remindInfos;
		}
    }
    
    
    /**
     * 根据预约提醒信息
     * @param reminderInfo
     * @return
     */
    public boolean updateReminder(RemindInfo reminderInfo){
    	// A null reminder returns false before locking.
    	if(reminderInfo==null)
    		return false;
    	synchronized (dbHelper) {
    		boolean updated=false;
    		SQLiteDatabase db = dbHelper.getWritableDatabase();
			// The result of updateRemindInfo is what the caller receives.
			updated = dbHelper.updateRemindInfo(db,reminderInfo);
			db.close();
			return updated;
		}
    }
    
    
    
    
    
    public boolean updateAccount(AccountInfo account){
    	synchronized (dbHelper) {
    		boolean deleted=false;

    		SQLiteDatabase db = dbHelper.getWritableDatabase();
    		// account is not null-checked here; the result is whatever updateAccountInfo returns.
    		deleted= dbHelper.updateAccountInfo(db,account);
			db.close();
			return deleted;
		}
    }
    
    
    
    public boolean updateHealthInfo(HealthsInfo healthsInfo){
    	synchronized (dbHelper) {
    		boolean deleted=false;
    		
    		SQLiteDatabase db = dbHelper.getWritableDatabase();
			// healthsInfo is not null-checked; updateHealthsInfo's result is returned unchanged.
			deleted= dbHelper.updateHealthsInfo(db,healthsInfo);
			db.close();
			return deleted;
		}
    }
    
    
    public boolean updateUser(UserInfo user){
    	// A null user skips the lock and returns false; a non-null one is written through
    	// insertRelatedUserInfo, whose result is returned.
    	if(user!=null){
    		synchronized (dbHelper) {
    			boolean deleted=false;

    			SQLiteDatabase db = dbHelper.getWritableDatabase();
    			deleted=dbHelper.insertRelatedUserInfo(db,user);
    			db.close();
    			return deleted;

    		}
    	}
    	return false;
    }
    
    public boolean updateRecord(NotificationRecord noticeInfo){
    	synchronized (dbHelper) {
    		boolean deleted=false;
    		SQLiteDatabase db = dbHelper.getWritableDatabase();
    		deleted=dbHelper.updateNotification(db, noticeInfo);
    		db.close();
    		return deleted;
    	}
    }
    
    
    
    /**
     * 获取当前用户
     * @return
     */
    public UserInfo getCurrentUser(){
    	UserInfo currentUser=null;
    	synchronized (dbHelper) {
    		SQLiteDatabase db = dbHelper.getReadableDatabase();
    		// Takes no argument: which user counts as current is decided inside
    		// queryCurrentUserInfo.
    		currentUser= dbHelper.queryCurrentUserInfo(db);
    		db.close();
    		return currentUser;
    	}
    }
    
    /**
     * 分页查询联系人信息
     * @param offset
     * @param lines
     * @return
     */
    public List<UserInfo> getUserPage(int offset,int lines){
    	
    	synchronized (dbHelper) {
    		List<UserInfo> contactInfos=null;
    		SQLiteDatabase db = dbHelper.getReadableDatabase();
    		// offset and lines pass straight to queryContactUserInfos.
    		contactInfos= dbHelper.queryContactUserInfos(db, offset, lines);
    		db.close();
			return contactInfos;
		}
    }
    
    
    /**
     * 根据远程用户查找预警信息
     * @param remindeeId
     * @return
     */
    public List<RemindInfo> getRemindersByUser(long remindeeId){
    	synchronized (dbHelper) {
    		SQLiteDatabase db = dbHelper.getReadableDatabase();
    		List<RemindInfo> remindInfos= dbHelper.queryRemindInfosByRemindee(db, remindeeId);
    		db.close();
    		return remindInfos;
    	}
    }
    
    
    
    public void deleteRecord(NotificationRecord noticeInfo){
    	
    	synchronized (dbHelper) {
    		SQLiteDatabase db = dbHelper.getWritableDatabase();
    		// deleteNotification's outcome is not returned to the caller.
    		dbHelper.deleteNotification(db, noticeInfo);
    		db.close();
		}
    }
    
    
    /**
     * 根据用户信息删除联系人信息
     * @param userInfo
     * @return
     */
    public boolean updateCurrentUser(UserInfo userInfo){
    	synchronized (dbHelper) {
    		boolean deleted=false;
    		SQLiteDatabase db = dbHelper.getWritableDatabase();
    		// Returns updateCurrentUserInfo's result; userInfo is not null-checked.
    		deleted=dbHelper.updateCurrentUserInfo(db, userInfo);
    		db.close();
    		return deleted;
    	}
    }
    
    
    /**
     * 根据用户Id删除该用户信息
     * @param remindId
     * @return
     */
    public boolean deleteRemindById(long remindId){
    	
    	synchronized (dbHelper) {
    		boolean deleted=false;
    		SQLiteDatabase db = dbHelper.getWritableDatabase();
    		deleted=dbHelper.deleteRemindInfo(db, remindId);
    		db.close();
    		return deleted;
    	}
    }
    
    
    /**
     * 根据用户Id查找用户名称
     * @param userId
     * @return
     */
    public String getNameById(long userId){
    	
    	
    	synchronized (dbHelper) {
    		SQLiteDatabase db = dbHelper.getReadableDatabase();
    		// The name comes straight from queryUserNameById; what an unknown id yields is up to
    		// the helper.
    		String name=dbHelper.queryUserNameById(db, userId);
    		db.close();
    		return name;
    		
    	}
    }
    
    public boolean clearAllTables(){
    	synchronized (dbHelper) {
    		boolean cleared=false;
    		SQLiteDatabase db = dbHelper.getWritableDatabase();
			cleared=dbHelper.clearAllData(db);
			// Both branches close the database first, so the returned value always equals
			// clearAllData's result.
			if(cleared){
				db.close();
				return true;
			}else{
				db.close();
				return false;
			}
		}
    }
    
   
    
    
    public boolean replaceUser(UserInfo currentInfo){
    	synchronized (dbHelper) {
    		SQLiteDatabase db = dbHelper.getWritableDatabase();
    		// Writes through saveTempUserInfo; getUserDetail reads back through the helper's temp
    		// user lookup by id.
    		boolean replaced= dbHelper.saveTempUserInfo(db,currentInfo);
    		db.close();
    		return replaced;

		}
    }
    
    /**
     * 获取所有未同步的 健康记录
     * @return
     */
    public List<HealthsInfo> getAllHealthInfos(){
    	synchronized (dbHelper) {
    		SQLiteDatabase db = dbHelper.getReadableDatabase();
			// Returns only what queryUnsyncedHealthsInfos selects, not every health row.
			List<HealthsInfo> healthsInfos=dbHelper.queryUnsyncedHealthsInfos(db);
			db.close();
			return healthsInfos;
		}
    }
    
    /**
     * 判断是否有已经登录的账户
     * @return
     */
    public boolean hasAccount(){
    	boolean has;
    	synchronized (dbHelper) {
    		// Any exception from opening or querying is reported as no account rather than thrown.
    		try {
				SQLiteDatabase db = dbHelper.getReadableDatabase();
				// The answer is whether the account table holds a readable row.
				has=dbHelper.queryAccountInfo(db)!=null;
				db.close();
			} catch (Exception e) {
				has=false;
			}
		}
    	return has;
    }
    
    
    public UserInfo getUserDetail(long userId){
    	
    	synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			// Reads with queryTempUserInfoById, the lookup paired with saveTempUserInfo in
			// replaceUser.
			UserInfo userInfo = dbHelper.queryTempUserInfoById(db, userId);
			db.close();
			return userInfo;
		}
    }
    
    public boolean deleteRecentCall(long userId){
    	synchronized (dbHelper) {
    		SQLiteDatabase db = dbHelper.getReadableDatabase();
			// Removes by userId through deleteContactUserInfo and returns its result.
			boolean deleted= dbHelper.deleteContactUserInfo(db, userId);
			db.close();
			return deleted;
		}
    }
    
}
