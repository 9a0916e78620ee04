/*
 * Plain holder with no checks. Both fields default to 0, and nothing keeps textSize and
 * textSizePositon in step: setting one leaves the other unchanged.
 */
package com.drabetro.model;

/**
 * 应用设置：正文字号及其在 Config.FontSize 中的序号。由 Tool.storeSettingConfig 保存。
 */
public class AppSettingConfig {

	private int textSize;
	private int textSizePositon;

	public int getTextSize() {
		return textSize;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public int getTextSizePositon() {
		return textSizePositon;
	}

	public void setTextSizePositon(int textSizePositon) {
		this.textSizePositon = textSizePositon;
	}
}
