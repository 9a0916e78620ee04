/*
 * Runs one report by logging the attempt's fields and its flags as a single info line.
 */
package app.http;

import android.util.Log;

/**
 * 上报一次请求尝试。发送模块的上报服务器在此不可得, 上报内容写入日志(tag "HttpSender")。
 */
public class ReportTask implements Runnable {
	private final ReportData data;
	private final boolean needXhost;
	private final String recordLabel;
	private final boolean isLastRetry;

	public ReportTask(HttpSender sender, ReportData data, boolean needXhost, String recordLabel,
			boolean isLastRetry) {
		this.data = data;
		this.needXhost = needXhost;
		this.recordLabel = recordLabel;
		this.isLastRetry = isLastRetry;
	}

	@Override
	public void run() {
		// The flags extend ReportData's '&'-joined string in the same key=value form.
		Log.i("HttpSender", data + "&needXhost=" + needXhost + "&recordLabel=" + recordLabel
				+ "&isLastRetry=" + isLastRetry);
	}
}
