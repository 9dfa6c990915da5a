// Stand-in for Google Play Games' Snapshots API (not served by any registry): only the members this project
// calls. Saved games are kept in memory, one version per file name; a test can provoke conflicts.
package com.google.android.gms.games.snapshot;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Snapshots {
    private static final Map<String, Snapshot> sSaved = new HashMap<String, Snapshot>();
    private static final Map<String, Conflict> sConflicts = new HashMap<String, Conflict>();
    private static final Map<String, String> sOpenConflicts = new HashMap<String, String>(); // conflict id -> file
    private static final List<Snapshot> sHandedOut = new ArrayList<Snapshot>(); // opened, maybe closed since
    private static int sConflictCount;
    private static boolean sContentsUnavailable;

    private static final class Conflict {
        final byte[] data;
        final long lastModified;
        int left;

        Conflict(byte[] data, long lastModified, int times) {
            this.data = data.clone();
            this.lastModified = lastModified;
            this.left = times;
        }
    }

    public static final class LoadSnapshotsResult {
        LoadSnapshotsResult() {}
    }

    public static final class CommitSnapshotResult {
        private final Status mStatus;

        CommitSnapshotResult(int statusCode) {
            mStatus = new Status(statusCode);
        }

        public Status getStatus() {
            return mStatus;
        }
    }

    public static final class OpenSnapshotResult {
        private final Status mStatus;
        private final Snapshot mSnapshot;
        private final Snapshot mConflictingSnapshot;
        private final String mConflictId;

        OpenSnapshotResult(int statusCode, Snapshot snapshot, Snapshot conflictingSnapshot, String conflictId) {
            mStatus = new Status(statusCode);
            mSnapshot = snapshot;
            mConflictingSnapshot = conflictingSnapshot;
            mConflictId = conflictId;
        }

        public Status getStatus() {
            return mStatus;
        }

        public Snapshot getSnapshot() {
            return mSnapshot;
        }

        public Snapshot getConflictingSnapshot() {
            return mConflictingSnapshot;
        }

        public String getConflictId() {
            return mConflictId;
        }
    }

    // stand-in only: a test or example calls this. The next `times` opens (and conflict resolutions) of an existing
    // file report STATUS_SNAPSHOT_CONFLICT against a version holding `data`, last modified at `lastModified`.
    public static synchronized void setConflict(String fileName, byte[] data, long lastModified, int times) {
        sConflicts.put(fileName, new Conflict(data, lastModified, times));
    }

    // stand-in only: a test or example calls this. While true, opens report STATUS_SNAPSHOT_CONTENTS_UNAVAILABLE.
    public static synchronized void setContentsUnavailable(boolean unavailable) {
        sContentsUnavailable = unavailable;
    }

    // stand-in only: a test or example calls this. The saved version of a file (contents and metadata), or null.
    public static synchronized Snapshot getSaved(String fileName) {
        Snapshot saved = sSaved.get(fileName);
        return saved == null ? null : copy(saved);
    }

    // stand-in only: a test or example calls this. Whether a snapshot of the file is open: opened and neither
    // committed, discarded nor resolved.
    public static synchronized boolean isOpen(String fileName) {
        for (Snapshot snapshot : sHandedOut) {
            if (snapshot.mFileName.equals(fileName) && !snapshot.getSnapshotContents().isClosed()) {
                return true;
            }
        }
        return false;
    }

    // stand-in only: a test or example calls this. Forgets saved games, conflicts and unavailability.
    public static synchronized void reset() {
        sHandedOut.clear();
        sSaved.clear();
        sConflicts.clear();
        sOpenConflicts.clear();
        sContentsUnavailable = false;
    }

    /**
     * This stub ignores both arguments and lists no saved games. In the library, the result's
     * getSnapshots() gives the metadata of the player's saved games.
     */
    public PendingResult<LoadSnapshotsResult> load(GoogleApiClient apiClient, boolean forceReload) {
        return new PendingResult<LoadSnapshotsResult>(new LoadSnapshotsResult());
    }

    public PendingResult<OpenSnapshotResult> open(GoogleApiClient apiClient, String fileName, boolean createIfNotFound) {
        return new PendingResult<OpenSnapshotResult>(openNow(apiClient, fileName, createIfNotFound));
    }

    // Stores the chosen version as the file's only one, then opens the file again.
    public PendingResult<OpenSnapshotResult> resolveConflict(GoogleApiClient apiClient, String conflictId,
            Snapshot snapshot) {
        return new PendingResult<OpenSnapshotResult>(resolveNow(apiClient, conflictId, snapshot));
    }

    // Stores the snapshot's contents with the changed metadata; the snapshot can no longer be used afterwards.
    // Without a connection, or for a snapshot opened in a conflict that is not resolved, the write is lost and
    // the result says so.
    public PendingResult<CommitSnapshotResult> commitAndClose(GoogleApiClient apiClient, Snapshot snapshot,
            SnapshotMetadataChange change) {
        byte[] data = snapshot.getSnapshotContents().close();
        if (!isConnected(apiClient)) {
            return new PendingResult<CommitSnapshotResult>(new CommitSnapshotResult(GamesStatusCodes.STATUS_CLIENT_RECONNECT_REQUIRED));
        }
        SnapshotMetadata old = snapshot.getMetadata();
        String description = change.mDescription != null ? change.mDescription : old.getDescription();
        long playedTime = change.mPlayedTimeMillis != null ? change.mPlayedTimeMillis : old.getPlayedTime();
        synchronized (Snapshots.class) {
            if (sOpenConflicts.containsKey(snapshot.mConflictId)) {
                return new PendingResult<CommitSnapshotResult>(new CommitSnapshotResult(GamesStatusCodes.STATUS_SNAPSHOT_COMMIT_FAILED));
            }
            sSaved.put(snapshot.mFileName, new Snapshot(snapshot.mFileName, data,
                    new SnapshotMetadata(description, playedTime, System.currentTimeMillis())));
        }
        return new PendingResult<CommitSnapshotResult>(new CommitSnapshotResult(GamesStatusCodes.STATUS_OK));
    }

    // Closes the snapshot without storing anything.
    public void discardAndClose(GoogleApiClient apiClient, Snapshot snapshot) {
        snapshot.getSnapshotContents().close();
    }

    private static synchronized OpenSnapshotResult openNow(GoogleApiClient apiClient, String fileName,
            boolean createIfNotFound) {
        if (!isConnected(apiClient)) {
            return failure(GamesStatusCodes.STATUS_CLIENT_RECONNECT_REQUIRED);
        }
        if (sContentsUnavailable) {
            return failure(GamesStatusCodes.STATUS_SNAPSHOT_CONTENTS_UNAVAILABLE);
        }
        Snapshot saved = sSaved.get(fileName);
        if (saved == null) {
            if (!createIfNotFound) {
                return failure(GamesStatusCodes.STATUS_SNAPSHOT_NOT_FOUND);
            }
            saved = new Snapshot(fileName, new byte[0], new SnapshotMetadata(null, -1, System.currentTimeMillis()));
            sSaved.put(fileName, saved);
        }
        return openSaved(saved);
    }

    private static synchronized OpenSnapshotResult resolveNow(GoogleApiClient apiClient, String conflictId,
            Snapshot snapshot) {
        if (!isConnected(apiClient)) {
            return failure(GamesStatusCodes.STATUS_CLIENT_RECONNECT_REQUIRED);
        }
        String fileName = sOpenConflicts.remove(conflictId);
        if (fileName == null || snapshot == null) {
            return failure(GamesStatusCodes.STATUS_INTERNAL_ERROR);
        }
        Snapshot resolved = new Snapshot(fileName, snapshot.getSnapshotContents().close(), snapshot.getMetadata());
        for (Snapshot opened : sHandedOut) {
            if (conflictId.equals(opened.mConflictId) && !opened.getSnapshotContents().isClosed()) {
                opened.getSnapshotContents().close(); // the resolution ends the conflict's snapshots
            }
        }
        sSaved.put(fileName, resolved);
        return openSaved(resolved);
    }

    // Opens the saved version, or reports a conflict while the test asked for one.
    private static OpenSnapshotResult openSaved(Snapshot saved) {
        Conflict conflict = sConflicts.get(saved.mFileName);
        if (conflict == null || conflict.left <= 0) {
            return new OpenSnapshotResult(GamesStatusCodes.STATUS_OK, handOut(saved, null), null, null);
        }
        if (--conflict.left == 0) {
            sConflicts.remove(saved.mFileName);
        }
        String conflictId = saved.mFileName + "#" + (++sConflictCount);
        sOpenConflicts.put(conflictId, saved.mFileName);
        SnapshotMetadata meta = saved.getMetadata();
        Snapshot conflicting = handOut(new Snapshot(saved.mFileName, conflict.data,
                new SnapshotMetadata(meta.getDescription(), meta.getPlayedTime(), conflict.lastModified)), conflictId);
        return new OpenSnapshotResult(GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT, handOut(saved, conflictId), conflicting,
                conflictId);
    }

    // A copy of the version, open until it is committed, discarded or its conflict resolved.
    private static Snapshot handOut(Snapshot version, String conflictId) {
        Snapshot opened = copy(version);
        opened.mConflictId = conflictId;
        sHandedOut.removeIf(s -> s.getSnapshotContents().isClosed());
        sHandedOut.add(opened);
        return opened;
    }

    private static Snapshot copy(Snapshot saved) {
        return new Snapshot(saved.mFileName, saved.getSnapshotContents().bytes(), saved.getMetadata());
    }

    private static OpenSnapshotResult failure(int statusCode) {
        return new OpenSnapshotResult(statusCode, null, null, null);
    }

    private static boolean isConnected(GoogleApiClient apiClient) {
        return apiClient != null && apiClient.hasConnectedApi(Games.API);
    }
}
