/*
 * Supplies account authentication data through a single getter.
 */
package com.vivo.disk.um.listener;

import com.vivo.disk.um.model.AccountAuth;

/**
 * 获取账号鉴权信息
 */
public interface IGetAccountInfoCallback {
    AccountAuth getAccountAuth();
}
