package com.drabetro.model.two;

/**
 * 修改头像接口的返回结果（回调参数类型）
 */
public class ThumbEntity {
}
