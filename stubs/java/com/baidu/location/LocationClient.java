/*
 * Stand-in for the Baidu location SDK (com.baidu.location): the device position comes from the
 * system property "homeserver.location" ("province,city,district") and is reported as a network
 * fix; with none set every fix is a server error. Fixes reach the listeners on the main thread.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static final String LOCATION_PROPERTY = "homeserver.location";

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;

    private final Runnable mReport = new Runnable() {
        @Override
        public void run() {
            BDLocation location = currentLocation();
            for (BDLocationListener listener : mListeners) {
                listener.onReceiveLocation(location);
            }
            // A listener may have stopped the client.
            if (mStarted && mOption.scanSpan >= 1000) {
                mHandler.postDelayed(this, mOption.scanSpan);
            }
        }
    };

    /**
     * Unlike Baidu's client, which runs its location service through this context, this stub
     * ignores the context.
     */
    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        mListeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public void start() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        mHandler.post(mReport);
    }

    public void stop() {
        mStarted = false;
        mHandler.removeCallbacks(mReport);
    }

    private static BDLocation currentLocation() {
        String value = System.getProperty(LOCATION_PROPERTY);
        if (value == null || value.isEmpty()) {
            return new BDLocation(BDLocation.TypeServerError, null, null, null);
        }
        String[] parts = value.split(",", 3);
        return new BDLocation(BDLocation.TypeNetWorkLocation, parts[0],
                parts.length > 1 ? parts[1] : null, parts.length > 2 ? parts[2] : null);
    }
}
