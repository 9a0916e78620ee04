package com.drabetro.model.two;

/**
 * 报料内容中的一个附件，由 FastJsonTools 写成 {"type":..,"data":..}：
 * 图片的 data 是 BrokeImageDataEntity，音频、视频的 data 是 vid。
 */
public class BrokeDataInfoEntity {

	private String type;
	private Object data;

	public BrokeDataInfoEntity(String type, Object data) {
		this.type = type;
		this.data = data;
	}

	public String getType() {
		return type;
	}

	public Object getData() {
		return data;
	}
}
