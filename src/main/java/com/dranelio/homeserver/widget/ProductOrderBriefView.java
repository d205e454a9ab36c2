/*
 * Renders one product order row in one of two layouts, chosen by a flag. In the preview layout a
 * state button either opens the order detail screen or starts an in-app WeChat payment. To pay,
 * the button's listener calls getPayParam, which asks PayModel for signed pay parameters and gets
 * them back on a Handler. startWXPay then passes them to the application's request sender. A
 * shared loading dialog is shown when the request starts and is hidden either in the failure
 * branch or right after the send.
 */
package com.dranelio.homeserver.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.dranelio.homeserver.HCApplication;
import com.dranelio.homeserver.R;
import com.dranelio.homeserver.bean.OrderItem;
import com.dranelio.homeserver.bean.ProductOrderItem;
import com.dranelio.homeserver.bean.WXPayItem;
import com.dranelio.homeserver.connection.MobileWebApi;
import com.dranelio.homeserver.model.PayModel;
import com.dranelio.homeserver.ui.order.product.ProductOrderDetailActivity;
import com.dranelio.homeserver.util.HCReference;
import com.dranelio.homeserver.util.LoadingDialogUtil;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.HashMap;

public class ProductOrderBriefView extends LinearLayout {
	private ImageView mIconIV;
	private TextView mLeftTV;
	private TextView mRightTV;

	private ImageView mPhotoIV;
	private TextView mCenterTopTV;
	private TextView mCenterTV;
	private TextView mCenterBottomTV;
	private TextView mStateShowTV;

	private RelativeLayout mBottomRL;
	private TextView mBottomLeftTV;
	private TextView mBottomRightTV;

	public ProductOrderBriefView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.product_order_list_view,
				this);

		mIconIV = (ImageView) findViewById(R.id.productBriefIconIV);
		mLeftTV = (TextView) findViewById(R.id.productBriefLeftTV);
		mRightTV = (TextView) findViewById(R.id.productBriefRightTV);

		mPhotoIV = (ImageView) findViewById(R.id.productBriefIV);
		mCenterTopTV = (TextView) findViewById(R.id.productBriefTopTV);
		mCenterTV = (TextView) findViewById(R.id.productBriefCenterTV);
		mCenterBottomTV = (TextView) findViewById(R.id.productBriefBottomTV);
		mStateShowTV = (TextView) findViewById(R.id.productBriefStateRTV);

		mBottomRL = (RelativeLayout) findViewById(R.id.productBriefBottomRL);
		mBottomLeftTV = (TextView) findViewById(R.id.productBriefPriceTV);
		mBottomRightTV = (TextView) findViewById(R.id.productBriefPriceRTV);
	}

	/**
	 * When isPreview is true, the row shows order time, code, amount, state text and the action
	 * button, with the icon and bottom bar hidden. When it is false, the row shows name, count and
	 * unit price, puts item.totalPrice in the bottom bar, and hides the action button.
	 */
	public void setProductItem(boolean isPreview, final ProductOrderItem item) {
		String codeStr = String
				.format(getResources().getString(
						R.string.product_ordercode_text), item.oid);
		String priceStr = String.format(getResources().getString(
				R.string.product_price_text), item.price);
		if (isPreview) {
			mIconIV.setVisibility(View.GONE);
			mBottomRL.setVisibility(View.GONE);
			mLeftTV.setText(R.string.product_order_text);
			mRightTV.setText(String.format(getResources().getString(
					R.string.product_ordertime_text), item.orderTime));
			mCenterTopTV.setText(codeStr);
			mCenterTV.setText("订单金额: " + priceStr);
			mCenterBottomTV.setText("订单状态: " + item.stateText);

			// These defaults still reach the button for paid or unrecognised states, where it is
			// hidden, so they affect only its hidden look.
			int stateResId = R.drawable.brief_comment_bg;
			String stateText = "付款";
			// Completed orders hide the button and skip restyling it, so it keeps its last
			// background, text and listener.
			if (item.state == OrderItem.STATUS_COMPLETED) {
				mStateShowTV.setVisibility(View.GONE);
			} else {
				if (item.state == OrderItem.STATUS_DELIVERED) {
					mStateShowTV.setVisibility(View.VISIBLE);
					stateResId = R.drawable.brief_comment_bg;
					stateText = "评论";
					// The listener captures item, so it is bound to the order shown now. Binding
					// the row to another delivered order replaces it.
					mStateShowTV.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							ProductOrderDetailActivity.launchActivity(getContext(),
									item.oid);
						}
					});
				} else if (item.state == OrderItem.STATUS_PAID) {
					mStateShowTV.setVisibility(View.GONE);
				} else if (item.state == OrderItem.STATUS_UNPAID) {
					mStateShowTV.setVisibility(View.VISIBLE);
					stateResId = R.drawable.brief_buy_bg;
					stateText = "付款";
					mStateShowTV.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// For unpaid orders the button starts the pay-parameter request
							// instead of opening the detail screen.
							getPayParam(item.oid);
						}
					});
				} else {
					mStateShowTV.setVisibility(View.GONE);
				}
				mStateShowTV.setBackgroundResource(stateResId);
				mStateShowTV.setText(stateText);
			}
		} else {
			mStateShowTV.setVisibility(View.GONE);
			mIconIV.setVisibility(View.VISIBLE);
			mBottomRL.setVisibility(View.VISIBLE);

			mLeftTV.setText(codeStr);
			mRightTV.setText(item.stateText);

			mCenterTopTV.setText(item.name);
			mCenterTV.setText("数量: " + item.count);
			mCenterBottomTV.setText("单价: " + priceStr);

			mBottomLeftTV.setText("订单金额");
			priceStr = String.format(getResources().getString(
					R.string.product_price_text), item.totalPrice);
			mBottomRightTV.setText(priceStr);
		}

		// With no URL the placeholder is shown, so a reused row drops the previous order's image.
		if (item.url == null || item.url.isEmpty()) {
			mPhotoIV.setImageResource(R.drawable.default_image);
		} else {
			// getImageListener shows the placeholder while the image loads and again if loading
			// fails. The image is requested at 120 by 120 pixels with center crop.
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(mPhotoIV,
					R.drawable.default_image, R.drawable.default_image);
			HCApplication
					.getInstance()
					.getSmallImageLoader()
					.get(item.url, listener, 120, 120,
							android.widget.ImageView.ScaleType.CENTER_CROP);
		}
	}
	
	
	/**
	 * Requests payment parameters for orderId with the WeixinApp gateway. The progress dialog
	 * opened here is closed either in the failure branch below or at the end of startWXPay.
	 */
	private void getPayParam(final String orderId) {
		LoadingDialogUtil.getInstance().showProgress(getContext());
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("order_id", orderId);
		map.put("gateway", "WeixinApp");

		// The no-argument Handler binds to the looper of the calling thread, here the UI thread
		// from the click listener, so handleMessage can show a Toast. On success msg.obj carries a
		// WXPayItem; otherwise it carries an error string.
		PayModel.startPay(getContext(), new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (msg.arg1 == MobileWebApi.SUCCESS) {
					startWXPay((WXPayItem) msg.obj, orderId);
				} else {
					Toast.makeText(getContext(), (String) msg.obj,
							Toast.LENGTH_SHORT).show();
					LoadingDialogUtil.getInstance().hideProgress();
				}
			}

		}, map);
	}

	/**
	 * Copies each WXPayItem field, unchanged, into the matching field of the SDK's PayReq.
	 */
	private void startWXPay(WXPayItem payItem, String orderId) {
		PayReq req = new PayReq();
		req.appId = payItem.appId;
		req.partnerId = payItem.partnerId;
		req.prepayId = payItem.prepayId;
		req.packageValue = payItem.wxpackage;
		req.nonceStr = payItem.noncestr;
		req.timeStamp = payItem.timestamp;
		req.sign = payItem.sign;
		Toast.makeText(getContext(), "支付跳转中,请稍后", Toast.LENGTH_SHORT).show();
		// The dialog is hidden whether or not the send succeeded. Only a successful send stores
		// orderId in HCReference.
		boolean success = HCApplication.getInstance().sendRequest(req);
		LoadingDialogUtil.getInstance().hideProgress();
		if (success) {
			HCReference.getInstance().saveOrderId(orderId);
		}
	}
}
