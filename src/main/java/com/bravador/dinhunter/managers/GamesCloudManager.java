/*
 * Loads and saves one named Play Games snapshot holding the game's serialized progress, and
 * reports each outcome to native code through onSnapshotLoaded, onSnapshotSaved and the two
 * failure callbacks. Both paths need a connected, signed-in client from GameServicesManager. A
 * load tried without one sets mIsNeedToLoad, so the next onUserSignedIn performs it. A load lists
 * the snapshots, then opens the fixed name in an AsyncTask and waits for each result, settling
 * conflicts in favour of the newer snapshot for a bounded number of rounds. A save opens the
 * snapshot, creating it if needed, writes the content bytes and commits them with a description
 * and the time played.
 */
package com.bravador.dinhunter.managers;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.annotation.Keep;
import android.util.Log;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;

import java.io.IOException;
import java.util.Calendar;

public class GamesCloudManager implements Manager {
	
	/**
	 * Status passed to the native failure callbacks when the client is not connected or not signed
	 * in.
	 */
	private static final int ERROR_USER_UNSIGNED = 4010;
	/**
	 * Each conflict round calls resolveConflict. After the eighth conflict in a row, the resolved
	 * result is not examined and STATUS_INTERNAL_ERROR is reported.
	 */
	private static final int MAX_SNAPSHOT_RESOLVE_RETRIES = 8;
	private static final String LOG_TAG = GamesCloudManager.class.getSimpleName();
	/**
	 * Public and static, so it is shared by all instances. It is set when a load must wait for
	 * sign-in or after a sign-out, and cleared once a load has run.
	 */
	public static boolean  mIsNeedToLoad = false;
	
	private Managers mManagers;
	/**
	 * The one snapshot name that both load and save use.
	 */
	private String mCurrentSaveName = "dinhunter_sd";
	
	public GamesCloudManager(Managers managers, Activity mainActivity) {
		mManagers = managers;
	}
	
	@Override
	public void mainActivityOnStart() {}

	@Override
	public void mainActivityOnStop() {}

	@Override
	public void mainActivityOnDestroy() {}

	@Override
	public void mainActivityOnPause() {}

	@Override
	public void mainActivityOnResume() {}

	@Override
	public void mainActivityOnActivityResult(int requestCode, int resultCode,
			Intent data) {}
	
	@Keep
	public void loadSavedGame() {
	    if (isConnectedAndSignedIn()) {
	        loadFromSnapshot();
	    } else {
	        setIsNeedToLoad(true);
	        onLoadSnapshotFailed(ERROR_USER_UNSIGNED);
	    }
	}
	
	@Keep
	public void saveGame(String content, String description, int timePlayedSeconds) {
	    if (isConnectedAndSignedIn()) {
	        // Example: 90 seconds become 90000 ms; the long literal makes the product a long, so
	        // large values do not overflow int.
	        long timePlayed = timePlayedSeconds * 1000L; //games api play time param in milliseconds 
	        saveSnapshot(content, description, timePlayed);
	    } else {
	        onSaveSnapshotFailed(ERROR_USER_UNSIGNED);
	    }
	}
	
	public native void resetPlayerProgress();
	public native void onSnapshotLoaded(String serializedProgress);
	public native void onSaveSnapshotFailed(int statusCode);
	public native void onLoadSnapshotFailed(int statusCode);
	public native void requestGameSave();
	public native void onSnapshotSaved();

	
	/**
	 * Called from GameServicesManager's sign-in listener. The flag is cleared right after the load
	 * is started, before its asynchronous result arrives.
	 */
	void onUserSignedIn() {
	    Log.i(LOG_TAG, "Trying to get user's data");
	    if (mIsNeedToLoad) {
	        loadFromSnapshot();
	        setIsNeedToLoad(false);
	    }
	}

    /**
     * Only the achievements-screen path disconnects here; GameServicesManager.signOut has already
     * signed out through the helper before calling this.
     */
    void onUserSignedOut(boolean isFromAchievements) {
        if (isFromAchievements) {
            mManagers.getGameServicesManager().getApiClient().disconnect();
        }
        mManagers.getPreferences().setExplicitSignOut(true);
        // The next sign-in will load the saved game again.
        setIsNeedToLoad(true);
    }

    private void loadFromSnapshot() {
        // The listing result itself is never read; it only delays the open, which runs on a
        // background task because it waits for its result.
        PendingResult<Snapshots.LoadSnapshotsResult> loadLoadSnapshotsResultPendingResult =
                Games.Snapshots.load(mManagers.getGameServicesManager().getApiClient(), false);
        loadLoadSnapshotsResultPendingResult.setResultCallback(new ResultCallback<Snapshots.LoadSnapshotsResult>() {

            @Override
            public void onResult(Snapshots.LoadSnapshotsResult loadSnapshotsResult) {
                AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        Log.i(LOG_TAG, "Opening snapshot by name: " + mCurrentSaveName);
                        // false: loading never creates a save, so an absent snapshot ends in a
                        // failure report.
                        Snapshots.OpenSnapshotResult open = Games.Snapshots.open(mManagers.getGameServicesManager().getApiClient(), mCurrentSaveName, false).await();
                        Snapshot snapshot = processSnapshotOpenResult(open, 0);
                        if (snapshot != null) {
                            readSavedGame(snapshot);
                            // The snapshot was only read, so it is discarded instead of committed.
                            Games.Snapshots.discardAndClose(mManagers.getGameServicesManager().getApiClient(), snapshot);
                        }
                        return null;
                    }
                };
                asyncTask.execute();
            }
        });
    }

    private Snapshot processSnapshotOpenResult(Snapshots.OpenSnapshotResult open, int retryCount) {
        Snapshot result = null;
        retryCount++;
        int status = open.getStatus().getStatusCode();
        // Every status but STATUS_OK returns null after one report; a conflict reports through the
        // open it resolves to.
        switch (status) {
            // Every status except STATUS_OK returns null after one failure report; for a conflict,
            // that report comes from the open that the resolve returns.
            case GamesStatusCodes.STATUS_OK:
                Log.i(LOG_TAG, "Snapshot loaded successfuly");
                result = open.getSnapshot();
                break;
            case GamesStatusCodes.STATUS_SNAPSHOT_CONTENTS_UNAVAILABLE:
                Log.i(LOG_TAG, "Error: Snapshot not available");
                onLoadSnapshotFailed(GamesStatusCodes.STATUS_SNAPSHOT_CONTENTS_UNAVAILABLE);
                break;
            case GamesStatusCodes.STATUS_SNAPSHOT_NOT_FOUND:
                Log.i(LOG_TAG, "Error: Snapshot not found");
                onLoadSnapshotFailed(GamesStatusCodes.STATUS_SNAPSHOT_NOT_FOUND);
                break;
            case GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT:
                Snapshot snapshot = open.getSnapshot();
                Snapshot conflictSnapshot = open.getConflictingSnapshot();

                // Resolve between conflicts by selecting the more recently saved snapshot
                Snapshot resolvedSnapshot = snapshot;
                // Ties keep the snapshot that was opened; the conflicting one wins only if it is
                // strictly newer.
                if (snapshot.getMetadata().getLastModifiedTimestamp() < conflictSnapshot.getMetadata().getLastModifiedTimestamp()) {
                    resolvedSnapshot = conflictSnapshot;
                }

                PendingResult<Snapshots.OpenSnapshotResult> resolveLoadConflictResultPendingResult =
                        Games.Snapshots.resolveConflict(mManagers.getGameServicesManager().getApiClient(),
                                open.getConflictId(), resolvedSnapshot);
                // This waits for the result, so it must run on a background thread, as the load
                // task does.
                Snapshots.OpenSnapshotResult openSnapshotResult = resolveLoadConflictResultPendingResult.await();
                if (retryCount < MAX_SNAPSHOT_RESOLVE_RETRIES) {
                    result = processSnapshotOpenResult(openSnapshotResult, retryCount);
                } else {
                    Log.e(LOG_TAG, "Can not resolve Snapshot conflict!");
                    onLoadSnapshotFailed(GamesStatusCodes.STATUS_INTERNAL_ERROR);
                }
                break;
            default:
                onLoadSnapshotFailed(status);
                break;
        }
        return result;
    }

    private void readSavedGame(Snapshot snapshot) {
        if (snapshot == null) {
            onLoadSnapshotFailed(GamesStatusCodes.STATUS_INTERNAL_ERROR);
        } else {
            try {
                onSnapshotLoaded(new String(snapshot.getSnapshotContents().readFully()));
            } catch (IOException e) {
                onLoadSnapshotFailed(GamesStatusCodes.STATUS_INTERNAL_ERROR);
                e.printStackTrace();
            }
            // Cleared even after a read error, so a failed read is not tried again at the next
            // sign-in.
            setIsNeedToLoad(false);
        }
    }

    private void saveSnapshot(final String dataInstance, final String description, final long timePlayed) {
        AsyncTask<Void, Void, Integer> asyncTask = new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
            // true: the snapshot is created if missing, so a first save has something to write to.
            Snapshots.OpenSnapshotResult open =  Games.Snapshots.open(mManagers.getGameServicesManager().getApiClient(),
                    mCurrentSaveName, true).await();
                Snapshot snapshot = open.getSnapshot();
                if (snapshot != null) {
                    writeSnapshot(dataInstance, description, timePlayed, snapshot);
                } else {
                    onSaveSnapshotFailed(GamesStatusCodes.STATUS_INTERNAL_ERROR);
                }
                // The status goes to onPostExecute, which ignores it; failures are reported inside
                // the task instead.
                return open.getStatus().getStatusCode();
            }

        @Override
        protected void onPostExecute(Integer status) {

        }
    };
        asyncTask.execute();
    }

    private void writeSnapshot(final String dataInstance, final String description, final long timePlayed, final Snapshot snapshot) {
        if (snapshot != null) {

            // getBytes uses the platform default charset, the same one new String uses when
            // loading.
            snapshot.getSnapshotContents().writeBytes(dataInstance.getBytes());

            SnapshotMetadataChange metadata = new SnapshotMetadataChange.Builder()
                    .setDescription(description + "\n" + Calendar.getInstance().getTime())
                    .setPlayedTimeMillis(timePlayed)
                    .build();

            // Runs on the save task's background thread, so the commit's result can be awaited.
            int committed = Games.Snapshots.commitAndClose(mManagers.getGameServicesManager().getApiClient(), snapshot, metadata)
                    .await().getStatus().getStatusCode();
            if (committed == GamesStatusCodes.STATUS_OK) {
                Log.i(LOG_TAG, "Snapshot saved successfully");
                onSnapshotSaved();
            } else {
                onSaveSnapshotFailed(committed);
            }
        } else {
            onSaveSnapshotFailed(GamesStatusCodes.STATUS_INTERNAL_ERROR);
        }
    }

    private boolean isConnectedAndSignedIn() {
        return (mManagers.getGameServicesManager().getApiClient().isConnected() && mManagers.getGameServicesManager().isSignedIn());
    }

    private  void setIsNeedToLoad(boolean isNeed) {
        mIsNeedToLoad = isNeed;
    }
}
