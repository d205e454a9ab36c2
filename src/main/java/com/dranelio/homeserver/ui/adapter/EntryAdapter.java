/*
 * Holds a list of sale items and hands out one SaleBriefView per row, reusing a recycled view when
 * the list offers one.
 */
package com.dranelio.homeserver.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dranelio.homeserver.bean.SaleItem;
import com.dranelio.homeserver.widget.SaleBriefView;

import java.util.ArrayList;

/**
 * Rows of sale items, each drawn by a SaleBriefView.
 */
public class EntryAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<SaleItem> items;

    public EntryAdapter(Context context) {
        mContext = context;
        items = new ArrayList<>();
    }

    /**
     * Keeps the caller's list itself, not a copy.
     */
    public void setItems(ArrayList<SaleItem> items) {
        // Later changes to the caller's list reach the screen only after another
        // notifyDataSetChanged.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public SaleItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across setItems.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because this adapter only ever returns SaleBriefViews for recycling.
        SaleBriefView view = (SaleBriefView) convertView;
        if (view == null) {
            // No attributes are passed, since the view is built in code rather than inflated.
            view = new SaleBriefView(mContext, null);
        }
        view.setSaleItem(items.get(position));
        return view;
    }

}
