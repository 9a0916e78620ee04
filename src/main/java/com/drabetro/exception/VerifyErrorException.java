/*
 * An HttpException subtype for failed data verification, carrying an optional message and cause,
 * with no added state or behaviour.
 */
package com.drabetro.exception;

import org.apache.http.HttpException;

/**
 * 
 * 数据验证异常
 *
 */
public class VerifyErrorException extends HttpException{

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1L;

	
	public VerifyErrorException(){
		super();
	} 
	  
	public VerifyErrorException(String msg){
		super(msg);
	}
	 
	public VerifyErrorException(String msg, Throwable cause){
		super(msg , cause);
	}

}
