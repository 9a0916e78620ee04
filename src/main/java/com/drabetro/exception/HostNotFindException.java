/*
 * An HttpException subtype for a failed remote host, carrying an optional message and cause, with
 * no state or behaviour of its own.
 */
package com.drabetro.exception;

import org.apache.http.HttpException;

/**
 * 
 * 远程主机异常
 *
 */
public class HostNotFindException extends HttpException{

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1L;

	
	public HostNotFindException(){
		super();
	} 
	  
	public HostNotFindException(String msg){
		super(msg);
	}
	 
	public HostNotFindException(String msg, Throwable cause){
		super(msg , cause);
	}
	 
}
