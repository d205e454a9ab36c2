/*
 * Lists the user's product orders. onCreateView builds the bottom bar and the list, then requests
 * all product orders once; the handler appends them to the adapter or toasts the failure text.
 * Tapping a row opens the detail screen for that row's order id. onResume checks for an order id
 * saved after a payment request was handed off and, if one is present, opens the pay result screen
 * for it.
 */
package com.dranelio.homeserver.ui.order.product;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.dranelio.homeserver.R;
import com.dranelio.homeserver.bean.ProductOrderItem;
import com.dranelio.homeserver.connection.MobileWebApi;
import com.dranelio.homeserver.model.OrderModel;
import com.dranelio.homeserver.ui.TitlebarActivity;
import com.dranelio.homeserver.ui.productentry.PayResultActivity;
import com.dranelio.homeserver.util.HCReference;
import com.dranelio.homeserver.util.LoadingDialogUtil;
import com.dranelio.homeserver.widget.ImageTextView;
import com.dranelio.homeserver.widget.ProductOrderBriefView;

import java.util.ArrayList;

public class ProductOrderListActivity extends TitlebarActivity implements
		View.OnClickListener {

	private OrderAdapter mAdapter;
	private ImageTextView mBeautyITV;
	private ImageTextView mCenterITV;

	@Override
	protected String centerTitle() {
		return "你到我家·女神最爱";
	}

	@Override
	protected View onCreateView() {
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.activity_productorder_list, null);
		initBottomBar(contentView);

		// init listview
		ListView list = (ListView) contentView
				.findViewById(R.id.productOrderListLV);
		// Rows map one-to-one to adapter items, so the position indexes straight into the loaded
		// orders.
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ProductOrderItem item = (ProductOrderItem) mAdapter.getItem(position);
				ProductOrderDetailActivity.launchActivity(
						ProductOrderListActivity.this, item.oid);
			}
		});
		mAdapter = new OrderAdapter();
		list.setAdapter(mAdapter);

		// connect to network
		LoadingDialogUtil.getInstance().showProgress(this);
		// The progress dialog shown just above is hidden by the handler on both success and
		// failure.
		getProducts();

		return contentView;
	}

	private void getProducts() {
		OrderModel.fetchProductOrders(this, new Handler() {
					@Override
					public void handleMessage(Message msg) {
						if (msg.arg1 == MobileWebApi.SUCCESS) {
							// On success msg.obj is the order list, and on failure it is the
							// reason string. Items are appended rather than replaced; this request
							// runs once per onCreateView, so the list starts empty.
							mAdapter.addItems((ArrayList<ProductOrderItem>) msg.obj);
							mAdapter.notifyDataSetChanged();
						} else {
							String reason = (String) msg.obj;
							Toast.makeText(ProductOrderListActivity.this, reason, Toast.LENGTH_SHORT).show();
						}

						LoadingDialogUtil.getInstance().hideProgress();
					}
				}, null);
	}

	private void initBottomBar(View view) {
		mBeautyITV = (ImageTextView) view.findViewById(R.id.mainBeautyITV);
		mCenterITV = (ImageTextView) view.findViewById(R.id.mainCenterITV);

		mBeautyITV.setResources(R.drawable.imagetext_beauty_bg, "预约美容");
		mCenterITV.setResources(R.drawable.imagetext_center_bg, "用户中心");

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
			// RESULT_OK reaches the caller only if it started this screen for a result; the screen
			// then closes.
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.mainCenterITV:
			mBeautyITV.setState(false);
			mCenterITV.setState(true);
		default:
			break;
		}
	}

	/**
	 * Keeps its own list of orders, which grows only through addItems, and uses each position as
	 * the item id.
	 */
	private class OrderAdapter extends BaseAdapter {
		private ArrayList<ProductOrderItem> items;

		public OrderAdapter() {
			items = new ArrayList<ProductOrderItem>();
		}

		public void addItems(ArrayList<ProductOrderItem> input) {
			items.addAll(input);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View layout, ViewGroup parent) {
			// Reuses the recycled row when one is given; the row layout's root must be a
			// ProductOrderBriefView for the cast below.
			if (null == layout) {
				LayoutInflater inflater = LayoutInflater
						.from(ProductOrderListActivity.this);
				layout = inflater.inflate(R.layout.product_order_list_item,
						parent, false);
			}

			ProductOrderBriefView view = (ProductOrderBriefView) layout;
			// List rows pass true to setProductItem, where the detail screen passes false.
			view.setProductItem(true, items.get(position));
			return view;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// PayResultActivity clears this saved id when it opens, so coming back here afterwards
		// does not open the result screen again.
		String oid = HCReference.getInstance().getOrderId();
		if (oid != null && !oid.isEmpty()) {
			PayResultActivity.launchActivity(ProductOrderListActivity.this, oid);
		}
	}
}
