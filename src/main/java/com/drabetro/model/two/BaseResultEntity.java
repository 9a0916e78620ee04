package com.drabetro.model.two;

/**
 * 文件上传接口的返回结果（回调参数类型）
 */
public class BaseResultEntity {
}
