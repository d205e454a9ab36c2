/*
 * Shows a chosen service date and time. Tapping anywhere in the view opens a date-time picker that
 * writes its result into the date label, and getServerTime reads that label back.
 */
package com.dranelio.homeserver.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranelio.homeserver.R;
import com.dranelio.homeserver.util.DateTimePickDialogUtil;

public class ServiceDatePickView extends LinearLayout implements View.OnClickListener {

	private TextView mDateTV;
	
	public ServiceDatePickView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.beauty_date_pick_view, this);
		mDateTV = (TextView)findViewById(R.id.beautyDateShowTV);
		this.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// getContext() must be an Activity, or this cast throws a ClassCastException.
		new DateTimePickDialogUtil((Activity)getContext(), null).dateTimePickDialog(mDateTV);
	}

	public String getServerTime() {
		return mDateTV.getText().toString();
	}
}
