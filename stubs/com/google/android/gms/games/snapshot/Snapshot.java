// Stand-in for Google Play Games' Snapshot (not served by any registry): only the members this project calls.
package com.google.android.gms.games.snapshot;

public class Snapshot {
    final String mFileName;
    String mConflictId; // set while it was opened in a conflict
    private final SnapshotMetadata mMetadata;
    private final SnapshotContents mContents;

    Snapshot(String fileName, byte[] data, SnapshotMetadata metadata) {
        mFileName = fileName;
        mContents = new SnapshotContents(data);
        mMetadata = metadata;
    }

    public SnapshotMetadata getMetadata() {
        return mMetadata;
    }

    public SnapshotContents getSnapshotContents() {
        return mContents;
    }
}
