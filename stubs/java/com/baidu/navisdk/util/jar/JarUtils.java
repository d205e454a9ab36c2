// Stands in for part of Baidu's navigation SDK (its engine and map renderer are not rebuilt here).
package com.baidu.navisdk.util.jar;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The SDK's resources. Here they are merged into the app's, so they are the app's resources,
 * remembered from the first inflate.
 */
public class JarUtils {

	private static Resources sResources;

	public static View inflate(Activity activity, int layoutId, ViewGroup root) {
		sResources = activity.getApplicationContext().getResources();
		return LayoutInflater.from(activity).inflate(layoutId, root);
	}

	public static Resources getResources() {
		return sResources;
	}
}
