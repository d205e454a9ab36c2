/*
 * Drives the purchase flow through the app's screens under Robolectric, and checks the text the
 * screens show and the toasts they raise. Most tests sign in first, then reach a pay, confirm or
 * result screen, either from the home list or by launching it directly. Screen data comes from the
 * backend asynchronously, so each test waits on one visible field before asserting the rest. Where
 * an order is created, the test reads it back through OrderModel, using the order id left in
 * HCReference, so it checks what the server stored rather than only what the screen showed. The
 * last test runs the pay model against the HttpServer returned by bare, which has one fixed reply.
 */
package com.dranelio.homeserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TimePicker;

import com.dranelio.homeserver.bean.OrderItem;
import com.dranelio.homeserver.bean.ProductOrderItem;
import com.dranelio.homeserver.bean.SaleItem;
import com.dranelio.homeserver.bean.ServiceOrderItem;
import com.dranelio.homeserver.connection.MobileWebApi;
import com.dranelio.homeserver.model.OrderModel;
import com.dranelio.homeserver.model.PayModel;
import com.dranelio.homeserver.ui.home.MainActivity;
import com.dranelio.homeserver.ui.productentry.PayConfirmActivity;
import com.dranelio.homeserver.ui.productentry.PayResultActivity;
import com.dranelio.homeserver.ui.productentry.ProductDetailActivity;
import com.dranelio.homeserver.ui.productentry.ProductPayActivity;
import com.dranelio.homeserver.ui.productentry.ServicePayActivity;
import com.dranelio.homeserver.util.HCReference;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;

public class PayTest extends AppTestCase {
    /** Home list rows (row 0 is the header): a service and a product of Nanshan. */
    private static final int SERVICE_ROW = 1, PRODUCT_ROW = 3;

    @Test
    public void productOrderIsCreatedAndHandedToPay() {
        // The order calls made below need a signed-in user, so the app is started and then logged
        // in.
        MainActivity main = login(startApp());
        // buy hands back the detail screen's controller, which is kept so the screen can be paused
        // and resumed after the pay hand-off.
        ActivityController<ProductDetailActivity> detail = buy(main, PRODUCT_ROW);
        ProductPayActivity pay = startNext(ProductPayActivity.class);
        // The shipping defaults load asynchronously, so the test waits for the name first; the
        // phone and street reads that follow then see loaded values.
        waitFor("defaults", () -> text(pay, R.id.shipInfoNameET).equals("林小姐"));
        assertEquals("13800000000", text(pay, R.id.shipInfoPhoneET));
        assertEquals("科技园路1号101室", text(pay, R.id.shipInfoAddressET));
        // A reduce leaves the count at 1 and an add takes it to 2, so the total is twice the unit
        // price: ￥336.00 means 168.00 each.
        pay.findViewById(R.id.countReduceTV).performClick();
        assertEquals("1", text(pay, R.id.countNumberTV));
        pay.findViewById(R.id.countAddTV).performClick();
        assertEquals("2", text(pay, R.id.countNumberTV));
        assertEquals("￥336.00", text(pay, R.id.productOrderTotalPriceTV));
        // Opens the region picker, after which three dialogs follow in turn: province, city and
        // district.
        pay.findViewById(R.id.shipInfoRegionLL).performClick();
        // The last province and city have no sub-list, and are still offered.
        List<String> last = new ArrayList<String>();
        // Each pass records the last entry of the dialog now showing, then picks entry 0, 0 and 1
        // in turn. For example, entry 1 of the district list is 福田区, while that list's last entry
        // is 罗湖区.
        for (int item : new int[]{0, 0, 1}) {
            ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
            last.add(dialog.getItems()[dialog.getItems().length - 1].toString());
            dialog.clickOnItem(item);
        }
        assertEquals(Arrays.asList("香港特别行政区", "东莞市", "罗湖区"), last);
        // The picked province, city and district are joined with no separator.
        assertEquals("广东省深圳市福田区", text(pay, R.id.shipInfoRegionTV));
        View commit = pay.findViewById(R.id.productOrderCommitLL);
        // The agreement box is checked before anything is sent; while it is unticked, commit only
        // raises a toast.
        commit.performClick();
        assertEquals("请勾选同意用户协议", toast());
        pay.findViewById(R.id.productOrderAgreeCB).performClick();
        EditText street = pay.findViewById(R.id.shipInfoAddressET);
        // With the box now ticked, emptying the street shows that the street check comes next.
        street.setText("");
        commit.performClick();
        assertEquals("请填写您的详细地址", toast());
        street.setText("科技园路2号");
        commit.performClick();
        // A successful create finishes the pay screen and hands off to payment, raising a toast.
        waitFor("pay hand-off", pay::isFinishing);
        assertEquals("支付跳转中,请稍后", toast());
        // stored reads the order back by the id HCReference now holds. These asserts therefore
        // check what the server kept: unpaid, a count of 2, and the address as the region followed
        // by the edited street.
        ProductOrderItem order = (ProductOrderItem) stored(main, HCReference.getInstance().getOrderId());
        assertEquals(OrderItem.STATUS_UNPAID, order.state);
        assertEquals("2", order.count);
        assertEquals("林小姐", order.receiver);
        assertEquals("广东省深圳市福田区科技园路2号", order.address);
        // Pausing and resuming the detail screen is what leads to the result screen here. The
        // order is still unpaid, so the screen reports failure with the total of 2 × 168.00.
        detail.pause().resume();
        PayResultActivity result = startNext(PayResultActivity.class);
        waitFor("result", () -> text(result, R.id.resultShowTV).equals("订单支付失败"));
        assertEquals("336.00", text(result, R.id.resultPriceTV));
    }

    @Test
    public void serviceOrderTakesTypeAndTime() {
        MainActivity main = login(startApp());
        // buy on a service row leads to ServicePayActivity instead of the product pay screen.
        buy(main, SERVICE_ROW);
        ServicePayActivity pay = startNext(ServicePayActivity.class);
        // Home service is the default, so the address field holds the street and the region row
        // shows the default region.
        waitFor("defaults", () -> text(pay, R.id.shipInfoAddressET).equals("科技园路1号101室"));
        assertEquals("广东省深圳市南山区", text(pay, R.id.shipInfoRegionTV));
        // Choosing in-shop service relabels the field as the merchant's address, fills it with the
        // merchant's region and hides the region row. Choosing home service again restores the
        // label and the street.
        pay.findViewById(R.id.serviceOrderShopTV).performClick();
        assertEquals("商家地址", text(pay, R.id.shipInfoAddressTV));
        assertEquals("广东省深圳市南山区", text(pay, R.id.shipInfoAddressET));
        assertEquals(View.GONE, pay.findViewById(R.id.shipInfoRegionLL).getVisibility());
        pay.findViewById(R.id.serviceOrderHomeTV).performClick();
        assertEquals("详细地址", text(pay, R.id.shipInfoAddressTV));
        assertEquals("科技园路1号101室", text(pay, R.id.shipInfoAddressET));
        pay.findViewById(R.id.serviceOrderAgreeCB).performClick();
        View commit = pay.findViewById(R.id.serviceOrderCommitLL);
        // The agreement is already ticked, so the missing service time is the check that fails.
        commit.performClick();
        assertEquals("请填写服务时间", toast());
        pay.findViewById(R.id.serviceOrderSDPV).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's content view holds one container, whose first child is a DatePicker and
        // second a TimePicker. DatePicker months count from 0, so month 0 shows as 01 in the
        // formatted time.
        ViewGroup pickers = (ViewGroup) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0);
        ((DatePicker) pickers.getChildAt(0)).updateDate(2030, 0, 15);
        ((TimePicker) pickers.getChildAt(1)).setHour(14);
        ((TimePicker) pickers.getChildAt(1)).setMinute(30);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever the OK button posted to the main looper before the label is read.
        ShadowLooper.idleMainLooper();
        assertEquals("2030-01-15 14:30", text(pay, R.id.beautyDateShowTV));
        commit.performClick();
        waitFor("pay hand-off", pay::isFinishing);
        // Home service is stored as service type 1, and the picked time is stored in the same form
        // as on screen.
        ServiceOrderItem order = (ServiceOrderItem) stored(main, HCReference.getInstance().getOrderId());
        assertEquals(OrderItem.STATUS_UNPAID, order.state);
        assertEquals("1", order.serviceType);
        assertEquals("2030-01-15 14:30", order.serverTime);
    }

    @Test
    public void payResultRetriesUnpaidAndGoesHomeWhenPaid() {
        MainActivity main = login(startApp());
        // Order 10006 in the backend data starts unpaid, so the result screen offers to pay again,
        // and that button opens the confirm screen.
        PayResultActivity unpaid = result(main, "10006");
        waitFor("unpaid", () -> text(unpaid, R.id.resultShowTV).equals("订单支付失败"));
        assertEquals("再次支付", text(unpaid, R.id.resultRetryTV));
        unpaid.findViewById(R.id.resultRetryTV).performClick();
        nextStarted(PayConfirmActivity.class);
        // The order is marked paid on the server; a fresh result screen for the same order then
        // reports success.
        server.markPaid("10006");
        PayResultActivity paid = result(main, "10006");
        waitFor("paid", () -> text(paid, R.id.resultShowTV).equals("订单支付成功"));
        assertEquals("继续购物", text(paid, R.id.resultRetryTV));
        paid.findViewById(R.id.resultRetryTV).performClick();
        // Continue shopping returns to MainActivity with CLEAR_TOP set and the HC_GO_BeautyCenter
        // extra true.
        Intent home = nextStarted(MainActivity.class);
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
                && home.getBooleanExtra("HC_GO_BeautyCenter", false));
        // Until that intent reaches the existing MainActivity, the home list is not shown.
        // Delivering the intent through onNewIntent and idling the looper switches to the beauty
        // tab, showing the list and hiding the user-centre avatar.
        assertFalse(main.findViewById(R.id.mainEntryLV).isShown());
        ShadowInstrumentation.getInstrumentation().callActivityOnNewIntent(main, home);
        ShadowLooper.idleMainLooper();
        assertTrue(main.findViewById(R.id.mainEntryLV).isShown());
        assertFalse(main.findViewById(R.id.userCenterAvatarIV).isShown());
    }

    @Test
    public void payConfirmShowsSummariesAndHandsToPay() {
        MainActivity main = login(startApp());
        // Order 10005 is a product order. Its count line is unit price times quantity, 79.00 × 3 =
        // 237.00, its address joins region and street, and its service row is hidden.
        PayConfirmActivity product = confirm(main, "10005");
        assertEquals("舒缓修护面膜(10片)", text(product, R.id.repayNameTV));
        assertEquals("￥79.00 * 3", text(product, R.id.repayCountTV));
        assertEquals("￥237.00", text(product, R.id.repayTotalPriceTV));
        assertEquals("广东省深圳市南山区科技园路1号101室", text(product, R.id.repayAddressTV));
        assertEquals(View.GONE, product.findViewById(R.id.repayServerLL).getVisibility());
        // Order 10006 is an in-shop service with a quantity of 1, so its service row is visible.
        PayConfirmActivity service = confirm(main, "10006");
        assertEquals("到店服务", text(service, R.id.repayServerTypeTV));
        assertEquals("2024-06-09 10:00", text(service, R.id.repayServeTimeTV));
        assertEquals("￥238.00 * 1", text(service, R.id.repayCountTV));
        assertEquals(View.VISIBLE, service.findViewById(R.id.repayServerLL).getVisibility());
        service.findViewById(R.id.repayCommitLL).performClick();
        // The hand-off is seen through HCReference's order id becoming 10006.
        waitFor("pay hand-off", () -> "10006".equals(HCReference.getInstance().getOrderId()));
        assertEquals("支付跳转中,请稍后", toast());
    }

    @Test
    public void refusedRequestsReachTheScreenAsToasts() {
        MainActivity main = login(startApp());
        // The valid token is kept so it can be restored after an unknown one has been tried.
        String token = HCReference.getInstance().getLoginToken();
        ProductPayActivity.launchActivity(main, item(main, PRODUCT_ROW));
        ProductPayActivity pay = startNext(ProductPayActivity.class);
        waitFor("defaults", () -> text(pay, R.id.shipInfoNameET).equals("林小姐"));
        pay.findViewById(R.id.productOrderAgreeCB).performClick();
        // With an unknown token the server refuses the create call. Its message reaches a toast,
        // and the pay screen stays open.
        HCReference.getInstance().saveLoginToken("0123456789abcdef");
        pay.findViewById(R.id.productOrderCommitLL).performClick();
        waitFor("unknown token", () -> "无效的token".equals(toast()));
        assertFalse(pay.isFinishing());
        HCReference.getInstance().saveLoginToken(token);
        // A paid order is refused by /pay with its error code.
        confirm(main, "10005").findViewById(R.id.repayCommitLL).performClick();
        waitFor("paid order", () -> "该订单不需要支付".equals(toast()));
        // A wrong login key breaks the request signature, so the pay screen's loading request is
        // refused. The screen then finishes and sends its sale item, product 103, back to
        // MainActivity.
        HCReference.getInstance().saveLoginKey("wrong");
        ProductPayActivity.launchActivity(main, item(main, PRODUCT_ROW));
        ProductPayActivity refused = startNext(ProductPayActivity.class);
        waitFor("wrong sign", () -> "签名错误".equals(toast()));
        assertEquals("103", ((SaleItem) nextStarted(MainActivity.class)
                .getParcelableExtra("HCParcelableSaleItem")).pid);
        assertTrue(refused.isFinishing());
    }

    @Test
    public void payRepliesWithoutDataAreErrors() throws Exception {
        // A reply with error_code 0 but no data field must still come back as ERROR, carrying the
        // server's message. Both createOrder and fetchPayResult are checked against it.
        HttpServer bare = bare("{\"error_code\":0,\"message\":\"没有数据\"}");
        try {
            Context app = RuntimeEnvironment.getApplication();
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("order_id", "10005");
            for (Message msg : new Message[]{reply(h -> PayModel.createOrder(app, h, params)),
                    reply(h -> PayModel.fetchPayResult(app, h, params))}) {
                assertEquals(MobileWebApi.ERROR, msg.arg1);
                assertEquals("没有数据", msg.obj);
            }
        } finally {
            // The server is stopped even when an assertion fails, so it does not outlive the test.
            bare.stop(0);
        }
    }

    /** The home list's row, once the products are in (the header alone counts 1). */
    private static SaleItem item(MainActivity main, int row) {
        ListView list = main.findViewById(R.id.mainEntryLV);
        // Waiting on the count covers a list that is still loading. The row index counts the
        // header, so the row exists once the count exceeds it.
        waitFor("home products", () -> list.getCount() > row);
        return (SaleItem) list.getItemAtPosition(row);
    }

    /** Taps the home list's row and then the detail's Buy; returns the detail screen. */
    private static ActivityController<ProductDetailActivity> buy(MainActivity main, int row) {
        // Selects the beauty tab first, so the home list is the one being clicked.
        main.findViewById(R.id.mainBeautyITV).performClick();
        item(main, row);
        ((ListView) main.findViewById(R.id.mainEntryLV)).performItemClick(null, row, row);
        // The detail screen is built from the intent MainActivity started and is run through
        // setup. The test then owns its lifecycle.
        ActivityController<ProductDetailActivity> detail = Robolectric.buildActivity(
                ProductDetailActivity.class, nextStarted(ProductDetailActivity.class)).setup();
        waitFor("detail", () -> !text(detail.get(), R.id.pdDetailNameTV).isEmpty());
        detail.get().findViewById(R.id.pdDetailBuyTV).performClick();
        return detail;
    }

    private static PayResultActivity result(MainActivity main, String orderId) {
        PayResultActivity.launchActivity(main, orderId);
        return startNext(PayResultActivity.class);
    }

    private static PayConfirmActivity confirm(MainActivity main, String orderId) {
        PayConfirmActivity.launchActivity(main, orderId);
        PayConfirmActivity screen = startNext(PayConfirmActivity.class);
        // The summary is ready once the screen shows the requested order id.
        waitFor("summary", () -> text(screen, R.id.repayOrderTV).equals(orderId));
        return screen;
    }

    /** The order as the server stored it, read through the app's model. */
    private static OrderItem stored(MainActivity main, String orderId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("order_id", orderId);
        Message msg = reply(h -> OrderModel.fetchOrderDetail(main, h, params));
        // When this fails, the message includes msg.obj, which carries the model's error text.
        assertEquals("order " + orderId + ": " + msg.obj, MobileWebApi.SUCCESS, msg.arg1);
        return (OrderItem) msg.obj;
    }
}
