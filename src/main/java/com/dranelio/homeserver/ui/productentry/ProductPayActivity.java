/*
 * Order-submission screen for a physical product. It receives a SaleItem through a static
 * in-memory cache keyed by a long carried in the Intent, shows the item's unit price and a total
 * that follows the quantity picker, and fills the shipping block from address data the server
 * returns for the product. On commit it checks the agreement box, the contact and address fields
 * and the quantity, then creates the order. A "paid" status goes straight to the result screen. An
 * "unpaid" status fetches payment parameters for the "WeixinApp" gateway and hands them to the
 * WeChat SDK through the application object.
 */
package com.dranelio.homeserver.ui.productentry;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.dranelio.homeserver.HCApplication;
import com.dranelio.homeserver.R;
import com.dranelio.homeserver.bean.PaymentItem;
import com.dranelio.homeserver.bean.ProductAddressItem;
import com.dranelio.homeserver.bean.SaleItem;
import com.dranelio.homeserver.bean.WXPayItem;
import com.dranelio.homeserver.connection.MobileWebApi;
import com.dranelio.homeserver.model.OrderModel;
import com.dranelio.homeserver.model.PayModel;
import com.dranelio.homeserver.ui.TitlebarActivity;
import com.dranelio.homeserver.ui.home.AgreementActivity;
import com.dranelio.homeserver.ui.home.MainActivity;
import com.dranelio.homeserver.util.Constants;
import com.dranelio.homeserver.util.HCReference;
import com.dranelio.homeserver.util.LoadingDialogUtil;
import com.dranelio.homeserver.util.MyLocationHelper;
import com.dranelio.homeserver.util.SmallActivityCache;
import com.dranelio.homeserver.widget.ProductCountView;
import com.dranelio.homeserver.widget.ShipInfoView;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.math.BigDecimal;
import java.util.HashMap;

public class ProductPayActivity extends TitlebarActivity implements View.OnClickListener {
    /**
     * Name of the Intent extra that holds the cache key for the SaleItem.
     */
    private static final String KEY = "ProductPayActivity";
    private SaleItem mItem;
    private ProductCountView mCountView;
    private ShipInfoView mShipView;
    private CheckBox mAgreeCB;
    /**
     * Static, so launchActivity and onCreateView share it; each activity class has its own cache
     * instance.
     */
    static SmallActivityCache<SaleItem> sCache = new SmallActivityCache<SaleItem>();

    /**
     * The SaleItem stays in sCache and only the Long key returned by put travels in the Intent;
     * onCreateView uses that key to look the item up again.
     */
    public static void launchActivity(Context context, SaleItem item) {
        Long key = sCache.put(item);
        Intent intent = new Intent(context, ProductPayActivity.class);
        intent.putExtra(KEY, key);
        context.startActivity(intent);
    }

    @Override
    protected String centerTitle() {
        return "提交订单";
    }

    @Override
    protected View onCreateView() {
        // If the extra is missing or the cache no longer has the key, the screen closes at once
        // and returns no view, because every step below dereferences mItem.
        mItem = null;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey(KEY)) {
            long key = bundle.getLong(KEY);
            mItem = sCache.get(key);
        }
        if (mItem == null) {
            finish();
            return null;
        }

        View root = LayoutInflater.from(this).inflate(R.layout.activity_product_pay, null);
        ImageView photoIV = (ImageView)root.findViewById(R.id.productOrderIV);
        if (mItem.url != null && !mItem.url.isEmpty()) {
            // The image is loaded only for a non-empty URL, resized to 480x320 inside the view,
            // with default_image shown if loading fails; otherwise the layout's own drawable
            // stays.
            HCApplication.getInstance().getBigImageLoader().load(mItem.url).centerInside().resize(480, 320).error(R.drawable.default_image).into(photoIV);
        }
        TextView titleTV = (TextView)root.findViewById(R.id.productOrderTitleTV);
        TextView priceTV = (TextView)root.findViewById(R.id.productOrderPriceTV);
        mShipView = (ShipInfoView)root.findViewById(R.id.productOrderSIV);
        TextView totalPriceTV = (TextView)root.findViewById(R.id.productOrderTotalPriceTV);
        TextView nameTV = (TextView)root.findViewById(R.id.productOrderNameTV);
        mCountView = (ProductCountView)root.findViewById(R.id.productOrderPCV);
        mCountView.setListener(new ProductCountView.OnCountListener() {
            @Override
            public void onCountChanged(int count) {
                // mItem.price is a decimal string; BigDecimal throws if it does not parse. For
                // example, price "12.50" with count 3 gives "37.50", with no binary rounding.
                BigDecimal value = new BigDecimal(mItem.price).multiply(BigDecimal.valueOf(count));
                String text = String.format(getString(R.string.product_price_text), value.toPlainString());
                totalPriceTV.setText(text);
            }
        });

        titleTV.setText(mItem.name);
        String text = String.format(getString(R.string.product_singleprice_text), mItem.price);
        priceTV.setText(text);
        // Before the count listener fires, the total shows the single price, which is the total
        // for a quantity of one.
        text = String.format(getString(R.string.product_price_text), mItem.price);
        nameTV.setText(mItem.name);
        totalPriceTV.setText(text);

        // Puts the shipping block into its product-delivery layout before the server fills it in.
        mShipView.setModel(ShipInfoView.PRODUCT_MODEL);
        mAgreeCB = (CheckBox)root.findViewById(R.id.productOrderAgreeCB);
        TextView agreeTV = (TextView)root.findViewById(R.id.productOrderAgreeTV);
        agreeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ProductPayActivity.this, AgreementActivity.class));
            }
        });
        LinearLayout commitLL = (LinearLayout)root.findViewById(R.id.productOrderCommitLL);
        commitLL.setOnClickListener(this);
        // Called last so that every view the response handler touches already exists.
        fetchOrderInfo();
        return root;
    }

    /**
     * On success msg.obj is a ProductAddressItem that pre-fills the shipping block. On failure
     * msg.obj is an error string: it is toasted, MainActivity is brought back with CLEAR_TOP and
     * the item as a parcelable extra, and this screen finishes, so the order form is never shown
     * without server data.
     */
    private void fetchOrderInfo() {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("product_id", mItem.pid);
        OrderModel.fetchOrderInfo(this, new Handler() {
            @Override
            public void handleMessage(Message msg){
                if(msg.arg1 == MobileWebApi.SUCCESS){
                    ProductAddressItem item = (ProductAddressItem) msg.obj;
                    initShipInfo(item);
                } else {
                    String err = (String) msg.obj;
                    Toast.makeText(ProductPayActivity.this, err, Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(ProductPayActivity.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra(Constants.PARCELABLE_SALE_ITEM, mItem);
                    ProductPayActivity.this.startActivity(intent);
                    ProductPayActivity.this.finish();
                }
            }
        }, param, true);
    }

    /**
     * Maps server fields onto the form: address goes to the region line, street to the detailed
     * address, and provinces to the region picker's data.
     */
    private void initShipInfo(ProductAddressItem item) {
        mShipView.setReceiver(item.name);
        mShipView.setPhone(item.phone);
        mShipView.setMyRegion(item.address);
        mShipView.setSellerAddress(item.street);
        mShipView.setRegionInfo(item.provinces);
    }

    private void getMyLocation() {
        MyLocationHelper.getInstance(this).setListener(new MyLocationHelper.OnLocationListener() {
            @Override
            public void onLocationNotified(BDLocation loc) {
                String region = loc.getProvince() + loc.getCity() + loc.getDistrict();
                mShipView.setMyRegion(region);
            }

            @Override
            public void onLocationFailed() {
            }
        });
        MyLocationHelper.getInstance(this).startService();
    }

    /**
     * Only the commit button uses this listener (the agreement link has its own), so every click
     * here means submit.
     */
    @Override
    public void onClick(View view) {
        createOrder();
    }

    /**
     * Each check returns on the first failure with its own toast, so the user sees one problem at
     * a time and no request is sent until all pass: agreement, name, phone, region, detailed
     * address, then quantity of at least 1.
     */
    private void createOrder() {
        if (!mAgreeCB.isChecked()) {
            Toast.makeText(this, "请勾选同意用户协议", Toast.LENGTH_SHORT).show();
            return;
        }
        String name = mShipView.getName();
        if (name == null || name.isEmpty()) {
            Toast.makeText(this, "请填写您的联系人信息", Toast.LENGTH_SHORT).show();
            return;
        }
        String phone = mShipView.getPhone();
        if (phone == null || phone.isEmpty()) {
            Toast.makeText(this, "联系方式不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        String region = mShipView.getRegion();
        if (region == null || region.isEmpty()) {
            Toast.makeText(this, "请选择您所在的省市区", Toast.LENGTH_SHORT).show();
            return;
        }
        String address = mShipView.getAddress();
        if (address == null || address.isEmpty()) {
            Toast.makeText(this, "请填写您的详细地址", Toast.LENGTH_SHORT).show();
            return;
        }
        int count = mCountView.getNumber();
        if (count < 1) {
            Toast.makeText(this, "商品数量不能小于1", Toast.LENGTH_SHORT).show();
            return;
        }

        // The dialog shown here is hidden by the error branches below, by showResultActivity, or
        // after the WeChat request in startWXPay.
        LoadingDialogUtil.getInstance().showProgress(ProductPayActivity.this);
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("product_id", mItem.pid);
        param.put("hp", phone);
        // The server keys differ from the form: the region goes under "address" and the detailed
        // address under "street".
        param.put("address", region);
        param.put("street", address);
        param.put("quantity", String.valueOf(count));
        param.put("receiver_name", name);
        PayModel.createOrder(ProductPayActivity.this, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if(msg.arg1 == MobileWebApi.SUCCESS){
                    PaymentItem item = (PaymentItem)msg.obj;
                    // With "paid", no payment step is needed and the result screen opens; with
                    // "unpaid", payment parameters are requested; any other status takes neither
                    // branch.
                    if (item.payStatus.equals("paid")) {
                        showResultActivity(item.orderId);
                    } else if (item.payStatus.equals("unpaid")) {
                        getPayParam(item.orderId);
                    }
                } else {
                    String err = (String) msg.obj;
                    Toast.makeText(ProductPayActivity.this, err, Toast.LENGTH_SHORT).show();
                    LoadingDialogUtil.getInstance().hideProgress();
                }
            }
        }, param);
    }

    /**
     * Hides the dialog, opens the result screen for this order and closes the form so Back does
     * not return to it.
     */
    private void showResultActivity(String orderId) {
        LoadingDialogUtil.getInstance().hideProgress();
        PayResultActivity.launchActivity(this, orderId);
        finish();
    }
    /**
     * orderId is final because the handler below captures it and passes it on to startWXPay.
     */
    private void getPayParam(final String orderId) {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("order_id", orderId);
        param.put("gateway", "WeixinApp");
        PayModel.startPay(ProductPayActivity.this, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if(msg.arg1 == MobileWebApi.SUCCESS){
                    WXPayItem item = (WXPayItem)msg.obj;
                    startWXPay(item, orderId);
                } else {
                    String err = (String) msg.obj;
                    Toast.makeText(ProductPayActivity.this, err, Toast.LENGTH_SHORT).show();
                    LoadingDialogUtil.getInstance().hideProgress();
                }
            }
        }, param);

    }
    /**
     * Copies the server's signed payment fields one-to-one into the SDK request; the values are
     * used as the server sent them.
     */
    private void startWXPay(WXPayItem item, String orderId) {
        PayReq req = new PayReq();
        req.appId = item.appId;
        req.partnerId = item.partnerId;
        req.prepayId = item.prepayId;
        req.packageValue = item.wxpackage;
        req.nonceStr = item.noncestr;
        req.timeStamp = item.timestamp;
        req.sign = item.sign;

        Toast.makeText(ProductPayActivity.this, "支付跳转中,请稍后", Toast.LENGTH_SHORT).show();
        // The dialog is hidden whatever the result. Only when the request is sent is the order id
        // stored in HCReference and the form closed; if sending fails the form stays open, so the
        // user can commit again.
        boolean result = HCApplication.getInstance().sendRequest(req);
        LoadingDialogUtil.getInstance().hideProgress();
        if (result) {
            HCReference.getInstance().saveOrderId(orderId);
            finish();
        }
    }
}
