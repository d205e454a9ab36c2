/*
 * Fills a service order's summary header with its code, state text, service name, service type and
 * price, all taken from one ServiceOrderItem.
 */
package com.dranelio.homeserver.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranelio.homeserver.R;
import com.dranelio.homeserver.bean.ServiceOrderItem;

public class ServiceOrderHeaderView extends LinearLayout {

	private TextView mCodeTV;
	private TextView mStatusTV;
	private TextView mItemTV;
	private TextView mTypeTV;
	private TextView mPriceTV;
	
	public ServiceOrderHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.service_order_brief_view, this);
		mCodeTV = (TextView)findViewById(R.id.serviceBriefCodeTV);
		mStatusTV = (TextView)findViewById(R.id.serviceBriefStatusTV);
		mItemTV = (TextView)findViewById(R.id.serviceBriefItemTV);
		mTypeTV = (TextView)findViewById(R.id.serviceBriefTypeTV);
		mPriceTV = (TextView)findViewById(R.id.serviceBriefPriceTV);
	}

	public void setHeaderInfo(ServiceOrderItem item){
		mCodeTV.setText("订单编号: " + item.oid);
		// The state text is shown bare, without the label prefix the other lines carry.
		mStatusTV.setText(item.stateText);
		mItemTV.setText("服务项目: " + item.name);
		mTypeTV.setText("服务类型: " + item.serviceTypeText );
		// The price uses the product_price_text format, the same one the product order rows use,
		// with item.price as its only argument.
		String priceStr = String.format(getResources().getString(
				R.string.product_price_text), item.price);
		mPriceTV.setText(priceStr);
	}
}
