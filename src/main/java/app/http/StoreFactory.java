/*
 * Keeps one ConfigStore per appId, uuid and process name, made on first request and reused after.
 * getStore is synchronized, so concurrent callers share one instance.
 */
package app.http;

import android.content.Context;
import android.text.TextUtils;

import dns.Record;

import java.util.HashMap;
import java.util.Map;

/**
 * 配置存储的来源: 每个应用(appId、uuid与进程)一个, 建后留用。
 */
public final class StoreFactory {
	private static final Map<String, ConfigStore> stores = new HashMap<String, ConfigStore>();

	private StoreFactory() {
	}

	public static synchronized ConfigStore getStore(Context context, String appId, String uuid,
			String processName) throws StoreException {
		if (context == null || TextUtils.isEmpty(appId)) {
			// A null context or an empty appId fails before any store is made.
			throw new StoreException("no app to keep a store for: appId=" + appId);
		}
		// A null uuid or processName joins as the text null, for example "a|null|b".
		String key = appId + "|" + uuid + "|" + processName;
		ConfigStore store = stores.get(key);
		if (store == null) {
			store = new MemoryStore();
			stores.put(key, store);
		}
		return store;
	}

	/** 内存中的采样配置; 域名的ip记录来自此处没有的HTTP DNS服务, 故没有记录。 */
	private static final class MemoryStore implements ConfigStore {
		/**
		 * Starts at a 100 percent default rate with codeRates null.
		 */
		private final ConfigData config = new ConfigData();

		@Override
		public ConfigData getConfig() {
			return config;
		}

		@Override
		public Record getRecord(String host) {
			// Always null, so callers get no address record for any host.
			return null;
		}
	}
}
