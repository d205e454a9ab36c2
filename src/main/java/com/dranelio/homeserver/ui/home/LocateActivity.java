/*
 * Shows a current-city label and a grid of four fixed city names. The names are built in
 * onCreateView and bound through an inner BaseAdapter, which puts each CityItem's name into its
 * cell.
 */
package com.dranelio.homeserver.ui.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.dranelio.homeserver.R;
import com.dranelio.homeserver.bean.CityItem;
import com.dranelio.homeserver.ui.TitlebarActivity;

import java.util.ArrayList;

/**
 * 定位
 */

public class LocateActivity extends TitlebarActivity {

    private TextView mCurrentCityTV;
    private GridView mCitiesGV;

    @Override
    protected String centerTitle() {
        return "你到我家·女神最爱";
    }

    @Override
    protected View onCreateView() {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_locate, null);

        mCurrentCityTV = (TextView) view.findViewById(R.id.locateCityTV);
        mCitiesGV = (GridView) view.findViewById(R.id.locateCitiesGV);

        // Only name is set on each CityItem, and the grid shows the cities in the order they are
        // added.
        ArrayList<CityItem> items = new ArrayList<>();

        CityItem beijing = new CityItem();
        beijing.name = "北京市";

        CityItem tianjin = new CityItem();
        tianjin.name = "天津市";

        CityItem shanghai = new CityItem();
        shanghai.name = "上海市";

        CityItem guangzhou = new CityItem();
        guangzhou.name = "广州市";

        items.add(beijing);
        items.add(tianjin);
        items.add(shanghai);
        items.add(guangzhou);

        CityAdapter adapter = new CityAdapter();
        adapter.setItems(items);

        mCitiesGV.setAdapter(adapter);


        return view;
    }

    /**
     * Keeps the list reference passed to setItems and uses each item's position as its id.
     */
    private class CityAdapter extends BaseAdapter {

        private ArrayList<CityItem> items = new ArrayList<>();

        public CityAdapter() {}

        /**
         * No change notification is sent here, so the items are set before the grid receives the
         * adapter.
         */
        public void setItems(ArrayList<CityItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A cell the grid passes back is reused; a new one is inflated only when none is
            // given.
            if (view == null) {
                view =  LayoutInflater.from(LocateActivity.this).inflate(R.layout.locate_city_item, viewGroup, false);
            }

            // The cast relies on locate_city_item's root view being a TextView.
            TextView tv = (TextView) view;
            tv.setText(items.get(i).name);

            return view;
        }
    }


}
