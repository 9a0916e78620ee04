// Stand-in for ShareSDK's stored sign-in of a platform: the user Platform.showUser signed in, empty before.
package cn.sharesdk.framework;

public class PlatformDb {
	String userId, userName, token, userGender, userIcon;
	long expiresTime;

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getToken() {
		return token;
	}

	public String getUserGender() {
		return userGender;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public long getExpiresTime() {
		return expiresTime;
	}
}
