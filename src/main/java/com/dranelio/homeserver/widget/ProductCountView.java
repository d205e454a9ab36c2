/*
 * A quantity stepper for one product. Two tappable labels lower or raise a count held in this
 * view, and the count never drops below 1. Each tap sends the new count to an optional listener
 * and writes it into the middle label.
 */
package com.dranelio.homeserver.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranelio.homeserver.R;

public class ProductCountView extends LinearLayout implements View.OnClickListener {
	private TextView mReduceTV;
	private TextView mNumberTV;
	private TextView mAddTV;
	/**
	 * Starts at 1, and getNumber reports this value. In the shown code the middle label is first
	 * written on a tap.
	 */
	private int mNumber = 1;
	private OnCountListener mListener;
	
	public ProductCountView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.product_count_view, this);
		mAddTV = (TextView)findViewById(R.id.countAddTV);
		mNumberTV = (TextView)findViewById(R.id.countNumberTV);
		mReduceTV = (TextView)findViewById(R.id.countReduceTV);
		mAddTV.setOnClickListener(this);
		mReduceTV.setOnClickListener(this);
	}
	
	public void setListener(OnCountListener listener) {
		this.mListener = listener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.countReduceTV:
			mNumber --;
			break;
			
		case R.id.countAddTV:
			mNumber ++;
			break;
		}
		// The clamp runs after the decrement, so tapping minus at 1 goes to 0 and back to 1. The
		// listener still fires with 1 even though nothing changed.
		if (mNumber <= 1) {
			mNumber = 1;
		}
		
		if (mListener != null) {
			mListener.onCountChanged(mNumber);
		}
		mNumberTV.setText(String.valueOf(mNumber));
	}
	
	public int getNumber() {
		return mNumber;
	}
	
	public interface OnCountListener{
		void onCountChanged(int number);
	}
}
