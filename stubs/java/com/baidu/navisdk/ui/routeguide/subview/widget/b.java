// Stands in for part of Baidu's navigation SDK (its engine and map renderer are not rebuilt here).
package com.baidu.navisdk.ui.routeguide.subview.widget;

import android.app.Activity;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

/**
 * The popup shown on the map at a picked point, with a line of text. Hidden until shown.
 */
public class b {

	private TextView mView;

	private BNMapController mMapController;

	private GeoPoint mGeoPoint;

	public b(Activity activity) {
		mView = new TextView(activity);
		mView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		mView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mView.setVisibility(View.GONE);
	}

	/** Night or day colours. */
	public void a(boolean isNightStyle) {
		mView.setTextColor(isNightStyle ? 0xFFB2BDC1 : 0xFF333333);
		mView.setBackgroundColor(isNightStyle ? 0xFF2C3038 : 0xFFFFFFFF);
	}

	/** The map the popup is placed on. */
	public void a(BNMapController mapController) {
		mMapController = mapController;
	}

	public View d() {
		return mView;
	}

	/** Shows the popup with the text at the point; the other arguments are for parts of the
	 * engine's popup that are not rebuilt here. */
	public void a(GeoPoint geoPt, String text, Object subText, int type, boolean showButton,
			Object listener) {
		mGeoPoint = geoPt;
		mView.setText(text);
		if (mMapController != null) {
			Point pt = mMapController.getScreenPosByGeoPos(geoPt);
			mView.setX(pt.x);
			mView.setY(pt.y);
		}
		mView.setVisibility(View.VISIBLE);
	}

	/** Whether the popup is showing. */
	public boolean b() {
		return mView.getVisibility() == View.VISIBLE;
	}

	/** Hides the popup; its point stays readable. */
	public void c() {
		mView.setVisibility(View.GONE);
	}

	/** The point the popup was last shown at. */
	public GeoPoint a() {
		return mGeoPoint;
	}
}
