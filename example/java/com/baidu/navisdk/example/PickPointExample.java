package com.baidu.navisdk.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.ui.routeguide.model.RGCacheStatus;
import com.baidu.navisdk.ui.routeguide.subview.u;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Example: the host's part for the map point-pick card u. Shows the card in an Activity, taps the
 * map, confirms, and prints the point that became the via point, then the end point; then
 * shows that back closes the popup.
 * Run: mvn -B test -Dtest=PickPointExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class PickPointExample {

    @Test
    public void pickViaPointThenEndPoint() {
        // setup() takes the activity through create, start and resume, so views can be added and
        // clicked.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);

        // The card is shown before anything is looked up in the container.
        u card = new u(activity, container, null);
        card.show();
        assertTrue(card.isShowing());
        // u adds the pick popup to the container right after its card.
        TextView popup = (TextView) container.getChildAt(1);
        View confirm = container.findViewById(R.id.btn_confirm_pickpoint);
        BNMapController map = BNMapController.getInstance();

        // Set before each tap and confirm; after this value the via point is read, after 2 the end
        // point.
        RGCacheStatus.sPickPointType = 1;
        map.tap(740, 760);
        System.out.println("tap (740, 760), popup \"" + popup.getText() + "\"");
        confirm.performClick();
        // Reads the first via point; an empty list throws here rather than failing the asserts
        // below.
        GeoPoint via = com.baidu.navisdk.ui.routeguide.a.b.a().getViaPoints().get(0);
        System.out.println("via point: " + via);
        assertEquals(113945000, via.getLongitudeE6());
        assertEquals(22542000, via.getLatitudeE6());
        // Confirming also hides the popup.
        assertEquals(View.GONE, popup.getVisibility());

        RGCacheStatus.sPickPointType = 2;
        map.tap(240, 1260);
        System.out.println("tap (240, 1260), popup \"" + popup.getText() + "\"");
        confirm.performClick();
        GeoPoint end = com.baidu.navisdk.ui.routeguide.a.b.a().getEndPoint();
        System.out.println("end point: " + end);
        assertEquals(113940000, end.getLongitudeE6());
        assertEquals(22537000, end.getLatitudeE6());

        // This tap is never confirmed; back must hide the popup without setting a point.
        map.tap(540, 960);
        System.out.println("tap (540, 960), popup showing: " + (popup.getVisibility() == View.VISIBLE));
        container.findViewById(R.id.btn_pickpoint_back).performClick();
        System.out.println("back, popup showing: " + (popup.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, popup.getVisibility());
    }
}
