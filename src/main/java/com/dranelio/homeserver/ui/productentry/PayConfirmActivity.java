/*
 * Confirms payment for one order and hands it to WeChat Pay. The order id comes through a static
 * cache keyed by a Long in the intent; the detail request then fills the summary, showing the
 * service rows only for service orders. Tapping commit asks the server for pay parameters, builds
 * a PayReq from them and sends it through the application. When sending returns true the order id
 * is saved, so onResume opens the pay result screen when the user comes back. The loading dialog
 * spans from the pay tap until the request is sent or fails.
 */
package com.dranelio.homeserver.ui.productentry;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dranelio.homeserver.HCApplication;
import com.dranelio.homeserver.R;
import com.dranelio.homeserver.bean.OrderItem;
import com.dranelio.homeserver.bean.ProductOrderItem;
import com.dranelio.homeserver.bean.ServiceOrderItem;
import com.dranelio.homeserver.bean.WXPayItem;
import com.dranelio.homeserver.connection.MobileWebApi;
import com.dranelio.homeserver.model.OrderModel;
import com.dranelio.homeserver.model.PayModel;
import com.dranelio.homeserver.ui.TitlebarActivity;
import com.dranelio.homeserver.util.HCReference;
import com.dranelio.homeserver.util.LoadingDialogUtil;
import com.dranelio.homeserver.util.SmallActivityCache;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.HashMap;

public class PayConfirmActivity extends TitlebarActivity implements View.OnClickListener {
	/**
	 * Keeps order ids between launchActivity and onCreateView, keyed by the Long that put returns.
	 */
	static SmallActivityCache<String> sCache = new SmallActivityCache<String>();
	private static final String KEY = "PayConfirmActivity";

	private TextView mOrderTV;
	private TextView mServeTypeTV;
	private TextView mClientNameTV;
	private TextView mPhoneTV;
	private TextView mAddressTV;
	private TextView mServeTimeTV;
	private TextView mNameTV;
	private TextView mCountTV;
	private TextView mPriceTV;
	private LinearLayout mServeLL;
	private LinearLayout mServeTimeLL;
	
	private String mOrderId;

	public static void launchActivity(Context context, String oid) {
		Long time = sCache.put(oid);
		Intent intent = new Intent(context, PayConfirmActivity.class);
		intent.putExtra(KEY, time);
		// CLEAR_TOP removes the activities above an existing instance of this screen in the task
		// instead of stacking a new one on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	@Override
	protected String centerTitle() {
		return "支付确认";
	}

	@Override
	protected View onCreateView() {
		mOrderId = null;
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.containsKey(KEY)) {
			Long time = bundle.getLong(KEY);
			mOrderId = sCache.get(time);
		}
		// With no extra or no cache hit, the screen finishes and null is returned as the content
		// view.
		if (mOrderId == null) {
			finish();
		} else {
			View contentView = LayoutInflater.from(this).inflate(
					R.layout.activity_pay_confirm, null);

			mOrderTV = (TextView) contentView.findViewById(R.id.repayOrderTV);
			mServeTypeTV = (TextView) contentView
					.findViewById(R.id.repayServerTypeTV);
			mClientNameTV = (TextView) contentView
					.findViewById(R.id.repayClientNameTV);
			mPhoneTV = (TextView) contentView.findViewById(R.id.repayPhoneTV);
			mAddressTV = (TextView) contentView
					.findViewById(R.id.repayAddressTV);
			mServeTimeTV = (TextView) contentView
					.findViewById(R.id.repayServeTimeTV);
			mNameTV = (TextView) contentView.findViewById(R.id.repayNameTV);
			mCountTV = (TextView) contentView.findViewById(R.id.repayCountTV);
			mPriceTV = (TextView) contentView
					.findViewById(R.id.repayTotalPriceTV);
			mServeLL = (LinearLayout) contentView.findViewById(R.id.repayServerLL);
			mServeTimeLL = (LinearLayout) contentView.findViewById(R.id.repayTimeLL);
			
			LinearLayout commitLL = (LinearLayout) contentView
					.findViewById(R.id.repayCommitLL);
			// The whole commit row is the click target; onClick ignores which view was tapped and
			// always starts payment for mOrderId.
			commitLL.setOnClickListener(this);

			fetchPayDetail(mOrderId);

			return contentView;
		}
		return null;
	}

	private void fetchPayDetail(String oid) {
		LoadingDialogUtil.getInstance().showProgress(this);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("order_id", oid);
		OrderModel.fetchOrderDetail(this, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.arg1 == MobileWebApi.SUCCESS) {
					// The detail arrives as an OrderItem and is split by isProduct below; on
					// failure the labels stay as inflated.
					addInformationsForViews((OrderItem) msg.obj);
				}
				LoadingDialogUtil.getInstance().hideProgress();
			}
		}, params);
	}

	private void addInformationsForViews(OrderItem oItem) {
		// Product orders hide the service type and time rows and show the item's own total. For
		// example, price 30 and count 2 show "￥30 * 2", followed by "￥" plus totalPrice as the
		// server sent it.
		if (oItem.isProduct) {
			ProductOrderItem item = (ProductOrderItem) oItem;
			mServeLL.setVisibility(View.GONE);
			mServeTimeLL.setVisibility(View.GONE);
			
			mOrderTV.setText(oItem.oid);
			mClientNameTV.setText(item.receiver);
			mPhoneTV.setText(item.receiverPhone);
			mAddressTV.setText(item.address);

			mNameTV.setText(item.name);
			mCountTV.setText("￥" + item.price + " * " + item.count);
			mPriceTV.setText("￥" + item.totalPrice);
		} else {
			// Service orders show the type and time rows and count as one unit, so the total
			// equals the price; price 80 shows "￥80 * 1" and "￥80".
			ServiceOrderItem item = (ServiceOrderItem) oItem;
			mServeLL.setVisibility(View.VISIBLE);
			mServeTimeLL.setVisibility(View.VISIBLE);
			
			mOrderTV.setText(oItem.oid);
			mClientNameTV.setText(item.receiver);
			mServeTypeTV.setText(item.serviceTypeText);
			mPhoneTV.setText(item.receiverPhone);
			mAddressTV.setText(item.address);

			mNameTV.setText(item.name);
			mServeTimeTV.setText(item.serverTime);
			mCountTV.setText("￥" + item.price + " * 1");
			mPriceTV.setText("￥" + item.price);
		}
	}

	private void getPayParam(final String orderId) {
		// The dialog keeps further taps from sending another pay request meanwhile.
		LoadingDialogUtil.getInstance().showProgress(this);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("order_id", orderId);
		// The request names the WeixinApp gateway, and a successful reply is cast to WXPayItem
		// below.
		params.put("gateway", "WeixinApp");

		PayModel.startPay(this, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// On success the dialog stays up until startWXPay has handed the request on; on
				// failure it is hidden here after the reason toast.
				if (msg.arg1 == MobileWebApi.SUCCESS) {
					startWXPay((WXPayItem) msg.obj, orderId);
				} else {
					String reason = (String) msg.obj;
					Toast.makeText(PayConfirmActivity.this, reason,
							Toast.LENGTH_SHORT).show();
					LoadingDialogUtil.getInstance().hideProgress();
				}
			}
		}, params);
	}
	
	private void startWXPay (WXPayItem item, final String orderId) {
		// Each PayReq field, including sign, is copied unchanged from the server's WXPayItem.
		PayReq req = new PayReq();
		req.appId = item.appId;
		req.partnerId = item.partnerId;
		req.prepayId = item.prepayId;
		req.packageValue = item.wxpackage;

		req.nonceStr = item.noncestr;
		req.timeStamp = item.timestamp;
		req.sign = item.sign;

		Toast.makeText(this, "支付跳转中,请稍后", Toast.LENGTH_SHORT).show();
		
		// The boolean from sendRequest decides whether the order id is saved; the dialog is hidden
		// either way.
		boolean result = HCApplication.getInstance().sendRequest(req);
		LoadingDialogUtil.getInstance().hideProgress();
		if (result) {
			// onResume picks up this saved id when the user returns to the app, which leads to the
			// result screen.
			HCReference.getInstance().saveOrderId(orderId);
		}
	}

	@Override
	public void onClick(View view) {
		getPayParam(mOrderId);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Runs on every resume, including the first; PayResultActivity resets the saved id to an
		// empty string, which this check treats as nothing pending.
		String oid = HCReference.getInstance().getOrderId();
		if (oid != null && !oid.isEmpty()) {
			PayResultActivity.launchActivity(PayConfirmActivity.this, oid);
		}
	}
}
