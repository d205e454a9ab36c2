/*
 * Header for a detail page that shows a product image, a sales count, the current price and a
 * struck-through old price. setHeaderInfo loads the photo through the application's small Volley
 * image loader, with the default image as both placeholder and error image. It fills the count and
 * old price from format-string resources and shows the current price after a yuan sign.
 */
package com.dranelio.homeserver.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.dranelio.homeserver.HCApplication;
import com.dranelio.homeserver.R;
import com.squareup.picasso.Picasso;

public class DetailHeaderView extends RelativeLayout {

    private ImageView mHeaderIV;
    private TextView mCountTV;
    private TextView mPriceTV;
    private TextView mOldPriceTV;
    private Picasso mLoader;

    public DetailHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View contentView = LayoutInflater.from(context).inflate(R.layout.detail_header_view, this);

        mHeaderIV = (ImageView) contentView.findViewById(R.id.detailHeaderIV);
        mCountTV = (TextView) contentView.findViewById(R.id.detailHeaderCountTV);
        mPriceTV = (TextView) contentView.findViewById(R.id.detailHeaderPriceTV);
        mOldPriceTV = (TextView) contentView.findViewById(R.id.detailHeaderSPriceTV);

        mLoader = HCApplication.getInstance().getBigImageLoader();
    }

    public void setHeaderInfo(String photoUrl, String saleCount, String currentPrice, String oldPrice) {
        // A null URL leaves the image view as it was, without setting the placeholder.
        if (photoUrl != null) {
            ImageLoader.ImageListener listener = ImageLoader.getImageListener(mHeaderIV,
                    R.drawable.default_image, R.drawable.default_image);
            HCApplication.getInstance().getSmallImageLoader().get(photoUrl, listener);
        }

        // saleCount is substituted into the resource format string, so that string's placeholder
        // must accept a String.
        String formatStr = String.format(getResources().getString(R.string.detail_salecount_text), saleCount);
        mCountTV.setText(formatStr);

        // The price string is shown exactly as given, with only the yuan sign prepended.
        mPriceTV.setText("￥" + currentPrice);

        formatStr = String.format(getResources().getString(R.string.detail_price_text), oldPrice);
        mOldPriceTV.setText(formatStr);
        // Strike-through is added to the paint flags, keeping others such as anti-aliasing.
        mOldPriceTV.getPaint().setFlags(mOldPriceTV.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }
}
