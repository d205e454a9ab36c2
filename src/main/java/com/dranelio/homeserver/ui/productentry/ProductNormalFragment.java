/*
 * Shows the sale items of one type and category in a list, loading them once the fragment has been
 * shown and has created its view. onShow and onCreateView both call fetchProductList, which only
 * goes ahead when isShowed is set and mAdapter exists. The load therefore happens on whichever of
 * the two calls comes second. Tapping a row opens ProductDetailActivity for that item, and swiping
 * at either edge only stops the refresh indicator.
 */
package com.dranelio.homeserver.ui.productentry;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dranelio.homeserver.R;
import com.dranelio.homeserver.bean.SaleItem;
import com.dranelio.homeserver.connection.MobileWebApi;
import com.dranelio.homeserver.model.ProductModel;
import com.dranelio.homeserver.ui.CommonFragment;
import com.dranelio.homeserver.ui.adapter.EntryAdapter;
import com.dranelio.homeserver.util.HCReference;
import com.dranelio.homeserver.widget.DispatchSwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.HashMap;

public class ProductNormalFragment extends CommonFragment {

    private String type;
    private String categoryId;
    private boolean isShowed = false;
    /**
     * Set only when a reply succeeds, so a failed load is tried again on the next onShow.
     */
    private boolean isFetched = false;

    private EntryAdapter mAdapter;

    /**
     * Must be called before onShow, since the fetch sends these values as the type and category_id
     * parameters.
     */
    public void setCategory(String type, String categoryId) {
        this.categoryId = categoryId;
        this.type = type;
    }

    @Override
    public void onShow() {
        // onHide does nothing, so isShowed is never cleared and a page stays eligible to load once
        // shown.
        isShowed = true;
        fetchProductList();
    }

    @Override
    public void onHide() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sale_normal, container, false);

        final DispatchSwipyRefreshLayout srl = (DispatchSwipyRefreshLayout) view
                .findViewById(R.id.saleItemsSRL);
        ListView entryLV = (ListView) view.findViewById(R.id.saleItemsLV);
        AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // The clicked position is looked up in the adapter, and that SaleItem is handed to
                // the detail screen.
                ProductDetailActivity.launchActivity(getActivity(), mAdapter.getItem(position));
            }
        };
        entryLV.setOnItemClickListener(listener);

        // actions
        srl.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Neither direction reloads anything; both only clear the refreshing state.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    // refresh from top
                    srl.setRefreshing(false);

                } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    srl.setRefreshing(false);
                }
            }
        });

        // set data
        mAdapter = new EntryAdapter(getActivity());
        // mAdapter is assigned before the fetch below, so its null check passes when onShow came
        // first.
        entryLV.setAdapter(mAdapter);

        // do fetch
        fetchProductList();

        return view;
    }

    private void fetchProductList() {
        // Example: ProductHomeActivity calls onShow right after committing, before the view
        // exists, so mAdapter is null and this returns; the call at the end of onCreateView then
        // makes the request.
        if (isShowed && mAdapter != null && !isFetched) {
            String city = HCReference.getInstance().getLoginCity();
            String district = HCReference.getInstance().getLoginRegion();

            HashMap<String, String> param = new HashMap<>();
            param.put("city", city);
            param.put("region", district);
            param.put("type", type);
            param.put("category_id", categoryId);

            ProductModel.fetchProductList(getActivity(), new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.arg1 == MobileWebApi.SUCCESS) {
                        isFetched = true;
                        // The reply's list replaces the adapter's items and notifyDataSetChanged
                        // redraws the rows; on failure the adapter is left as it was.
                        mAdapter.setItems((ArrayList<SaleItem>) msg.obj);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }, param);
        }
    }

}
