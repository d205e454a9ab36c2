// Stands in for part of Baidu's navigation SDK (its engine and map renderer are not rebuilt here).
package com.baidu.nplatform.comapi.basestruct;

import java.util.Locale;

/**
 * A geo position in millionths of a degree.
 */
public class GeoPoint {

	private int mLongitudeE6;
	private int mLatitudeE6;

	public GeoPoint(int longitudeE6, int latitudeE6) {
		mLongitudeE6 = longitudeE6;
		mLatitudeE6 = latitudeE6;
	}

	public int getLongitudeE6() {
		return mLongitudeE6;
	}

	public int getLatitudeE6() {
		return mLatitudeE6;
	}

	@Override
	public String toString() {
		return String.format(Locale.US, "%.6f E, %.6f N", mLongitudeE6 / 1e6, mLatitudeE6 / 1e6);
	}
}
