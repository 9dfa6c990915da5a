/*
 * Handles a launch from a notification: when the intent's boolean extra is true, the activity
 * closes itself, and if both the id and URL extras are present it runs a request and opens the URL
 * in a viewing app, then calls b.a().a(false).
 */
package com.appflood.notification;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.appflood.d.f;
import com.appflood.d.g;

public class NotificationActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent().getExtras().getBoolean(b.a_4, false)) {
			// finish() only schedules the close, so the rest of this block still runs on this
			// call.
			finish();
			String impId = getIntent().getStringExtra(b.c_3);
			String url = getIntent().getStringExtra(b.b_3);
			if (impId != null && url != null) {
				try {
					new com.appflood.b.b(impId, b.a().d(), b.a().e()).d();
					if (!url.contains("://")) {
						url = g.b(url, null).toString();
					}
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (Throwable t) {
					f.b(t, "error in handleClick");
				}
			}
			b.a().a(false);
		}
	}
}
