/*
 * Stand-in for the Baidu auto-update SDK (com.baidu.autoupdatesdk): there is never a newer
 * version here, so a check just completes.
 */
package com.baidu.autoupdatesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class BDAutoUpdateSDK {

    private BDAutoUpdateSDK() {
    }

    /**
     * Checks for a newer version, finds none and calls the callback on the main thread.
     */
    public static void uiUpdateAction(Context context, final UICheckUpdateCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCheckComplete();
            }
        });
    }
}
