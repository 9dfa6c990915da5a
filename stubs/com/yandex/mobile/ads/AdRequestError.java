// Stand-in for the Yandex Mobile Ads load error (not served by any registry).
package com.yandex.mobile.ads;

public class AdRequestError {
    private final String description;

    AdRequestError(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
