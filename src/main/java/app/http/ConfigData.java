/*
 * Report sampling settings: a percentage per result code, else defaultRate.
 */
package app.http;

import java.util.Map;

/**
 * 上报采样配置: 按http结果码的采样率(百分比)与默认采样率。
 */
public class ConfigData {
	public Map<Integer, Byte> codeRates;
	public int defaultRate = 100;
}
