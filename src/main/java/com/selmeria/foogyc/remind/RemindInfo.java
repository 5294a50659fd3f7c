package com.selmeria.foogyc.remind;

import java.io.Serializable;

/**
 * Serializable so it can be passed as an Intent extra. Strings default to empty rather than null.
 */
public class RemindInfo implements Serializable {
	private long id = 0; // 提醒ID
	private String name = ""; // 提醒名称
	private long remindeeId = 0; // 被提醒人ID
	private String dateTime = ""; // 提醒日期时间
	private String repeatMode = ""; // 循环方式
	private String repeatDays = ""; // 循环日期
	private String remark = ""; // 提醒备注
	private String remindeeAlias = ""; // 被提醒人名称
	private String avatarUrl = ""; // 被提醒人头像地址

	/**
	 * Holds either a ringtone or a display name; callers must know which meaning applies to a
	 * given record.
	 */
	private String ringtone = ""; // 铃音；也用于记录昵称

	/**
	 * @return id
	 */
	public long getId() {
		return id;
	}

	/**
	 * @param id
	 *            要设置的 id
	 */
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * @param name
	 *            要设置的 name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param remindeeId
	 *            要设置的 remindeeId
	 */
	public void setRemindeeId(long remindeeId) {
		this.remindeeId = remindeeId;
	}

	/**
	 * @param dateTime
	 *            要设置的 dateTime
	 */
	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	/**
	 * @return dateTime
	 */
	public String getDateTime() {
		return dateTime;
	}

	/**
	 * @param repeatMode
	 *            要设置的 repeatMode
	 */
	public void setRepeatMode(String repeatMode) {
		this.repeatMode = repeatMode;
	}

	/**
	 * @return repeatMode
	 */
	public String getRepeatMode() {
		return repeatMode;
	}

	/**
	 * @param repeatDays
	 *            要设置的 repeatDays
	 */
	public void setRepeatDays(String repeatDays) {
		this.repeatDays = repeatDays;
	}

	/**
	 * @return repeatDays
	 */
	public String getRepeatDays() {
		return repeatDays;
	}

	/**
	 * @param remark
	 *            要设置的 remark
	 */
	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * @return remark
	 */
	public String getRemark() {
		return remark;
	}

	/**
	 * @param remindeeAlias
	 *            要设置的 remindeeAlias
	 */
	public void setRemindeeAlias(String remindeeAlias) {
		this.remindeeAlias = remindeeAlias;
	}

	/**
	 * @return remindeeId
	 */
	public long getRemindeeId() {
		return remindeeId;
	}

	/**
	 * The parameter holds the remindee's avatar address.
	 */
	public void setAvatarUrl(String picUrl) {
		this.avatarUrl = picUrl;
	}

	/**
	 * @return remindeeAlias
	 */
	public String getRemindeeAlias() {
		return remindeeAlias;
	}
	/**
	 * @param ringtone
	 *            要设置的 ringtone
	 */
	public void setRingtone(String ringtone) {
		this.ringtone = ringtone;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}
	/**
	 * @return ringtone
	 */
	public String getRingtone() {
		return ringtone;
	}
}
