// Stand-in for the APK-expansion downloader library (not served by any registry): only the members
// this project calls.
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Messenger;

/**
 * The client's end of the connection to the download service.
 */
public interface IStub {
    Messenger getMessenger();

    void connect(Context c);

    void disconnect(Context c);
}
