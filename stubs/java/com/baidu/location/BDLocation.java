/*
 * Stand-in for the Baidu location SDK (com.baidu.location): one position fix, with its type and
 * address.
 */
package com.baidu.location;

/**
 * Keeps only the fix type and address; Baidu's real BDLocation also gives latitude and longitude.
 */
public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    private final int mLocType;
    private final String mProvince;
    private final String mCity;
    private final String mDistrict;

    BDLocation(int locType, String province, String city, String district) {
        mLocType = locType;
        mProvince = province;
        mCity = city;
        mDistrict = district;
    }

    public int getLocType() {
        return mLocType;
    }

    public String getProvince() {
        return mProvince;
    }

    public String getCity() {
        return mCity;
    }

    public String getDistrict() {
        return mDistrict;
    }
}
