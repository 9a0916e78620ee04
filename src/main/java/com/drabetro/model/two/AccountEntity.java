package com.drabetro.model.two;

/**
 * 报料页的账号信息（只声明，未使用）
 */
public class AccountEntity {
}
