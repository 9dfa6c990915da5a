// Stand-in for the APK-expansion downloader library (not served by any registry): only the members
// this project calls.
package com.google.android.vending.expansion.downloader;

import android.os.Bundle;

/**
 * Download progress as the service reports it; travels in a message Bundle.
 */
public class DownloadProgressInfo {
    public long mOverallTotal;
    public long mOverallProgress;
    public long mTimeRemaining; // ms
    public float mCurrentSpeed; // kB/s

    public DownloadProgressInfo(long overallTotal, long overallProgress, long timeRemaining, float currentSpeed) {
        mOverallTotal = overallTotal;
        mOverallProgress = overallProgress;
        mTimeRemaining = timeRemaining;
        mCurrentSpeed = currentSpeed;
    }

    public Bundle toBundle() {
        Bundle b = new Bundle();
        b.putLongArray("progress", new long[] { mOverallTotal, mOverallProgress, mTimeRemaining });
        b.putFloat("speed", mCurrentSpeed);
        return b;
    }

    static DownloadProgressInfo fromBundle(Bundle b) {
        long[] p = b.getLongArray("progress");
        return new DownloadProgressInfo(p[0], p[1], p[2], b.getFloat("speed"));
    }
}
