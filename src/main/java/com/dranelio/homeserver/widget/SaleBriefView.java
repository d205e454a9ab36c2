/*
 * Fills a sale listing card with the item's picture, name, a sales-count intro and a price
 * prefixed with the yuan sign. The picture comes through the application's large-image loader.
 */
package com.dranelio.homeserver.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranelio.homeserver.HCApplication;
import com.dranelio.homeserver.R;
import com.dranelio.homeserver.bean.SaleItem;

public class SaleBriefView extends RelativeLayout {
	private ImageView mPhotoIV;
	private TextView mNameTV;
	private TextView mIntroTV;
	private TextView mPriceTV;
	
	public SaleBriefView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.sale_brief_view, this);
		mPhotoIV = (ImageView)findViewById(R.id.saleBriefIV);
		mNameTV = (TextView)findViewById(R.id.saleBriefNameTV);
		mIntroTV = (TextView)findViewById(R.id.saleBriefIntroTV);
		mPriceTV = (TextView)findViewById(R.id.saleBriefPriceTV);
	}
	
	public void setSaleItem(SaleItem item) {
		// Picasso refuses an empty path; with no URL a reused view drops its old image for the
		// placeholder.
		if (item.url == null || item.url.isEmpty()) {
			HCApplication.getInstance().getBigImageLoader().cancelRequest(mPhotoIV);
			mPhotoIV.setImageResource(R.drawable.default_image);
		} else {
			// fit() scales the download to the image view's measured size, and error() falls back
			// to the placeholder if loading fails.
			HCApplication.getInstance().getBigImageLoader()
			.load(item.url).fit()
			.error(R.drawable.default_image)
			.into(mPhotoIV);
		}
		mNameTV.setText(item.name);
		// Both formats take saleCount first. When serverTime is 0 the time-less string replaces
		// this one, so saleCount 12 gives sale_brief_intro formatted with 12 only.
		String intro = String.format(getResources().getString(R.string.sale_brief_time_intro), item.saleCount, item.serverTime);
		if (item.serverTime == 0) {
			intro = String.format(getResources().getString(R.string.sale_brief_intro), item.saleCount);
		}
		mIntroTV.setText(intro);
		mPriceTV.setText("￥" + item.price);
	}
}
