/*
 * A checked exception for a list with no data; the no-argument constructor supplies a fixed
 * default message.
 */
package com.drabetro.exception;

/**
 * 
 * 列表不存在数据异常
 *
 */
public class ListAreEmptyException extends Exception{

	private static final long serialVersionUID = 1L;
	
	
	public ListAreEmptyException(){
		super("暂无新数据");
	} 
	  
	public ListAreEmptyException(String msg){
		super(msg);
	}
	 
	public ListAreEmptyException(String msg, Throwable cause){
		super(msg , cause);
	}

}
