// Stand-in for Google Play Games' SnapshotMetadata (not served by any registry): the metadata of one saved version.
package com.google.android.gms.games.snapshot;

public class SnapshotMetadata {
    private final String mDescription;
    private final long mPlayedTime;
    private final long mLastModified;

    SnapshotMetadata(String description, long playedTime, long lastModified) {
        mDescription = description;
        mPlayedTime = playedTime;
        mLastModified = lastModified;
    }

    public String getDescription() {
        return mDescription;
    }

    // Milliseconds, -1 when not known.
    public long getPlayedTime() {
        return mPlayedTime;
    }

    public long getLastModifiedTimestamp() {
        return mLastModified;
    }
}
