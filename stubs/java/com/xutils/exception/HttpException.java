// Stand-in for the xUtils upload client's failure: the HTTP status, or 0 when no answer came.
package com.xutils.exception;

public class HttpException extends Exception {
	private final int exceptionCode;

	public HttpException(int exceptionCode, String msg, Throwable cause) {
		super(msg, cause);
		this.exceptionCode = exceptionCode;
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
