/*
 * Abstract Fragment base requiring subclasses to implement onShow and onHide.
 */
package com.dranelio.homeserver.ui;

import android.app.Fragment;

public abstract class CommonFragment extends Fragment {
	
	public abstract void onShow();
	public abstract void onHide();

}
