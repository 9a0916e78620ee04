/*
 * Carries no message or cause; the type alone tells callers the JSON was rejected.
 */
package com.drabetro.exception;

/**
 * 
 * 数据无效异常：JSON 数据为空或不合格式
 *
 */
public class DataInvalidException extends Exception{

	private static final long serialVersionUID = 1L;
	
	public DataInvalidException(){
		super();
	}

}
