/*
 * Turns the startup configuration JSON into one object of flat fields that other code reads
 * through getters. The JSON constructor reads keys in a fixed order inside one outer try. A key
 * wrapped in its own try is optional and either falls back to a default or stays unset. A missing
 * required key throws a JSONException, which ends parsing at that point and leaves every later
 * field at its Java default. Share settings arrive as JSON array text under config.api:
 * backShareApiModels turns that text into ShareApiModel objects, and backShareApiModel looks one
 * up by alias.
 */
package com.drabetro.model;

import android.graphics.Color;

import com.drabetro.exception.DataInvalidException;
import com.drabetro.exception.ListAreEmptyException;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.Tool;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashData extends DrabetroItem {

	private String app_version;// app版本号
	/**
	 * Kept as text and set to "0" whenever the style block fails to parse; see the end of the JSON
	 * constructor.
	 */
	private String screen_durationDefault;// 默认显示的秒数
	private int category_version;// categary版本号
	private int square_version;// 频道版本号
	private int weather_version;// 天气版本号
	private String image;// 开机界面图片url
	private int isCommentLogin;// 评论是否登录
	private int isBaoliaoLogin;// 爆料是否登录
	private int isOpen;// 是否开关评论
	private int mobilecode;// 手机验证码
	private int weiboEnabled;
	private String weiboNickname;
	private String weiboPlatform;
	private String weiboUserid;
	private String weiboUsername;
	private String thumb_align;

	private String advertisementurl;
	/**
	 * Parsed form of shareApi; stays null when config.api is missing, is not a JSON array, is an
	 * empty array or has a bad element.
	 */
	private ArrayList<ShareApiModel> shareApiModels;
	/**
	 * Raw JSON array text from config.api, kept so that backShareApiModel can parse it again on
	 * demand.
	 */
	private String shareApi;

	public String getAdvertisementurl() {
		return advertisementurl;
	}

	public void setAdvertisementurl(String advertisementurl) {
		this.advertisementurl = advertisementurl;
	}

	private Headline headline;
	private String app_version_des;
	private int Baoliaomax_videosize;
	private int Baoliaomax_picnum;
	private int Baoliaomax_picsize;
	private String app_version_url;
	/**
	 * Holds the raw config.display.menu string; this class does not parse it.
	 */
	private String menuArray;
	private String navDefault;
	private String backgroundDefault;
	private String button0Default;
	private String button1Default;
	
	public int getMobilecode() {
		return mobilecode;
	}

	public void setMobilecode(int mobilecode) {
		this.mobilecode = mobilecode;
	}

	/**
	 * Minimum version string from app.lowestid; the constructor falls back to "1.0.0" when that
	 * key is missing.
	 */
	private String lowestid;
	private String model;
	private String BaoliaoUploadUrl;

	// 搜狐畅言设置
	private int sohu_changyan;
	private String sohu_changyan_appid;
	private String sohu_changyan_appsecret;

	// 隐私协议
	public String privacyVersion;
	/**
	 * The constructor writes these three public fields directly, and they stay null when the JSON
	 * has no agreement key.
	 */
	public String userUrl;
	public String privacyUrl;

	/**
	 * Parses nothing, so every field keeps its Java default (null or 0).
	 */
	public SplashData() {
		Color.argb(255, 0x36, 0x6c, 0x8e);
	};

	/**
	 * No local image path is kept for this item: the getter returns null and the setter below
	 * discards its argument.
	 */
	@Override
	public String getLocalImagePath() {
		return null;
	}

	@Override
	public void setLocalImagePath(String localImagePath) {

	}

	/**
	 * Returns null for every instance.
	 */
	@Override
	public String getUserface() {
		return null;
	}

	/**
	 * Order matters here: the outer catch swallows the JSONException from a missing required key,
	 * so every field read after that key is left unset, yet the object is still returned. For
	 * example, if app.description is absent, category_version, image, config and style are never
	 * read, and screen_durationDefault stays null rather than "0".
	 */
	public SplashData(JSONObject json) throws DataInvalidException {
		super(json);

		try {

			// adlink is optional, and a failure leaves advertisementurl null.
			try {
				this.setAdvertisementurl(json.getString("adlink"));
			} catch (Exception e) {
				e.printStackTrace();
			}

			this.setApp_version(json.getJSONObject("app").getString("version"));
			this.setApp_version_des(json.getJSONObject("app").getString("description"));
			this.setApp_version_url(json.getJSONObject("app").getString("url"));
			this.setCategory_version(json.getInt("category_version"));
			this.setSquare_version(json.getInt("square_version"));
			try {
				this.setLowestid(json.getJSONObject("app").getString("lowestid"));
			} catch (Exception e) {
				this.setLowestid("1.0.0");
			}
			// mobilecode is optional and stays 0 when absent.
			try {
				this.setMobilecode(json.getInt("mobilecode"));
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			// weather_version is optional; a failure leaves it at 0 without logging.
			try {
				this.setWeather_version(json.getInt("weather_version"));
			} catch (Exception e) {
			}
			
			// From here, image and the comment islogin and isopen flags are required, and each
			// missing one aborts the rest of parsing.
			this.setImage(json.getString("image"));
			this.setIsCommentLogin(json.getJSONObject("config").getJSONObject("comment").getInt("islogin"));
			this.setIsOpen(json.getJSONObject("config").getJSONObject("comment").getInt("isopen"));
	        
			// The three sohu_changyan settings are read in separate tries, so one missing key does
			// not stop the others.
			try {
				this.setSohu_changyan(json.getJSONObject("config").getJSONObject("comment").getInt("sohu_changyan"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				this.setSohu_changyan_appid(json.getJSONObject("config").getJSONObject("comment").getString("sohu_changyan_appid"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				this.setSohu_changyan_appsecret(json.getJSONObject("config").getJSONObject("comment").getString("sohu_changyan_appsecret"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// The baoliao login flag and the three size and count limits below are required;
			// upload is optional.
			this.setIsBaoliaoLogin(json.getJSONObject("config").getJSONObject("baoliao").getInt("islogin"));

			this.setBaoliaomax_videosize(json.getJSONObject("config").getJSONObject("baoliao").getInt("max_videosize"));

			this.setBaoliaomax_picnum(json.getJSONObject("config").getJSONObject("baoliao").getInt("max_picnum"));

			this.setBaoliaomax_picsize(json.getJSONObject("config").getJSONObject("baoliao").getInt("max_picsize"));
			try {
				this.setBaoliaoUploadUrl(json.getJSONObject("config").getJSONObject("baoliao").getString("upload"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// This is the first read of config.api. The block further down reads it again along
			// with the model parsing, so the raw string is stored even when that parse fails.
			try {
				this.setShareApi(json.getJSONObject("config").getString("api"));
			} catch (Exception e) {
			}
			
			// When agreement exists, all three of its keys are required. A missing one throws to
			// the outer catch, which skips display, weibo, the share models and style entirely.
			if (json.has("agreement")) {
				JSONObject agreement = json.getJSONObject("agreement");
				if (agreement != null) {
					privacyVersion = agreement.getString("version");
					privacyUrl = agreement.getString("policy_url");
					userUrl = agreement.getString("user_url");
				}
			}

			// menu and thumb_align are required. headline is optional and stays null on any
			// failure, including one thrown by Headline's constructor.
			this.setMenuArray(json.getJSONObject("config").getJSONObject("display").getString("menu"));

			this.setThumb_align(json.getJSONObject("config").getJSONObject("display").getString("thumb_align"));
			
			try {
				this.setHeadline(new Headline(json.getJSONObject("config").getJSONObject("display").getJSONObject("headline")));
			} catch (Exception e) {
			}

			// The weibo fields are set in order within one try, so a missing key keeps the fields
			// already set and skips the rest. For example, without platform, enabled and nickname
			// are kept while platform, userid and username stay null.
			try {
				this.setWeiboEnabled(json.getJSONObject("config").getJSONObject("weibo").getInt("enabled"));
				this.setWeiboNickname(json.getJSONObject("config").getJSONObject("weibo").getString("nickname"));
				this.setWeiboPlatform(json.getJSONObject("config").getJSONObject("weibo").getString("platform"));
				this.setWeiboUserid(json.getJSONObject("config").getJSONObject("weibo").getString("userid"));
				this.setWeiboUsername(json.getJSONObject("config").getJSONObject("weibo").getString("username"));
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			// shareApiModels is built only when Tool.isStringDataNull does not flag the string. An
			// empty array, bad JSON or a bad element leaves the list null, and no error is logged.
			try {
				String apiString = json.getJSONObject("config").getString("api");
				this.setShareApi(apiString);
				if (!Tool.isStringDataNull(apiString)) {
					ArrayList<ShareApiModel> shareApiModels = backShareApiModels(apiString);
					this.setShareApiModels(shareApiModels);
				}
			} catch (Exception e) {
			}

			// screen_duration is a top-level key, but it is read last in this try, so it is set
			// only if all five style keys exist. On any failure, nav and both buttons take
			// BgTool.DEFAULT_BG_COLOR, background becomes empty and duration becomes "0". model
			// keeps whatever was set before the failure.
			try {
				this.setModel(json.getJSONObject("style").getString("model"));
				this.setNavDefault(json.getJSONObject("style").getString("nav"));
				this.setBackgroundDefault(json.getJSONObject("style").getString("background"));
				this.setButton0Default(json.getJSONObject("style").getString("button0"));
				this.setButton1Default(json.getJSONObject("style").getString("button1"));
				this.setScreen_durationDefault(json.getString("screen_duration"));
			} catch (Exception e) {
				this.setNavDefault(BgTool.DEFAULT_BG_COLOR);
				this.setBackgroundDefault("");
				this.setButton0Default(BgTool.DEFAULT_BG_COLOR);
				this.setButton1Default(BgTool.DEFAULT_BG_COLOR);
				this.setScreen_durationDefault("0");
			}

		} catch (JSONException e) {
		}
	}

	/**
	 * Parses JSON array text into models in array order. An empty array throws
	 * ListAreEmptyException, and an exception from a bad element propagates, so callers get either
	 * the full list or none. For example, "[]" throws, while an array of two objects yields a list
	 * of two.
	 */
	public static ArrayList<ShareApiModel> backShareApiModels(String shareApi) throws JSONException, ListAreEmptyException, DataInvalidException {
		ArrayList<ShareApiModel> shareApiModels = new ArrayList<ShareApiModel>();
		JSONArray shareApiArray = new JSONArray(shareApi);
		int len = shareApiArray.length();

		if (len == 0) {
			throw new ListAreEmptyException();
		}

		if (len != 0) {
			for (int j = 0; j < len; j++) {
				ShareApiModel shareApiModel = new ShareApiModel(shareApiArray.getJSONObject(j));
				shareApiModels.add(shareApiModel);
			}
		}
		return shareApiModels;
	}

	/**
	 * Parses splashData's stored share string again on each call instead of using shareApiModels,
	 * and returns the first model whose alias equals the given one. It never returns null: for a
	 * flagged string, a parse error, an empty array or no match, it returns a new ShareApiModel()
	 * with default contents. alias must be non-null whenever the list has entries, since
	 * alias.equals is called on it directly.
	 */
	public static ShareApiModel backShareApiModel(SplashData splashData, String alias) {
		ShareApiModel shareApiModel = new ShareApiModel();
		if (Tool.isStringDataNull(splashData.getShareApi())) {
			return shareApiModel;
		}
		try {
			ArrayList<ShareApiModel> shareApiModels = backShareApiModels(splashData.getShareApi());

			int len = shareApiModels.size();

			for (int j = 0; j < len; j++) {
				ShareApiModel candidate = shareApiModels.get(j);

				if (alias.equals(candidate.getAlias())) {
					shareApiModel = shareApiModels.get(j);
					break;
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ListAreEmptyException e) {
			e.printStackTrace();
		} catch (DataInvalidException e) {
			e.printStackTrace();
		}
		return shareApiModel;
	}

	/**
	 * Returns false for every instance, whatever was parsed.
	 */
	@Override
	public boolean checkValid() {
		return false;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getApp_version() {
		return app_version;
	}

	public void setApp_version(String app_version) {
		this.app_version = app_version;
	}

	public int getCategory_version() {
		return category_version;
	}

	public void setCategory_version(int category_version) {
		this.category_version = category_version;
	}

	public int getSquare_version() {
		return square_version;
	}

	public void setSquare_version(int square_version) {
		this.square_version = square_version;
	}

	public int getIsCommentLogin() {
		return isCommentLogin;
	}

	public void setIsCommentLogin(int isCommentLogin) {
		this.isCommentLogin = isCommentLogin;
	}

	public int getIsBaoliaoLogin() {
		return isBaoliaoLogin;
	}

	public void setIsBaoliaoLogin(int isBaoliaoLogin) {
		this.isBaoliaoLogin = isBaoliaoLogin;
	}

	public int getBaoliaomax_picnum() {
		return Baoliaomax_picnum;
	}

	public void setBaoliaomax_picnum(int baoliaomax_picnum) {
		Baoliaomax_picnum = baoliaomax_picnum;
	}

	public int getBaoliaomax_videosize() {
		return Baoliaomax_videosize;
	}

	public void setBaoliaomax_videosize(int baoliaomax_videosize) {
		Baoliaomax_videosize = baoliaomax_videosize;
	}

	public String getShareApi() {
		return shareApi;
	}

	public void setShareApi(String shareApi) {
		this.shareApi = shareApi;
	}

	public int getBaoliaomax_picsize() {
		return Baoliaomax_picsize;
	}

	public void setBaoliaomax_picsize(int baoliaomax_picsize) {
		Baoliaomax_picsize = baoliaomax_picsize;
	}

	public String getApp_version_url() {
		return app_version_url;
	}

	public void setApp_version_url(String app_version_url) {
		this.app_version_url = app_version_url;
	}

	public String getApp_version_des() {
		return app_version_des;
	}

	public void setApp_version_des(String app_version_des) {
		this.app_version_des = app_version_des;
	}

	public int getIsOpen() {
		return isOpen;
	}

	public void setIsOpen(int isOpen) {
		this.isOpen = isOpen;
	}

	public int getWeather_version() {
		return weather_version;
	}

	public void setWeather_version(int weather_version) {
		this.weather_version = weather_version;
	}

	public int getWeiboEnabled() {
		return weiboEnabled;
	}

	public void setWeiboEnabled(int weiboEnabled) {
		this.weiboEnabled = weiboEnabled;
	}

	public String getWeiboPlatform() {
		return weiboPlatform;
	}

	public void setWeiboPlatform(String weiboPlatform) {
		this.weiboPlatform = weiboPlatform;
	}

	public String getWeiboUserid() {
		return weiboUserid;
	}

	public void setWeiboUserid(String weiboUserid) {
		this.weiboUserid = weiboUserid;
	}

	public String getWeiboUsername() {
		return weiboUsername;
	}

	public void setWeiboUsername(String weiboUsername) {
		this.weiboUsername = weiboUsername;
	}

	public String getWeiboNickname() {
		return weiboNickname;
	}

	public void setWeiboNickname(String weiboNickname) {
		this.weiboNickname = weiboNickname;
	}

	public String getThumb_align() {
		return thumb_align;
	}

	public void setThumb_align(String thumb_align) {
		this.thumb_align = thumb_align;
	}

	public Headline getHeadline() {
		return headline;
	}

	public void setHeadline(Headline headline) {
		this.headline = headline;
	}

	public ArrayList<ShareApiModel> getShareApiModels() {
		return shareApiModels;
	}

	public void setShareApiModels(ArrayList<ShareApiModel> shareApiModels) {
		this.shareApiModels = shareApiModels;
	}

	public String getMenuArray() {
		return menuArray;
	}

	public void setMenuArray(String menuArray) {
		this.menuArray = menuArray;
	}

	public String getNavDefault() {
		return navDefault;
	}

	public void setNavDefault(String navDefault) {
		this.navDefault = navDefault;
	}

	public String getButton0Default() {
		return button0Default;
	}

	public void setButton0Default(String button0Default) {
		this.button0Default = button0Default;
	}

	public String getButton1Default() {
		return button1Default;
	}

	public void setButton1Default(String button1Default) {
		this.button1Default = button1Default;
	}

	public String getBackgroundDefault() {
		return backgroundDefault;
	}

	public void setBackgroundDefault(String backgroundDefault) {
		this.backgroundDefault = backgroundDefault;
	}

	public String getScreen_durationDefault() {
		return screen_durationDefault;
	}

	public void setScreen_durationDefault(String screen_durationDefault) {
		this.screen_durationDefault = screen_durationDefault;
	}
	

	public String getLowestid() {
		return lowestid;
	}

	public void setLowestid(String lowestid) {
		this.lowestid = lowestid;
	}

	public String getBaoliaoUploadUrl() {
		return BaoliaoUploadUrl;
	}

	public void setBaoliaoUploadUrl(String baoliaoUploadUrl) {
		BaoliaoUploadUrl = baoliaoUploadUrl;
	}

	
	public int getSohu_changyan() {
		return sohu_changyan;
	}

	public void setSohu_changyan(int sohu_changyan) {
		this.sohu_changyan = sohu_changyan;
	}

	public String getSohu_changyan_appid() {
		return sohu_changyan_appid;
	}

	public void setSohu_changyan_appid(String sohu_changyan_appid) {
		this.sohu_changyan_appid = sohu_changyan_appid;
	}

	public String getSohu_changyan_appsecret() {
		return sohu_changyan_appsecret;
	}

	public void setSohu_changyan_appsecret(String sohu_changyan_appsecret) {
		this.sohu_changyan_appsecret = sohu_changyan_appsecret;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

}
