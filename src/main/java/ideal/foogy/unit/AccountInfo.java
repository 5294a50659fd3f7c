/*
 * Holds one account's login name, password and OAuth token triple, and carries them between
 * Android components as a Parcel. writeToParcel and the Parcel constructor handle the same five
 * strings in the same order, so a new field has to go into both at the same position.
 */
package ideal.foogy.unit;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The signed-in account (table account): login name, password and the backend's OAuth tokens.
 */
public class AccountInfo implements Parcelable {

	private String account;
	private String password;
	private String token;
	/**
	 * FoogyApi.execute puts this before the token in the Authorization header and uses Bearer when
	 * it is null.
	 */
	private String tokenType;
	private String refreshToken;

	public AccountInfo() { }

	/**
	 * Reads back in exactly the order writeToParcel wrote; reordering either side would shift
	 * values into the wrong fields.
	 */
	public AccountInfo(Parcel in) {
		account = in.readString();
		password = in.readString();
		token = in.readString();
		tokenType = in.readString();
		refreshToken = in.readString();
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getTokenType() {
		return tokenType;
	}

	public void setTokenType(String tokenType) {
		this.tokenType = tokenType;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(account);
		dest.writeString(password);
		dest.writeString(token);
		dest.writeString(tokenType);
		dest.writeString(refreshToken);
	}

	/**
	 * Parcelable requires this static CREATOR field for unparcelling.
	 */
	public static final Parcelable.Creator<AccountInfo> CREATOR = new AccountInfoCreator();
}
