/*
 * A form view for a name, a phone number, a region and a detailed address, inflated from
 * ship_info_view and driven by setModel, which changes the labels and which rows show or can be
 * edited. The region is chosen through three dialogs in turn: province, then city, then district.
 * Each dialog is opened from the item click of the one before, starting from the list passed to
 * setRegionInfo. The district click writes the joined names into the region text. The getters read
 * back whatever the fields currently hold, whether typed or set through the setters.
 */
package com.dranelio.homeserver.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dranelio.homeserver.R;
import com.dranelio.homeserver.bean.ProductAddressItem;

import java.util.ArrayList;

public class ShipInfoView extends LinearLayout implements View.OnClickListener{
    /**
     * Values accepted by setModel; any other value leaves the view unchanged.
     */
    public final static int PRODUCT_MODEL = 0;
    public final static int HOME_MODEL = 1;
    public final static int SHOP_MODEL = 2;

    private TextView mNameTV;
    private EditText mNameET;
    private EditText mPhoneET;
    private ImageView mPhoneIV;
    private TextView mRegionTV;
    private ImageView mRegionIV;
    private LinearLayout mRegionLL;
    private TextView mAddressTV;
    private EditText mAddressET;
    private View mDivider;
    /**
     * Null until setRegionInfo is called; a tap on the region row checks this before any dialog
     * opens.
     */
    private ArrayList<ProductAddressItem.Province> mProvinces;

    public ShipInfoView(Context context, AttributeSet attrs){
        super(context, attrs);

        // Inflating with this as the root attaches the layout's children to this view, so the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.ship_info_view, this);

        mNameTV = (TextView)findViewById(R.id.shipInfoNameTV);
        mNameET = (EditText)findViewById(R.id.shipInfoNameET);
        mPhoneET = (EditText)findViewById(R.id.shipInfoPhoneET);
        mPhoneIV = (ImageView)findViewById(R.id.shipInfoPhoneIV);
        mRegionTV = (TextView)findViewById(R.id.shipInfoRegionTV);
        mRegionIV = (ImageView)findViewById(R.id.shipInfoRegionIV);
        mRegionLL = (LinearLayout)findViewById(R.id.shipInfoRegionLL);
        mAddressTV = (TextView)findViewById(R.id.shipInfoAddressTV);
        mAddressET = (EditText)findViewById(R.id.shipInfoAddressET);
        mDivider = findViewById(R.id.shipInfoDivideView);

        // The phone icon works as a clear button; see onClick.
        mPhoneIV.setOnClickListener(this);
        mPhoneET.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // afterTextChanged also fires for programmatic setText, so setPhone("") hides the
                // icon too. Until the first change, the icon keeps the visibility set by the
                // layout.
                if (!mPhoneET.getText().toString().isEmpty()) {
                    mPhoneIV.setVisibility(VISIBLE);
                } else {
                    mPhoneIV.setVisibility(GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });
    }

    /**
     * Each branch sets only some properties, and the others keep what an earlier call or the
     * layout left. For example, SHOP_MODEL followed by PRODUCT_MODEL leaves the address disabled
     * and the divider hidden.
     */
    public void setModel(int model) {
        switch (model){
            case PRODUCT_MODEL:
                mRegionLL.setVisibility(VISIBLE);
                mAddressTV.setText("详细地址");
                mNameTV.setText("收 货 人");
                // The region row gets its click listener only here. HOME_MODEL hides the arrow and
                // registers no listener of its own.
                mRegionLL.setOnClickListener(this);
                break;
            case HOME_MODEL:
                mRegionLL.setVisibility(VISIBLE);
                mDivider.setVisibility(VISIBLE);
                mRegionIV.setVisibility(GONE);
                mNameTV.setText("预 约 人");
                mAddressTV.setText("详细地址");
                mAddressET.setEnabled(true);
                mAddressET.setClickable(true);
                break;
            case SHOP_MODEL:
                mDivider.setVisibility(GONE);
                mRegionLL.setVisibility(GONE);
                mNameTV.setText("预 约 人");
                mAddressTV.setText("商家地址");
                mAddressET.setClickable(false);
                mAddressET.setEnabled(false);
                break;
        }
    }

    /**
     * Also called by the district dialog with the combined selection.
     */
    public void setMyRegion(String region){
        mRegionTV.setText(region);
    }

    public void setReceiver(String receiver){
        mNameET.setText(receiver);
    }

    public void setPhone(String phone){
        mPhoneET.setText(phone);
    }

    /**
     * The list is kept by reference and read when the region row is tapped, not here.
     */
    public void setRegionInfo(ArrayList<ProductAddressItem.Province> provinces) {
        mProvinces = provinces;
    }

    private void showRegionDialog(final ArrayList<ProductAddressItem.Province> provinces) {
        // Labels are built in list order, so the dialog's which index maps straight back into
        // provinces.
        String[] provinceStr = new String[provinces.size()];

        for (int i = 0; i != provinces.size(); ++i) {
            provinceStr[i] = provinces.get(i).name;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("选择省份")
                .setItems(provinceStr, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the province name travels on. The city list comes from the same
                        // Province entry.
                        showCityDialog(provinces.get(which).name, provinces.get(which).cities);
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void showCityDialog(final String province, final ArrayList<ProductAddressItem.City> cities) {
        String[] cityStr = new String[cities.size()];

        for (int i = 0; i != cities.size(); ++i) {
            cityStr[i] = cities.get(i).name;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("选择城市")
                .setItems(cityStr, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Province and city names are captured in the listener and carried into
                        // the last dialog.
                        showDistrictDialog(province, cities.get(which).name, cities.get(which).districts);
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void showDistrictDialog(final String province, final String city, final ArrayList<String> districts) {
        String[] districtStr = new String[districts.size()];

        for (int i = 0; i != districts.size(); ++i) {
            districtStr[i] = districts.get(i);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("选择区县")
                .setItems(districtStr, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The names are joined with no separator: province "A", city "B" and
                        // district "C" give region "ABC".
                        setMyRegion(province + city + districts.get(which));
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public void setSellerAddress(String address) {
        mAddressET.setText(address);
    }

    public String getName() {
        return mNameET.getText().toString();
    }

    public String getPhone() {
        return mPhoneET.getText().toString();
    }

    public String getRegion() {
        return mRegionTV.getText().toString();
    }

    public String getAddress() {
        return mAddressET.getText().toString();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.shipInfoPhoneIV:
                // Clearing also hides the icon, as the text watcher does.
                mPhoneET.setText("");
                mPhoneIV.setVisibility(GONE);
                break;
            case R.id.shipInfoRegionLL:
                // A null list and an empty list both show the failure toast and open no dialog.
                if (mProvinces == null || mProvinces.isEmpty()) {
                    Toast.makeText(getContext(), "获取省市区失败", Toast.LENGTH_SHORT).show();
                } else {
                    showRegionDialog(mProvinces);
                }
                break;
        }
    }
}
