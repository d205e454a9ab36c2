// Stands in for part of Baidu's navigation SDK (its engine and map renderer are not rebuilt here).
package com.baidu.navisdk.ui.routeguide.a;

/**
 * Route-guidance controller that keeps the current guidance mode.
 */
public class a {

	private static a sInstance;

	private int mMode;

	public static synchronized a b() {
		if (sInstance == null) {
			sInstance = new a();
		}
		return sInstance;
	}

	public void b(int mode) {
		mMode = mode;
	}
}
