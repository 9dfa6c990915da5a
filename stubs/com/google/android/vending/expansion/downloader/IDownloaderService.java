// Stand-in for the APK-expansion downloader library (not served by any registry): only the members
// this project calls.
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

/**
 * What the app asks of the download service.
 */
public interface IDownloaderService {
    void requestPauseDownload();

    void requestContinueDownload();

    void onClientUpdated(Messenger clientMessenger);
}
