// Stand-in for the Appodeal SDK's ad data source (not served by any registry): only the members this project calls.
package com.appodeal.ads.data;

import java.util.List;

public interface DataSource {
    List<DataSourceEntry> getEntries();
}
