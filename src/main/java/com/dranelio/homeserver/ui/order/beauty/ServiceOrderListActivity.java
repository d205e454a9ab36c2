/*
 * Lists the user's service orders under the same two-tab bottom bar as MainActivity, with the
 * center tab highlighted. onCreateView sets up the adapter and starts one fetch. On success the
 * items are appended and shown; on failure the message is toasted. Tapping a row opens
 * ServiceOrderDetailActivity with that order's oid. Tapping the beauty tab finishes with
 * RESULT_OK, and UserCenterFragment turns that into a switch to MainActivity's beauty tab.
 */
package com.dranelio.homeserver.ui.order.beauty;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.dranelio.homeserver.R;
import com.dranelio.homeserver.bean.ServiceOrderItem;
import com.dranelio.homeserver.connection.MobileWebApi;
import com.dranelio.homeserver.model.OrderModel;
import com.dranelio.homeserver.ui.TitlebarActivity;
import com.dranelio.homeserver.ui.productentry.PayResultActivity;
import com.dranelio.homeserver.util.HCReference;
import com.dranelio.homeserver.util.LoadingDialogUtil;
import com.dranelio.homeserver.widget.ImageTextView;
import com.dranelio.homeserver.widget.ServiceOrderBriefView;

import java.util.ArrayList;

public class ServiceOrderListActivity extends TitlebarActivity implements
		View.OnClickListener {
	private ImageTextView mBeautyITV;
	private ImageTextView mCenterITV;
	private OrderAdapter mAdapter;

	@Override
	protected String centerTitle() {
		return "你到我家·女神最爱";
	}

	@Override
	protected View onCreateView() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.activity_serviceorder_list, null);
		initBottomBar(view);
		
		mAdapter = new OrderAdapter();
		ListView lv = (ListView) view.findViewById(R.id.serviceOrderListLV);
		lv.setAdapter(mAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// No header views are added, so the row position indexes the adapter list
				// directly.
				ServiceOrderItem item = (ServiceOrderItem) mAdapter.getItem(position);
				ServiceOrderDetailActivity.launchActivity(ServiceOrderListActivity.this, item.oid);
			}
		});
		
		LoadingDialogUtil.getInstance().showProgress(this);
		// No extra parameters are sent.
		getServices();
		return view;
	}

	private void getServices() {
		OrderModel.fetchServiceOrders(this, new Handler() {
			public void handleMessage(android.os.Message msg) {
				if (msg.arg1 == MobileWebApi.SUCCESS) {
					// On success msg.obj holds the order list. On failure it holds a String
					// message, which is cast and toasted in the else branch.
					ArrayList<ServiceOrderItem> items = (ArrayList<ServiceOrderItem>) msg.obj;
					mAdapter.addItems(items);
					// Needed after addItems, because the adapter does not notify the ListView
					// itself.
					mAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(ServiceOrderListActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
				}
					
				LoadingDialogUtil.getInstance().hideProgress();
			};
		}, null);
	}

	private class OrderAdapter extends BaseAdapter {
		private ArrayList<ServiceOrderItem> items = new ArrayList<ServiceOrderItem>();

		public OrderAdapter() {
			
		}

		/**
		 * Appends rather than replaces. getServices runs once per onCreateView, so the list is
		 * filled once.
		 */
		public void addItems(ArrayList<ServiceOrderItem> items) {
			this.items.addAll(items);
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
			// The row position doubles as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			// Reuses a recycled row when one is given. Every row layout root must be a
			// ServiceOrderBriefView for the cast below.
			if (convertView != null)
				view = convertView;
			else
				view = LayoutInflater.from(ServiceOrderListActivity.this)
						.inflate(R.layout.service_order_list_item, parent, false);
			ServiceOrderBriefView briefView = (ServiceOrderBriefView) view;
			briefView.setBeautyItem(items.get(position));
			return view;
		}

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
			// This result is read by UserCenterFragment.onActivityResult, which switches
			// MainActivity to its beauty tab.
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.mainCenterITV:
			// This screen already belongs to the center tab, so the tap only refreshes the
			// highlight.
			mBeautyITV.setState(false);
			mCenterITV.setState(true);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// MainActivity.onCreate sets this id to empty. While it is non-empty, every resume of this
		// screen opens PayResultActivity for it.
		String oid = HCReference.getInstance().getOrderId();
		if (oid != null && !oid.isEmpty()) {
			PayResultActivity.launchActivity(this, oid);
		}
	}

}
