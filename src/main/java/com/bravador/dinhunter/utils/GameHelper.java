/*
 * Manages Google Play Games sign-in through one GoogleApiClient built by setup, which must run
 * before the lifecycle and sign-in calls. onStart connects unless the player signed out,
 * cancelled, or a resolution is pending, and onStop disconnects. A failed connection that has a
 * resolution launches it through the activity with request code 9001. onActivityResult then
 * reconnects, records a cancel, or records a failure. Outcomes go to the GameHelperListener, and
 * the failure reason and invitation id are kept for later queries.
 */
package com.bravador.dinhunter.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.Multiplayer;

/**
 * Signs the player in to Google Play Games: builds the GoogleApiClient for the requested clients, connects it
 * when the activity starts, resolves sign-in problems through the activity and keeps the outcome.
 */
public class GameHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Bit flags ORed into clientsToUse; either flag makes setup add the Games API.
     */
    public static final int CLIENT_GAMES = 1;
    public static final int CLIENT_SNAPSHOT = 8;

    private static final String TAG = "GameHelper";
    /**
     * Request code for the resolution activity; onActivityResult ignores any other code.
     */
    private static final int RC_RESOLVE = 9001;
    /**
     * Marks a failure that had no resolution screen, so toString leaves out the activity result.
     */
    private static final int NO_ACTIVITY_RESULT_CODE = -100;

    public interface GameHelperListener {
        void onSignInFailed();

        void onSignInSucceeded();

        void onSignInCanceled();
    }

    /** Why sign-in failed: the connection error code and, if a sign-in screen ran, its result code. */
    public static class SignInFailureReason {
        private final int mServiceErrorCode;
        private final int mActivityResultCode;

        SignInFailureReason(int serviceErrorCode, int activityResultCode) {
            mServiceErrorCode = serviceErrorCode;
            mActivityResultCode = activityResultCode;
        }

        public int getServiceErrorCode() {
            return mServiceErrorCode;
        }

        public int getActivityResultCode() {
            return mActivityResultCode;
        }

        @Override
        public String toString() {
            // Example: a failure straight from onConnectionFailed carries -100 as its activity
            // code, so the text closes right after the service code.
            String text = "SignInFailureReason(serviceErrorCode: " + GameHelperUtils.errorCodeToString(mServiceErrorCode);
            if (mActivityResultCode != NO_ACTIVITY_RESULT_CODE) {
                text += ", activityResultCode: " + GameHelperUtils.errorCodeToString(mActivityResultCode);
            }
            return text + ")";
        }
    }

    private final int mRequestedClients;
    private Activity mActivity;
    private GoogleApiClient mGoogleApiClient;
    private GameHelperListener mListener;
    private boolean mDebugLog;
    // Cleared when the player signs out or cancels sign-in, set again by beginUserInitiatedSignIn.
    private boolean mConnectOnStart = true;
    /**
     * True from the start of a resolution until its activity result arrives. While it is set,
     * onStart does not connect and another failure does not start a second resolution.
     */
    private boolean mExpectingResolution;
    /**
     * The last failed result, kept so that a resolution ending in neither OK nor cancel can report
     * its error code.
     */
    private ConnectionResult mConnectionResult;
    private SignInFailureReason mSignInFailureReason;
    /**
     * Set only when a connection hint carries an invitation, and cleared only by signOut.
     */
    private String mInvitationId;

    public GameHelper(Activity activity, int clientsToUse) {
        mActivity = activity;
        mRequestedClients = clientsToUse;
    }

    public void enableDebugLog(boolean enabled) {
        mDebugLog = enabled;
    }

    public void setup(GameHelperListener listener) {
        // A non-null client is what marks setup as done, and checkSetup relies on it, so a second
        // call throws.
        if (mGoogleApiClient != null) {
            throw new IllegalStateException("GameHelper: setup() called more than once");
        }
        mListener = listener;
        // This helper is both the connection callback and the failure listener, so every outcome
        // arrives at onConnected or onConnectionFailed.
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(mActivity, this, this);
        // Example: clientsToUse 8 gives 8 & 9 = 8, which is non-zero, so Games.API is added; a
        // value of 2 gives 0, and the client is built with no API.
        if ((mRequestedClients & (CLIENT_GAMES | CLIENT_SNAPSHOT)) != 0) {
            builder.addApi(Games.API);
        }
        mGoogleApiClient = builder.build();
    }

    public GoogleApiClient getApiClient() {
        return mGoogleApiClient;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public void onStart(Activity activity) {
        // The activity is replaced on every start, so later resolutions and dialogs use the
        // current one.
        mActivity = activity;
        checkSetup("onStart");
        if (mConnectOnStart && !mExpectingResolution) {
            debugLog("onStart: connecting");
            connect();
        } else {
            debugLog("onStart: not connecting (signed out or resolving)");
        }
    }

    public void onStop() {
        checkSetup("onStop");
        // Also disconnects a client that is still connecting; mConnectOnStart is untouched, so the
        // next onStart reconnects.
        if (mGoogleApiClient.isConnected() || mGoogleApiClient.isConnecting()) {
            debugLog("onStop: disconnecting");
            mGoogleApiClient.disconnect();
        }
    }

    public boolean isSignedIn() {
        // Returns false before setup instead of throwing, unlike the methods that call checkSetup.
        return mGoogleApiClient != null && mGoogleApiClient.isConnected();
    }

    public void beginUserInitiatedSignIn() {
        checkSetup("beginUserInitiatedSignIn");
        // Set before the checks, so even a call that returns early turns connecting on start back
        // on.
        mConnectOnStart = true;
        if (isSignedIn()) {
            debugLog("beginUserInitiatedSignIn: already signed in");
            // A player who is already signed in gets an immediate success callback instead of a
            // new connection.
            notifySignIn(true);
            return;
        }
        if (mGoogleApiClient.isConnecting() || mExpectingResolution) {
            debugLog("beginUserInitiatedSignIn: sign-in already in progress");
            return;
        }
        // The old failure is cleared only when a new attempt actually starts.
        mSignInFailureReason = null;
        connect();
    }

    public void signOut() {
        checkSetup("signOut");
        mConnectOnStart = false;
        mInvitationId = null;
        if (mGoogleApiClient.isConnected() || mGoogleApiClient.isConnecting()) {
            debugLog("signOut: disconnecting");
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Only logs when the client is not connected; otherwise it disconnects and connects again,
     * which ends in onConnected or onConnectionFailed.
     */
    public void reconnectClient() {
        checkSetup("reconnectClient");
        if (!mGoogleApiClient.isConnected()) {
            Log.w(TAG, "reconnectClient: client was not connected");
            return;
        }
        mGoogleApiClient.disconnect();
        mGoogleApiClient.connect();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != RC_RESOLVE) {
            debugLog("onActivityResult: request " + requestCode + " is not a sign-in resolution");
            return;
        }
        // Cleared for any result of the resolution, so onStart and later failures can act again.
        mExpectingResolution = false;
        if (resultCode == Activity.RESULT_OK) {
            debugLog("onActivityResult: resolved, connecting");
            connect();
        } else if (resultCode == Activity.RESULT_CANCELED) {
            debugLog("onActivityResult: sign-in cancelled");
            mConnectOnStart = false;
            mConnectionResult = null;
            if (mListener != null) {
                mListener.onSignInCanceled();
            }
        } else {
            // Uses the stored failure's code, or SIGN_IN_FAILED when none was stored, together
            // with the activity's result code.
            int errorCode = mConnectionResult != null ? mConnectionResult.getErrorCode() : ConnectionResult.SIGN_IN_FAILED;
            failSignIn(new SignInFailureReason(errorCode, resultCode));
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        debugLog("onConnected");
        mConnectionResult = null;
        mSignInFailureReason = null;
        // The id is taken only when present, so a plain connection keeps any id from an earlier
        // one.
        if (connectionHint != null && connectionHint.getString(Multiplayer.EXTRA_INVITATION) != null) {
            mInvitationId = connectionHint.getString(Multiplayer.EXTRA_INVITATION);
        }
        notifySignIn(true);
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        debugLog("onConnectionFailed: " + result);
        mConnectionResult = result;
        // A resolution starts only when none is pending and an activity is known; otherwise the
        // failure is reported at once.
        if (result.hasResolution() && mActivity != null && !mExpectingResolution) {
            mExpectingResolution = true;
            try {
                result.startResolutionForResult(mActivity, RC_RESOLVE);
                // Returns without notifying; the outcome arrives later through onActivityResult.
                return;
            } catch (IntentSender.SendIntentException e) {
                // When the resolution cannot be sent, the flag is reset and control falls through
                // to report the failure.
                mExpectingResolution = false;
                Log.e(TAG, "Could not start the sign-in resolution", e);
            }
        }
        failSignIn(new SignInFailureReason(result.getErrorCode(), NO_ACTIVITY_RESULT_CODE));
    }

    public String getInvitationId() {
        return mInvitationId;
    }

    public boolean hasSignInError() {
        return mSignInFailureReason != null;
    }

    public SignInFailureReason getSignInError() {
        return mSignInFailureReason;
    }

    public void makeSimpleDialog(String message) {
        showDialog(null, message);
    }

    public void makeSimpleDialog(String title, String message) {
        showDialog(title, message);
    }

    // May be called from any thread: the dialog is shown on the UI thread.
    private void showDialog(final String title, final String message) {
        // Copied to a final local, so the Runnable shows the dialog on this activity even if
        // setActivity changes the field first.
        final Activity activity = mActivity;
        if (activity == null || activity.isFinishing()) {
            Log.e(TAG, "No activity to show the dialog: " + message);
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                        .setMessage(message)
                        .setNeutralButton(android.R.string.ok, null);
                if (title != null) {
                    builder.setTitle(title);
                }
                builder.create().show();
            }
        });
    }

    private void connect() {
        // Guards only against an existing connection, not against one still in progress.
        if (!mGoogleApiClient.isConnected()) {
            mGoogleApiClient.connect();
        }
    }

    private void failSignIn(SignInFailureReason reason) {
        mSignInFailureReason = reason;
        Log.w(TAG, "Sign-in failed: " + reason);
        notifySignIn(false);
    }

    private void notifySignIn(boolean succeeded) {
        if (mListener == null) {
            return;
        }
        if (succeeded) {
            mListener.onSignInSucceeded();
        } else {
            mListener.onSignInFailed();
        }
    }

    /**
     * Most public methods start here, so calling them before setup fails with the operation's name
     * in the message.
     */
    private void checkSetup(String operation) {
        if (mGoogleApiClient == null) {
            throw new IllegalStateException("GameHelper: " + operation + " called before setup()");
        }
    }

    private void debugLog(String message) {
        if (mDebugLog) {
            Log.d(TAG, message);
        }
    }
}
