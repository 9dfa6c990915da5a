/*
 * Tracks whether the device has a connected network and pushes each change to native code through
 * onNetworkStateChanged. A broadcast receiver for connectivity changes is registered at
 * construction, removed on pause and registered again on resume. On resume the state is also read
 * and reported once, so changes missed while paused are not lost.
 */
package com.bravador.dinhunter.managers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkStateManager implements Manager {
    /**
     * Static, so the last result is shared by every instance; it is rewritten on resume and on
     * each accepted connectivity broadcast.
     */
    private static boolean sIsDeviceConnected = false;
    private static final int TYPE_DISCONNECTED = -1;
    private Managers mManagers;
    private NetworkStateReceiver mNetworkStateReceiver;
    private IntentFilter filter;

    public NetworkStateManager(Managers managers) {
        mManagers = managers;

        mNetworkStateReceiver = new NetworkStateReceiver();
        filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        managers.getMainActivity().registerReceiver(this.mNetworkStateReceiver, this.filter);
    }

    public void mainActivityOnStart() {
    }

    public void mainActivityOnStop() {
    }

    public void mainActivityOnDestroy() {
        this.mManagers = null;
    }

    public void mainActivityOnPause() {
        this.mManagers.getMainActivity().unregisterReceiver(this.mNetworkStateReceiver);
    }

    public void mainActivityOnResume() {
        sIsDeviceConnected = getCurrentConnectionState();
        onNetworkStateChanged(getCurrentConnectionState());
        this.mManagers.getMainActivity().registerReceiver(this.mNetworkStateReceiver, this.filter);
    }

    public void mainActivityOnActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private boolean getCurrentConnectionState() {
        NetworkInfo networkInfo = getCurrentNetworkInfo();
        // No active network gives null, which counts as disconnected.
        return networkInfo != null && networkInfo.isConnected();
    }

    private NetworkInfo getCurrentNetworkInfo() {
        ConnectivityManager manager = (ConnectivityManager) this.mManagers.getMainActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager.getActiveNetworkInfo();
    }

    private class NetworkStateReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without an intent, without extras or with another action are ignored.
            if (intent != null && intent.getExtras() != null && intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                // The state is read from the ConnectivityManager rather than from the intent's
                // extras.
                sIsDeviceConnected = NetworkStateManager.this.getCurrentConnectionState();
                onNetworkStateChanged(NetworkStateManager.this.getCurrentConnectionState());
            }
        }
    }

    /**
     * Implemented in native code; receives true only when an active network reports it is
     * connected.
     */
    public native void onNetworkStateChanged(boolean isConnected);
}
