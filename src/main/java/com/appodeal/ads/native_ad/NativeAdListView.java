/*
 * Shows a full-screen list of ad entries for one request slot and turns a tap into a new load.
 * showAdList marks the request as shown, builds items from the request's network id, category and
 * data source, and lays a clickable container holding the list over the activity content. A tap
 * closes the list, then either loads the chosen item through Native.loadFromList or, for a
 * data-source item, narrows the request to that single entry and restarts loading.
 */
package com.appodeal.ads.native_ad;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.appodeal.ads.Native;
import com.appodeal.ads.NativeNetworkLoader;
import com.appodeal.ads.AdRequest;
import com.appodeal.ads.data.DataSourceEntry;
import com.appodeal.ads.utils.AdListAdapter;
import com.appodeal.ads.utils.AdListBuilder;
import com.appodeal.ads.utils.AdListItem;

import java.util.List;

public class NativeAdListView extends NativeNetworkLoader {

    public NativeAdListView(AdRequest adRequest) {
        super(adRequest);
    }

    @Override
    public void showAdList(Activity activity, final int index) {
        final RelativeLayout listContainer = new RelativeLayout(activity);
        // The request is marked shown as soon as the list opens, before any item is chosen.
        Native.adRequests.get(index).shown = true;
        List<AdListItem> datas = AdListBuilder.buildItems(512, Native.adRequests.get(index).networkId, Native.adRequests.get(index).category, Native.adRequests.get(index).dataSource);
        final ListView listView = new ListView(activity);
        listView.setAdapter(new AdListAdapter(activity, datas));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((ViewGroup) listContainer.getParent()).removeView(listContainer);
                AdListItem ad = ((AdListItem) parent.getAdapter().getItem(position));
                // Headers and plain items both go to loadFromList with the item's adId; only the
                // last flag differs, true for headers and false otherwise.
                if (ad.isHeader)
                    Native.loadFromList(ad.adId, true, index, true);
                else if (ad.isDataSource) {
                    // switch the request to the chosen entry and load again
                    DataSourceEntry adObject = (DataSourceEntry) Native.adRequests.get(index).dataSource.getEntries().get(ad.adId);
                    Native.adRequests.get(index).dataSource =
                            new com.appodeal.ads.data.EntryDataSource(adObject);
                    Native.restartLoading(index, 0.001d);
                } else
                    Native.loadFromList(ad.adId, true, index, false);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                ((AdListAdapter) parent.getAdapter()).handleLongClick();
                // Returning true consumes the long press, so it does not also fire the item click.
                return true;
            }
        });
        // The cache hint matches the container background set below.
        listView.setCacheColorHint(Color.parseColor("#FF555555"));
        listView.setDivider(new ColorDrawable(Color.WHITE));
        listView.setDividerHeight(1);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        listContainer.setLayoutParams(layoutParams);
        listContainer.setBackgroundColor(Color.parseColor("#FF555555"));
        listContainer.setTag("appodeal");
        // A clickable container consumes touches, so taps on empty space do not reach the views
        // underneath.
        listContainer.setClickable(true);
        listContainer.addView(listView);
        activity.addContentView(listContainer, layoutParams);
    }

    @Override
    public void requestAds(Activity activity, int index, int requestId, int position) {
    }
}
