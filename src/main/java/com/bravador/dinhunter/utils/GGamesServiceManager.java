/*
 * Saves and loads game progress as Google Play Games snapshots. loadFromSnapshot and saveSnapshot
 * open a snapshot on an AsyncTask background thread, either by metadata or by currentSaveName, and
 * let processSnapshotOpenResult sort the status. A conflict goes to resolveSnapshotConflict, which
 * resolves it and feeds the frozen metadata back into onActivityResult under the original request
 * code; that loads or saves again. Loaded bytes reach DinHunterAndroid as a string, and saves
 * write getCurrentProgress. currentSaveName is shared state: choosing a snapshot changes it, and
 * every open without usable metadata uses it.
 */
package com.bravador.dinhunter.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;
import com.bravador.dinhunter.DinHunterAndroid;

import java.util.Calendar;

public class GGamesServiceManager implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener{

    private static final String LOG_TAG = GGamesServiceManager.class.getSimpleName();

    private GoogleApiClient mGoogleApiClient;
    /**
     * Sign-in state read by onConnectionFailed.
     */
    private boolean mResolvingConnectionFailure = false;
    private boolean mSignInClicked = false;
    private boolean mAutoStartSignInFlow = true;
    /**
     * Becomes true once readSavedGame has delivered data to the game.
     */
    boolean mAlreadyLoadedState = false;
    /**
     * Snapshot name used whenever there is no metadata with a unique name; RC_SELECT_SNAPSHOT
     * replaces it with the chosen snapshot's name.
     */
    private String currentSaveName = "dinhunter_sd";

    /**
     * Intent extra keys read by onActivityResult, including the intent that
     * resolveSnapshotConflict builds itself, which carries only SNAPSHOT_METADATA.
     */
    public static final String CONFLICT_ID = "conflictId";
    public static final String SNAPSHOT_METADATA = "snapshotmeta";
    public static final String SNAPSHOT_METADATA_LIST = "snapshotmetaList";
    public static final String RETRY_COUNT = "retrycount";
    /**
     * The incremented retry count must stay below this for a conflict to be resolved. It is also
     * the default when an intent lacks RETRY_COUNT, so such a resolution gets no further conflict
     * retries.
     */
    static final int MAX_SNAPSHOT_RESOLVE_RETRIES = 3;

    // Request codes for the UIs that we show with startActivityForResult:
    private static final int RC_SIGN_IN = 9001;
    private static final int RC_LIST_SAVED_GAMES = 9002;
    private static final int RC_SELECT_SNAPSHOT = 9003;
    private static final int RC_SAVE_SNAPSHOT = 9004;
    private static final int RC_LOAD_SNAPSHOT = 9005;

    /**
     * Also the re-entry point after conflict resolution. The internal intent has no CONFLICT_ID,
     * so conflictID is null and the code goes straight to loadFromSnapshot or saveSnapshot with
     * the resolved metadata.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == RC_SELECT_SNAPSHOT) {
            // Returning from the 'Select Snapshot' activity.
            Log.d(LOG_TAG, "Selected a snapshot!");
            if (resultCode == Activity.RESULT_OK) {
                if (intent != null && intent.hasExtra(SNAPSHOT_METADATA)) {
                    // Load a snapshot.
                    SnapshotMetadata snapshotMetadata = intent.getParcelableExtra(SNAPSHOT_METADATA);
                    // Remembers the chosen name, so later saves and name-based opens target this
                    // snapshot.
                    currentSaveName = snapshotMetadata.getUniqueName();
                    Log.d(LOG_TAG, "ok - loading " + currentSaveName);
                    // Load the game data from the Snapshot
                    loadFromSnapshot(snapshotMetadata);
                } else {
                    Log.w(LOG_TAG, "Expected snapshot metadata but found none.");
                }
            }
        } else if (requestCode == RC_LOAD_SNAPSHOT) {
            Log.d(LOG_TAG, "Loading a snapshot resultCode = " + resultCode);
            // Check if a snapshot was returned.
            if (resultCode == Activity.RESULT_OK) {
                if (intent != null) {
                    if (intent.hasExtra(SNAPSHOT_METADATA)) {
                        // Load a snapshot.
                        String conflictID = intent.getStringExtra(CONFLICT_ID);
                        // Example: an intent with a conflict id but no retry count yields 3.
                        // processSnapshotOpenResult then raises it to 4, which is not below 3, so
                        // a repeated conflict is not retried.
                        int currentRetry = intent.getIntExtra(RETRY_COUNT, MAX_SNAPSHOT_RESOLVE_RETRIES);
                        SnapshotMetadata snapshotMetadata = intent.getParcelableExtra(SNAPSHOT_METADATA);
                        if (null == conflictID) {
                            // not actually a conflict, it's just an updated snapshot we can process directly
                            loadFromSnapshot(snapshotMetadata);
                        } else {
                            Log.d(LOG_TAG, "resolving " + snapshotMetadata);
                            resolveSnapshotConflict(requestCode, conflictID, currentRetry, snapshotMetadata);
                        }
                    }
                }
            }
        } else if (requestCode == RC_SAVE_SNAPSHOT) {
            if (resultCode == Activity.RESULT_OK) {
                if (intent != null) {
                    if (intent.hasExtra(SNAPSHOT_METADATA)) {
                        // Save a snapshot.
                        String conflictID = intent.getStringExtra(CONFLICT_ID);
                        int currentRetry = intent.getIntExtra(RETRY_COUNT, MAX_SNAPSHOT_RESOLVE_RETRIES);
                        SnapshotMetadata snapshotMetadata = intent.getParcelableExtra(SNAPSHOT_METADATA);
                        if (null == conflictID) {
                            // not actually a conflict, it's just an updated snapshot we can process directly
                            saveSnapshot(snapshotMetadata);
                        } else {
                            Log.d(LOG_TAG, "resolving " + snapshotMetadata);
                            resolveSnapshotConflict(requestCode, conflictID, currentRetry, snapshotMetadata);
                        }

                    }
                }
            }
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Log.d(LOG_TAG, "onConnectionSuspended() called. Trying to reconnect.");
        // Reconnects at once with the same client; nothing else is reset.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d(LOG_TAG, "onConnectionFailed() called, result: " + connectionResult);
        // Returns early while a resolution is marked as running. Otherwise, if either flag is set,
        // both are cleared; no sign-in resolution is started here.
        if (mResolvingConnectionFailure) {
            Log.d(LOG_TAG, "onConnectionFailed() ignoring connection failure; already resolving.");
            return;
        }
        if (mSignInClicked || mAutoStartSignInFlow) {
            mAutoStartSignInFlow = false;
            mSignInClicked = false;
        }
    }

    /**
     * Starts loading the contents of a Snapshot from Snapshot metadata.
     *
     * @param snapshotMetadata metadata of the snapshot to open, or null to open it by the current save name
     */
    void loadFromSnapshot(final SnapshotMetadata snapshotMetadata) {
        // The open and the read run in doInBackground with blocking await calls; onPostExecute
        // only logs known failure codes.
        AsyncTask<Void, Void, Integer> openTask = new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                Integer returnResult;
                Snapshots.OpenSnapshotResult result;
                // Metadata without a unique name is treated like null and opened by
                // currentSaveName with creation allowed.
                if (null!=snapshotMetadata && snapshotMetadata.getUniqueName()!=null) {
                    // open by metadata as snapshot already exists
                    Log.i(LOG_TAG, "Opening snapshot by metadata: " + String.valueOf(snapshotMetadata));
                    result = Games.Snapshots.open(mGoogleApiClient,
                            snapshotMetadata).await();
                } else {
                    //open by filename as snapshot is new (Might already exist)
                    Log.i(LOG_TAG, "Opening snapshot by name: " + currentSaveName);
                    result = Games.Snapshots.open(mGoogleApiClient,
                            currentSaveName, true).await();
                }

                // Check the result of the open operation
                Snapshot resolvedSnapshot = null;
                returnResult = result.getStatus().getStatusCode();
                if (returnResult == GamesStatusCodes.STATUS_OK) {
                    resolvedSnapshot = result.getSnapshot();
                } else if (returnResult==GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT){
                    // automatically resolve any conflicts
                    resolvedSnapshot =
                            processSnapshotOpenResult(RC_LOAD_SNAPSHOT, result,0);
                    if (resolvedSnapshot!=null) {
                        // conflict was automatically resolved so clear return result
                        returnResult = 0;
                    }else{
                       Log.w(LOG_TAG, "Conflict was not resolved automatically");
                    }
                }else{
                    Log.e(LOG_TAG, "Error while loading: " + returnResult);
                }

                // Handle the result of the open operation
                if (resolvedSnapshot != null) {
                    readSavedGame(resolvedSnapshot);
                }

                return returnResult;
            }

            @Override
            protected void onPostExecute(Integer returnResult) {
                Log.i(LOG_TAG, "Snapshot loaded: " + returnResult);
                if (returnResult==GamesStatusCodes.STATUS_SNAPSHOT_NOT_FOUND){
                    Log.i(LOG_TAG, "Error: Snapshot not found");
                } else if (returnResult==GamesStatusCodes.STATUS_SNAPSHOT_CONTENTS_UNAVAILABLE){
                    Log.i(LOG_TAG, "Error: Snapshot contents unavailable");
                } else if (returnResult==GamesStatusCodes.STATUS_SNAPSHOT_FOLDER_UNAVAILABLE){
                    Log.i(LOG_TAG, "Error: Snapshot folder unavailable");
                }
            }
        };

        openTask.execute();
    }

    // Loads a saved game from a resolved snapshot
    private void readSavedGame(Snapshot resolvedSnapshot) {
        // new String(byte[]) and writeSnapshot's getBytes() both use the platform default charset,
        // so text written on a device decodes the same way there.
        byte[] saveGameData = resolvedSnapshot.readFully();
        String dataAsString = new String(saveGameData);
        DinHunterAndroid.getInstance().onSnapshotLoaded(dataAsString);
        mAlreadyLoadedState = true;
        // The snapshot is only read, so it is discarded and closed instead of committed.
        Games.Snapshots.discardAndClose(mGoogleApiClient, resolvedSnapshot);
    }

    /**
     * This method is called whenever the Snapshots API gives us a resolved snapshot.
     *
     * @param open The result of the snapshot.
     * @return Available Snapshot if any (may be <CODE>null</CODE>).
     */
    Snapshot processSnapshotOpenResult(int requestCode, Snapshots.OpenSnapshotResult open, int retryCount) {
        // A conflict starts its resolution while fewer than MAX_SNAPSHOT_RESOLVE_RETRIES ran; the
        // resolved snapshot comes back through onActivityResult, and null is returned meanwhile.
        ++retryCount;
        int status = open.getStatus().getStatusCode();
        Log.i(LOG_TAG, "Save Result status: " + status);
        Snapshot resolvedSnapshot = null;
        if (status == GamesStatusCodes.STATUS_OK) {
            resolvedSnapshot = open.getSnapshot();
        } else if (status == GamesStatusCodes.STATUS_SNAPSHOT_CONTENTS_UNAVAILABLE) {
            resolvedSnapshot = open.getSnapshot();
        } else if (status == GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT && retryCount < MAX_SNAPSHOT_RESOLVE_RETRIES) {
            resolveSnapshotConflict(requestCode, open.getConflictId(), retryCount, open.getSnapshot().getMetadata());
        }
        return resolvedSnapshot;
    }

    /**
     * Opens the current snapshot by metadata name, or by currentSaveName with creation allowed. It
     * then resolves conflictId in favour of that opened snapshot, all with blocking calls in the
     * background. onPostExecute checks the result again with the same retry count. Success sends a
     * frozen copy of the metadata back through onActivityResult under requestCode, so the original
     * load or save runs again.
     */
    private void resolveSnapshotConflict(final int requestCode, final String conflictId,
                                         final int retryCount, final SnapshotMetadata snapshotMetadata) {
        Log.i(LOG_TAG, "Resolving conflict retry count = " + retryCount);
        AsyncTask<Void, Void, Snapshots.OpenSnapshotResult> loadTask = new AsyncTask<Void, Void, Snapshots.OpenSnapshotResult>() {
            @Override
            protected Snapshots.OpenSnapshotResult doInBackground(Void... params) {
                Snapshots.OpenSnapshotResult snapshot;
                // open current progress (Could be newly saved, could have progress already - doesn't matter)
                if (snapshotMetadata.getUniqueName()!=null) {
                    snapshot = Games.Snapshots.open(mGoogleApiClient,
                            snapshotMetadata).await();
                } else {
                    snapshot = Games.Snapshots.open(mGoogleApiClient,
                            currentSaveName,true).await();
                }

                Log.d(LOG_TAG, "opening from metadata - tesult is " + snapshot.getStatus());
                return Games.Snapshots.resolveConflict(mGoogleApiClient,
                        conflictId, snapshot.getSnapshot()).await();
            }

            @Override
            protected void onPostExecute(Snapshots.OpenSnapshotResult snapshotOpenResult) {
                // Handle the result of the update (automatically handles resolution)
                Snapshot resolvedSnapshot = processSnapshotOpenResult(requestCode,snapshotOpenResult,retryCount);
                Log.d(LOG_TAG, "resolved snapshot conflict - snapshot is " + resolvedSnapshot);
                if (resolvedSnapshot != null) {
                    // resolved - pass the metadata back to the original request
                    final Intent intent = new Intent("");
                    intent.putExtra(SNAPSHOT_METADATA,resolvedSnapshot.getMetadata().freeze());
                    onActivityResult(requestCode,Activity.RESULT_OK,intent);
                }
            }
        };

        loadTask.execute();

    }

    /**
     * Null metadata opens or creates the snapshot named currentSaveName. The opened snapshot is
     * checked on the UI thread with request code RC_SAVE_SNAPSHOT and retry count 0. A conflict
     * leads through resolution to onActivityResult and then back here with the resolved metadata,
     * so the write happens on the second pass.
     */
    void saveSnapshot(final SnapshotMetadata snapshotMetadata) {

        AsyncTask<Void, Void, Snapshots.OpenSnapshotResult> loadTask =
                new AsyncTask<Void, Void, Snapshots.OpenSnapshotResult>() {
                    @Override
                    protected Snapshots.OpenSnapshotResult doInBackground(Void... params) {
                        Snapshots.OpenSnapshotResult snapshot;
                        // open current progress (Could be newly saved, could have progress already - doesn't matter)
                        if (snapshotMetadata == null) {
                            snapshot = Games.Snapshots.open(mGoogleApiClient,
                                    currentSaveName, true).await();
                        } else {
                            snapshot = Games.Snapshots.open(mGoogleApiClient,
                                    snapshotMetadata).await();
                        }
                        return snapshot;
                    }

                    @Override
                    protected void onPostExecute(Snapshots.OpenSnapshotResult snapshotOpenResult) {
                        // write snapshot (automatically handles resolution)
                        Snapshot snapshot = processSnapshotOpenResult(RC_SAVE_SNAPSHOT,snapshotOpenResult,0);
                        if (snapshot != null) {
                            Log.i(LOG_TAG, writeSnapshot(snapshot));
                        }
                    }
                };

        loadTask.execute();

    }

    /**
     * Writes the game's current progress string, adds a description that carries the current time,
     * and commits and closes without waiting for the result. The snapshot's toString is returned
     * only for the log line.
     */
    private String writeSnapshot(Snapshot snapshot) {
        // Set the data payload for the snapshot
        String currentState = DinHunterAndroid.getInstance().getCurrentProgress();
        snapshot.writeBytes(currentState.getBytes());

        // Create the change operation
        SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder()
                .setDescription("Modified data at: " + Calendar.getInstance().getTime())
                .build();

        // Commit the operation
        Games.Snapshots.commitAndClose(mGoogleApiClient, snapshot, metadataChange);

        return snapshot.toString();

    }

}
