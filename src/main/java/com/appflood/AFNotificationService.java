package com.appflood;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.appflood.c.b;
import com.appflood.c.e;
import com.appflood.d.f;

import java.util.Timer;
import java.util.TimerTask;

public class AFNotificationService extends Service {

	/**
	 * Polling periods are in milliseconds: 10 s short, 2 h long (7,200,000 ms), first run after 3
	 * s.
	 */
	public static int SHORT_INTERVAL = 10 * 1000;
	private static int LONG_INTERVAL = 2 * 60 * 60 * 1000;
	public static int INITIAL_DELAY = 3 * 1000;
	private Timer timer;
	private boolean isLongInterval;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onCreate() {
		super.onCreate();

		// Saved values are loaded from storage only when not connected and f.h(b.i) holds.
		if (!AppFlood.isConnected()) {
			if(f.h(b.i))
			{
				b.m = com.appflood.d.a.a(this, "token");
				b.p = com.appflood.d.a.a(this, "static_url");
				b.i = com.appflood.d.a.a(this, "get_notification");
				String noti_type = com.appflood.d.a.a(this, "noti_type");
				com.appflood.notification.b.a().a(f.a(noti_type,AppFlood.NOTIFICATION_STYLE_TEXT));
			}
		}
		com.appflood.notification.b.a().a(this);

		if (com.appflood.notification.b.a().c()) {
			// The guard keeps a repeated onCreate on the same instance from starting a second
			// timer.
			if (timer == null) {
				timer = new java.util.Timer();

				timer.schedule(new PollTask(), INITIAL_DELAY, SHORT_INTERVAL);
			}
		} else {
			// The service stops at once when the manager's c() check is false.
			stopSelf();
		}
	}

	public void onDestroy() {

		synchronized (this) {
			if (timer != null) {
				// Cancelling stops pending polls before the manager's i() call runs in teardown.
				timer.cancel();
				timer = null;
			}
		}

		com.appflood.notification.b.a().i();

		super.onDestroy();
	}

	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed, so polling
		// resumes.
		return START_STICKY;
	}
	
	
	final class PollTask extends TimerTask {
		private AFNotificationService service;

		PollTask() {
			service = AFNotificationService.this;
		}

		public final void run() {
			com.appflood.notification.b manager = com.appflood.notification.b.a();
			e.a();
			manager.b(service);
			boolean _isLong = com.appflood.notification.b.a().g();
			// Reschedule with the other interval when the polling mode changes
			if (isLongInterval != _isLong) {
				isLongInterval = _isLong;
				// Cancelling the timer also cancels this running task's schedule; a new Timer is
				// created with a fresh task at the new period. A null timer means the service was
				// destroyed, so no new schedule starts; onDestroy clears it under the same lock.
				synchronized (service) {
					if (timer != null) {
						timer.cancel();
						timer = null;
						timer = new Timer();
						if (isLongInterval) {
							timer.schedule(new PollTask(), LONG_INTERVAL,
									LONG_INTERVAL);
						} else {
							timer.schedule(new PollTask(), SHORT_INTERVAL,
									SHORT_INTERVAL);
						}
					}
				}
			}
		}
	}
	
}
