/*
 * Login tests, plus the started and signedIn helpers that OrderListTest also uses. started waits
 * until the app holds a token; signedIn runs login and then pauses and resumes the app. The tests
 * cover the shown user name, a purchase that is refused before login and succeeds after it, logout
 * followed by refusal of the old token, and the pay screen's phone clear icon.
 */
package com.dranelio.homeserver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dranelio.homeserver.bean.SaleItem;
import com.dranelio.homeserver.ui.home.MainActivity;
import com.dranelio.homeserver.ui.order.product.ProductOrderListActivity;
import com.dranelio.homeserver.ui.productentry.ProductPayActivity;
import com.dranelio.homeserver.util.HCReference;
import com.dranelio.homeserver.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class LoginTest extends AppTestCase {
    /** The app at its launcher activity, once it holds a token from the server. */
    static ActivityController<MainActivity> started() {
        // Unlike startApp, this does not set mainController, so login skips its own pause and
        // resume; signedIn does them instead.
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor("token", () -> !HCReference.getInstance().getLoginToken().isEmpty());
        return app;
    }

    /** Signs in from the user center; back from WeChat, the app resumes and the center refreshes. */
    static ActivityController<MainActivity> signedIn(ActivityController<MainActivity> app) {
        login(app.get());
        // The pause and resume make the user center refresh, as it does on returning from WeChat.
        return app.pause().resume();
    }

    static ActivityController<MainActivity> signedIn() {
        return signedIn(started());
    }

    /**
     * Product 103 of type 2. Its name is the one the pay screen's title must show.
     */
    private static SaleItem product() {
        SaleItem item = new SaleItem();
        item.pid = "103";
        item.type = "2";
        item.name = "玻尿酸保湿精华液";
        item.price = "168.00";
        return item;
    }

    @Test
    public void weChatLoginShowsUserName() {
        MainActivity main = signedIn().get();
        assertEquals("小美", text(main, R.id.userCenterNameTV));
        assertEquals(View.VISIBLE, main.findViewById(R.id.userCenterNameTV).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.userCenterLogoutTV).getVisibility());
    }

    @Test
    public void purchaseWaitingForLoginResumes() {
        ActivityController<MainActivity> app = started();
        // The app is not signed in yet, so the pay screen refuses with a toast and starts
        // MainActivity.
        ProductPayActivity.launchActivity(app.get(), product());
        startNext(ProductPayActivity.class);
        waitFor("login refused", () -> "请先登录".equals(toast()));
        // newIntent delivers that intent to the running main screen, which must switch to the user
        // center.
        app.newIntent(nextStarted(MainActivity.class));
        waitFor("user center", () -> app.get().findViewById(R.id.userCenterAvatarIV) != null
                && app.get().findViewById(R.id.userCenterAvatarIV).isShown());
        signedIn(app);
        // After sign-in the pay screen is started again. Its shipping defaults arrive from the
        // server later, hence the wait.
        ProductPayActivity pay = startNext(ProductPayActivity.class);
        assertEquals("玻尿酸保湿精华液", text(pay, R.id.productOrderTitleTV));
        waitFor("defaults", () -> "林小姐".equals(text(pay, R.id.shipInfoNameET)));
    }

    @Test
    public void logoutReturnsToLoggedOutState() {
        MainActivity main = signedIn().get();
        // The token and key are saved before logout so they can be put back below.
        String token = HCReference.getInstance().getLoginToken();
        String key = HCReference.getInstance().getLoginKey();
        main.findViewById(R.id.userCenterLogoutTV).performClick();
        waitFor("logout", () -> main.findViewById(R.id.userCenterNameTV).getVisibility() != View.VISIBLE);
        assertEquals(View.INVISIBLE, main.findViewById(R.id.userCenterLogoutTV).getVisibility());
        main.findViewById(R.id.userCenterAvatarIV).performClick();
        waitFor("WeChat sign-in", () -> shadowOf(RuntimeEnvironment.getApplication())
                .peekNextStartedActivity() != null);
        // The WeChat intent is only checked and taken off the queue, never run, so no new login
        // happens.
        nextStarted(WXEntryActivity.class);
        // The old token no longer signs in: the server's refusal reaches the order list.
        HCReference.getInstance().saveLoginToken(token);
        // With the old pair restored, the order list sends it, and the server's refusal must
        // appear as the login toast.
        HCReference.getInstance().saveLoginKey(key);
        launch(ProductOrderListActivity.class, new Intent(main, ProductOrderListActivity.class));
        waitFor("refusal", () -> "请先登录".equals(toast()));
    }

    @Test
    public void phoneClearIconFollowsPhone() {
        ProductPayActivity.launchActivity(signedIn().get(), product());
        ProductPayActivity pay = startNext(ProductPayActivity.class);
        waitFor("defaults", () -> "13800000000".equals(text(pay, R.id.shipInfoPhoneET)));
        assertEquals(View.VISIBLE, pay.findViewById(R.id.shipInfoPhoneIV).getVisibility());
        ((EditText) pay.findViewById(R.id.shipInfoPhoneET)).setText("");
        assertEquals(View.GONE, pay.findViewById(R.id.shipInfoPhoneIV).getVisibility());
    }
}
