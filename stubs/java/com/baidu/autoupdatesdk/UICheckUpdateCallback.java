/*
 * Stand-in for the Baidu auto-update SDK (com.baidu.autoupdatesdk): told when an update check
 * has finished.
 */
package com.baidu.autoupdatesdk;

public interface UICheckUpdateCallback {
    void onCheckComplete();
}
