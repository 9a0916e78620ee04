package com.drabetro.model.two;

/**
 * 社交登录的返回结果（回调参数类型）
 */
public class SocialLoginEntity {
}
