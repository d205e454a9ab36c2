// Stands in for part of Baidu's navigation SDK (its engine and map renderer are not rebuilt here).
package com.baidu.navisdk.model;

import java.util.HashMap;

/**
 * Holds the navigation data models by name.
 */
public class NaviDataEngine {

	private static NaviDataEngine sInstance;

	private HashMap<String, Object> mModels = new HashMap<String, Object>();

	private NaviDataEngine() {
		mModels.put("RoutePlanModel", new RoutePlanModel());
	}

	public static synchronized NaviDataEngine getInstance() {
		if (sInstance == null) {
			sInstance = new NaviDataEngine();
		}
		return sInstance;
	}

	/** The model of that name, or null. */
	public Object getModel(String name) {
		return mModels.get(name);
	}
}
