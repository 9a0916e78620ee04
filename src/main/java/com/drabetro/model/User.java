package com.drabetro.model;

import com.drabetro.exception.DataInvalidException;

import org.json.JSONObject;

/**
 * 会员信息。登录、注册、验证码、修改资料和上传头像的接口在 "data" 中返回它，
 * 键名与 member/update 提交的字段相同。userid 为 0 表示未登录（new User() 即退出登录）。
 */
public class User extends DrabetroItem {

	private static final long serialVersionUID = 1L;

	private int userid;
	private String username;
	private String userauth = ""; // a logged-out user sends an empty userauth (requests take no null values)
	private String avatar;
	private String email;
	private String mobileauth;
	private String userphone;
	private String usertruename;
	private String usersex;
	private String userbirthday;
	private String userqq;
	private String useraddress;
	private String localImagePath;

	public User() {
	}

	public User(JSONObject obj) throws DataInvalidException {
		super(obj);
		userid = obj.optInt("userid");
		username = obj.optString("username");
		userauth = obj.optString("userauth");
		avatar = obj.optString("avatar");
		email = obj.optString("email");
		mobileauth = obj.optString("mobileauth");
		userphone = obj.optString("userphone");
		usertruename = obj.optString("usertruename");
		usersex = obj.optString("usersex");
		userbirthday = obj.optString("userbirthday");
		userqq = obj.optString("userqq");
		useraddress = obj.optString("useraddress");
	}

	public int getUserid() {
		return userid;
	}

	public String getUserName() {
		return username;
	}

	public String getUserauth() {
		return userauth;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getEmail() {
		return email;
	}

	public String getMobileauth() {
		return mobileauth;
	}

	public void setMobileauth(String mobileauth) {
		this.mobileauth = mobileauth;
	}

	public String getUserphone() {
		return userphone;
	}

	public void setUserphone(String userphone) {
		this.userphone = userphone;
	}

	public String getUsertruename() {
		return usertruename;
	}

	public String getUsersex() {
		return usersex;
	}

	public String getUserbirthday() {
		return userbirthday;
	}

	public String getUserqq() {
		return userqq;
	}

	public String getUseraddress() {
		return useraddress;
	}

	@Override
	public String getLocalImagePath() {
		return localImagePath;
	}

	@Override
	public void setLocalImagePath(String localImagePath) {
		this.localImagePath = localImagePath;
	}

	@Override
	public boolean checkValid() {
		return userid != 0;
	}

	@Override
	public String getUserface() {
		return avatar;
	}
}
