/*
 * Wraps the Baidu location client as a lazily created singleton that reports position fixes to a
 * single listener. The client is configured once in the constructor, and startService begins
 * locating. The first result that reaches a registered listener stops the client again, so each
 * start yields one callback. GPS and network fixes go to onLocationNotified, and every other
 * location type goes to onLocationFailed. Results that are null, or that arrive while no listener
 * is set, are dropped without stopping the client.
 */
package com.dranelio.homeserver.util;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class MyLocationHelper {

    private static MyLocationHelper mInstance = null;
    private LocationClient mLocationClient;
    private OnLocationListener mListener;

    private MyLocationHelper(Context context) {
        initMyLocation(context);
    }

    /**
     * The context passed on the first call is the one the client keeps; contexts passed on later
     * calls are ignored.
     */
    public static MyLocationHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new MyLocationHelper(context);
        }
        return mInstance;
    }

    public void setListener(OnLocationListener listener) {
        mListener = listener;
    }

    public void startService() {
        mLocationClient.start();
    }

    public void stopService() {
        mLocationClient.stop();
    }

    /**
     * 初始化百度定位的API
     *
     * @param context
     */
    private void initMyLocation(Context context) {
        mLocationClient = new LocationClient(context);
        MyLocationListener myListener = new MyLocationListener();
        mLocationClient.registerLocationListener(myListener);

        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // A 5000 ms scan span asks for a fix every five seconds, but the listener below stops the
        // client after the first result it delivers.
        option.setScanSpan(5000);
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        mLocationClient.setLocOption(option);
    }

    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (mListener != null && location != null) {
                int locType = location.getLocType();
                switch (locType) {
                    case BDLocation.TypeGpsLocation:
                    case BDLocation.TypeNetWorkLocation:
                        mListener.onLocationNotified(location);
                        break;
                    default:
                        mListener.onLocationFailed();
                        break;
                }
                // Stopping here makes each startService call a one-shot request; call startService
                // again to get a new fix.
                stopService();
            }
        }

    }

    public interface OnLocationListener {
        public void onLocationNotified(BDLocation location);

        public void onLocationFailed();
    }
}
