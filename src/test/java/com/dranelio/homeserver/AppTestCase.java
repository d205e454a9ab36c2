package com.dranelio.homeserver;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dranelio.homeserver.backend.BackendServer;
import com.dranelio.homeserver.ui.home.MainActivity;
import com.dranelio.homeserver.util.HCReference;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app under Robolectric against a fresh backend replacement on 127.0.0.1, with the
 * device in Shenzhen's Nanshan district.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected BackendServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 takes a free port; baseUrl carries the one chosen.
        server = new BackendServer(0);
        server.start();
        // These are set before the test builds any activity. bare() later overrides the server
        // address.
        System.setProperty("homeserver.server", server.baseUrl());
        // Province, city and district, comma-separated. HomeTest clears this to run without a
        // position.
        System.setProperty("homeserver.location", "广东省,深圳市,南山区");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, for 15 s at most. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // The deadline is wall-clock time. Each round runs the main looper's pending work, then
        // checks the condition.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // The sleep gives network threads time to post their replies.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure.
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Lets the replies in flight arrive. */
    protected static void settle() {
        // There is no condition here: only replies that land within 300 ms are taken in. Use
        // waitFor for anything slower.
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
        }
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The Intent of the activity started last, which must be of the given class. */
    protected static Intent nextStarted(Class<? extends Activity> type) {
        // getNextStartedActivity removes the intent from the queue, so each started activity is
        // checked once. peek, used elsewhere, leaves it in place.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        // The intent must name a component; only its class name is compared.
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            fail("started " + intent.getComponent().getClassName() + ", not " + type.getName());
        }
        return intent;
    }

    /** Starts the activity started last, which must be of the given class, and runs it. */
    protected static <T extends Activity> T startNext(Class<T> type) {
        return launch(type, nextStarted(type));
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The message a model call posts to its handler. */
    protected static Message reply(Consumer<Handler> call) {
        // This is an array because the anonymous handler has to write to it.
        Message[] got = new Message[1];
        // handleMessage runs on the main looper, so it only runs while waitFor idles that looper.
        call.accept(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The message is copied because the looper recycles msg once handleMessage
                // returns.
                got[0] = Message.obtain(msg);
            }
        });
        waitFor("reply", () -> got[0] != null);
        return got[0];
    }

    /** A server on 127.0.0.1 that answers every request with the given JSON; stop it after use. */
    protected static HttpServer bare(String json) throws IOException {
        // A backlog of 0 leaves the system default in place.
        HttpServer bare = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        bare.createContext("/", exchange -> {
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            // The length is in bytes, not characters: a Chinese character takes three bytes in
            // UTF-8.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        bare.start();
        // This replaces the server address set in startServer for the rest of the test.
        System.setProperty("homeserver.server", "http://127.0.0.1:" + bare.getAddress().getPort());
        return bare;
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The controller of the MainActivity that startApp started last. */
    protected static ActivityController<MainActivity> mainController;

    /** Starts the app at its launcher activity and waits for the home products. */
    protected static MainActivity startApp() {
        // The controller is kept in mainController so login and the tests can pause, resume or
        // recreate it.
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        ListView list = (ListView) main.findViewById(R.id.mainEntryLV);
        // More items than header views means at least one product row has arrived.
        waitFor("home products", () -> list.getAdapter() != null
                && list.getAdapter().getCount() > list.getHeaderViewsCount());
        return main;
    }

    /**
     * Signs in as the user would: the user center's avatar, WeChat's approval (the stand-in),
     * then the app's WXEntryActivity, which completes the login with the backend.
     */
    protected static MainActivity login(MainActivity main) {
        main.findViewById(R.id.mainCenterITV).performClick();
        // The looper is idled once so the user center is in place before its avatar is tapped.
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.userCenterAvatarIV).performClick();
        // The intent is peeked, not taken, so startNext can still take it.
        waitFor("WeChat sign-in", () -> shadowOf(RuntimeEnvironment.getApplication())
                .peekNextStartedActivity() != null);
        startNext(com.dranelio.homeserver.wxapi.WXEntryActivity.class);
        // The login counts as done once a user name is stored.
        waitFor("login", () -> !HCReference.getInstance().getUserName().isEmpty());
        // Back from WeChat: the user center refreshes on resume.
        if (mainController != null && mainController.get() == main) {
            mainController.pause().resume();
        }
        return main;
    }
}
