/*
 * Shows one product order. The order id arrives through a static cache keyed by a Long carried in
 * the launch intent. onCreateView inflates the layout and starts the detail request, and that
 * request's handler fills the brief, receiver, shipping and comment views. A delivered order can
 * be rated, and a successful submit locks the comment view. mItem is set only when the detail
 * request succeeds, and commitComment reads the order id from it.
 */
package com.dranelio.homeserver.ui.order.product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.dranelio.homeserver.R;
import com.dranelio.homeserver.bean.OrderItem;
import com.dranelio.homeserver.bean.ProductOrderItem;
import com.dranelio.homeserver.connection.MobileWebApi;
import com.dranelio.homeserver.model.OrderModel;
import com.dranelio.homeserver.ui.TitlebarActivity;
import com.dranelio.homeserver.util.LoadingDialogUtil;
import com.dranelio.homeserver.util.SmallActivityCache;
import com.dranelio.homeserver.widget.CommentView;
import com.dranelio.homeserver.widget.ImageTextView;
import com.dranelio.homeserver.widget.ProductOrderBriefView;
import com.dranelio.homeserver.widget.ProductTripView;
import com.dranelio.homeserver.widget.ShipReceiverView;

import java.util.HashMap;

public class ProductOrderDetailActivity extends TitlebarActivity implements
		View.OnClickListener {
	/**
	 * Holds order ids between launchActivity and onCreateView; the intent carries only the Long
	 * key that put returns, and get turns that key back into the id.
	 */
	static SmallActivityCache<String> sCache = new SmallActivityCache<String>();
	private static final String KEY = "ProductOrderDetailActivity";
	private ProductOrderBriefView mOrderBV;
	private ShipReceiverView mShipRV;
	private ProductTripView mTripView;
	private CommentView mCommentView;
	private ImageTextView mBeautyITV;
	private ImageTextView mCenterITV;
	private ProductOrderItem mItem;

	public static void launchActivity(Context context, String oid) {
		Long time = sCache.put(oid);
		Intent intent = new Intent(context, ProductOrderDetailActivity.class);
		intent.putExtra(KEY, time);
		context.startActivity(intent);
	}

	@Override
	protected String centerTitle() {
		return "你到我家·女神最爱";
	}

	@Override
	protected View onCreateView() {
		View contentView = null;

		String oid = null;
		Bundle bundle = getIntent().getExtras();
		// Without the extra or a cache hit, oid stays null, the activity finishes at once and null
		// is returned as the content view.
		if (bundle != null && bundle.containsKey(KEY)) {
			Long time = bundle.getLong(KEY);
			oid = sCache.get(time);
		}
		if (oid == null) {
			finish();
		} else {
			contentView = LayoutInflater.from(this).inflate(
					R.layout.activity_product_order_detail, null);

			mOrderBV = (ProductOrderBriefView) contentView
					.findViewById(R.id.productDetailOBV);
			mShipRV = (ShipReceiverView) contentView
					.findViewById(R.id.productDetailSRV);
			mTripView = (ProductTripView) contentView
					.findViewById(R.id.productDetailPTV);
			mCommentView = (CommentView) contentView
					.findViewById(R.id.productDetailCV);
			initBottomBar(contentView);

			// The detail handler closes this dialog whether or not the request succeeds.
			LoadingDialogUtil.getInstance().showProgress(this);
			fetchOrderDetail(oid);
		}

		return contentView;
	}

	private void fetchOrderDetail(String oid) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("order_id", oid);
		// The no-argument Handler binds to the current thread's looper, so handleMessage runs on
		// the UI thread and may touch views.
		OrderModel.fetchOrderDetail(this, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// On failure the views stay as inflated and no comment listener is installed, so
				// commitComment can only run once mItem is set.
				if (msg.arg1 == MobileWebApi.SUCCESS) {
					mItem = (ProductOrderItem) msg.obj;
					initViews(mItem);
				}
				LoadingDialogUtil.getInstance().hideProgress();
			}

		}, params);
	}

	/**
	 * The comment section depends on item.state: a completed order shows a read-only comment with
	 * its stars, a delivered one lets the user write one, any other state hides it.
	 */
	private void initViews(ProductOrderItem item) {
		mOrderBV.setProductItem(false, item);
		// The leading 0 and trailing null are fixed values for ShipReceiverView.
		mShipRV.setReceiverInfo(0, item.receiver, item.address,
				item.receiverPhone, null);
		mTripView.setTripInfo(item.logName, item.logNumber);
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
					// Checks run in order: a null or empty comment is rejected first, then a
					// rating of zero hearts, and only input passing both is sent.
					if (comment == null || comment.isEmpty()) {
						Toast.makeText(ProductOrderDetailActivity.this,
								"评论内容不能为空", Toast.LENGTH_SHORT).show();
					} else if (stars == 0) {
						Toast.makeText(ProductOrderDetailActivity.this,
								"评分1心到5心，请至少选择一个", Toast.LENGTH_SHORT).show();
					} else {
						commitComment(comment, stars);
					}
				}
			});
		} else {
			mCommentView.setVisibility(View.GONE);
		}
	}

	/**
	 * Sends the order id from mItem with the text, and the rating as a string; for example, 4
	 * hearts becomes "4".
	 */
	private void commitComment(String comment, int stars) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("order_id", mItem.oid);
		params.put("user_comment", comment);
		params.put("user_rating", String.valueOf(stars));
		OrderModel.commitComment(this, new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if (msg.arg1 == MobileWebApi.SUCCESS) {
					// A successful commit makes the comment view read-only, which blocks a second
					// submission; on failure it stays editable for another try.
					mCommentView.setCommentEnable(false);
				}
			}}, params);
	}

	private void initBottomBar(View view) {
		mBeautyITV = (ImageTextView) view.findViewById(R.id.mainBeautyITV);
		mCenterITV = (ImageTextView) view.findViewById(R.id.mainCenterITV);

		mBeautyITV.setResources(R.drawable.imagetext_beauty_bg, "美容体验");
		mCenterITV.setResources(R.drawable.imagetext_center_bg, "用户中心");

		// The user-center tab starts highlighted.
		mCenterITV.setState(true);

		mBeautyITV.setOnClickListener(this);
		mCenterITV.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.mainBeautyITV:
			mBeautyITV.setState(true);
			mCenterITV.setState(false);
			// The beauty tab marks itself selected and closes this screen, returning to the
			// previous activity in the back stack.
			finish();
			break;
		case R.id.mainCenterITV:
			mBeautyITV.setState(false);
			// The center tab only swaps the highlight and leaves the screen open; it falls through
			// to default, which just breaks.
			mCenterITV.setState(true);
		default:
			break;
		}
	}
}
