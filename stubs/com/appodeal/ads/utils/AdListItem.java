// Stand-in for the Appodeal SDK's ad list row (not served by any registry): only the members this project calls.
package com.appodeal.ads.utils;

public class AdListItem {
    public final int adId;
    public final String title;
    public final boolean isHeader;
    public final boolean isDataSource;

    public AdListItem(int adId, String title, boolean isHeader, boolean isDataSource) {
        this.adId = adId;
        this.title = title;
        this.isHeader = isHeader;
        this.isDataSource = isDataSource;
    }
}
