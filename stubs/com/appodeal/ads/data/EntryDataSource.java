// Stand-in for the Appodeal SDK's single-entry data source (not served by any registry): only the members this project calls.
package com.appodeal.ads.data;

import java.util.Collections;
import java.util.List;

public class EntryDataSource implements DataSource {

    private final List<DataSourceEntry> entries;

    public EntryDataSource(DataSourceEntry entry) {
        entries = Collections.singletonList(entry);
    }

    @Override
    public List<DataSourceEntry> getEntries() {
        return entries;
    }
}
