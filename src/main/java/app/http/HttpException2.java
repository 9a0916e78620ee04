/*
 * Checked exception carrying the reason a request could not be built.
 */
package app.http;

/**
 * 请求构造错误(如url格式错误)。
 */
public class HttpException2 extends Exception {
	private static final long serialVersionUID = 1L;

	public HttpException2(String message) {
		super(message);
	}
}
