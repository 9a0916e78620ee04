package com.drabetro.model.two;

/**
 * 逆地理编码结果中的一个地址组成部分（回调参数类型）
 */
public class LocationEntity {
}
