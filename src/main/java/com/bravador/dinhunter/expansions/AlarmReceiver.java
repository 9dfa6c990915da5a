/*
 * Restarts the expansion download service when this broadcast arrives. The intent is passed to the
 * downloader library, which starts ExpansionsDownloaderService only if it judges a download is
 * still needed; a missing package entry is only logged.
 */
package com.bravador.dinhunter.expansions;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

/**
 * Automatically restarts the expansions downloader service if required
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            DownloaderClientMarshaller.startDownloadServiceIfRequired(context, intent, ExpansionsDownloaderService.class);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
