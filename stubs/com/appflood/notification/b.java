// Stand-in for the AppFlood SDK's notification manager (obfuscated name kept; not served by any registry): only
// the members this project calls. Polls deliver notifications queued by addNotification(...) as recorded Intents
// for NotificationActivity; no network, nothing is drawn.
package com.appflood.notification;

import android.content.Context;
import android.content.Intent;

import com.appflood.d.f;

import java.util.ArrayList;
import java.util.List;

public class b {

    // Intent extras read by NotificationActivity
    public static final String a_4 = "af_notification_click";
    public static final String b_3 = "af_notification_url";
    public static final String c_3 = "af_notification_imp_id";

    private static b sInstance;

    private final List<String[]> mQueued = new ArrayList<String[]>();
    private final List<Intent> mPosted = new ArrayList<Intent>();
    private Context mContext;
    private int mStyle;
    private boolean mAwaitingClick;

    public static synchronized b a() {
        if (sInstance == null) {
            sInstance = new b();
        }
        return sInstance;
    }

    public synchronized void a(int style) {
        mStyle = style;
    }

    public synchronized void a(Context context) {
        mContext = context;
    }

    // Notifications are on only when a poll URL is known.
    public boolean c() {
        return !f.h(com.appflood.c.b.i);
    }

    // One poll: the oldest queued notification is posted and then awaits its click.
    public synchronized void b(Context context) {
        if (!c() || mQueued.isEmpty()) {
            return;
        }
        String[] next = mQueued.remove(0);
        Intent intent = new Intent(context, NotificationActivity.class)
                .putExtra(a_4, true).putExtra(c_3, next[0]).putExtra(b_3, next[1]);
        mPosted.add(intent);
        mAwaitingClick = true;
    }

    // The long polling period is used while a posted notification awaits its click.
    public synchronized boolean g() {
        return mAwaitingClick;
    }

    public synchronized void a(boolean awaitingClick) {
        mAwaitingClick = awaitingClick;
    }

    public String d() {
        return com.appflood.c.b.m;
    }

    public String e() {
        return com.appflood.c.b.p;
    }

    public synchronized void i() {
        mContext = null;
    }

    // stand-in only: a test or example queues a notification as if the server had returned it.
    public synchronized void addNotification(String impId, String url) {
        mQueued.add(new String[] {impId, url});
    }

    // stand-in only: a test or example reads the posted notification Intents, style and bound context.
    public synchronized List<Intent> getPosted() {
        return new ArrayList<Intent>(mPosted);
    }

    public synchronized int getStyle() {
        return mStyle;
    }

    public synchronized Context getContext() {
        return mContext;
    }
}
