/*
 * Shows one tab per product category of a type. The type string arrives through sCache under a
 * long key, and fetchCategoryProducts is asked for the categories in the login city and region. On
 * success, initFragments builds one ProductNormalFragment per category and shows the first, then
 * initTabViews builds the tab strip. mPages, mCursorViews and each tab's tag are all indexed in
 * the order of mItem.categories. mCurrentTabIndex names the tab whose cursor and page are visible,
 * and the click listener keeps these in step.
 */
package com.dranelio.homeserver.ui.productentry;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranelio.homeserver.R;
import com.dranelio.homeserver.bean.CategoryListItem;
import com.dranelio.homeserver.connection.MobileWebApi;
import com.dranelio.homeserver.model.ProductModel;
import com.dranelio.homeserver.ui.TitlebarActivity;
import com.dranelio.homeserver.util.HCReference;
import com.dranelio.homeserver.util.LoadingDialogUtil;
import com.dranelio.homeserver.util.SmallActivityCache;
import com.dranelio.homeserver.util.WindowUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProductHomeActivity extends TitlebarActivity {

    private static final String KEY = "ProductHomeActivity";
    static SmallActivityCache<String> sCache = new SmallActivityCache<>();

    private LinearLayout mTitleLL;
    private ArrayList<View> mCursorViews;
    private List<ProductNormalFragment> mPages;
    private int mCurrentTabIndex;
    private CategoryListItem mItem;

    public static void launchActivity(Context context, String type) {
        Long key = sCache.put(type);
        Intent intent = new Intent(context, ProductHomeActivity.class);
        intent.putExtra(KEY, key);
        context.startActivity(intent);
    }

    @Override
    protected String centerTitle() {
        return "\u4f60\u5230\u6211\u5bb6\u00b7\u5973\u795e\u6700\u7231";
    }

    @Override
    protected View onCreateView() {
        String type = null;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey(KEY)) {
            long key = bundle.getLong(KEY);
            type = sCache.get(key);
        }
        // A missing extra or cache entry finishes the activity before any view or fetch is made.
        if (type == null) {
            finish();
            return null;
        }

        View view = LayoutInflater.from(this).inflate(R.layout.activity_product_home, null);
        mTitleLL = (LinearLayout) view.findViewById(R.id.productHomeTitleLL);
        // Created before the fetch so addTabView can append one cursor per tab; its entry i is the
        // cursor of tab i.
        mCursorViews = new ArrayList<>();

        // do fetch
        LoadingDialogUtil.getInstance().showProgress(this);
        getCategories(type);

        return view;
    }

    private void getCategories(final String type) {
        String city = HCReference.getInstance().getLoginCity();
        String district = HCReference.getInstance().getLoginRegion();
        HashMap<String, String> param = new HashMap<>();
        param.put("city", city);
        param.put("region", district);
        param.put("type", type);
        // HashMap accepts null values, so the key is sent with no value, while
        // ProductNormalFragment sends a real category id.
        param.put("category_id", null);

        ProductModel.fetchCategoryProducts(this, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.arg1 == MobileWebApi.SUCCESS) {
                    mItem = (CategoryListItem) msg.obj;
                    // Fragments are built before tabs, and both read mItem.categories in the same
                    // order, which is what lets a tab index select its page.
                    initFragments(type);
                    initTabViews();
                }
                LoadingDialogUtil.getInstance().hideProgress();
            }
        }, param);

    }

    private void initFragments(String type) {
        mPages = new ArrayList<ProductNormalFragment>();
        for (CategoryListItem.CategoryItem item : mItem.categories) {
            ProductNormalFragment fragment = new ProductNormalFragment();
            fragment.setCategory(type, item.cid);
            mPages.add(fragment);
        }

        mCurrentTabIndex = 0;
        ProductNormalFragment fragment = mPages.get(mCurrentTabIndex);
        // Only the first page is added now; the others are added on their first click, so a page's
        // view is created only when its tab is opened.
        getFragmentManager().beginTransaction().add(R.id.productHomeContainerRL, fragment)
                .show(fragment).commit();
        // commit is asynchronous, so onShow can run before the fragment's onCreateView; the
        // fragment then postpones its fetch until its adapter exists.
        fragment.onShow();
    }

    private void initTabViews() {
        int itemCount = mItem.categories.size();
        for (int i = 0; i != itemCount; i++) {
            addTabView(i);
        }
    }

    private void addTabView(int index) {
        int width = WindowUtils.getScreenWidth(this);
        OnTabClickListener listener = new OnTabClickListener();
        RelativeLayout.LayoutParams rlp;

        RelativeLayout rl = new RelativeLayout(this);
        // Each tab gets an equal share of the screen width, e.g. a 1080 px screen with 4
        // categories gives 270 px tabs.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width / mItem.categories.size(),
                LinearLayout.LayoutParams.MATCH_PARENT);
        rl.setOnClickListener(listener);
        // The index stored as the tag is how the shared click logic knows which tab was pressed.
        rl.setTag(index);

        TextView tv = new TextView(this);
        tv.setGravity(Gravity.CENTER);
        tv.setText(mItem.categories.get(index).name);
        // sp2px already converts to pixels, so the size is set in PX units to avoid scaling twice.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, WindowUtils.sp2px(this, 16));
        rl.addView(tv, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // cursor line at the bottom of the tab, visible only for the selected one
        View cursor = new View(this);
        cursor.setBackgroundResource(R.color.appmaincolor);
        rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                WindowUtils.dip2px(this, 2));
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rl.addView(cursor, rlp);
        // Only tab 0 starts visible, matching mCurrentTabIndex = 0 set in initFragments.
        cursor.setVisibility((index == 0) ? View.VISIBLE : View.GONE);
        mCursorViews.add(cursor);
        mTitleLL.addView(rl, lp);

        View divider = new View(this);
        divider.setBackgroundResource(R.color.light_divier);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A 1 px wide separator, inset 15 dp from top and bottom, follows every tab, including the
        // last.
        llp.width = 1;
        llp.topMargin = WindowUtils.dip2px(this, 15);
        llp.bottomMargin = WindowUtils.dip2px(this, 15);
        mTitleLL.addView(divider, llp);
    }

    private class OnTabClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int index = (Integer) v.getTag();
            // A click on the tab that is already selected changes nothing.
            if (mCurrentTabIndex != index) {
                mCursorViews.get(mCurrentTabIndex).setVisibility(View.GONE);
                mCursorViews.get(index).setVisibility(View.VISIBLE);

                FragmentTransaction trx = getFragmentManager().beginTransaction();
                trx.hide(mPages.get(mCurrentTabIndex));
                // isAdded keeps each page from being added twice; later visits only hide and show
                // it, so its loaded list stays in place.
                if (!mPages.get(index).isAdded()) {
                    trx.add(R.id.productHomeContainerRL, mPages.get(index));
                }
                trx.show(mPages.get(index)).commit();
                // Asks the page to load; its own isFetched flag stops a second request once one
                // has succeeded.
                mPages.get(index).onShow();
            }
            mCurrentTabIndex = index;

        }

    }
}
