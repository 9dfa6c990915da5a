// Stand-in for the Appodeal SDK's HTTP response holder (not served by any registry).
package com.appodeal.ads.utils;

public class ResponseData {
    private final String body;

    public ResponseData(String body) {
        this.body = body;
    }

    public String getBody() {
        return body;
    }
}
