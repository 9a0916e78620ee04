/*
 * Describes one share target parsed from JSON: its index, app credentials, redirect URI, display
 * text, login flag and alias. The alias arrives as a lowercase code and is rewritten to the
 * capitalised name that setAlias stores. Keys are read in order, so the first missing required key
 * silently stops the rest, alias included. No image is held, so the face and local-path getters
 * return null.
 */
package com.drabetro.model;

import com.drabetro.exception.DataInvalidException;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareApiModel extends DrabetroItem {
	private String appid;
	private String alias;
	private String text;
	private int index;
	private String appkey;
	private String appsecret;
	private String redirect_uri;
	private boolean islogin;

	public boolean isIslogin() {
		return islogin;
	}

	public void setIslogin(boolean islogin) {
		this.islogin = islogin;
	}

	public ShareApiModel() {
	}

	public ShareApiModel(JSONObject json) throws DataInvalidException {
		super(json);
		// This local alias shadows the field. Only setAlias at the end writes the field, after the
		// mapping.
		String alias;
		try {
			// Each value is assigned to its field and then passed to its setter, which stores it
			// again.
			index = json.getInt("index");
			this.setIndex(index);
			appid = json.getString("appid");
			this.setAppid(appid);
			appkey = json.getString("appkey");
			this.setAppKey(appkey);
			appsecret = json.getString("appsecret");
			this.setAppsecret(appsecret);
			redirect_uri = json.getString("redirect_uri");
			this.setRedirect_uri(redirect_uri);
			text = json.getString("text");
			this.setText(text);
			alias = json.getString("alias");
			try {
				// islogin is optional. A missing or unreadable value is logged and leaves it
				// false.
				this.setIslogin(json.getBoolean("islogin"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
				
				
				// Known codes map to fixed names; for example, "sms" stays "sms". An unknown code
				// such as "abc" falls through every branch and is stored unchanged.
				if ("qqweibo".equals(alias)) {
					alias = "TencentWeibo";
				} else if ("sinaweibo".equals(alias)) {
					alias = "SinaWeibo";
				} else if ("qzone".equals(alias)) {
					alias = "QZone";
				}
				else if ("email".equals(alias)) {
					alias = "email";
				}
				else if ("sms".equals(alias)) {
					alias = "sms";
				} 
				else if ("weixitimeline".equals(alias)) {
					alias = "Weixitimeline";
				} 
				else if ("douban".equals(alias)) {
					alias = "Douban";
				} 
				else if ("weixisession".equals(alias)) {
					alias = "Weixisession";
				} 
				else if ("qq".equals(alias)) {
					alias = "QQ";
				} 
				else if ("163weibo".equals(alias)) {
					alias = "NetEaseMicroBlog";
				} 
				else if ("kaixin".equals(alias)) {
					alias = "Kaixin";
				} 
				else if ("renren".equals(alias)) {
					alias = "Renren";
				} 
				
				this.setAlias(alias);
			
		} catch (JSONException e) {
		}
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getAppKey() {
		return appkey;
	}

	public void setAppKey(String appKey) {
		this.appkey = appKey;
	}

	public String getAppsecret() {
		return appsecret;
	}

	public void setAppsecret(String appsecret) {
		this.appsecret = appsecret;
	}

	public String getRedirect_uri() {
		return redirect_uri;
	}

	public void setRedirect_uri(String redirect_uri) {
		this.redirect_uri = redirect_uri;
	}

	@Override
	public boolean checkValid() {
		return false;
	}

	@Override
	public String getLocalImagePath() {
		return null;
	}

	@Override
	public void setLocalImagePath(String localPath) {

	}

	@Override
	public String getUserface() {
		return null;
	}

}
