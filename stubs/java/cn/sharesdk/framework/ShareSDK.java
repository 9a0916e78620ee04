// Stand-in for ShareSDK's entry point: the platforms the app names, by name, with the developer info set for each,
// and the app's context that the system platforms send their intents from.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.douban.Douban;
import cn.sharesdk.kaixin.KaiXin;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ShareSDK {
	private static final Map<String, Platform> platforms = new LinkedHashMap<String, Platform>();
	static {
		for (Platform p : new Platform[] { new SinaWeibo(), new TencentWeibo(), new QZone(), new QQ(), new Wechat(),
				new ShortMessage(), new Renren(), new Douban(), new KaiXin(), new Email() })
			platforms.put(p.getName(), p);
	}

	static Context context;

	public static void initSDK(Context context) {
		ShareSDK.context = context.getApplicationContext();
	}

	public static void stopSDK(Context context) {
	}

	public static Platform getPlatform(String name) {
		return platforms.get(name);
	}

	public static Platform[] getPlatformList(Context context) {
		return platforms.values().toArray(new Platform[0]);
	}

	public static void setPlatformDevInfo(String name, HashMap<String, Object> info) {
		Platform p = platforms.get(name);
		if (p != null)
			p.devInfo = new HashMap<String, Object>(info);
	}
}
