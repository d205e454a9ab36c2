// Stands in for part of Baidu's navigation SDK (its engine and map renderer are not rebuilt here).
package com.baidu.navisdk.comapi.mapcontrol;

import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

/**
 * The map: tells its observers about taps and converts between screen and geo positions.
 * With no renderer the map is fixed: the screen point (540, 960) shows 113.943000 E, 22.540000 N,
 * and one pixel is 10 millionths of a degree (north is up).
 */
public class BNMapController extends BNSubject {

	private static final int CENTER_X = 540;
	private static final int CENTER_Y = 960;
	private static final int CENTER_LONGITUDE_E6 = 113943000;
	private static final int CENTER_LATITUDE_E6 = 22540000;
	private static final int E6_PER_PIXEL = 10;

	private static BNMapController sInstance;

	private ArrayList<BNMapObserver> mObservers = new ArrayList<BNMapObserver>();

	public static synchronized BNMapController getInstance() {
		if (sInstance == null) {
			sInstance = new BNMapController();
		}
		return sInstance;
	}

	/** The controller that draws the map; here the same object. */
	public BNMapController getMapController() {
		return this;
	}

	public void addObserver(BNMapObserver observer) {
		if (!mObservers.contains(observer)) {
			mObservers.add(observer);
		}
	}

	public void deleteObserver(BNMapObserver observer) {
		mObservers.remove(observer);
	}

	public GeoPoint getGeoPosByScreenPos(int x, int y) {
		return new GeoPoint(CENTER_LONGITUDE_E6 + (x - CENTER_X) * E6_PER_PIXEL,
				CENTER_LATITUDE_E6 - (y - CENTER_Y) * E6_PER_PIXEL);
	}

	public Point getScreenPosByGeoPos(GeoPoint geoPt) {
		return new Point(CENTER_X + (geoPt.getLongitudeE6() - CENTER_LONGITUDE_E6) / E6_PER_PIXEL,
				CENTER_Y - (geoPt.getLatitudeE6() - CENTER_LATITUDE_E6) / E6_PER_PIXEL);
	}

	/** Called by the host when the user taps the map at a screen point. */
	public void tap(int x, int y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0);
		for (BNMapObserver observer : new ArrayList<BNMapObserver>(mObservers)) {
			observer.update(this, BNMapObserver.TYPE_GESTURE, BNMapObserver.EVENT_SINGLE_TAP, event);
		}
		event.recycle();
	}
}
