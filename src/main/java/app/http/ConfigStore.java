package app.http;

import dns.Record;

/**
 * 配置存储: 上报采样配置与各域名的ip记录。
 */
public interface ConfigStore {
	ConfigData getConfig();

	/** The address record for this host, or null when there is none. */
	Record getRecord(String host);
}
