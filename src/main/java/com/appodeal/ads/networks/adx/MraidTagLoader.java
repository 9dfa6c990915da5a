package com.appodeal.ads.networks.adx;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;

import com.appodeal.ads.utils.TrackerFirer;

/**
 * Fetches an MRAID tag off the main thread. The cached value, when there is one, goes out as the
 * Cookie header; the answer is a pair of the markup and the response's Set-Cookie value (null when
 * absent), delivered on the main thread. A missing URL, an empty body or any failure reports
 * onLoadFailed.
 */
public class MraidTagLoader implements Runnable {

    public interface Listener {
        void loadAd(Pair<String, String> data, int adIndex, int adType);

        void onLoadFailed(int adIndex, int adType);
    }

    private final Listener listener;
    private final int adIndex;
    private final int adType;
    private final String url;
    private final String cachedValue;

    private final int failedWhat = 0;
    private final int loadedWhat = 1;
    private final Handler handler;

    public MraidTagLoader(Listener listener, int adIndex, int adType, String url, String cachedValue) {
        this.listener = listener;
        this.adIndex = adIndex;
        this.adType = adType;
        this.url = url;
        this.cachedValue = cachedValue;

        // Bound to the main looper, so the listener runs on the main thread. The cast below holds
        // because only run() posts loadedWhat, always with a Pair.
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            @SuppressWarnings("unchecked")
            public void handleMessage(Message msg) {
                if (MraidTagLoader.this.listener == null) {
                    return;
                }
                if (msg.what == loadedWhat && msg.obj != null) {
                    MraidTagLoader.this.listener.loadAd((Pair<String, String>) msg.obj, MraidTagLoader.this.adIndex, MraidTagLoader.this.adType);
                } else {
                    MraidTagLoader.this.listener.onLoadFailed(MraidTagLoader.this.adIndex, MraidTagLoader.this.adType);
                }
            }
        };
    }

    public void start() {
        TrackerFirer.executor.execute(this);
    }

    @Override
    public void run() {
        // A null cachedValue sends no Cookie header. Unlike MraidLoader, the whole pair,
        // Set-Cookie value included, reaches loadAd.
        Pair<String, String> answer = MraidLoader.fetch(url, cachedValue);
        if (answer == null) {
            handler.sendEmptyMessage(failedWhat);
        } else {
            handler.sendMessage(handler.obtainMessage(loadedWhat, answer));
        }
    }
}
