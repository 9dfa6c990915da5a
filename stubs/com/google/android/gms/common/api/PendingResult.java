// Stand-in for Google Play services' PendingResult (not served by any registry): only the members this project
// calls. The stand-in works locally, so the result is already known when the call returns.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public class PendingResult<R> {
    private final R mResult;

    public PendingResult(R result) {
        mResult = result;
    }

    // Blocks until the result is ready (it already is here).
    public R await() {
        // Returns at once even on the main thread, where the real await() throws
        // IllegalStateException.
        return mResult;
    }

    // The callback runs on the main thread, as with the real client.
    public void setResultCallback(final ResultCallback<R> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(mResult);
            }
        });
    }
}
