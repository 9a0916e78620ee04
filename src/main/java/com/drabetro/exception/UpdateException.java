/*
 * A checked exception whose only constructor takes the message to report.
 */
package com.drabetro.exception;

/**
 * 
 * 文件上传异常
 *
 */
public class UpdateException extends Exception{

	private static final long serialVersionUID = 1L;
	
	public UpdateException(String msg){
		super(msg);
	}

}
