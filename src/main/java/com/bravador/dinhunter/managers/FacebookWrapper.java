/*
 * Keeps one active Facebook SDK session for the main activity and mirrors whether it is open into
 * loggedIn and the native game. The constructor restores a saved session or makes a new one, opens
 * it again when a cached token was loaded, and then reports the current state at once. After that,
 * state changes arrive through SessionStatusCallback, which calls onClickLogin or onClickLogout;
 * both run their work on the UI thread. publishFeed posts at once when logged in; otherwise it
 * stores the text and starts a login, and onClickLogin replays that post once.
 */
package com.bravador.dinhunter.managers;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.bravador.dinhunter.Constants;
import com.bravador.dinhunter.DinHunterAndroid;
import com.bravador.dinhunter.R;
import com.bravador.dinhunter.utils.InternetUtils;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphObject;
import com.facebook.widget.WebDialog;

/**
 * Facebook login, logout and feed posts for the game, on the Facebook SDK's active session. The
 * game is told every login and logout through nativeOnLogin and nativeOnLogout.
 */
public class FacebookWrapper implements Constants, Manager
{
	private static final String TAG = FacebookWrapper.class.getSimpleName();
	/**
	 * Volatile because callbacks and UI-thread runnables write it while other threads read it.
	 */
	private volatile boolean loggedIn = false;
	/**
	 * Set when a post had to wait for a login; cleared when onClickLogin replays the post or when
	 * a logout is reported.
	 */
	private boolean needLogInWhilePosting = false;
	/**
	 * This field and feedDescription hold the text of the last requested post so that onClickLogin
	 * can replay it.
	 */
	private String feedAttachment;
	private String feedDescription;
	private InternetUtils mInternet;
	private Managers mManagers;
	private Activity activity;
	private Resources resources;
	/**
	 * Name put before the attachment text in feed titles; it stays "I" until the Graph request
	 * answers with a name.
	 */
	private volatile String userName;
	private FeedPublisher publisher;
	private Session.StatusCallback statusCallback;
	/**
	 * Dialog being shown; cleared when it completes.
	 */
	private WebDialog dialog;
	
     public FacebookWrapper(Managers managers)
    {
		mManagers = managers;
		statusCallback = new SessionStatusCallback();
		activity = managers.getMainActivity();
		resources = activity.getResources();
		mInternet = managers.getInternetUtils();
		userName = "I";

		Session session = Session.getActiveSession();
		if (session == null) {
			// After a restart, the saved bundle lets the SDK restore the earlier session and
			// attach the status callback to it.
			Bundle savedInstanceState = ((DinHunterAndroid) activity).savedInstanceState;
			if (savedInstanceState != null) {
				session = Session.restoreSession(activity, null, statusCallback, savedInstanceState);
			}
			if (session == null) {
				session = new Session(activity);
			}
			Session.setActiveSession(session);
			// A cached token was loaded, so the session is opened for read with that token.
			if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
				session.openForRead(new Session.OpenRequest(activity).setCallback(statusCallback));
			}
		}

		// The native side is told the login state at once.
		if (Session.getActiveSession().isOpened()) {
			onClickLogin();
		} else {
			onClickLogout();
		}

		publisher = new FeedPublisher();
    }
	
	@Override
	public void mainActivityOnStart() {
		// Registered on the active session only between start and stop; the open requests below
		// also pass the same callback.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Session.getActiveSession().addCallback(statusCallback);
			}
		});
	}

	@Override
	public void mainActivityOnStop() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Session.getActiveSession().removeCallback(statusCallback);
			}
		});
	}

	@Override
	public void mainActivityOnDestroy() {}

	/**
	 * The answer of Facebook's login screen goes to the session, which then calls the status
	 * callback.
	 */
	@Override
	public void mainActivityOnActivityResult(int requestCode, int resultCode,
			Intent data) {
		Session.getActiveSession().onActivityResult(activity, requestCode, resultCode, data);
	}

	@Override
	public void mainActivityOnPause() {}

	@Override
	public void mainActivityOnResume() {}

	
	public void logIn()
	{
		// When offline, login is not attempted and no spinner is shown.
		if (!mInternet.isOnline(true)) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			public void run() {
				mManagers.getLoadingViewManager().showSpinner();
				Session session = Session.getActiveSession();
				// A session that is neither opened nor closed can be opened directly; a closed
				// session cannot be reopened, so openActiveSession creates and opens a new one
				// with the login UI allowed.
				if (!session.isOpened() && !session.isClosed()) {
					session.openForRead(new Session.OpenRequest(activity).setCallback(statusCallback));
				} else {
					Session.openActiveSession(activity, true, statusCallback);
				}
			}
		});
	}
	
	public void logOut()
	{
		// Offline, the session is left as it is and only the flag and the native game learn of the
		// logout; online, closing the session clears its token, and the status callback then
		// reports the logout.
		if (!mInternet.isOnline(false)) {
			loggedIn = false;
			activity.runOnUiThread(new Runnable() {
				public void run() {
					nativeOnLogout();
				}
			});
		} else {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					Session session = Session.getActiveSession();
					if (!session.isClosed()) {
						session.closeAndClearTokenInformation();
					}
				}
			});
		}
	}

	public void publishFeed(String description, String attachment)
	{
		if (!mInternet.isOnline(true)) {
			return;
		}

		this.feedDescription = description;
		this.feedAttachment = attachment;

		// Not logged in: the post is parked and a login is started, and onClickLogin calls
		// publishFeed again with the same text.
		if (loggedIn == false) {
			needLogInWhilePosting = true;
			logIn();
		} else {
			// The publisher's Bundle is kept between posts, so a null description or attachment
			// leaves the previous post's value in place.
			publisher.setFeedText(description, attachment);
			activity.runOnUiThread(publisher);
		}
	}

	/**
	 * Asks asynchronously for only the name field of the current user; a missing name or an empty
	 * response resets userName to "I".
	 */
	private void getUserName() {
		Bundle params = new Bundle();
		params.putString("fields", "name");
		Request request = new Request(Session.getActiveSession(), "me", params, null, new Request.Callback() {
			@Override
			public void onCompleted(Response response) {
				GraphObject graphObject = response.getGraphObject();
				if (graphObject != null) {
					if (graphObject.getProperty("name") != null) {
						userName = (String) graphObject.getProperty("name");
					} else {
						userName = "I";
					}
				} else {
					userName = "I";
				}
			}
		});
		request.executeAsync();
	}

	private class SessionStatusCallback implements Session.StatusCallback {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			Session activeSession = Session.getActiveSession();
			// The active session is tested, not the one passed in; a closed state on the passed
			// session reports a logout, and any other state is only logged.
			if (activeSession.isOpened()) {
				mManagers.getLoadingViewManager().showSpinner();
				onClickLogin();
				Log.i(TAG, "Logged in...");
			} else if (state.isClosed()) {
				onClickLogout();
				Log.i(TAG, "Logged out...");
			} else {
				Log.i(TAG, activeSession.toString());
			}
		}
	}

	/**
	 * On the UI thread: marks the user as logged in, requests the name, tells the game, hides the
	 * spinner shown by logIn or the callback, and replays a parked post. The name request is
	 * asynchronous, so a replayed post may still use "I".
	 */
	private void onClickLogin() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				loggedIn = true;
				getUserName();
				nativeOnLogin();
				mManagers.getLoadingViewManager().hideSpinner();
				if (needLogInWhilePosting) {
					needLogInWhilePosting = false;
					publishFeed(feedDescription, feedAttachment);
				}
			}
		});
	}

	private void onClickLogout() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				loggedIn = false;
				// A post waiting for a login that failed or was cancelled is dropped.
				needLogInWhilePosting = false;
				nativeOnLogout();
			}
		});
	}

	/**
	 * Runnable that publishFeed posts to the UI thread; it opens a feed dialog with the params it
	 * has gathered.
	 */
	private class FeedPublisher implements Runnable {
		private Bundle params;

		public FeedPublisher() {
			params = new Bundle();
			params.putString("link", "http://www.facebook.com/apps/application.php?id=YOUR_FACEBOOK_APP_ID");
			params.putString("caption", " ");
		}

		public void setFeedText(String description, String attachment) {
			if (description != null) {
				params.putString("description", description);
			}
			if (attachment != null) {
				// Example: userName "Player" and attachment "scored 10" give the title "Player
				// scored 10".
				params.putString("name", userName + " " + attachment);
			}
		}

		@Override
		public void run() {
			showDialogWithoutNotificationBar("feed", params);
		}
	}

	private void showDialogWithoutNotificationBar(String action, Bundle param) {
		WebDialog.Builder builder = new WebDialog.Builder(activity, Session.getActiveSession(), action, param)
				.setOnCompleteListener(new WebDialog.OnCompleteListener() {
					@Override
					public void onComplete(Bundle values, FacebookException error) {
						if (error != null && !(error instanceof FacebookOperationCanceledException)) {
							Toast.makeText(activity, resources.getString(R.string.error) + ": " +
									error.getMessage(), Toast.LENGTH_LONG).show();
						}
						// The dialog is forgotten on every completion, cancel included; cancels
						// show no toast.
						dialog = null;
					}
				});
		dialog = builder.build();
		// The full-screen flag on the dialog's window keeps the status bar hidden while the dialog
		// is shown.
		Window dialog_window = dialog.getWindow();
		dialog_window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
				,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.show();
	}

	/**
	 * Implemented in native code: the game is told the user logged in or out.
	 */
	public native void nativeOnLogin();
	public native void nativeOnLogout();

}
