/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk): creates the IWXAPI, here a WXApiStandIn that
 * plays the WeChat app itself.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public final class WXAPIFactory {

    private WXAPIFactory() {
    }

    /**
     * checkSignature is ignored, unlike in the SDK.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXApiStandIn(context, appId);
    }
}
