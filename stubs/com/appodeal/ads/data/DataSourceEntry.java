// Stand-in for the Appodeal SDK's data source entry (not served by any registry): only the members this project calls.
package com.appodeal.ads.data;

public class DataSourceEntry {

    private final String name;

    public DataSourceEntry(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
