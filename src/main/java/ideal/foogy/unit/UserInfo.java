package ideal.foogy.unit;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Profile and messaging-account data for a user, passed between components as a Parcelable.
 */
public class UserInfo implements Parcelable {

	private long userId = 0;
	private String name = "";
	private String avatarUrl = "";
	private String birthday = "";
	private String phone = "";
	private String company = "";
	private String position = "";
	private String industry = "";
	private String hobby = "";
	private String signature = "";
	private String updatedAt = "";
	private ArrayList<Long> followIds = new ArrayList<Long>();
	private ArrayList<Long> groupIds = new ArrayList<Long>();
	private String ucsId = "";
	private String ucsToken = "";
	private String ucsAccount;
	
	public UserInfo() { }
	
	/**
	 * The read order must match writeToParcel: ucsAccount comes before ucsId and ucsToken, unlike
	 * the field order.
	 */
	public UserInfo(Parcel in) {
		userId = in.readLong();
		name = in.readString();
		avatarUrl = in.readString();
		birthday = in.readString();
		phone = in.readString();
		company = in.readString();
		position = in.readString();
		industry = in.readString();
		hobby = in.readString();
		signature = in.readString();
		updatedAt = in.readString();
		// Both lists are rebuilt from the parcel, replacing the empty lists set by the field
		// initializers.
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
	
	/**
	 * Skips ids already present, so the list holds no duplicates when changed only through here.
	 */
	public void addFollowId(long id) {
		if (!followIds.contains(id)) {
			followIds.add(id);
		}
	}
	
	public void setAvatarUrl(String url) {
		avatarUrl = url;
	}
	
	public void setGroupIds(ArrayList<Long> gids) {
		groupIds = new ArrayList<Long>(gids);
	}
	
	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void removeFollowId(long id) {
		int count = followIds.size();
		int index = -1;
		for (int i = 0; i < count; ++i) {
			// The Long is unboxed for the == compare, so values are compared, not references; only
			// the first match is removed.
			if (followIds.get(i) == id) {
				index = i;
				break;
			}
		}
		
		if (index >= 0) {
			// Calls remove with an int, so it removes by position, not by value.
			followIds.remove(index);
		}
	}
	
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	
	public String getBirthday() {
		return birthday;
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
			if (groupIds.get(i) == id) {
				index = i;
				break;
			}
		}
		
		if (index >= 0) {
			groupIds.remove(index);
		}
	}
	
	public void setCompany(String company) {
		this.company = company;
	}
	
	public String getCompany() {
		return company;
	}
	
	public void setPosition(String position) {
		this.position = position;
	}
	
	public String getPosition() {
		return position;
	}
	
	public void setIndustry(String industry) {
		this.industry = industry;
	}
	
	public String getIndustry() {
		return industry;
	}
	
	public void setHobby(String hobby) {
		this.hobby = hobby;
	}
	
	public String getHobby() {
		return hobby;
	}
	
	public void setSignature(String signature) {
		this.signature = signature;
	}
	
	public String getSignature() {
		return signature;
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
	 * Returns the live list, so changes made by the caller alter this object.
	 */
	public ArrayList<Long> getFollowIds() {
		return followIds;
	}
	
	public void setUcsId(String ucsId) {
		this.ucsId = ucsId;
	}
	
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
		// Any new field must be added here and in UserInfo(Parcel) in the same position.
		dest.writeLong(userId);
		dest.writeString(name);
		dest.writeString(avatarUrl);
		dest.writeString(birthday);
		dest.writeString(phone);
		dest.writeString(company);
		dest.writeString(position);
		dest.writeString(industry);
		dest.writeString(hobby);
		dest.writeString(signature);
		dest.writeString(updatedAt);
		dest.writeList(followIds);
		dest.writeList(groupIds);
		dest.writeString(ucsAccount);
		dest.writeString(ucsId);
		dest.writeString(ucsToken);
	}
	
	public static final Parcelable.Creator<UserInfo> CREATOR = new UserInfoCreator();
}
