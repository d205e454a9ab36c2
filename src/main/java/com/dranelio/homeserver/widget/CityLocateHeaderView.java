/*
 * Header for the city picker, showing the last located region read from HCReference and a grid of
 * hot cities. setHotCities builds a CityAdapter over the given list and attaches it to the grid.
 * setItemClickListener maps a tapped cell back to its CityItem and passes the item's name and
 * district to a HotClickListener. The located region is read once in the constructor, so
 * HCReference must already have its context when this view is inflated, and later saves of that
 * value are not shown.
 */
package com.dranelio.homeserver.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranelio.homeserver.R;
import com.dranelio.homeserver.bean.CityItem;
import com.dranelio.homeserver.util.HCReference;

import java.util.ArrayList;

public class CityLocateHeaderView extends LinearLayout {

    private ExpandGridView citiesGV;
    /**
     * Stays null until setHotCities receives a non-empty list; the click handler reads it when a
     * cell is tapped.
     */
    private CityAdapter adapter;

    public CityLocateHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View contentView = LayoutInflater.from(context).inflate(R.layout.city_locate_header_view, this);

        TextView locateTV = (TextView) contentView.findViewById(R.id.locateCityTV);
        // Shows an empty string if no region has been located yet.
        locateTV.setText(HCReference.getInstance().getLocateRegion());

        citiesGV = (ExpandGridView) contentView.findViewById(R.id.locateCitiesGV);
    }

    public void setHotCities(ArrayList<CityItem> cities) {
        // A null or empty list leaves the grid and any earlier adapter unchanged.
        if (cities != null && !cities.isEmpty()) {
            adapter = new CityAdapter();
            // The adapter keeps the caller's list itself, not a copy.
            adapter.setItems(cities);

            citiesGV.setAdapter(adapter);
        }
    }

    public void setItemClickListener(final HotClickListener listener) {
        citiesGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The grid position indexes the adapter's list directly.
                CityItem item = (CityItem) adapter.getItem(position);
                listener.onHotClicked(item.name, item.district);
            }
        });
    }

    private class CityAdapter extends BaseAdapter {
        private ArrayList<CityItem> items;

        public CityAdapter() {
            items = new ArrayList<CityItem>();
        }

        public void setItems(ArrayList<CityItem> cities) {
            this.items = cities;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Cell views are recycled, and the root of the inflated layout is used as the TextView
            // itself.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.locate_city_item, parent, false);
            }

            TextView cityTV = (TextView) convertView;
            String cityName = items.get(position).name;
            String districtName = items.get(position).district;
            String finalName = cityName;
            // A non-empty district is shown instead of the city name. For example, name "Beijing"
            // with district "Chaoyang" shows "Chaoyang"; a null or empty district shows "Beijing".
            if (districtName != null && !districtName.isEmpty()) {
                finalName = districtName;
            }
            cityTV.setText(finalName);
            return convertView;
        }
    }

    public interface HotClickListener {
        public void onHotClicked(String cityName, String districtName);
    }
}
