/*
 * Checked exception for when no config store can be given.
 */
package app.http;

/**
 * 配置存储无法打开。
 */
public class StoreException extends Exception {
	private static final long serialVersionUID = 1L;

	public StoreException(String message) {
		super(message);
	}
}
