package com.appodeal.ads.networks.adx;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;

import com.appodeal.ads.AdUtils;
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.utils.TrackerFirer;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches MRAID markup off the main thread and hands it to the listener on the main thread. A
 * missing URL, an empty body or any failure reports onLoadFailed.
 */
public class MraidLoader implements Runnable {

    public interface MraidListener {
        void loadMraid(String url, String data, int adIndex, int adType);

        void onLoadFailed(int adIndex, int adType);
    }

    private final MraidListener listener;
    private final int adIndex;
    private final int adType;
    private final String url;

    /**
     * Anything other than loadedWhat, or loadedWhat without markup, reaches onLoadFailed.
     */
    private final int failedWhat = 0;
    private final int loadedWhat = 1;
    private final Handler handler;

    public MraidLoader(MraidListener listener, int adIndex, int adType, String url) {
        this.listener = listener;
        this.adIndex = adIndex;
        this.adType = adType;
        this.url = url;

        // Bound to the main looper, so the listener is always called on the main thread, whichever
        // thread builds the loader.
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (MraidLoader.this.listener == null) {
                    return;
                }
                if (msg.what == loadedWhat && msg.obj != null) {
                    MraidLoader.this.listener.loadMraid(MraidLoader.this.url, (String) msg.obj, MraidLoader.this.adIndex, MraidLoader.this.adType);
                } else {
                    MraidLoader.this.listener.onLoadFailed(MraidLoader.this.adIndex, MraidLoader.this.adType);
                }
            }
        };
    }

    public void start() {
        TrackerFirer.executor.execute(this);
    }

    @Override
    public void run() {
        // Runs on the executor thread. No cookie is sent and the Set-Cookie value is dropped; only
        // the markup is passed on.
        Pair<String, String> answer = fetch(url, null);
        if (answer == null) {
            handler.sendEmptyMessage(failedWhat);
        } else {
            handler.sendMessage(handler.obtainMessage(loadedWhat, answer.first));
        }
    }

    /**
     * The markup at url and the response's Set-Cookie value (null when absent), sending cookie
     * when there is one. A missing URL, a null, empty or single-space body, or any failure gives
     * null, as no ad.
     */
    static Pair<String, String> fetch(String url, String cookie) {
        if (url == null) {
            return null;
        }
        HttpURLConnection c = null;
        try {
            c = (HttpURLConnection) new URL(url).openConnection();
            // Connect and read each wait up to 20000 ms, so a stalled server can hold the worker
            // about 40 s before the load fails.
            c.setConnectTimeout(20000);
            c.setReadTimeout(20000);
            c.setRequestProperty("User-Agent", System.getProperty("http.agent"));
            if (cookie != null) {
                c.setRequestProperty("Cookie", cookie);
            }

            // Reading a header opens the connection, so every request property is set above.
            String value = c.getHeaderField("Set-Cookie");
            String data = AdUtils.readStream(c.getInputStream());
            // A body of one space counts as no ad, the same as an empty one.
            if (data == null || data.isEmpty() || data.equals(" ")) {
                return null;
            }
            return new Pair<>(data, value);
        } catch (Exception e) {
            // Every failure, a bad URL or an error status thrown by getInputStream included, is
            // logged and reported as no ad.
            Appodeal.logException(e);
            return null;
        } finally {
            // Disconnects on every path, the early return for an empty body included.
            if (c != null) {
                c.disconnect();
            }
        }
    }
}
