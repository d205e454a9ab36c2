/*
 * Shows a shipment's carrier and tracking number, and hides itself when there is no carrier name.
 */
package com.dranelio.homeserver.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranelio.homeserver.R;

public class ProductTripView extends LinearLayout {

	private TextView mCompanyTV;
	private TextView mCodeTV;
	
	public ProductTripView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.product_trip_view, this);
		mCompanyTV = (TextView)findViewById(R.id.tripCompanyTV);
		mCodeTV = (TextView)findViewById(R.id.tripCodeTV);
	}
	
	public void setTripInfo(String companyName, String tripCode) {
		// Visibility depends on companyName alone. tripCode is shown unchecked, so string
		// concatenation renders a null code as the text "null".
		if(null != companyName && !companyName.isEmpty()){
			this.setVisibility(View.VISIBLE);
			mCompanyTV.setText("物流信息: " + companyName);
			mCodeTV.setText("快递单号: " + tripCode);
		}else{
			this.setVisibility(View.GONE);
		}
	}
}
