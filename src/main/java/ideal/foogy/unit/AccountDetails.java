/*
 * Serializable holder for an account's username, password, token, nickname, phone and email. Every
 * field starts as an empty string rather than null, and only username, password and token have
 * getters.
 */
package ideal.foogy.unit;

import java.io.Serializable;

public class AccountDetails implements Serializable
{
	private String username = "";
	private String password = "";
	private String token = "";
	private String nickname = "";
	private String phone = "";
	private String email = "";
	
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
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
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	
}
