/*
 * Wraps a stream so that skip keeps going until it reaches the requested count or the stream ends.
 */
package com.drabetro.tool;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 网络流上 skip 可能少跳甚至返回 0：这里一直跳到够数，流真正结束时才停。
 * BitmapFactory 解码慢速网络上的图片时需要它。
 */
public class FlushedInputStream extends FilterInputStream {

	public FlushedInputStream(InputStream inputStream) {
		super(inputStream);
	}

	@Override
	public long skip(long n) throws IOException {
		long totalBytesSkipped = 0L;
		while (totalBytesSkipped < n) {
			long bytesSkipped = in.skip(n - totalBytesSkipped);
			if (bytesSkipped == 0L) {
				// When the inner skip makes no progress, reading one byte tells a stall apart from
				// the end of the data.
				if (read() < 0)
					break; // 到了流的末尾
				bytesSkipped = 1; // 读掉了一个字节
			}
			totalBytesSkipped += bytesSkipped;
		}
		return totalBytesSkipped;
	}
}
