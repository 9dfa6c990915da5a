// Stand-in for the Appodeal SDK's redirect-following request (not served by any registry). It makes no
// network call: a URL answers only after a test or example registers a response for it with
// setResponse; otherwise the request fails. The outcome reaches the listener on the main thread.
package com.appodeal.ads.networks.request;

import android.os.Handler;
import android.os.Looper;

import com.appodeal.ads.utils.ResponseData;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UrlRedirectTask {

    public interface UrlRedirectListener {
        void onResponse(ResponseData response, int adId, int requestId, String contentType);

        void onRequestFailed(int adId, int requestId);
    }

    private static final Map<String, String[]> responses = new ConcurrentHashMap<>();

    private final UrlRedirectListener listener;
    private final int adId;
    private final int requestId;
    private final String url;

    public UrlRedirectTask(UrlRedirectListener listener, int adId, int requestId, String url) {
        this.listener = listener;
        this.adId = adId;
        this.requestId = requestId;
        this.url = url;
    }

    // stand-in only: a test or example calls this to make url answer with body; null body removes it.
    public static void setResponse(String url, String body, String contentType) {
        if (body == null) {
            responses.remove(url);
        } else {
            responses.put(url, new String[] {body, contentType});
        }
    }

    public void start() {
        final String[] response = url != null ? responses.get(url) : null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (response != null) {
                    listener.onResponse(new ResponseData(response[0]), adId, requestId, response[1]);
                } else {
                    listener.onRequestFailed(adId, requestId);
                }
            }
        });
    }
}
