package com.bravador.dinhunter.expansions;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

/**
 * The download library's service for this game: the licensing key, the salt and the alarm
 * receiver that restarts it.
 */
public class ExpansionsDownloaderService extends DownloaderService {
    /**
     * The library reads the key and salt only through the getters below; each call returns the
     * same values.
     */
    private static final String BASE64_PUBLIC_KEY = "YOUR_LICENSE_KEY_FOR_THIS_APPLICATION";
    private static final byte[] SALT = new byte[] { 1, 42, -12, -1, 54, 98, -100, -12, 43, 2, -8, -4, 9, 5, -106, -107, -33, 45, -1, 84 };

    @Override
    public String getPublicKey() {
        return BASE64_PUBLIC_KEY;
    }

    @Override
    public byte[] getSALT() {
        return SALT;
    }

    @Override
    public String getAlarmReceiverClassName() {
        // Names AlarmReceiver in this package, so renaming or moving that class changes what this
        // returns.
        return AlarmReceiver.class.getName();
    }
}
