/*
 * Checks product and service order lists and their detail screens against the test backend. The
 * product test edits the default data before loading it. rows waits for the exact order count and
 * then lays out the rows so they can be read by position. comment fills in and sends a rating. A
 * third test points the app at a bare server whose reply lacks the order array.
 */
package com.dranelio.homeserver;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dranelio.homeserver.backend.BackendServer;
import com.dranelio.homeserver.ui.home.MainActivity;
import com.dranelio.homeserver.ui.order.beauty.ServiceOrderDetailActivity;
import com.dranelio.homeserver.ui.order.beauty.ServiceOrderListActivity;
import com.dranelio.homeserver.ui.order.product.ProductOrderDetailActivity;
import com.dranelio.homeserver.ui.order.product.ProductOrderListActivity;
import com.dranelio.homeserver.util.HCReference;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

public class OrderListTest extends AppTestCase {
    /** The list's rows, laid out once its orders have arrived. */
    private static ListView rows(Activity list, int id, int count) {
        ListView lv = (ListView) list.findViewById(id);
        waitFor("orders", () -> lv.getAdapter().getCount() == count);
        // Without populateItems the Robolectric ListView has no row views, and getChildAt would
        // return null.
        shadowOf(lv).populateItems();
        return lv;
    }

    /** Writes a comment with the given stars on an open detail screen and sends it. */
    private static void comment(Activity detail, String text, int starId) {
        ((EditText) detail.findViewById(R.id.commentET)).setText(text);
        detail.findViewById(starId).performClick();
        detail.findViewById(R.id.commentCommitTV).performClick();
        // A hidden send button is taken as the server's acceptance of the comment.
        waitFor("comment accepted", () -> detail.findViewById(R.id.commentCommitTV).getVisibility() == View.GONE);
    }

    @Test
    public void productOrders() throws Exception {
        // Order 10007 waits for payment and 10003 holds three items.
        String data = new String(Files.readAllBytes(Paths.get(BackendServer.DEFAULT_DATA)), UTF_8);
        // Plain text replacement on the raw JSON: every "status": "0" becomes "1", and item 105's
        // quantity goes from 1 to 3. Both depend on the exact spacing in the data file, and each
        // replaces all matches.
        server.load(new ByteArrayInputStream(data.replace("\"status\": \"0\"", "\"status\": \"1\"")
                .replace("\"105\", \"quantity\": \"1\"", "\"105\", \"quantity\": \"3\"").getBytes(UTF_8)));
        MainActivity main = LoginTest.signedIn().get();
        main.findViewById(R.id.userCenterProductLL).performClick();
        ListView lv = rows(startNext(ProductOrderListActivity.class), R.id.productOrderListLV, 4);
        View unpaid = lv.getChildAt(0);
        // Rows by position: 0 is unpaid order 10007, 2 is delivered order 10003, and row 1 has no
        // action button.
        View delivered = lv.getChildAt(2);
        assertEquals("订单编号: 10007", text(unpaid, R.id.productBriefTopTV));
        assertEquals("订单金额: ￥168.00", text(unpaid, R.id.productBriefCenterTV));
        assertEquals("订单状态: 待付款", text(unpaid, R.id.productBriefBottomTV));
        assertEquals("付款", text(unpaid, R.id.productBriefStateRTV));
        assertEquals("评论", text(delivered, R.id.productBriefStateRTV));
        assertEquals(View.GONE, lv.getChildAt(1).findViewById(R.id.productBriefStateRTV).getVisibility());

        unpaid.findViewById(R.id.productBriefStateRTV).performClick();
        // Paying shows the hand-off toast and stores 10007 as the current order id.
        waitFor("pay handed to WeChat", () -> "支付跳转中,请稍后".equals(toast()));
        assertEquals("10007", HCReference.getInstance().getOrderId());

        delivered.findViewById(R.id.productBriefStateRTV).performClick();
        ProductOrderDetailActivity detail = startNext(ProductOrderDetailActivity.class);
        waitFor("detail", () -> "订单编号: 10003".equals(text(detail, R.id.productBriefLeftTV)));
        assertEquals("丝绒哑光口红", text(detail, R.id.productBriefTopTV));
        assertEquals("数量: 3", text(detail, R.id.productBriefCenterTV));
        assertEquals("单价: ￥99.00", text(detail, R.id.productBriefBottomTV));
        // Worked: 3 items at ￥99.00 give ￥297.00.
        assertEquals("￥297.00", text(detail, R.id.productBriefPriceRTV));
        assertEquals("收货地址: 广东省深圳市南山区科技园路1号101室", text(detail, R.id.receiverAddressTV));
        assertEquals("快递单号: SF1000000002", text(detail, R.id.tripCodeTV));

        // Validation order: empty text is refused first, then a missing star rating. Each refusal
        // leaves the form open.
        detail.findViewById(R.id.commentCommitTV).performClick();
        assertEquals("评论内容不能为空", toast());
        ((EditText) detail.findViewById(R.id.commentET)).setText("颜色很正");
        detail.findViewById(R.id.commentCommitTV).performClick();
        assertEquals("评分1心到5心，请至少选择一个", toast());
        comment(detail, "颜色很正", R.id.fav4IV);
        // Reopening 10003 must show it completed, with the sent comment and four stars: fav4
        // selected, fav5 not.
        ProductOrderDetailActivity.launchActivity(detail, "10003");
        ProductOrderDetailActivity done = startNext(ProductOrderDetailActivity.class);
        waitFor("completed", () -> "已完成".equals(text(done, R.id.productBriefRightTV)));
        assertEquals("颜色很正", text(done, R.id.commentET));
        assertTrue(done.findViewById(R.id.fav4IV).isSelected() && !done.findViewById(R.id.fav5IV).isSelected());
    }

    @Test
    public void serviceOrders() {
        MainActivity main = LoginTest.signedIn().get();
        main.findViewById(R.id.userCenterEntryLL).performClick();
        ListView lv = rows(startNext(ServiceOrderListActivity.class), R.id.serviceOrderListLV, 3);
        // Times run newest first: 06-09, 06-08, 05-12.
        assertEquals("服务时间: 2024-06-09 10:00", text(lv.getChildAt(0), R.id.serviceOrderTimeTV));
        assertEquals("服务时间: 2024-06-08 15:00", text(lv.getChildAt(1), R.id.serviceOrderTimeTV));
        assertEquals("服务时间: 2024-05-12 14:00", text(lv.getChildAt(2), R.id.serviceOrderTimeTV));

        // The second row's state button opens order 10004, a home-visit service, which gets a
        // five-star comment.
        lv.getChildAt(1).findViewById(R.id.serviceOrderStateRTV).performClick();
        ServiceOrderDetailActivity home = startNext(ServiceOrderDetailActivity.class);
        waitFor("detail", () -> "订单编号: 10004".equals(text(home, R.id.serviceBriefCodeTV)));
        assertEquals("服务类型: 上门服务", text(home, R.id.serviceBriefTypeTV));
        assertEquals("详细地址: 广东省深圳市南山区科技园路1号101室", text(home, R.id.receiverAddressTV));
        assertEquals("服务时间: 2024-06-08 15:00", text(home, R.id.receiverTimeTV));
        comment(home, "手法专业", R.id.fav5IV);

        // Clicking the third row opens order 10002, a shop service that already holds a four-star
        // comment.
        shadowOf(lv).performItemClick(2);
        ServiceOrderDetailActivity shop = startNext(ServiceOrderDetailActivity.class);
        waitFor("detail", () -> "订单编号: 10002".equals(text(shop, R.id.serviceBriefCodeTV)));
        assertTrue(text(shop, R.id.receiverAddressTV).startsWith("门店地址: "));
        assertEquals("做得很细致", text(shop, R.id.commentET));
        assertTrue(shop.findViewById(R.id.fav4IV).isSelected() && !shop.findViewById(R.id.fav5IV).isSelected());
    }

    @Test
    public void orderReplyWithoutArrayIsAnError() throws Exception {
        // The bare server replaces the homeserver.server property. Its reply has errCode 0 and a
        // msg but no order array; the app must show msg as a toast and leave the list empty.
        HttpServer bare = bare("{\"errCode\":0,\"msg\":\"暂无订单\"}");
        try {
            // Launched with an empty intent and no login, straight against the bare server.
            Activity list = launch(ProductOrderListActivity.class, new Intent());
            waitFor("error", () -> "暂无订单".equals(toast()));
            assertEquals(0, ((ListView) list.findViewById(R.id.productOrderListLV)).getAdapter().getCount());
        } finally {
            bare.stop(0);
        }
    }
}
