/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk): the common type of WeChat's answers, with
 * the result code the app switches on.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;
    public String errStr;

    /**
     * WeChat's result codes.
     */
    public interface ErrCode {
        /**
         * Only ERR_OK here; the SDK defines more codes.
         */
        int ERR_OK = 0;
    }
}
