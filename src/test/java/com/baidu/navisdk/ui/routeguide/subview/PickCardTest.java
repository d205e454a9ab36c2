/*
 * Builds a Robolectric activity whose content is a bare FrameLayout, shows the card on it, and
 * drives map taps through the map controller singleton. With pick type 1, a tap must show the
 * popup, which is the layout's second child. Confirming must append exactly one via point with the
 * expected coordinates and hide the popup. Cancelling with the back button must hide it without
 * adding a point.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.ui.routeguide.a.b;
import com.baidu.navisdk.ui.routeguide.model.RGCacheStatus;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PickCardTest {
    @Test
    public void tapThenConfirmAddsViaPointAndBackClosesPopup() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout map = new FrameLayout(activity);
        activity.setContentView(map);
        u card = new u(activity, map, null);
        card.show();
        // The popup is found by position: after show(), child index 1 of the map layout must be a
        // TextView, or the cast fails.
        TextView popup = (TextView) map.getChildAt(1);
        List<GeoPoint> via = b.a().getViaPoints();
        // The size is read before any tap, so the later checks count only the points this test
        // adds.
        int before = via.size();

        // The pick type is a static field and must be set before the tap that it governs.
        RGCacheStatus.sPickPointType = 1;
        BNMapController.getInstance().tap(640, 860);
        assertEquals("设为途经点", popup.getText().toString());
        assertEquals(View.VISIBLE, popup.getVisibility());
        map.findViewById(R.id.btn_confirm_pickpoint).performClick();
        assertEquals(before + 1, via.size());
        // 100 px right of and above the map's centre (113.943 E, 22.540 N), 10 millionths a pixel.
        assertEquals(113944000, via.get(before).getLongitudeE6());
        assertEquals(22541000, via.get(before).getLatitudeE6());
        assertEquals(View.GONE, popup.getVisibility());

        // This tap is at the map's centre, 100 px left of and below 640, 860. It gives the back
        // button a pick to cancel, and the via-point count must not change.
        BNMapController.getInstance().tap(540, 960);
        map.findViewById(R.id.btn_pickpoint_back).performClick();
        assertEquals(View.GONE, popup.getVisibility());
        assertEquals(before + 1, via.size());

        // Hidden, the card leaves map taps alone; shown again, it picks once more.
        card.e();
        BNMapController.getInstance().tap(640, 860);
        assertEquals(View.GONE, popup.getVisibility());
        card.show();
        BNMapController.getInstance().tap(640, 860);
        assertEquals(View.VISIBLE, popup.getVisibility());
    }
}
