/*
 * Collects a contact's name, phone, region and street address, and returns each as plain text
 * through the getters. A watcher on the phone field shows or hides a clear icon, and tapping that
 * icon empties the field.
 */
package com.dranelio.homeserver.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranelio.homeserver.R;

public class ServeInfoView extends LinearLayout implements View.OnClickListener{
	
	private EditText mNameET, mPhoneET;
	private ImageView mPhoneIV;
	private TextView mRegionTV;
	private ImageView mRegionIV;
	private EditText mAddressET;
	
	public ServeInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.server_info_view, this);
		mNameET=(EditText)findViewById(R.id.shipInfoNameET);
		mPhoneET=(EditText)findViewById(R.id.shipInfoPhoneET);
	    mPhoneIV=(ImageView)findViewById(R.id.shipInfoPhoneIV);
	    mRegionTV=(TextView)findViewById(R.id.shipInfoRegionTV);
	    mRegionIV=(ImageView)findViewById(R.id.shipInfoRegionIV);
	    mAddressET=(EditText)findViewById(R.id.shipInfoAddressET);
	    
	    mPhoneIV.setOnClickListener(this);
	    mRegionIV.setOnClickListener(this);
	    
	    mPhoneET.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// the clear icon is shown only while a phone number is entered
				if (!mPhoneET.getText().toString().isEmpty()) {
					mPhoneIV.setVisibility(View.VISIBLE);
				}else {
					mPhoneIV.setVisibility(View.GONE);
				}
			}
		});
	}
	
	/**
	 * Each getter reads the current field text at call time and returns an empty string, not null,
	 * when nothing was entered. The region getter returns whatever the label currently shows.
	 */
	public String getName(){
		return mNameET.getText().toString();
	}
	
	public String getPhone(){
		return mPhoneET.getText().toString();
	}
	
	public String getRegion(){
		return mRegionTV.getText().toString();
	}
	
	public String getAddress(){
		return mAddressET.getText().toString();
	}
	

	@Override
	public void onClick(View v) {
		 switch (v.getId()) {
		case R.id.shipInfoPhoneIV:
			// setText also runs afterTextChanged, which hides the icon as well, so both paths end
			// with the icon gone.
			mPhoneET.setText("");
			mPhoneIV.setVisibility(View.GONE);
			break;
		}
	}
}
