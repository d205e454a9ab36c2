// Stands in for part of Baidu's navigation SDK (its engine and map renderer are not rebuilt here).
package com.baidu.navisdk.comapi.mapcontrol;

import com.baidu.navisdk.comapi.base.BNSubject;

/**
 * Told about map events by {@link BNMapController}.
 */
public interface BNMapObserver {

	/** Update type of a touch gesture on the map. */
	int TYPE_GESTURE = 2;

	/** Event of a single tap; the argument is the MotionEvent. */
	int EVENT_SINGLE_TAP = 1;

	void update(BNSubject subject, int type, int event, Object arg);
}
