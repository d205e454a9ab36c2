package com.dranelio.homeserver.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Shows one progress dialog at a time over the screen that asked for it.
 */
public class LoadingDialogUtil {

    private static LoadingDialogUtil instance = null;

    private ProgressDialog mDialog;

    private LoadingDialogUtil() {

    }

    /**
     * Not synchronized; it is meant for main-thread callers only, as dialogs need that thread
     * anyway.
     */
    public static LoadingDialogUtil getInstance() {
        if (instance == null) {
            instance = new LoadingDialogUtil();
        }
        return instance;
    }

    /**
     * Any dialog still showing is closed first, so only the newest one stays.
     */
    public void showProgress(Context context) {
        hideProgress();
        // The context must be an Activity; a dialog cannot show over an application context.
        mDialog = new ProgressDialog(context);
        mDialog.setMessage("加载中...");
        // Touches outside do not close it; the back key still does.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    /**
     * Does nothing when no dialog is showing.
     */
    public void hideProgress() {
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            // Cleared even when the back key already closed the dialog, so a second call does
            // nothing.
            mDialog = null;
        }
    }
}
