/*
 * Beauty home tab: a list of sale items under an ads-and-tabs header, with a title bar that holds
 * a dial button and a city label. Startup runs fetchToken, then getHomeInfo, which fills the ads
 * and section tabs. It then either reads the saved city and region (after CityLocateActivity
 * returns) or locates the device and saves what it finds, and both paths end in fetchAllInfo,
 * which loads the product list. Two flags record whether ads need animating and whether products
 * have loaded, so onShow, onHide, onPause and onResume can start or stop the ad animation and
 * refresh products.
 */
package com.dranelio.homeserver.ui.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.dranelio.homeserver.R;
import com.dranelio.homeserver.bean.HomeItem;
import com.dranelio.homeserver.bean.SaleItem;
import com.dranelio.homeserver.bean.SecretItem;
import com.dranelio.homeserver.connection.MobileWebApi;
import com.dranelio.homeserver.model.HomeModel;
import com.dranelio.homeserver.model.LoginModel;
import com.dranelio.homeserver.ui.CommonFragment;
import com.dranelio.homeserver.ui.adapter.EntryAdapter;
import com.dranelio.homeserver.ui.productentry.ProductDetailActivity;
import com.dranelio.homeserver.ui.productentry.ProductHomeActivity;
import com.dranelio.homeserver.util.HCReference;
import com.dranelio.homeserver.util.LoadingDialogUtil;
import com.dranelio.homeserver.util.MyLocationHelper;
import com.dranelio.homeserver.util.WindowUtils;
import com.dranelio.homeserver.widget.BeautryHeaderView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 美业
 * Home tab for the beauty category: ads header, section tabs and a product list for the chosen
 * city and region.
 */

public class BeautyFragment extends CommonFragment {

    private TextView     mTitleTV;
    private TextView     mCityTV;
    /**
     * Home info from the server. It is null until the first successful getHomeInfo and is replaced
     * by each later fetch.
     */
    private HomeItem     mItem;

    private BeautryHeaderView mHeaderView;
    private EntryAdapter      mAdapter;

    /**
     * Kept alongside the adapter's items so a row click can map a list position back to its item.
     */
    private ArrayList<SaleItem> mSaleItems;

    /**
     * Set by initAdsView when there is at least one ad. onShow, onHide and onResume start or stop
     * the ad animation only while it is true.
     */
    private boolean isNeedScheduleAds = false;
    /**
     * Set after a product list loads, so onResume reloads products for the saved city and region.
     * onActivityResult clears it before home info is fetched again for a picked city.
     */
    private boolean isNeedUpdateProducts = false;

    @Override
    public void onShow() {
        // Only the device-located district is read here, and it stays empty until getMyLocation
        // gets a fix.
        String location = HCReference.getInstance().getLocateRegion();

        // mAdapter is assigned in onCreateView, so a null adapter means the view doesn't exist yet
        // and nothing runs.
        if (mAdapter != null) {
            if (location == null || location.isEmpty()) {
                // With no located district yet, the whole token, home info and location sequence
                // runs again.
                fetchToken();
            } else {
                if (isNeedScheduleAds) {
                    mHeaderView.scheduleAdsAnimation();
                }
            }
        }
    }

    @Override
    public void onHide() {
        if (isNeedScheduleAds) {
            mHeaderView.stopAdsAnimation();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unlike onHide, this stops the animation without checking the flag.
        mHeaderView.stopAdsAnimation();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isNeedScheduleAds) {
            mHeaderView.scheduleAdsAnimation();
        }
        if (isNeedUpdateProducts) {
            // Re-reads city and region from HCReference, which a location fix or
            // CityLocateActivity may have changed since the last load, and fetches the products
            // again.
            getCityAndDistrict();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_beauty, container, false);

        mTitleTV = (TextView) view.findViewById(R.id.mainTitleTV);
        mCityTV = (TextView) view.findViewById(R.id.mainCityTV);
        LinearLayout cityLL = (LinearLayout) view.findViewById(R.id.mainCityLL);
        cityLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picked city comes back through onActivityResult under this request code.
                startActivityForResult(new Intent(getActivity(), CityLocateActivity.class), CityLocateActivity.CITY_REQUEST_CODE);
            }
        });
        ImageView callIV = (ImageView) view.findViewById(R.id.mainTitleCallIV);
        callIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mItem is null until home info arrives, so a tap before then does nothing.
                if (mItem == null) {
                    return;
                }
                // ACTION_DIAL opens the dialer with the home's phone number filled in; it does not
                // place the call itself.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mItem.phone));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        mHeaderView = new BeautryHeaderView(getActivity());
        ListView entryLV = (ListView) view.findViewById(R.id.mainEntryLV);
        // The header takes list position 0, so list positions are one ahead of item indexes.
        entryLV.addHeaderView(mHeaderView);

        mAdapter = new EntryAdapter(getActivity());
        entryLV.setAdapter(mAdapter);
        entryLV.setFocusable(false);
        entryLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position - 1 skips the header row. For example, a tap on list position 3 opens
                // mSaleItems.get(2).
                ProductDetailActivity.launchActivity(getActivity(), mSaleItems.get(position - 1));
            }
        });

        // Loading starts as soon as the view exists. The later steps are driven by the network and
        // location callbacks.
        fetchToken();

        return view;
    }

    /**
     * A saved login token is reused. Otherwise a new token and secret are fetched and saved before
     * home info is requested. If the token fetch fails, nothing further happens.
     */
    private void fetchToken() {
        String token = HCReference.getInstance().getLoginToken();
        if (token == null || token.isEmpty()) {
            LoginModel.fetchToken(getActivity(),new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.arg1 == MobileWebApi.SUCCESS) {
                        SecretItem secretItem = (SecretItem) msg.obj;
                        HCReference.getInstance().saveLoginToken(secretItem.token);
                        HCReference.getInstance().saveLoginKey(secretItem.secret);
                        getHomeInfo(false);
                    }
                }
            });
        } else {
            getHomeInfo(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == getActivity().RESULT_OK && requestCode == CityLocateActivity.CITY_REQUEST_CODE) {
            isNeedUpdateProducts = false;
            // Clearing the flag first means onResume, which runs after this callback, does not
            // also fetch products; getHomeInfo(true) does that once the new home info arrives.
            getHomeInfo(true);
        }
    }

    //获取home信息
    private void getHomeInfo(final boolean useChosenCity) {
        LoadingDialogUtil.getInstance().showProgress(getActivity());
        HomeModel.fetchHomeInfo(getActivity(), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.arg1 == MobileWebApi.SUCCESS) {
                    mItem = (HomeItem) msg.obj;
                    if (mItem != null) {

                        initAdsView();
                        initTabViews();

                        if (useChosenCity) {
                            getCityAndDistrict();
                        } else {
                            getMyLocation();
                        }
                    }
                } else {
                    LoadingDialogUtil.getInstance().hideProgress();
                }
            }
        });
    }

    // 从选择地点页面返回的city和districtr
    private void getCityAndDistrict() {
        String city = HCReference.getInstance().getLoginCity();
        String region = HCReference.getInstance().getLoginRegion();
        String displayName;

        if (region != null && !region.isEmpty()) {

            if (region.length() > 3) {
                displayName = region.substring(0, 3);
            } else {
                displayName = region;
            }
        } else {

            if (city.length() > 3) {
                displayName = city.substring(0, 3);
            } else {
                displayName = city;
            }
        }

        mCityTV.setText(displayName);

        // The full city and region are sent, not the shortened label.
        fetchAllInfo(city, region);
    }

    //定位
    private void getMyLocation() {
        MyLocationHelper.getInstance(getActivity()).setListener(new MyLocationHelper.OnLocationListener() {
            @Override
            public void onLocationNotified(BDLocation location) {
                String city = location.getCity();
                String district = location.getDistrict();

                // Saving the fix as the login city and region lets a later onResume reload use it.
                // Saving it as the located region is what onShow checks.
                HCReference.getInstance().saveLoginCity(city);
                HCReference.getInstance().saveLoginRegion(district);
                HCReference.getInstance().saveLocateRegion(district);

                // Unlike getCityAndDistrict, the located name is shown without being cut.
                if (district != null && !district.isEmpty()){
                    mCityTV.setText(district);
                } else {
                    mCityTV.setText(city);
                }

                fetchAllInfo(city, district);

            }

            @Override
            public void onLocationFailed() {

                LoadingDialogUtil.getInstance().hideProgress();
            }
        });
        MyLocationHelper.getInstance(getActivity()).startService();

    }

    //获取所有的分类信息
    private  void fetchAllInfo(String city, String region) {
        HashMap<String, String> params = new HashMap<>();
        params.put("city", city);
        params.put("region", region);
        params.put("type", "all");

        HomeModel.fetchHomeAll(getActivity(), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.arg1 == MobileWebApi.SUCCESS) {
                    mSaleItems = (ArrayList<SaleItem>) msg.obj;
                    mAdapter.setItems(mSaleItems);
                    mAdapter.notifyDataSetChanged();
                    // Set only after a successful load, so onResume refreshes products only once a
                    // list has arrived.
                    isNeedUpdateProducts = true;
                }
                // Runs on both success and failure, so the dialog from getHomeInfo is closed
                // either way.
                LoadingDialogUtil.getInstance().hideProgress();
            }
        }, params);
    }

    //初始化adsview
    private void initAdsView() {
        // With no ads, the header is given no new items and the animation flag is cleared.
        if (!mItem.ads.isEmpty()) {
            isNeedScheduleAds = true;
            mHeaderView.initAdItems(mItem.ads);
        } else {
            isNeedScheduleAds = false;
        }
    }

    //初始化tabviews
    private void initTabViews() {
        mTitleTV.setText(mItem.name);
        int screenWidth = WindowUtils.getScreenWidth(getActivity());

        OnTabClickListener tabClickListener = new OnTabClickListener();
        // Home info is fetched again after a city is picked, so the earlier tabs go first.
        ((LinearLayout) mHeaderView.findViewById(R.id.mainCenterLL)).removeAllViews();
        for (int i = 0; i != mItem.sections.size(); i++) {
            RelativeLayout rl = new RelativeLayout(getActivity());
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(screenWidth/4, LinearLayout.LayoutParams.MATCH_PARENT);

            rl.setOnClickListener(tabClickListener);
            rl.setTag(i);

            TextView tv = new TextView(getActivity());
            tv.setGravity(Gravity.CENTER);
            tv.setText(mItem.sections.get(i).name);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, WindowUtils.sp2px(getActivity(), 16f));

            rl.addView(tv, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

            View underline = new View(getActivity());
            underline.setBackgroundResource(R.color.appmaincolor);

            RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, WindowUtils.dip2px(getActivity(), 2f));
            rllp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            rl.addView(underline, rllp);
            // Only the first tab's underline is visible, and nothing here changes that later.
            underline.setVisibility((i == 0) ? View.VISIBLE : View.GONE);

            mHeaderView.addTabViews(rl, llp);

            View divider = new View(getActivity());
            divider.setBackgroundResource(R.color.light_divier);

            LinearLayout.LayoutParams dividerLp = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT);
            dividerLp.topMargin = WindowUtils.dip2px(getActivity(), 15f);
            dividerLp.bottomMargin = WindowUtils.dip2px(getActivity(), 15f);

            mHeaderView.addTabViews(divider, dividerLp);
        }
    }

    //点击事件
    private class OnTabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            int tag = (Integer) view.getTag();
            if (tag != 0) {
                ProductHomeActivity.launchActivity(getActivity(), mItem.sections.get(tag).type);
            }
        }
    }

}
