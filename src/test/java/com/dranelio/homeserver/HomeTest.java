/*
 * Home-screen tests against the test backend. An ad with a link opens AdActivity at that URL. The
 * phone icon dials only once home info has arrived. A recreated main screen holds one home view.
 * The bottom bars switch between the home list and the user center, including on return from the
 * order lists. fetchHomeInfo reports ERROR both for a reply without ads and for an unreachable
 * server. Without a location, the progress dialog closes and the region stays empty.
 */
package com.dranelio.homeserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dranelio.homeserver.backend.BackendServer;
import com.dranelio.homeserver.bean.HomeItem;
import com.dranelio.homeserver.connection.MobileWebApi;
import com.dranelio.homeserver.model.HomeModel;
import com.dranelio.homeserver.ui.home.AdActivity;
import com.dranelio.homeserver.ui.home.MainActivity;
import com.dranelio.homeserver.ui.order.beauty.ServiceOrderListActivity;
import com.dranelio.homeserver.ui.order.product.ProductOrderListActivity;
import com.dranelio.homeserver.util.HCReference;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class HomeTest extends AppTestCase {
    @Test
    public void adWithLinkOpensAdActivity() {
        MainActivity main = startApp();
        ViewGroup pager = main.findViewById(R.id.mainPhotoVP);
        // Page 0 of the pager is the first ad, the one with a link.
        pager.getChildAt(0).performClick();
        AdActivity ad = startNext(AdActivity.class);
        assertEquals("https://www.shop.example/activity/summer",
                shadowOf((WebView) ad.findViewById(R.id.shopDetailWV)).getLastLoadedUrl());
        // The second ad has no link but a product id.
        HomeItem item = (HomeItem) reply(h -> HomeModel.fetchHomeInfo(main, h)).obj;
        assertEquals("103", item.ads.get(1).pid);
    }

    @Test
    public void phoneIconDialsHomeTel() throws Exception {
        // Before home info arrives the icon does nothing.
        server.stop();
        // With the server stopped, this activity gets no home info, so it has no number to dial.
        org.robolectric.Robolectric.buildActivity(MainActivity.class).setup().get()
                .findViewById(R.id.mainTitleCallIV).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // startServer makes a new backend on a free port and resets the server property; the
        // @After method then stops this second one.
        startServer();
        MainActivity main = startApp();
        main.findViewById(R.id.mainTitleCallIV).performClick();
        // getNextStartedActivity takes the intent off the queue. The earlier null confirms that
        // nothing else was pending.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());
    }

    @Test
    public void recreatedMainShowsOneHome() {
        startApp();
        // recreate destroys and rebuilds the activity. The check is that the container holds one
        // child, not a second home added on top of the first.
        MainActivity main = mainController.recreate().get();
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.mainContainerRL)).getChildCount());
    }

    @Test
    public void bottomBarsSwitchTabs() {
        MainActivity main = startApp();
        main.findViewById(R.id.mainCenterITV).performClick();
        settle();
        assertTrue(main.findViewById(R.id.userCenterAvatarIV).isShown());
        assertFalse(main.findViewById(R.id.mainEntryLV).isShown());
        main.findViewById(R.id.mainBeautyITV).performClick();
        settle();
        assertTrue(main.findViewById(R.id.mainEntryLV).isShown());

        login(main);
        // Parallel arrays: the user-center entry entries[i] must open the list class lists.get(i).
        int[] entries = {R.id.userCenterProductLL, R.id.userCenterEntryLL};
        List<Class<? extends Activity>> lists = Arrays.asList(ProductOrderListActivity.class,
                ServiceOrderListActivity.class);
        for (int i = 0; i != 2; i++) {
            main.findViewById(R.id.mainCenterITV).performClick();
            settle();
            main.findViewById(entries[i]).performClick();
            Intent intent = nextStarted(lists.get(i));
            Activity list = launch(lists.get(i), intent);
            // Each order list has its own bottom bar. Its home tab finishes the list, and its
            // result, passed to main through receiveResult, must select the home tab again.
            list.findViewById(R.id.mainBeautyITV).performClick();
            assertTrue(list.isFinishing());
            shadowOf(main).receiveResult(intent, shadowOf(list).getResultCode(),
                    shadowOf(list).getResultIntent());
            settle();
            assertTrue(main.findViewById(R.id.mainBeautyITV).isSelected());
            assertTrue(main.findViewById(R.id.mainEntryLV).isShown());
            assertFalse(main.findViewById(R.id.userCenterAvatarIV).isShown());
        }
    }

    @Test
    public void homeReplyWithoutAdsAndNetworkFailureAreErrors() throws Exception {
        MainActivity main = startApp();
        // Reads the default data file, drops home.ads, and loads the result into the running
        // server, so this reply differs only in the missing ads.
        JSONObject data = new JSONObject(new String(Files.readAllBytes(
                Paths.get(BackendServer.DEFAULT_DATA)), StandardCharsets.UTF_8));
        data.getJSONObject("home").remove("ads");
        server.load(new ByteArrayInputStream(data.toString().getBytes(StandardCharsets.UTF_8)));
        Message msg = reply(h -> HomeModel.fetchHomeInfo(main, h));
        assertEquals(MobileWebApi.ERROR, msg.arg1);
        // A reply without ads yields ERROR with a null obj, while the network failure below yields
        // ERROR with a message; obj tells the two apart.
        assertNull(msg.obj);

        server.stop();
        msg = reply(h -> HomeModel.fetchHomeInfo(main, h));
        assertEquals(MobileWebApi.ERROR, msg.arg1);
        assertEquals("网络错误", msg.obj);
    }

    @Test
    public void withoutPositionTheProgressCloses() {
        // Removes the location that startServer set, so the app gets no position.
        System.clearProperty("homeserver.location");
        org.robolectric.Robolectric.buildActivity(MainActivity.class).setup();
        waitFor("progress shown", () -> ShadowDialog.getLatestDialog() != null);
        // The first wait guarantees that a dialog exists before isShowing is called on it.
        waitFor("progress closed", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", HCReference.getInstance().getLocateRegion());
    }
}
