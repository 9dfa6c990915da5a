// Stand-in for the APK-expansion downloader library's service (not served by any registry): only
// the members this project calls. It downloads nothing and its licence check always refuses.
package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemClock;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;

import java.io.File;

/**
 * Answers its client through messages: a new client gets the progress of the recorded download,
 * if any, and the licence step, which is refused (STATE_FAILED_UNLICENSED); pause and continue
 * requests answer with the paused-by-request and downloading states, continue with the progress.
 */
public abstract class DownloaderService extends Service {
    private static final int MSG_ONDOWNLOADSTATE_CHANGED = 10;
    private static final int MSG_ONDOWNLOADPROGRESS = 11;
    // The licensing library gives up on a licence server that has not answered after 10 s.
    private static final long LICENSE_TIMEOUT_MS = 10 * 1000;

    private Messenger mClient;
    private String mFileName;
    private long mTotalBytes;
    private long mBytesAtSample;
    private long mMillisAtSample;
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DownloaderServiceMarshaller.MSG_REQUEST_CLIENT_UPDATE:
                    mClient = msg.replyTo;
                    notifyProgress();
                    checkLicense();
                    break;
                case DownloaderServiceMarshaller.MSG_REQUEST_PAUSE_DOWNLOAD:
                    notifyState(IDownloaderClient.STATE_PAUSED_BY_REQUEST);
                    break;
                case DownloaderServiceMarshaller.MSG_REQUEST_CONTINUE_DOWNLOAD:
                    notifyState(IDownloaderClient.STATE_DOWNLOADING);
                    notifyProgress();
                    break;
            }
        }
    };
    private final Messenger mServiceMessenger = new Messenger(mHandler);

    public abstract String getPublicKey();

    public abstract byte[] getSALT();

    public abstract String getAlarmReceiverClassName();

    // stand-in only: a test or example calls this. What the library's download database holds of a
    // download: the file's name (in the obb folder) and its full size. Without it no progress is known.
    public void setDownloadRecord(String fileName, long totalBytes) {
        mFileName = fileName;
        mTotalBytes = totalBytes;
    }

    /**
     * No licence server answers here: once the licensing library's timeout is over, the check that
     * must give the download URL is refused.
     */
    private void checkLicense() {
        notifyState(IDownloaderClient.STATE_FETCHING_URL);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                notifyState(IDownloaderClient.STATE_FAILED_UNLICENSED);
            }
        }, LICENSE_TIMEOUT_MS);
    }

    private void notifyState(int state) {
        send(Message.obtain(null, MSG_ONDOWNLOADSTATE_CHANGED, state, 0));
    }

    /**
     * The recorded file's bytes in the obb folder against its full size; the time remaining comes
     * from the bytes gained since the last report (-1 while there is none), as the library does.
     */
    private void notifyProgress() {
        if (mFileName == null) {
            return;
        }
        long bytes = new File(Helpers.getSaveFilePath(this), mFileName).length();
        long now = SystemClock.uptimeMillis();
        double speed = 0; // bytes per ms
        long timeRemaining = -1;
        if (mMillisAtSample > 0 && now > mMillisAtSample && bytes > mBytesAtSample) {
            speed = (double) (bytes - mBytesAtSample) / (now - mMillisAtSample);
            timeRemaining = (long) ((mTotalBytes - bytes) / speed);
        }
        mBytesAtSample = bytes;
        mMillisAtSample = now;
        Message m = Message.obtain(null, MSG_ONDOWNLOADPROGRESS);
        m.setData(new DownloadProgressInfo(mTotalBytes, bytes, timeRemaining, (float) speed).toBundle());
        send(m);
    }

    private void send(Message m) {
        if (mClient != null) {
            try {
                mClient.send(m);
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
