/*
 * Report record for one attempt. toString turns it into key=value pairs joined by '&'.
 */
package app.http;

/**
 * 一次请求尝试的上报数据。
 */
public class ReportData {
	public String url;
	public String key;
	public String host;
	public int retry;
	public int resultCode;
	public String errorMessage;
	public String exceptionName;
	public HostAddress accessAddress;
	public boolean isJump;
	public String jumpUrl;
	public int connectTime;
	public int readTime;
	public int readLength;
	public int totalTime;
	public int tryTime;
	public long bodyLength;
	public byte sampleRate;

	@Override
	public String toString() {
		// Values go in as they are, with null fields written as the text null. accessAddress uses
		// HostAddress.toString, so a port of -1 shows the bare host.
		return "url=" + url + "&key=" + key + "&host=" + host + "&retry=" + retry + "&resultCode="
				+ resultCode + "&errorMessage=" + errorMessage + "&exceptionName=" + exceptionName
				+ "&accessAddress=" + accessAddress + "&isJump=" + isJump + "&jumpUrl=" + jumpUrl
				+ "&connectTime=" + connectTime + "&readTime=" + readTime + "&readLength=" + readLength
				+ "&totalTime=" + totalTime + "&tryTime=" + tryTime + "&bodyLength=" + bodyLength
				+ "&sampleRate=" + sampleRate;
	}
}
