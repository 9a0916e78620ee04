package com.drabetro.model.two;

/**
 * 报料图片附件的数据：上传后得到的 id 和 url，由 FastJsonTools 写成 JSON。
 */
public class BrokeImageDataEntity {

	private String id;
	private String url;

	public BrokeImageDataEntity(String id, String url) {
		this.id = id;
		this.url = url;
	}

	public String getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}
}
