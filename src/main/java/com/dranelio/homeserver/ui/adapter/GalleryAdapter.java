/*
 * Supplies ViewPager pages for the ad banner. Each page is an ImageView, either inflated from
 * ad_photo_item or reused from the stack of pages that destroyItem detached. setAdItems swaps the
 * backing list and tells the pager. instantiateItem binds the ad at that position: it loads the
 * photo through the shared big-image Picasso loader or shows the default image, and makes a tap
 * open the ad's link in AdActivity.
 */
package com.dranelio.homeserver.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dranelio.homeserver.HCApplication;
import com.dranelio.homeserver.R;
import com.dranelio.homeserver.bean.HomeItem;
import com.dranelio.homeserver.ui.home.AdActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Stack;

public class GalleryAdapter extends PagerAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Pages removed by destroyItem wait here until instantiateItem pops one, so a page leaving the
     * screen is reused rather than inflated again.
     */
    private Stack<View> mRecycledViewsList;

    private Picasso mLoader;
    private ArrayList<HomeItem.ADItem> items;

    public GalleryAdapter (Context context) {
        mContext = context;
        items = new ArrayList<>();
        mRecycledViewsList = new Stack<>();
        mInflater = LayoutInflater.from(context);
        mLoader = HCApplication.getInstance().getBigImageLoader();
    }

    /**
     * The list is kept by reference, not copied. A later change the caller makes to it reaches the
     * pager only after another notifyDataSetChanged.
     */
    public void setAdItems (ArrayList<HomeItem.ADItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key object, so an identity check is
        // enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View recycledView = (View) object;
        container.removeView(recycledView);
        mRecycledViewsList.push(recycledView);
    }

    @Override
    public Object	instantiateItem(ViewGroup container, final int position) {
        ImageView iv = (ImageView) inflateOrRecycleView();

        final HomeItem.ADItem item = items.get(position);
        if (item.photoUrl.isEmpty()) {
            // A recycled view may still be loading an earlier ad's image.
            mLoader.cancelRequest(iv);
            iv.setImageResource(R.drawable.default_image);
        } else {
            // Photos are resized to 480x320 and centered inside that box. A failed load falls back
            // to the same default image used for ads with no photo.
            mLoader.load(item.photoUrl)
                    .centerInside()
                    .resize(480, 320)
                    .error(R.drawable.default_image)
                    .into(iv);
        }

        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ads without a link still show, but tapping them does nothing.
                if (item.url != null && !item.url.isEmpty()) {
                    AdActivity.launchActivity(mContext, item.url);
                }
            }
        });
        container.addView(iv);
        return iv;
    }

    /**
     * Inflating with a null parent leaves the view unattached, so instantiateItem can add it to
     * the container. Popped views were already removed from their container by destroyItem, so
     * they can be added again the same way.
     */
    private View inflateOrRecycleView() {
        View viewToReturn = null;
        if (mRecycledViewsList.isEmpty()) {
            viewToReturn = mInflater.inflate(R.layout.ad_photo_item, null, false);
        } else {

            viewToReturn = mRecycledViewsList.pop();
        }

        return viewToReturn;
    }

}
