/*
 * Shows one service order. launchActivity stores the order id in a static SmallActivityCache and
 * puts only the returned Long key in the intent. onCreateView reads the id back and finishes if it
 * is missing; otherwise it inflates the views and fetches the detail. When the response arrives,
 * initViews fills the header, the receiver view and the comment section. A delivered order's
 * comment can be submitted, and the editor is disabled once the server accepts it.
 */
package com.dranelio.homeserver.ui.order.beauty;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.dranelio.homeserver.R;
import com.dranelio.homeserver.bean.OrderItem;
import com.dranelio.homeserver.bean.ServiceOrderItem;
import com.dranelio.homeserver.connection.MobileWebApi;
import com.dranelio.homeserver.model.OrderModel;
import com.dranelio.homeserver.ui.TitlebarActivity;
import com.dranelio.homeserver.util.LoadingDialogUtil;
import com.dranelio.homeserver.util.SmallActivityCache;
import com.dranelio.homeserver.widget.CommentView;
import com.dranelio.homeserver.widget.ServiceOrderHeaderView;
import com.dranelio.homeserver.widget.ShipReceiverView;

import java.util.HashMap;

public class ServiceOrderDetailActivity extends TitlebarActivity {
	/**
	 * Name of the intent extra that carries the cache key, not the order id itself.
	 */
	private static final String KEY = "ServiceOrderDetailActivity";
	/**
	 * Static, so launchActivity and the created activity share one cache across instances.
	 */
	static SmallActivityCache<String> sCache = new SmallActivityCache<String>();

	private ServiceOrderHeaderView mOrderHV;
	private CommentView mCommentView;
	private ShipReceiverView mShipView;
	
	private String mOrderId;

	public static void launchActivity(Context context, String orderId) {
		Long key = sCache.put(orderId);
		Intent intent = new Intent(context, ServiceOrderDetailActivity.class);
		intent.putExtra(KEY, key);
		context.startActivity(intent);
	}

	@Override
	protected String centerTitle() {
		return "你到我家·女神最爱";
	}

	@Override
	protected View onCreateView() {
		View view = null;
		// Reset first so a cache miss cannot leave an id from an earlier call.
		mOrderId = null;
		Bundle data = getIntent().getExtras();
		if (data != null && data.containsKey(KEY)) {
			mOrderId = sCache.get(data.getLong(KEY));
		}

		// A missing extra or a cache miss ends the activity without a request.
		if (mOrderId == null) {
			finish();
		} else {
			view = LayoutInflater.from(this).inflate(
					R.layout.activity_service_order_detail, null);
			mOrderHV = (ServiceOrderHeaderView) view.findViewById(R.id.serviceDetailHV);
			mShipView = (ShipReceiverView) view.findViewById(R.id.serviceDetailSRV);
			mCommentView = (CommentView) view.findViewById(R.id.serviceDetailCV);
			
			// Shown before the request. The handler hides it whatever the result.
			LoadingDialogUtil.getInstance().showProgress(this);
			fetchDetail(mOrderId);
		}

		return view;
	}
	
	private void fetchDetail(String orderId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("order_id", orderId);
		// The Handler is created on the thread running onCreateView, so handleMessage, and with it
		// initViews, runs there.
		OrderModel.fetchOrderDetail(this, new Handler() {
			public void handleMessage(android.os.Message msg) {
				if (msg.arg1 == MobileWebApi.SUCCESS) {
					ServiceOrderItem item = (ServiceOrderItem)msg.obj;
					initViews(item);
				} 
				LoadingDialogUtil.getInstance().hideProgress();
			};
		}, params);
	}

	private void initViews(ServiceOrderItem item) {
		mOrderHV.setHeaderInfo(item);
		// A serviceType of "0" passes 2 as the first argument and any other value passes 1.
		mShipView.setReceiverInfo(item.serviceType.equals("0") ? 2 : 1 , item.receiver, item.address, item.receiverPhone, item.serverTime);
		
		// A completed order shows the saved comment read-only, a delivered one allows a new
		// comment, other states hide it.
		if (item.state == OrderItem.STATUS_COMPLETED) {
			mCommentView.setVisibility(View.VISIBLE);
			mCommentView.setCommentEnable(false);
			mCommentView.setCommentInfo(item.comment, item.stars);
		} else if (item.state == OrderItem.STATUS_DELIVERED) {
			mCommentView.setVisibility(View.VISIBLE);
			mCommentView.setCommentEnable(true);
			mCommentView.setCommentListener(new CommentView.OnCommentListener() {

				@Override
				public void onCommentCommit(String comment, int stars) {
					// The comment is checked before sending. An empty comment or zero stars only
					// shows a toast; for example, "nice" with 3 stars goes to commitComment.
					if (comment == null || comment.isEmpty()) {
						Toast.makeText(ServiceOrderDetailActivity.this, "评论内容不能为空", Toast.LENGTH_SHORT).show();
					} else if (stars == 0) {
						Toast.makeText(ServiceOrderDetailActivity.this, "评论1心到5心，请至少选择一个", Toast.LENGTH_SHORT).show();
					} else {
						commitComment(comment, stars);
					}
				}
			});
		} else {
			mCommentView.setVisibility(View.GONE);
		}
	}
	
	private void commitComment(String comment, int stars) {
		HashMap<String, String> params = new HashMap<String, String>();
		// Uses the id read at creation rather than a field of the loaded item.
		params.put("order_id", mOrderId);
		params.put("user_comment", comment);
		params.put("user_rating", String.valueOf(stars));
		
		OrderModel.commitComment(this, new Handler() {
			public void handleMessage(android.os.Message msg) {
				if (msg.arg1 == MobileWebApi.SUCCESS) {
					// Editing is locked only on success. On failure the editor stays enabled for a
					// retry and no message is shown.
					mCommentView.setCommentEnable(false);
				} 
			};
		}, params);
	}

}
