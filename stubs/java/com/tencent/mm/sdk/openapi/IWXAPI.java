/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk): the app's handle on WeChat, made by
 * WXAPIFactory.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    /**
     * Passes the answer an Intent carries to the handler; false if it carries none.
     */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

    /**
     * Hands a request to WeChat; true if it was handed off.
     */
    boolean sendReq(BaseReq req);
}
