// Stands in for part of Baidu's navigation SDK (its engine and map renderer are not rebuilt here).
package com.baidu.navisdk.ui.routeguide.model;

/**
 * Route-guidance status shared between views.
 */
public class RGCacheStatus {

	/** What a map pick is for: 1 a via point, 2 the end point, anything else a plain pick. */
	public static int sPickPointType = 0;
}
