// Stand-in for the Appodeal SDK's ad list builder (not served by any registry): only the members this project calls.
package com.appodeal.ads.utils;

import com.appodeal.ads.Native;
import com.appodeal.ads.NativeAdData;
import com.appodeal.ads.data.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AdListBuilder {

    private static final int NATIVE = 512;

    // Rows: one header for the network, one row per data source entry (adId = entry position), then
    // one plain row per native ad data of the same network (adId = its key in Native.adDataList).
    public static List<AdListItem> buildItems(int adType, int networkId, String category, DataSource dataSource) {
        List<AdListItem> items = new ArrayList<>();
        items.add(new AdListItem(networkId, category != null ? category : "Network " + networkId, true, false));
        if (dataSource != null && dataSource.getEntries() != null) {
            for (int i = 0; i < dataSource.getEntries().size(); i++) {
                items.add(new AdListItem(i, dataSource.getEntries().get(i).getName(), false, true));
            }
        }
        if (adType == NATIVE) {
            for (Map.Entry<Integer, NativeAdData> e : new TreeMap<>(Native.adDataList).entrySet()) {
                NativeAdData data = e.getValue();
                if (data != null && data.networkId == networkId) {
                    String name = data.params != null ? data.params.optString("name", "Ad " + e.getKey()) : "Ad " + e.getKey();
                    items.add(new AdListItem(e.getKey(), name, false, false));
                }
            }
        }
        return items;
    }
}
