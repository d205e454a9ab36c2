/*
 * Renders one service order row: name, order time, service time, total price, state text and
 * photo. A state button opens the service order detail screen or starts an in-app WeChat payment.
 * To pay, the button's listener calls getPayParam, which asks PayModel for signed parameters and
 * gets them on a Handler, and then startWXPay sends them through the application. The shared
 * loading dialog opened before the request is hidden in the failure branch or after the send.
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
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.dranelio.homeserver.HCApplication;
import com.dranelio.homeserver.R;
import com.dranelio.homeserver.bean.OrderItem;
import com.dranelio.homeserver.bean.ServiceOrderItem;
import com.dranelio.homeserver.bean.WXPayItem;
import com.dranelio.homeserver.connection.MobileWebApi;
import com.dranelio.homeserver.model.PayModel;
import com.dranelio.homeserver.ui.order.beauty.ServiceOrderDetailActivity;
import com.dranelio.homeserver.util.HCReference;
import com.dranelio.homeserver.util.LoadingDialogUtil;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.HashMap;

public class ServiceOrderBriefView extends LinearLayout{
	private TextView mDateTV;
	private ImageView mPhotoIV;
	private TextView mNameTV;
	private TextView mServiceTimeTV;
	private TextView mPriceTV;
	private TextView mStateTV;
	private TextView mStateShowTV;
	
	
	public ServiceOrderBriefView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.service_order_list_view, this);
		mDateTV = (TextView)findViewById(R.id.serviceOrderDateTV);
		mPhotoIV = (ImageView)findViewById(R.id.serviceOrderPhotoIV);
		mNameTV = (TextView)findViewById(R.id.serviceOrderTitleTV);
		mServiceTimeTV = (TextView)findViewById(R.id.serviceOrderTimeTV);
		mPriceTV = (TextView)findViewById(R.id.serviceOrderPriceTV);
		mStateTV = (TextView)findViewById(R.id.serviceOrderStateTV);
		mStateShowTV = (TextView)findViewById(R.id.serviceOrderStateRTV);
	}
	
	public void setBeautyItem(final ServiceOrderItem item) {
		// getString with arguments formats the resource as String.format does, so each of these
		// three strings already holds its label and value.
		String orderTime = getResources().getString(R.string.product_ordertime_text, item.orderTime);
		String serviceTime = getResources().getString(R.string.product_servertime_text, item.serverTime);
		String priceStr = getResources().getString(R.string.product_totalprice_text, item.price);

		// These are fallbacks: for paid or unrecognised states the button is hidden but still gets
		// this background and text.
		int stateResId = R.drawable.brief_comment_bg;
		String stateText = "付款";
		// Completed orders hide the button and leave its background, text and listener as they
		// were.
		if (item.state == OrderItem.STATUS_COMPLETED) {
			mStateShowTV.setVisibility(View.GONE);
		} else {
			// State 3 shows a comment button that opens the service order detail screen for this
			// id.
			if (item.state == OrderItem.STATUS_DELIVERED) {
				mStateShowTV.setVisibility(View.VISIBLE);
				stateResId = R.drawable.brief_comment_bg;
				stateText = "评论";
				mStateShowTV.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						ServiceOrderDetailActivity.launchActivity(getContext(),
								item.oid);
					}
				});
			} else if (item.state == OrderItem.STATUS_PAID) {
				mStateShowTV.setVisibility(View.GONE);
			} else if (item.state == OrderItem.STATUS_UNPAID) {
				mStateShowTV.setVisibility(View.VISIBLE);
				stateResId = R.drawable.brief_buy_bg;
				stateText = "付款";
				// The listener captures item, so binding the row to another unpaid order replaces
				// it with that order's id.
				mStateShowTV.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						getPayParam(item.oid);
					}
				});
			} else {
				mStateShowTV.setVisibility(View.GONE);
			}
			mStateShowTV.setBackgroundResource(stateResId);
			mStateShowTV.setText(stateText);
		}
		
		String stateTextHeader = "状态: " + item.stateText;
		
		mNameTV.setText(item.name);
		mDateTV.setText(orderTime);
		mServiceTimeTV.setText(serviceTime);
		mPriceTV.setText(priceStr);
		mStateTV.setText(stateTextHeader);
		// A null URL shows the placeholder, so a recycled row drops the previous image.
		if (item.url == null) {
			mPhotoIV.setImageResource(R.drawable.default_image);
		} else {
			// The placeholder shows while the image loads and if it fails. The image is requested
			// at 120 by 120 pixels with center crop.
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(mPhotoIV, 
	        		R.drawable.default_image, R.drawable.default_image);
	        HCApplication.getInstance().getSmallImageLoader()
	        .get(item.url, listener, 120, 120, 
	        		android.widget.ImageView.ScaleType.CENTER_CROP);
		}
	}
	
	/**
	 * Requests payment parameters for orderId with the WeixinApp gateway. The progress dialog
	 * shown first is hidden either below on failure or at the end of startWXPay.
	 */
	private void getPayParam(final String orderId) {
		LoadingDialogUtil.getInstance().showProgress(getContext());
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("order_id", orderId);
		map.put("gateway", "WeixinApp");

		PayModel.startPay(getContext(), new Handler() {

			// Runs on the looper of the thread that built the Handler, here the UI thread. If arg1
			// equals MobileWebApi.SUCCESS, obj is a WXPayItem; otherwise obj is a message string
			// shown as a Toast.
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
		// The result of sendRequest decides only whether orderId is saved in HCReference; the
		// dialog is hidden either way.
		boolean success = HCApplication.getInstance().sendRequest(req);
		LoadingDialogUtil.getInstance().hideProgress();
		if (success) {
			HCReference.getInstance().saveOrderId(orderId);
		}
	}
}
