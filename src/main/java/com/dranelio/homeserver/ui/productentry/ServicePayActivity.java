/*
 * Order-submission screen for a bookable service, using the same cache handoff and payment chain
 * as the product screen. It adds a home/shop toggle and a service-time picker. The toggle's
 * mServiceType ("1" home, "0" shop) chooses the ShipInfoView layout, which merchant fields fill
 * the form, which fields are checked and whether region and street are sent. The quantity is
 * always "1". Merchant data fetched at start is kept in mMerchantItem and read again on every tab
 * switch. fetchOrderInfo shows and hides its own loading dialog.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dranelio.homeserver.HCApplication;
import com.dranelio.homeserver.R;
import com.dranelio.homeserver.bean.MerchantAddressItem;
import com.dranelio.homeserver.bean.PaymentItem;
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
import com.dranelio.homeserver.util.SmallActivityCache;
import com.dranelio.homeserver.widget.ServiceDatePickView;
import com.dranelio.homeserver.widget.ShipInfoView;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.HashMap;

public class ServicePayActivity extends TitlebarActivity implements View.OnClickListener {
    /**
     * Name of the Intent extra holding the cache key; it differs from the product screen's key.
     */
    private static final String KEY = "ServicePayActivity";
    private SaleItem mItem;
    // "1": service at the customer's home, "0": service at the shop
    private String mServiceType;
    private TextView mHomeTV;
    private TextView mShopTV;
    private ShipInfoView mShipView;
    private ServiceDatePickView mDateView;
    /**
     * Null until fetchOrderInfo succeeds; afterwards it holds both the customer defaults and the
     * merchant's shop address.
     */
    private MerchantAddressItem mMerchantItem;
    private CheckBox mAgreeCB;
    private String mHomeAddress;
    /**
     * Static cache shared by launchActivity and onCreateView; it is a separate instance from the
     * product screen's cache.
     */
    static SmallActivityCache<SaleItem> sCache = new SmallActivityCache<SaleItem>();

    /**
     * Only the Long key from sCache.put goes into the Intent; the SaleItem itself is read back
     * from the cache in onCreateView.
     */
    public static void launchActivity(Context context, SaleItem item) {
        Long key = sCache.put(item);
        Intent intent = new Intent(context, ServicePayActivity.class);
        intent.putExtra(KEY, key);
        context.startActivity(intent);
    }

    @Override
    protected String centerTitle() {
        return "提交订单";
    }

    @Override
    protected View onCreateView() {
        // With no key, or a key the cache cannot resolve, the activity finishes and returns no
        // view, since all setup below reads mItem.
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

        View root = LayoutInflater.from(this).inflate(R.layout.activity_service_pay, null);
        TextView nameTV = (TextView)root.findViewById(R.id.serviceOrderNameTV);
        mHomeTV = (TextView)root.findViewById(R.id.serviceOrderHomeTV);
        mShopTV = (TextView)root.findViewById(R.id.serviceOrderShopTV);
        mShipView = (ShipInfoView)root.findViewById(R.id.serviceOrderSIV);
        mDateView = (ServiceDatePickView)root.findViewById(R.id.serviceOrderSDPV);
        TextView priceTV = (TextView)root.findViewById(R.id.serviceOrderPriceTV);
        mAgreeCB = (CheckBox)root.findViewById(R.id.serviceOrderAgreeCB);
        TextView agreeTV = (TextView)root.findViewById(R.id.serviceOrderAgreeTV);
        agreeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ServicePayActivity.this, AgreementActivity.class));
            }
        });
        LinearLayout commitLL = (LinearLayout)root.findViewById(R.id.serviceOrderCommitLL);
        commitLL.setOnClickListener(this);

        // Services are ordered one at a time, so the item's price is shown as the total without
        // any multiplication.
        String text = String.format(getString(R.string.product_price_text), mItem.price);
        nameTV.setText(mItem.name);
        // The initial state is home service: home tab selected, mServiceType "1" and HOME_MODEL,
        // so the first initShipView call takes its home branch.
        mHomeTV.setSelected(true);
        mServiceType = "1";
        // Starts empty, not null, because onClick reads it before the first switch to shop.
        mHomeAddress = "";
        priceTV.setText(text);
        mShipView.setModel(ShipInfoView.HOME_MODEL);
        mHomeTV.setOnClickListener(this);
        mShopTV.setOnClickListener(this);

        fetchOrderInfo();
        return root;
    }

    /**
     * The dialog is shown here and hidden after either outcome. On failure the error string is
     * toasted, MainActivity is brought back with CLEAR_TOP and the item as a parcelable extra, and
     * this screen finishes.
     */
    private void fetchOrderInfo() {
        LoadingDialogUtil.getInstance().showProgress(this);
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("product_id", mItem.pid);
        OrderModel.fetchOrderInfo(this, new Handler() {
            @Override
            public void handleMessage(Message msg){
                if(msg.arg1 == MobileWebApi.SUCCESS){
                    mMerchantItem = (MerchantAddressItem) msg.obj;
                    initShipView();
                } else {
                    String err = (String) msg.obj;
                    Toast.makeText(ServicePayActivity.this, err, Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(ServicePayActivity.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra(Constants.PARCELABLE_SALE_ITEM, mItem);
                    ServicePayActivity.this.startActivity(intent);
                    ServicePayActivity.this.finish();
                }
                LoadingDialogUtil.getInstance().hideProgress();
            }
        }, param, false);
    }

    /**
     * Receiver and phone always come from the customer defaults. In home mode the default region
     * and street fill the address lines; in shop mode the detailed-address line shows the
     * merchant's address instead.
     */
    private void initShipView() {
        mShipView.setReceiver(mMerchantItem.defaultName);
        mShipView.setPhone(mMerchantItem.defaultPhone);
        if (mServiceType.equals("1")) {
            mShipView.setMyRegion(mMerchantItem.defaultAddress);
            mShipView.setSellerAddress(mMerchantItem.defaultStreet);
        } else {
            mShipView.setSellerAddress(mMerchantItem.merchantAddress);
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.serviceOrderHomeTV:
                mHomeTV.setSelected(true);
                mShopTV.setSelected(false);
                mServiceType = "1";
                mShipView.setModel(ShipInfoView.HOME_MODEL);
                // Tapping a tab before the order info arrives hits a null mMerchantItem, because
                // that field is set only when fetchOrderInfo succeeds.
                mShipView.setMyRegion(mMerchantItem.defaultAddress);
                // Restores the address the user typed before switching to shop, unless there was no
                // switch yet or that value was just the merchant address put there by the shop tab.
                if (!mHomeAddress.isEmpty() && !mHomeAddress.equals(mMerchantItem.merchantAddress)) {
                    mShipView.setSellerAddress(mHomeAddress);
                }
                break;
            // Switching to shop keeps the typed address before overwriting it. For example, typing
            // "Room 5" and tapping shop saves "Room 5" and shows the merchant address; tapping
            // home restores "Room 5". Tapping shop twice saves the merchant address, which the
            // home branch ignores.
            case R.id.serviceOrderShopTV:
                mHomeAddress = mShipView.getAddress();
                mHomeTV.setSelected(false);
                mShopTV.setSelected(true);
                mServiceType = "0";
                mShipView.setModel(ShipInfoView.SHOP_MODEL);
                mShipView.setSellerAddress(mMerchantItem.merchantAddress);
                break;
            // Submit shares this listener with the two tabs, so the view id tells them apart.
            case R.id.serviceOrderCommitLL:
                createOrder();
                break;
            default:
                break;
        }
    }

    /**
     * The agreement, name and phone are always required. Region and detailed address are checked
     * only for home service ("1"), because in shop mode the detailed line holds the merchant's
     * address. A service time is required in both modes.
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
        if (mServiceType.equals("1")) {
            if (region == null || region.isEmpty()) {
                Toast.makeText(this, "请选择您所在的省市区", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        String address = mShipView.getAddress();
        if (mServiceType.equals("1")) {
            if (address == null || address.isEmpty()) {
                Toast.makeText(this, "请填写您的详细地址", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // The picker's string goes to the server unchanged as expected_service_time; an empty
        // value blocks submission.
        String serviceTime = mDateView.getServerTime();
        if (serviceTime == null || serviceTime.isEmpty()) {
            Toast.makeText(this, "请填写服务时间", Toast.LENGTH_SHORT).show();
            return;
        }

        // The dialog is hidden by the error branches, by showResultActivity, or in startWXPay
        // after the SDK call.
        LoadingDialogUtil.getInstance().showProgress(ServicePayActivity.this);
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("product_id", mItem.pid);
        param.put("hp", phone);
        param.put("service_type", mServiceType);
        param.put("expected_service_time", serviceTime);
        // Shop orders send no address or street, since the service happens at the merchant's
        // location.
        if (mServiceType.equals("1")) {
            param.put("address", region);
            param.put("street", address);
        }
        param.put("quantity", "1");
        param.put("receiver_name", name);
        PayModel.createOrder(ServicePayActivity.this, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if(msg.arg1 == MobileWebApi.SUCCESS){
                    PaymentItem item = (PaymentItem)msg.obj;
                    // "paid" opens the result screen, "unpaid" moves on to requesting payment
                    // parameters, and any other status triggers neither.
                    if (item.payStatus.equals("paid")) {
                        showResultActivity(item.orderId);
                    } else if (item.payStatus.equals("unpaid")) {
                        getPayParam(item.orderId);
                    }
                } else {
                    String err = (String) msg.obj;
                    Toast.makeText(ServicePayActivity.this, err, Toast.LENGTH_SHORT).show();
                    LoadingDialogUtil.getInstance().hideProgress();
                }
            }
        }, param);
    }
    /**
     * Hides the dialog, shows the result for this order id and closes the form.
     */
    private void showResultActivity(String orderId) {
        LoadingDialogUtil.getInstance().hideProgress();
        PayResultActivity.launchActivity(this, orderId);
        finish();
    }
    /**
     * Asks the server for WeChat app payment parameters for the new order; the final orderId is
     * carried through the handler into startWXPay.
     */
    private void getPayParam(final String orderId) {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("order_id", orderId);
        param.put("gateway", "WeixinApp");
        PayModel.startPay(ServicePayActivity.this, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if(msg.arg1 == MobileWebApi.SUCCESS){
                    WXPayItem item = (WXPayItem)msg.obj;
                    startWXPay(item, orderId);
                } else {
                    String err = (String) msg.obj;
                    Toast.makeText(ServicePayActivity.this, err, Toast.LENGTH_SHORT).show();
                    LoadingDialogUtil.getInstance().hideProgress();
                }
            }
        }, param);
    }
    /**
     * Builds the SDK request from the server's signed fields exactly as received.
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

        Toast.makeText(ServicePayActivity.this, "支付跳转中,请稍后", Toast.LENGTH_SHORT).show();
        // The dialog is hidden in every case. The order id is saved and the form closed only when
        // the request is sent; otherwise the user stays here and can submit again.
        boolean result = HCApplication.getInstance().sendRequest(req);
        LoadingDialogUtil.getInstance().hideProgress();
        if (result) {
            HCReference.getInstance().saveOrderId(orderId);
            finish();
        }
    }
}
