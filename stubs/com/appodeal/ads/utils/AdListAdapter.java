// Stand-in for the Appodeal SDK's ad list adapter (not served by any registry): only the members this project calls.
package com.appodeal.ads.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class AdListAdapter extends BaseAdapter {

    private final Context context;
    private final List<AdListItem> items;
    private boolean showIds;

    public AdListAdapter(Context context, List<AdListItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public AdListItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        AdListItem item = items.get(position);
        row.setText(showIds ? item.title + " (" + item.adId + ")" : item.title);
        row.setTextColor(Color.WHITE);
        row.setTypeface(null, item.isHeader ? Typeface.BOLD : Typeface.NORMAL);
        row.setPadding(16, 16, 16, 16);
        return row;
    }

    // A long press toggles showing each row's ad id.
    public void handleLongClick() {
        showIds = !showIds;
        notifyDataSetChanged();
    }

    public boolean isShowingIds() {
        return showIds;
    }
}
