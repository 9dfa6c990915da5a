// Stand-in for Google Play Games' SnapshotContents (not served by any registry): only the members this project
// calls. The bytes live in memory; they can no longer be read or written once the snapshot is committed.
package com.google.android.gms.games.snapshot;

import java.io.IOException;

public class SnapshotContents {
    private byte[] mData;
    private boolean mClosed;

    SnapshotContents(byte[] data) {
        mData = data.clone();
    }

    public synchronized byte[] readFully() throws IOException {
        if (mClosed) {
            throw new IOException("Snapshot contents are closed");
        }
        return mData.clone();
    }

    public synchronized boolean writeBytes(byte[] content) {
        if (mClosed) {
            return false;
        }
        mData = content.clone();
        return true;
    }

    synchronized byte[] bytes() {
        return mData.clone();
    }

    synchronized boolean isClosed() {
        return mClosed;
    }

    // Returns the bytes and closes the contents; throws if they were closed already.
    synchronized byte[] close() {
        if (mClosed) {
            throw new IllegalStateException("Snapshot already closed");
        }
        mClosed = true;
        return mData.clone();
    }
}
