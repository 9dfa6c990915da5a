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
        void loadAd(Pair<String, String> data, int i, int l);

        void onLoadFailed(int i, int l);
    }

    private final Listener listener;
    private final int i;
    private final int l;
    private final String url;
    private final String cachedValue;

    private final int failedWhat = 0;
    private final int loadedWhat = 1;
    private final Handler handler;

    public MraidTagLoader(Listener listener, int i, int l, String url, String cachedValue) {
        this.listener = listener;
        this.i = i;
        this.l = l;
        this.url = url;
        this.cachedValue = cachedValue;

        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            @SuppressWarnings("unchecked")
            public void handleMessage(Message msg) {
                if (MraidTagLoader.this.listener == null) {
                    return;
                }
                if (msg.what == loadedWhat && msg.obj != null) {
                    MraidTagLoader.this.listener.loadAd((Pair<String, String>) msg.obj, MraidTagLoader.this.i, MraidTagLoader.this.l);
                } else {
                    MraidTagLoader.this.listener.onLoadFailed(MraidTagLoader.this.i, MraidTagLoader.this.l);
                }
            }
        };
    }

    public void start() {
        TrackerFirer.executor.execute(this);
    }

    @Override
    public void run() {
        Pair<String, String> answer = MraidLoader.fetch(url, cachedValue);
        if (answer == null) {
            handler.sendEmptyMessage(failedWhat);
        } else {
            handler.sendMessage(handler.obtainMessage(loadedWhat, answer));
        }
    }
}
