// Stands in for part of Baidu's navigation SDK (its engine and map renderer are not rebuilt here).
package com.baidu.navisdk.ui.routeguide.a;

/**
 * Route-guidance controller of the engine's own views. Those views are not rebuilt here, so
 * there is nothing for l() and m() to restore.
 */
public class c {

	private static c sInstance;

	public static synchronized c a() {
		if (sInstance == null) {
			sInstance = new c();
		}
		return sInstance;
	}

	public void l() {
	}

	public void m() {
	}
}
