/*
 * Starts the backend server, points the app at it through system properties, and launches
 * MainActivity under Robolectric. It then runs the main looper until products arrive or ten
 * seconds pass, and prints the title, the city and one line per product. Last, it draws the screen
 * into a PNG. The server is stopped whatever happens in between.
 */
package com.dranelio.homeserver.start;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dranelio.homeserver.R;
import com.dranelio.homeserver.backend.BackendServer;
import com.dranelio.homeserver.ui.home.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: runs the backend stand-in and the app as Android would, with the device in
 * Shenzhen's Nanshan district, prints what the home screen shows and saves it to
 * target/home.png. Run: mvn -B test -Dtest=HomeStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeStart {
    private static final String LOCATION = "广东省,深圳市,南山区";

    @Test
    public void start() throws Exception {
        BackendServer server = new BackendServer(0);
        server.start();
        // MobileWebApi reads this property at each request and sends its API hosts' URLs here, so
        // it must be set before the activity is built and starts loading.
        System.setProperty("homeserver.server", server.baseUrl());
        // Set before the activity is built, like the server property, so that setup already sees
        // both.
        System.setProperty("homeserver.location", LOCATION);
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            ListView list = (ListView) activity.findViewById(R.id.mainEntryLV);
            // The wait ends once the list holds a row beyond its headers, or after 10000 ms; a
            // timeout does not fail the test, and the count printed below is then 0.
            long end = System.currentTimeMillis() + 10000;
            while (list.getCount() <= list.getHeaderViewsCount()
                    && System.currentTimeMillis() < end) {
                // Runs the tasks posted to the main thread, such as the handler messages that
                // deliver replies; the sleep gives Volley's background threads time to work.
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
            // A short settle, so image loads that fail (no network here) show their fallback.
            for (int i = 0; i != 20; ++i) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
            View decor = activity.getWindow().getDecorView();

            System.out.println("server:   " + server.baseUrl());
            System.out.println("position: " + LOCATION);
            System.out.println("title:    " + text(decor, R.id.mainTitleTV));
            System.out.println("city:     " + text(decor, R.id.mainCityTV));
            ListAdapter adapter = list.getAdapter();
            // ListView counts header views in getCount, so they are subtracted: one header and a
            // count of 4 means 3 products.
            int rows = list.getCount() - list.getHeaderViewsCount();
            System.out.println("products: " + rows);
            // With headers present, getAdapter returns the header-wrapping adapter, so positions
            // start after the headers.
            for (int i = list.getHeaderViewsCount(); i < list.getCount(); ++i) {
                // A null convertView makes a fresh, unattached row each time, only so its texts
                // can be read.
                View row = adapter.getView(i, null, list);
                System.out.println("  - " + text(row, R.id.saleBriefNameTV) + " | "
                        + text(row, R.id.saleBriefIntroTV) + " | " + text(row, R.id.saleBriefPriceTV));
            }

            int width = activity.getResources().getDisplayMetrics().widthPixels;
            int height = activity.getResources().getDisplayMetrics().heightPixels;
            // The decor view is measured and laid out at the exact display size so that it has a
            // size to draw at; xhdpi has a density of 2, so 360 by 640 dp gives 720 by 1280
            // pixels.
            decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, width, height);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // Native graphics mode makes this draw real pixels into the bitmap.
            decor.draw(new Canvas(bitmap));
            // Resolved against the working directory, which is the project directory under Maven,
            // so the file lands in its target folder.
            File png = new File("target/home.png").getAbsoluteFile();
            try (OutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality value of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen:   " + png);
        } finally {
            server.stop();
        }
    }

    /**
     * Returns "(none)" when the id is absent or is not a TextView.
     */
    private static String text(View root, int id) {
        View view = root.findViewById(id);
        return view instanceof TextView ? String.valueOf(((TextView) view).getText()) : "(none)";
    }
}
