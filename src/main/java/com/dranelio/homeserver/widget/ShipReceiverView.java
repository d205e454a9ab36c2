/*
 * A read-only summary card whose title and four text rows (name, address, phone, time) are filled
 * in one call to setReceiverInfo. The model number picks the title, the label prefixes and whether
 * the time row shows.
 */
package com.dranelio.homeserver.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranelio.homeserver.R;

public class ShipReceiverView extends LinearLayout {
    private TextView mTitleTV;
    private TextView mNameTV;
    private TextView mAddressTV;
    private TextView mPhoneTV;
    private TextView mTimeTV;

    public ShipReceiverView(Context context, AttributeSet attrs){
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.ship_receiver_view, this);

        mTitleTV = (TextView)findViewById(R.id.receiverTitleTV);
        mNameTV = (TextView)findViewById(R.id.receiverNameTV);
        mAddressTV = (TextView)findViewById(R.id.receiverAddressTV);
        mPhoneTV = (TextView)findViewById(R.id.receiverPhoneTV);
        mTimeTV = (TextView)findViewById(R.id.receiverTimeTV);
    }

    /**
     * Model 0 is shipping, with no time row. Models 1 and 2 are appointments and differ only in
     * the address label: "详细地址" for 1 (home), "门店地址" for 2 (shop). Any other model leaves the
     * title as it was and shows the values with no label prefix.
     */
    public void setReceiverInfo(int model, String name, String address, String phone, String time){

        // Empty defaults mean a model other than 0, 1 or 2 shows only the bare name and address.
        // Its phone and time rows are set to empty text.
        String nameText = "";
        String addressText = "";
        String phoneText = "";
        String timeText ="";

        switch (model){
            case 0:
                mTitleTV.setText("收货人信息");
                nameText = "收  货  人: ";
                addressText = "收货地址: ";
                phoneText = "手机号码: " + phone;
                // Model 0 leaves timeText empty and hides the row.
                mTimeTV.setVisibility(GONE);
                break;
            case 1:
                mTitleTV.setText("预约信息");
                nameText = "预约客户: ";
                addressText = "详细地址: ";
                phoneText = "手机号码: " + phone;
                timeText = "服务时间: " + time;
                // Visibility is set again because an earlier model 0 call on this view may have
                // hidden the row.
                mTimeTV.setVisibility(VISIBLE);
                break;
            case 2:
                mTitleTV.setText("预约信息");
                nameText = "预约客户: ";
                addressText = "门店地址: ";
                phoneText = "手机号码: " + phone;
                timeText = "服务时间: " + time;
                mTimeTV.setVisibility(VISIBLE);
                break;
        }

        // Only the name and address are appended here. The phone value was already added inside
        // each case, so an unknown model shows no phone.
        mNameTV.setText(nameText + name);
        mAddressTV.setText(addressText + address);
        mPhoneTV.setText(phoneText);
        mTimeTV.setText(timeText);
    }
}
