// Stand-in for the Appodeal SDK's tracker firer (not served by any registry): the background executor
// the adapters hand their HTTP work to.
package com.appodeal.ads.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class TrackerFirer {
    // The firing mode AdUtils.fireUrl is given by the native adapters.
    public static final int DEFAULT = 0;

    public static final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "appodeal-worker");
            t.setDaemon(true);
            return t;
        }
    });
}
