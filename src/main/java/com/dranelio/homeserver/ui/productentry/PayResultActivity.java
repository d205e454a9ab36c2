/*
 * Shows whether an order was paid. The order id comes through a static cache keyed by a Long in
 * the intent, the saved pending id is cleared, and the pay result request fills the icon, texts
 * and buttons. Failed requests are retried a limited number of times. The two buttons go to
 * MainActivity with a user-center or beauty-center extra, or back to pay confirmation for an
 * unpaid order.
 */
package com.dranelio.homeserver.ui.productentry;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranelio.homeserver.R;
import com.dranelio.homeserver.bean.PayResultItem;
import com.dranelio.homeserver.connection.MobileWebApi;
import com.dranelio.homeserver.model.PayModel;
import com.dranelio.homeserver.ui.TitlebarActivity;
import com.dranelio.homeserver.ui.home.MainActivity;
import com.dranelio.homeserver.util.Constants;
import com.dranelio.homeserver.util.HCReference;
import com.dranelio.homeserver.util.LoadingDialogUtil;
import com.dranelio.homeserver.util.SmallActivityCache;

import java.util.HashMap;

public class PayResultActivity extends TitlebarActivity implements
		View.OnClickListener {
	/**
	 * Keeps order ids between launchActivity and onCreateView, keyed by the Long that put returns.
	 */
	static SmallActivityCache<String> sCache = new SmallActivityCache<String>();
	private static final String KEY = "PayResultActivity";
	private String mOrderId;

	private ImageView mShowIV;
	private TextView mShowTV;
	private TextView mReasonTV;
	private TextView mOrderTV;
	private TextView mProductTV;
	private TextView mPriceTV;
	private TextView mAllTV;
	private TextView mRetryTV;

	private PayResultItem mItem;

	/**
	 * Counts retries after failed result requests; it is reset to 0 on success.
	 */
	private int mTriedTimes = 0;

	public static void launchActivity(Context context, String oid) {
		Long time = sCache.put(oid);
		Intent intent = new Intent(context, PayResultActivity.class);
		intent.putExtra(KEY, time);
		context.startActivity(intent);
	}

	@Override
	protected String centerTitle() {
		return "支付结果";
	}

	@Override
	protected View onCreateView() {
		mOrderId = null;
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.containsKey(KEY)) {
			Long time = bundle.getLong(KEY);
			mOrderId = sCache.get(time);
		}
		if (mOrderId == null) {
			finish();
		} else {
			// Clearing the saved id stops the onResume checks in PayConfirmActivity and
			// ProductOrderListActivity from opening this screen again.
			HCReference.getInstance().saveOrderId("");

			View contentView = LayoutInflater.from(this).inflate(
					R.layout.activity_pay_result, null);
			mShowIV = (ImageView) contentView.findViewById(R.id.resultShowIV);
			mShowTV = (TextView) contentView.findViewById(R.id.resultShowTV);
			mReasonTV = (TextView) contentView
					.findViewById(R.id.resultReasonTV);
			mOrderTV = (TextView) contentView.findViewById(R.id.resultOrderTV);
			mProductTV = (TextView) contentView
					.findViewById(R.id.resultProductTV);
			mPriceTV = (TextView) contentView.findViewById(R.id.resultPriceTV);
			mAllTV = (TextView) contentView.findViewById(R.id.resultAllTV);
			mRetryTV = (TextView) contentView.findViewById(R.id.resultRetryTV);

			fetchResult(mOrderId);
			return contentView;
		}

		return null;
	}

	private void fetchResult(String orderId) {
		LoadingDialogUtil.getInstance().showProgress(this);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("order_id", orderId);
		PayModel.fetchPayResult(this, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The dialog is hidden before any retry because fetchResult shows it again.
				LoadingDialogUtil.getInstance().hideProgress();
				
				if (msg.arg1 == MobileWebApi.SUCCESS) {
					mItem = (PayResultItem) msg.obj;
					initPayResult();
					mTriedTimes = 0;
				} else {
					String reason = (String) msg.obj;
					// A failure retries only when it carries a reason and fewer than two retries
					// have been made. Failures at counts 0 and 1 retry, raising the count to 1 and
					// 2, and a third failure stops, so at most three requests are sent; a failure
					// without a reason never retries.
					if (reason != null && mTriedTimes < 2) {
						fetchResult(mOrderId);
						mTriedTimes ++;
					}
				}
			}
		}, params);
	}

	private void initPayResult() {
		mShowIV.setImageResource(mItem.paid ? R.drawable.result_success
				: R.drawable.result_failed);
		mShowTV.setText(mItem.paid ? "订单支付成功" : "订单支付失败");
		mReasonTV.setText(mItem.tip);
		mOrderTV.setText(mItem.orderId);
		mProductTV.setText(mItem.name);
		mPriceTV.setText(mItem.price);
		mRetryTV.setText(mItem.paid ? "继续购物" : "再次支付");

		// The buttons get listeners only after a result is loaded, so onClick can read mItem
		// without a null check.
		mAllTV.setOnClickListener(this);
		mRetryTV.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.resultAllTV:
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// CLEAR_TOP removes the activities above an existing MainActivity, which receives
			// GOTO_USERCENTER set to true.
			intent.putExtra(Constants.GOTO_USERCENTER, true);
			startActivity(intent);
			finish();
			break;
		case R.id.resultRetryTV:
			// A paid order leads to MainActivity with GOTO_BEAUTYCENTER, and an unpaid one goes
			// back to confirmation for the same order; the case falls through to default, which
			// only breaks.
			if (mItem.paid) {
				Intent intent1 = new Intent(this, MainActivity.class);
				intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent1.putExtra(Constants.GOTO_BEAUTYCENTER, true);
				startActivity(intent1);
				finish();
			} else {
				launchPayConfirmActivity();
			}
		default:
			break;
		}
	}

	/**
	 * Finishes after launching, so this result screen does not stay behind the new confirmation
	 * screen.
	 */
	private void launchPayConfirmActivity() {
		PayConfirmActivity.launchActivity(this, mItem.orderId);
		finish();
	}
}
