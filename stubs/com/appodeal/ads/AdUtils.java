// Stand-in for the Appodeal SDK's helper functions (not served by any registry): only the members this
// project calls, each computed from the device state Android reports.
package com.appodeal.ads;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Pair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Static helpers read screen metrics, orientation, the newest last-known location, connectivity,
 * carrier code and app version through Android system services; several of them return null or
 * "unknown" when a lookup fails, and getUserSettings returns the same shared UserSettings whatever
 * context is passed.
 */
public class AdUtils {

    public static class ConnectionInfo {
        public final String connectionType;

        ConnectionInfo(String connectionType) {
            this.connectionType = connectionType;
        }
    }

    private static final UserSettings userSettings = new UserSettings();

    // Tracker URLs handed to fireUrl, in order; the stand-in records them instead of calling them.
    public static final List<String> firedUrls = Collections.synchronizedList(new ArrayList<String>());

    public static void fireUrl(String url, int mode) {
        firedUrls.add(url);
    }

    // Opens url in a viewer activity, then runs onHandled on the main thread.
    public static void openUrl(Context context, String url, Runnable onHandled) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Appodeal.logException(e);
        }
        if (onHandled != null) {
            new Handler(Looper.getMainLooper()).post(onHandled);
        }
    }

    // The URL with the app's package and the screen orientation added as query parameters.
    public static String prepareTopUrl(Context context, String url) {
        return Uri.parse(url).buildUpon()
                .appendQueryParameter("package", context.getPackageName())
                .appendQueryParameter("orientation", getScreenOrientation(context))
                .build().toString();
    }

    // Reads a (possibly private) field by reflection from target's class, or from the class
    // superLevels steps up its hierarchy; a static field is read without the instance.
    public static Object getFieldValue(Object target, String name, boolean isStatic, int superLevels)
            throws NoSuchFieldException, IllegalAccessException {
        Class<?> cls = target.getClass();
        for (int i = 0; i < superLevels; i++) {
            cls = cls.getSuperclass();
        }
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(isStatic ? null : target);
    }

    public static UserSettings getUserSettings(Context context) {
        return userSettings;
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static float getDensity(Context context) {
        return metrics(context).density;
    }

    public static float getScreenWidthDp(Context context) {
        return metrics(context).widthPixels / metrics(context).density;
    }

    public static float getScreenHeightDp(Context context) {
        return metrics(context).heightPixels / metrics(context).density;
    }

    public static String getScreenOrientation(Context context) {
        int orientation = context.getResources().getConfiguration().orientation;
        return orientation == Configuration.ORIENTATION_LANDSCAPE ? "Landscape" : "Portrait";
    }

    // The last known device location, or null without a location permission or a fix.
    public static Location getLastLocation(Context context) {
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location best = null;
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
            return best;
        } catch (SecurityException e) {
            return null;
        }
    }

    public static Location getLocation(Context context) {
        return getLastLocation(context);
    }

    public static ConnectionInfo getNetworkInfo(Context context) {
        String type = "unknown";
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info != null) {
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    type = "wifi";
                } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    type = "mobile";
                } else {
                    type = "other";
                }
            }
        } catch (Exception e) {
            Appodeal.logException(e);
        }
        return new ConnectionInfo(type);
    }

    public static String getMccMnc(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return manager.getNetworkOperator();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return null;
        }
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    // Kept next to the advertising ID in the "appodeal" preferences; null until something stores it.
    public static String getAdTrackingStatus(Context context) {
        return context.getSharedPreferences("appodeal", 0).getString("adTrackingStatus", null);
    }

    public static String readStream(InputStream in) throws IOException {
        return readStreamWithLength(in).first;
    }

    // The body as UTF-8 text with the number of bytes read.
    public static Pair<String, Integer> readStreamWithLength(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        try {
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        return new Pair<>(out.toString("UTF-8"), out.size());
    }
}
