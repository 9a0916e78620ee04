/*
 * Orders Platform objects ascending by getId and breaks ties with getSortId; an argument of any
 * other type throws ClassCastException at the cast.
 */
package com.drabetro.model;

import cn.sharesdk.framework.Platform;

import java.util.Comparator;

/** 
 *  平台比较器，升序排列
 * @Package com.drabetro.model 
 */

public class ComparatorPlatform implements Comparator{

	@Override
	public int compare(Object lhs, Object rhs) {
		Platform left = (Platform) lhs;
		Platform right = (Platform) rhs;
		
		// 按照ID
		int result = left.getId() - right.getId();
		if(result == 0){
			// 最后按照SortId
			return left.getSortId()-right.getSortId();
		}
		return result;
	}

}
