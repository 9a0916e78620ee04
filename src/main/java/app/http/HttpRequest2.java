/*
 * Holds one request's target, payload and limits, plus the report records gathered on each
 * attempt. The constructor copies host into onlineHost. key starts empty and headers start with no
 * entries. addHeader replaces any earlier value for the same name.
 */
package app.http;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * HttpSender的请求: 目标主机与端口、路径、正文、请求头、超时(毫秒)与重试设置,
 * 以及每次尝试记下的上报数据。
 */
public class HttpRequest2 {
	public String host;
	public int[] ports;
	public String onlineHost;
	public String path;
	public String url;
	public String key = "";
	public byte[] body;
	public Map<String, String> headers = new HashMap<String, String>();
	public int maxRetry = 2;
	public int connectTimeout = 15000;
	public int readTimeout = 15000;
	/**
	 * The defaults allow 15 s to connect, 15 s to read and 60 s overall.
	 */
	public int totalTimeout = 60000;
	public int bufferSize = 64 * 1024;
	public boolean needData = true;
	public boolean allowRedirect = true;
	public boolean useIpList = true;
	public boolean reportEnabled = true;
	private final List<ReportData> reportDatas = new ArrayList<ReportData>();

	public HttpRequest2(String host, int[] ports) {
		this.host = host;
		this.onlineHost = host;
		this.ports = ports;
	}

	public void addHeader(String name, String value) {
		headers.put(name, value);
	}

	public void addReportData(ReportData data) {
		reportDatas.add(data);
	}
}
