// Stands in for part of Baidu's navigation SDK (its engine and map renderer are not rebuilt here).
package com.baidu.navisdk.ui.routeguide.a;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Route-guidance controller for the route's via points and end point.
 */
public class b {

	private static b sInstance;

	private ArrayList<GeoPoint> mViaPoints = new ArrayList<GeoPoint>();

	private GeoPoint mEndPoint;

	public static synchronized b a() {
		if (sInstance == null) {
			sInstance = new b();
		}
		return sInstance;
	}

	/** Adds a via point. */
	public void a(GeoPoint point) {
		mViaPoints.add(point);
	}

	/** Sets the end point. */
	public void b(GeoPoint point) {
		mEndPoint = point;
	}

	public List<GeoPoint> getViaPoints() {
		return mViaPoints;
	}

	public GeoPoint getEndPoint() {
		return mEndPoint;
	}
}
