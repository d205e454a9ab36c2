// Stands in for part of Baidu's navigation SDK (its engine and map renderer are not rebuilt here).
package com.baidu.navisdk.ui.routeguide.subview;

/**
 * Base of the route-guidance subviews: remembers whether the subview is shown.
 */
public abstract class h {

	/** 宿主的监听 */
	protected b mListener;

	private boolean mShowing = false;

	/** Called by the host to show the subview. */
	public void show() {
		d();
	}

	public boolean isShowing() {
		return mShowing;
	}

	protected void d() {
		mShowing = true;
	}

	protected void e() {
		mShowing = false;
	}
}
