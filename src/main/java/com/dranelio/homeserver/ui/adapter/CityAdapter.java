package com.dranelio.homeserver.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dranelio.homeserver.R;
import com.dranelio.homeserver.bean.CityItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The full city list. Each row shows a city and, above the first city of each initial, that
 * initial. The filter keeps the cities matching the typed text, and the sections (one per
 * initial) tell the Sidebar where each initial starts in the shown list.
 */
public class CityAdapter extends ArrayAdapter<CityItem> implements SectionIndexer {

    private int mResource;
    /**
     * All cities as given; the adapter itself holds the filtered ones.
     */
    private final List<CityItem> mAllCities;
    private CityFilter mFilter;

    public CityAdapter(Context context, int resource, List<CityItem> objects) {
        // The adapter works on its own copy, so filtering never changes the caller's list.
        super(context, resource, new ArrayList<CityItem>(objects));
        mResource = resource;
        // A second copy, so filtering always starts from every city.
        mAllCities = new ArrayList<CityItem>(objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused; both text views are set again below.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(mResource, parent, false);
        }
        TextView headerTV = (TextView) convertView.findViewById(R.id.cityHeaderTV);
        TextView nameTV = (TextView) convertView.findViewById(R.id.cityNameTV);

        CityItem item = getItem(position);
        nameTV.setText(displayName(item));

        // The initial shows only where it changes from the row above.
        String header = item.header;
        // This compares against the row above in the list shown now, so headers follow the filter;
        // cities must be grouped by initial, or an initial shows more than once.
        if (position == 0 || !sameHeader(header, getItem(position - 1).header)) {
            headerTV.setVisibility(View.VISIBLE);
            headerTV.setText(header);
        } else {
            headerTV.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * A non-empty district is shown in place of the city name, as in the hot-city grid.
     */
    private static String displayName(CityItem item) {
        // An empty district falls back to the city name.
        if (item.district != null && !item.district.isEmpty()) {
            return item.district;
        }
        return item.name;
    }

    private static boolean sameHeader(String a, String b) {
        // Null-safe equality; two null headers count as the same.
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public Filter getFilter() {
        // One filter is made and reused.
        if (mFilter == null) {
            mFilter = new CityFilter();
        }
        return mFilter;
    }

    // SectionIndexer, over the cities shown now

    @Override
    public Object[] getSections() {
        // Built on each call from runs of equal headers: A, A, B, A gives the sections A, B, A.
        ArrayList<String> sections = new ArrayList<String>();
        for (int i = 0; i != getCount(); i++) {
            String header = getItem(i).header;
            if (sections.isEmpty() || !sameHeader(header, sections.get(sections.size() - 1))) {
                sections.add(header);
            }
        }
        return sections.toArray(new String[0]);
    }

    /**
     * The position of the first city of the given section; past the last section it is the
     * count.
     */
    @Override
    public int getPositionForSection(int sectionIndex) {
        // Counts sections the same way getSections does. With headers A, A, B, section 1 is at
        // position 2, and section 5 gives the count, 3.
        int section = -1;
        for (int i = 0; i != getCount(); i++) {
            if (i == 0 || !sameHeader(getItem(i).header, getItem(i - 1).header)) {
                section++;
                if (section == sectionIndex) {
                    return i;
                }
            }
        }
        return getCount();
    }

    @Override
    public int getSectionForPosition(int position) {
        int section = -1;
        // With headers A, A, B, position 1 gives 0 and position 2 gives 1; an empty list gives 0.
        for (int i = 0; i <= position && i != getCount(); i++) {
            if (i == 0 || !sameHeader(getItem(i).header, getItem(i - 1).header)) {
                section++;
            }
        }
        return Math.max(section, 0);
    }

    /**
     * Keeps the cities whose name or district contains the typed text; empty text keeps all.
     */
    private class CityFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Trimmed, so text that is only spaces keeps every city; the match is case-sensitive.
            String text = constraint == null ? "" : constraint.toString().trim();
            ArrayList<CityItem> kept = new ArrayList<CityItem>();
            // This runs on the filter's worker thread; mAllCities is never changed after
            // construction.
            for (CityItem item : mAllCities) {
                if (text.isEmpty() || contains(item.name, text) || contains(item.district, text)) {
                    kept.add(item);
                }
            }
            FilterResults results = new FilterResults();
            results.values = kept;
            results.count = kept.size();
            return results;
        }

        private boolean contains(String value, String text) {
            return value != null && value.contains(text);
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Turned off so clear and addAll do not each refresh the list; notifyDataSetChanged
            // then turns it back on.
            setNotifyOnChange(false);
            clear();
            addAll((List<CityItem>) results.values);
            notifyDataSetChanged();
        }
    }
}
