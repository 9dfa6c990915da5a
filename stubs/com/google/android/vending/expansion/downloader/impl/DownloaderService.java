// Stand-in for the APK-expansion downloader library's service (not served by any registry): only
// the members this project calls. It holds no download and its licence check always refuses.
package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;

/**
 * Answers its client through messages: a new client gets the licence step, which is refused
 * (STATE_FAILED_UNLICENSED); pause and continue requests answer with the paused-by-request and
 * downloading states.
 */
public abstract class DownloaderService extends Service {
    private static final int MSG_ONDOWNLOADSTATE_CHANGED = 10;

    private Messenger mClient;
    private final Messenger mServiceMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DownloaderServiceMarshaller.MSG_REQUEST_CLIENT_UPDATE:
                    mClient = msg.replyTo;
                    checkLicense();
                    break;
                case DownloaderServiceMarshaller.MSG_REQUEST_PAUSE_DOWNLOAD:
                    notifyState(IDownloaderClient.STATE_PAUSED_BY_REQUEST);
                    break;
                case DownloaderServiceMarshaller.MSG_REQUEST_CONTINUE_DOWNLOAD:
                    notifyState(IDownloaderClient.STATE_DOWNLOADING);
                    break;
            }
        }
    });

    public abstract String getPublicKey();

    public abstract byte[] getSALT();

    public abstract String getAlarmReceiverClassName();

    /**
     * No licence server answers here: the check that must give the download URL is refused.
     */
    private void checkLicense() {
        notifyState(IDownloaderClient.STATE_FETCHING_URL);
        notifyState(IDownloaderClient.STATE_FAILED_UNLICENSED);
    }

    private void notifyState(int state) {
        if (mClient != null) {
            try {
                mClient.send(Message.obtain(null, MSG_ONDOWNLOADSTATE_CHANGED, state, 0));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mServiceMessenger.getBinder();
    }
}
