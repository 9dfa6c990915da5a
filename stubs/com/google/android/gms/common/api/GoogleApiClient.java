// Stand-in for Google Play services' GoogleApiClient (not served by any registry): only the members this project
// calls. connect() succeeds locally (no account, no network) and reports on the main thread; a test can make it
// fail instead.
package com.google.android.gms.common.api;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.multiplayer.Multiplayer;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    // The stand-in's sign-in screen, started when a failed connect is resolved.
    private static final String ACTION_SIGN_IN = "com.google.android.gms.common.SIGN_IN";

    private static int sConnectionError = ConnectionResult.SUCCESS;
    private static String sNextInvitationId;

    private final Context mContext;
    private final ConnectionCallbacks mCallbacks;
    private final OnConnectionFailedListener mFailedListener;
    private final List<Api> mApis;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean mConnected;
    private volatile boolean mConnecting;
    private int mAttempt;

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final Context mContext;
        private final ConnectionCallbacks mCallbacks;
        private final OnConnectionFailedListener mFailedListener;
        private final List<Api> mApis = new ArrayList<Api>();

        public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
            mContext = context;
            mCallbacks = callbacks;
            mFailedListener = failedListener;
        }

        public Builder addApi(Api api) {
            if (!mApis.contains(api)) {
                mApis.add(api);
            }
            return this;
        }

        public GoogleApiClient build() {
            if (mApis.isEmpty()) {
                throw new IllegalStateException("must call addApi() to add at least one API");
            }
            return new GoogleApiClient(this);
        }
    }

    private GoogleApiClient(Builder builder) {
        mContext = builder.mContext;
        mCallbacks = builder.mCallbacks;
        mFailedListener = builder.mFailedListener;
        mApis = new ArrayList<Api>(builder.mApis);
    }

    // stand-in only: a test or example calls this. Later connects fail with this ConnectionResult error code
    // (SIGN_IN_REQUIRED and RESOLUTION_REQUIRED come with a sign-in screen to resolve them); SUCCESS (the
    // default) lets them succeed again.
    public static synchronized void setConnectionError(int errorCode) {
        sConnectionError = errorCode;
    }

    // stand-in only: a test or example calls this. The next successful connect carries this invitation id in its
    // connection hint (under Multiplayer.EXTRA_INVITATION).
    public static synchronized void setNextInvitationId(String invitationId) {
        sNextInvitationId = invitationId;
    }

    public synchronized void connect() {
        if (mConnected || mConnecting) {
            return;
        }
        mConnecting = true;
        final int attempt = ++mAttempt;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                finishConnect(attempt);
            }
        });
    }

    public synchronized void disconnect() {
        mAttempt++;
        mConnecting = false;
        mConnected = false;
    }

    public boolean isConnected() {
        return mConnected;
    }

    public boolean isConnecting() {
        return mConnecting;
    }

    public boolean hasConnectedApi(Api api) {
        return mConnected && mApis.contains(api);
    }

    private void finishConnect(int attempt) {
        int error;
        Bundle hint = null;
        synchronized (this) {
            if (attempt != mAttempt || !mConnecting) {
                return; // disconnected meanwhile
            }
            mConnecting = false;
            synchronized (GoogleApiClient.class) {
                error = sConnectionError;
                if (error == ConnectionResult.SUCCESS && sNextInvitationId != null) {
                    hint = new Bundle();
                    hint.putString(Multiplayer.EXTRA_INVITATION, sNextInvitationId);
                    sNextInvitationId = null;
                }
            }
            mConnected = error == ConnectionResult.SUCCESS;
        }
        if (error == ConnectionResult.SUCCESS) {
            if (mCallbacks != null) {
                mCallbacks.onConnected(hint);
            }
            return;
        }
        PendingIntent resolution = null;
        if (error == ConnectionResult.SIGN_IN_REQUIRED || error == ConnectionResult.RESOLUTION_REQUIRED) {
            Intent signIn = new Intent(ACTION_SIGN_IN).setPackage(mContext.getPackageName());
            resolution = PendingIntent.getActivity(mContext, 0, signIn, PendingIntent.FLAG_IMMUTABLE);
        }
        if (mFailedListener != null) {
            mFailedListener.onConnectionFailed(new ConnectionResult(error, resolution));
        }
    }
}
