/*
 * Header for the beauty screen: a row for tab views added by the caller, above a ViewPager of ad
 * images with an indicator bar. initAdItems loads the ads and starts a Handler loop that advances
 * to the next ad every 5000 ms, wraps to the first after the last, and re-posts itself. Manual
 * swipes update the shared index, so the loop continues from the page the user chose.
 * stopAdsAnimation and scheduleAdsAnimation pause and resume the loop; the handler reads mAds, so
 * initAdItems has to run before the loop is scheduled.
 */
package com.dranelio.homeserver.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dranelio.homeserver.R;
import com.dranelio.homeserver.bean.HomeItem;
import com.dranelio.homeserver.ui.adapter.GalleryAdapter;

import java.util.ArrayList;

public class BeautryHeaderView extends LinearLayout {

    private LinearLayout mTitleLL;
    private ViewPager mPhotoVP;
    private IndicatorBar mIndicatorBar;
    private GalleryAdapter mAdsAdapter;

    /**
     * Index of the ad on screen; both the handler and the page listener write it.
     */
    private int mAdIndex = -1;
    private ArrayList<HomeItem.ADItem> mAds;
    /**
     * Each message moves one page forward and posts the next one. With three ads the index runs 1,
     * 2, 0, 1 and so on.
     */
    private Handler adHandler = new Handler() {
        public void handleMessage(Message msg) {
            mAdIndex++;
            if (mAdIndex >= mAds.size()) {
                mAdIndex = 0;
            }
            mIndicatorBar.setCurrentIndicator(mAdIndex);
            mPhotoVP.setCurrentItem(mAdIndex, true);
            adHandler.sendEmptyMessageDelayed(0, 5000);
        }

    };

    public BeautryHeaderView(Context context) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.beauty_header_view, this);

        mTitleLL = (LinearLayout) contentView.findViewById(R.id.mainCenterLL);
        mPhotoVP = (ViewPager) contentView.findViewById(R.id.mainPhotoVP);
        mIndicatorBar = (IndicatorBar) contentView.findViewById(R.id.mainIndicatorBar);
        mAdsAdapter = new GalleryAdapter(context);
        mPhotoVP.setAdapter(mAdsAdapter);

    }

    public void initAdItems(ArrayList<HomeItem.ADItem> items) {
        // Pending ticks are cleared first, so a reload does not start a second loop beside the old
        // one.
        adHandler.removeCallbacksAndMessages(null);

        mAds = items;
        mAdIndex = 0;

        mAdsAdapter.setAdItems(mAds);

        mIndicatorBar.setIndicators(mAds.size());
        mIndicatorBar.setCurrentIndicator(mAdIndex);

        adHandler.sendEmptyMessageDelayed(0, 5000);
        mPhotoVP.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mAdIndex = position;
                mIndicatorBar.setCurrentIndicator(mAdIndex);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void addTabViews(View v, LinearLayout.LayoutParams lp) {
        mTitleLL.addView(v, lp);
    }

    public void scheduleAdsAnimation() {
        // Unlike initAdItems, this does not clear pending messages first, so pair it with
        // stopAdsAnimation.
        adHandler.sendEmptyMessageDelayed(0, 5000);
    }

    public void stopAdsAnimation() {
        adHandler.removeCallbacksAndMessages(null);
    }

}
