/*
 * A checked exception whose one constructor requires the message text.
 */
package com.drabetro.exception;

/**
 * 
 * 接口请求异常（网络不通、主机找不到、返回数据格式不对等），消息可直接提示给用户
 *
 */
public class ApiException extends Exception{

	private static final long serialVersionUID = 1L;
	
	public ApiException(String msg){
		super(msg);
	}

}
