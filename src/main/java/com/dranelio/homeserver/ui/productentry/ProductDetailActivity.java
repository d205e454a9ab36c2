/*
 * Shows the detail page of one sale item passed in through the static sCache. launchActivity
 * stores the item and puts only its long key in the intent, and onCreateView reads the item back.
 * The Handler given to ProductModel.fetchProductDetail then fills the views and copies the fetched
 * price onto that same item. The buy button hands the item to a pay screen chosen by its type, and
 * onResume opens PayResultActivity whenever an order id is stored.
 */
package com.dranelio.homeserver.ui.productentry;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dranelio.homeserver.R;
import com.dranelio.homeserver.bean.ProductItem;
import com.dranelio.homeserver.bean.SaleItem;
import com.dranelio.homeserver.connection.MobileWebApi;
import com.dranelio.homeserver.model.ProductModel;
import com.dranelio.homeserver.ui.TitlebarActivity;
import com.dranelio.homeserver.util.HCReference;
import com.dranelio.homeserver.util.LoadingDialogUtil;
import com.dranelio.homeserver.util.SmallActivityCache;
import com.dranelio.homeserver.widget.DetailHeaderView;
import com.dranelio.homeserver.widget.FavoriteView;

import java.util.HashMap;

public class ProductDetailActivity extends TitlebarActivity implements View.OnClickListener {

    private static final String KEY = "ProductDetailActivity";
    /**
     * Shared by all instances: launchActivity writes into it, and onCreateView reads from it with
     * the key carried in the intent extra.
     */
    static SmallActivityCache<SaleItem> sCache = new SmallActivityCache<>();

    private SaleItem mItem;

    private DetailHeaderView mHeaderView;
    private TextView mNameTV;
    private TextView mTimeTV;
    private FavoriteView mCommentFV;
    private WebView mDescriptionWV;

    public static void launchActivity(Context context, SaleItem item) {
        Long key = sCache.put(item);
        Intent intent = new Intent(context, ProductDetailActivity.class);
        intent.putExtra(KEY, key);
        context.startActivity(intent);
    }

    @Override
    protected String centerTitle() {
        return "\u4f60\u5230\u6211\u5bb6\u00b7\u5973\u795e\u6700\u7231";
    }

    @Override
    protected View onCreateView() {
        // If there are no extras, the key is absent or the cache yields null, the activity
        // finishes and returns no view, so nothing below runs with a null item.
        mItem = null;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey(KEY)) {
            long key = bundle.getLong(KEY);
            mItem = sCache.get(key);
        }

        if (mItem == null) {
            finish();
            return null;
        }

        View root = LayoutInflater.from(this).inflate(R.layout.activity_product_detail, null);
        mHeaderView = (DetailHeaderView) root.findViewById(R.id.pdDetailHV);
        mNameTV = (TextView) root.findViewById(R.id.pdDetailNameTV);
        mTimeTV = (TextView) root.findViewById(R.id.pdDetailTimeTV);
        mCommentFV = (FavoriteView) root.findViewById(R.id.pdDetailCommentFV);
        mDescriptionWV = (WebView) root.findViewById(R.id.pdDetailDescrptionWV);
        mDescriptionWV.getSettings().setDefaultTextEncodingName("UTF-8");
        mDescriptionWV.setInitialScale(1);
        mDescriptionWV.getSettings().setJavaScriptEnabled(true);
        mDescriptionWV.getSettings().setLoadWithOverviewMode(true);
        mDescriptionWV.getSettings().setUseWideViewPort(true);

        TextView buyTV = (TextView) root.findViewById(R.id.pdDetailBuyTV);
        buyTV.setOnClickListener(this);

        // do fetch
        LoadingDialogUtil.getInstance().showProgress(this);
        HashMap<String, String> param = new HashMap<>();
        param.put("product_id", mItem.pid);
        // The Handler is bound to the looper of the thread running onCreateView, so handleMessage
        // updates the views on that thread; arg1 holds the status and obj the ProductItem.
        ProductModel.fetchProductDetail(this, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.arg1 == MobileWebApi.SUCCESS) {
                    ProductItem item = (ProductItem) msg.obj;

                    mHeaderView.setHeaderInfo(item.photoUrl, item.displayBoughtCount, item.price,
                            item.originPrice);
                    // The pay screens receive mItem, so this makes them see the fetched price; a
                    // tap on buy before the reply arrives passes the price the item came with.
                    mItem.price = item.price;
                    mNameTV.setText(item.name);
                    mTimeTV.setText(item.duration);
                    mCommentFV.setPercentStars(item.percentRate);
                    mDescriptionWV.loadUrl(item.description);

                }
                // Runs on failure too, so the progress dialog shown before the fetch is dismissed
                // once any reply arrives.
                LoadingDialogUtil.getInstance().hideProgress();
            }
        }, param);

        return root;
    }

    @Override
    public void onClick(View v) {
        // Only the exact string "1" goes to the service payment screen; every other type goes to
        // product payment.
        if (mItem.type.equals("1")) {
            // service
            ServicePayActivity.launchActivity(this, mItem);
        } else {
            // product
            ProductPayActivity.launchActivity(this, mItem);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs on first start, so an order id already stored in HCReference opens
        // the result screen right away.
        String orderId = HCReference.getInstance().getOrderId();
        if (orderId != null && !orderId.isEmpty()) {
            PayResultActivity.launchActivity(this, orderId);
        }

    }
}
