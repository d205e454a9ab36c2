/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk): the common type of the requests the app
 * sends to WeChat (sign-in and payment).
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
