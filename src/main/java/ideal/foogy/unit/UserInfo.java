/*
 * Parcelable profile of a user: ids, contact details, city and tempCity, avatar paths, timestamps,
 * two id lists (followIds and groupIds), and the UCS account, id and token. ucsId is what
 * NotifyMomentRunnable addresses UCS messages to. The Parcel constructor must read fields in the
 * order writeToParcel writes them; in both, ucsAccount comes before ucsId and ucsToken, unlike the
 * field declarations. The add methods skip ids already present and the remove methods drop the
 * first match, so each list holds an id at most once when changed only through them.
 */
package ideal.foogy.unit;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class UserInfo implements Parcelable {

	private long userId = 0;
	private String name = "";
	private String uid = "";
	private String email = "";
	private String phone = "";
	private String city = "";
	private String tempCity = "";
	private String avatar = "";
	private String thumbAvatar = "";
	private String createdAt = "";
	private String updatedAt = "";
	private ArrayList<Long> followIds = new ArrayList<Long>();
	private ArrayList<Long> groupIds = new ArrayList<Long>();
	private String ucsId = "";
	private String ucsToken = "";
	/**
	 * ucsAccount has no initial value, so unlike the other strings it is null until set or read
	 * from a parcel.
	 */
	private String ucsAccount;
	
	public UserInfo() { }
	
	public UserInfo(Parcel in) {
		userId = in.readLong();
		name = in.readString();
		uid = in.readString();
		email = in.readString();
		phone = in.readString();
		city = in.readString();
		tempCity = in.readString();
		avatar = in.readString();
		thumbAvatar = in.readString();
		createdAt = in.readString();
		updatedAt = in.readString();
		// readArrayList returns a new ArrayList rebuilt from the Longs that writeList stored, in
		// the same position as in writeToParcel.
		followIds = in.readArrayList(Long.class.getClassLoader());
		groupIds = in.readArrayList(Long.class.getClassLoader());
		ucsAccount = in.readString();
		ucsId = in.readString();
		ucsToken = in.readString();
	}
	
	public long getUserId() {
		return userId;
	}
	
	public void setUserId(long userId) {
		this.userId = userId;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Keeps a copy, so later changes to fids do not affect this object.
	 */
	public void setFollowIds(ArrayList<Long> fids) {
		followIds = new ArrayList<Long>(fids);
	}
	
	public String getName() {
		return name;
	}
	
	public void addFollowId(long id) {
		// contains autoboxes id to a Long and compares with equals, so a duplicate is caught by
		// value, not by reference.
		if (!followIds.contains(id)) {
			followIds.add(id);
		}
	}
	
	public void setUid(String uid) {
		this.uid = uid;
	}
	
	/**
	 * Copies gids, as setFollowIds does, so the caller's list stays separate; a null gids throws
	 * NullPointerException from the ArrayList constructor.
	 */
	public void setGroupIds(ArrayList<Long> gids) {
		groupIds = new ArrayList<Long>(gids);
	}
	
	public String getUid() {
		return uid;
	}

	public void removeFollowId(long id) {
		int count = followIds.size();
		int index = -1;
		for (int i = 0; i < count; ++i) {
			// The stored Long is unboxed before ==, so this is a numeric comparison and matches
			// equal values held in different Long objects.
			if (followIds.get(i) == id) {
				index = i;
				break;
			}
		}
		
		if (index >= 0) {
			// index is an int, so this calls remove(int) by position rather than remove(Object).
			followIds.remove(index);
		}
	}
	
	public void setEmail(String email) {
		this.email = email;
	}
	
	public String getEmail() {
		return email;
	}
	
	public void addGroupId(long id) {
		if (!groupIds.contains(id)) {
			groupIds.add(id);
		}
	}
	
	public void setPhone(String phone) {
		this.phone = phone;
	}
	
	public String getPhone() {
		return phone;
	}
	
	public void removeGroupId(long id) {
		int count = groupIds.size();
		int index = -1;
		for (int i = 0; i < count; ++i) {
			// Same unboxed numeric match as in removeFollowId; only the first occurrence is
			// removed.
			if (groupIds.get(i) == id) {
				index = i;
				break;
			}
		}
		
		if (index >= 0) {
			groupIds.remove(index);
		}
	}
	
	public void setCity(String city) {
		this.city = city;
	}
	
	public String getCity() {
		return city;
	}
	
	public void setTempCity(String tempCity) {
		this.tempCity = tempCity;
	}
	
	public String getTempCity() {
		return tempCity;
	}
	
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	
	public String getAvatar() {
		return avatar;
	}
	
	public void setThumbAvatar(String thumbAvatar) {
		this.thumbAvatar = thumbAvatar;
	}
	
	public String getThumbAvatar() {
		return thumbAvatar;
	}
	
	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}
	
	public String getCreatedAt() {
		return createdAt;
	}
	
	public void setUpdatedAt(String updatedAt) {
		this.updatedAt = updatedAt;
	}
	
	public String getUpdatedAt() {
		return updatedAt;
	}
	
	public void setUcsAccount(String account) {
		ucsAccount = account;
	}
	
	/**
	 * Returns the live list, so changes the caller makes to it change this object.
	 */
	public ArrayList<Long> getFollowIds() {
		return followIds;
	}
	
	public void setUcsId(String ucsId) {
		this.ucsId = ucsId;
	}
	
	/**
	 * Returns the live list, as getFollowIds does.
	 */
	public ArrayList<Long> getGroupIds() {
		return groupIds;
	}
	
	public void setUcsToken(String ucsToken) {
		this.ucsToken = ucsToken;
	}
	
	public String getUcsAccount() {
		return ucsAccount;
	}
	
	public String getUcsId() {
		return ucsId;
	}
	
	public String getUcsToken() {
		return ucsToken;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(userId);
		dest.writeString(name);
		dest.writeString(uid);
		dest.writeString(email);
		dest.writeString(phone);
		dest.writeString(city);
		dest.writeString(tempCity);
		dest.writeString(avatar);
		dest.writeString(thumbAvatar);
		dest.writeString(createdAt);
		dest.writeString(updatedAt);
		// writeList writes each Long with its type, and the constructor must read both lists back
		// at these same two positions.
		dest.writeList(followIds);
		dest.writeList(groupIds);
		dest.writeString(ucsAccount);
		dest.writeString(ucsId);
		dest.writeString(ucsToken);
	}
	
	/**
	 * Android finds the creator through a public static field named CREATOR, so this name and
	 * modifier are required.
	 */
	public static final Parcelable.Creator<UserInfo> CREATOR = new UserInfoCreator();
}
