package com.drabetro.share.sina.net;

/**
 * 微博请求参数。
 */
public class WeiboParameters {
}
