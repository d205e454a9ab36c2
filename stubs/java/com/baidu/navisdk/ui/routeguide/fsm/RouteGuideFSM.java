// Stands in for part of Baidu's navigation SDK (its engine and map renderer are not rebuilt here).
package com.baidu.navisdk.ui.routeguide.fsm;

import com.baidu.navisdk.util.common.LogUtil;

/**
 * The route-guidance state machine. Its states belong to the engine, which is not rebuilt here,
 * so an event is only logged.
 */
public class RouteGuideFSM {

	private static RouteGuideFSM sInstance;

	public static synchronized RouteGuideFSM getInstance() {
		if (sInstance == null) {
			sInstance = new RouteGuideFSM();
		}
		return sInstance;
	}

	public void run(String event) {
		LogUtil.e("RouteGuideFSM", "run " + event);
	}
}
