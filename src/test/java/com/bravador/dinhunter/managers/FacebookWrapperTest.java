/*
 * Drives FacebookWrapper the way the engine does, calling logIn, logOut and publishFeed from a
 * separate thread. It counts the login and logout callbacks the engine receives. Each test starts
 * without an active session and, when asked, with a token saved in the shared-preferences cache,
 * which decides whether the launch opens a session silently. Connectivity is switched through the
 * shadowed network infos to show how logout and login behave offline.
 */
package com.bravador.dinhunter.managers;

import static com.bravador.dinhunter.LaunchedGame.fromGame;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.net.*;
import android.os.*;
import android.view.View;

import com.bravador.dinhunter.DinHunterAndroid;
import com.bravador.dinhunter.LaunchedGame;
import com.bravador.dinhunter.R;
import com.facebook.*;
import com.facebook.widget.WebDialog;

import java.util.Date;

import libdinhunter.NativeGame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FacebookWrapperTest {
    private static final String LOGIN = "FacebookWrapper.nativeOnLogin()";
    private static final String LOGOUT = "FacebookWrapper.nativeOnLogout()";
    private FacebookWrapper facebook;

    @Before
    public void newProcess() {
        // The SDK's background work (the Graph name lookup, event logs) is held: nothing leaves the machine.
        Settings.setExecutor(command -> { });
        // Session keeps its active session and context in static fields that outlive a test, so
        // both are cleared as in a new process.
        ReflectionHelpers.setStaticField(Session.class, "activeSession", null);
        ReflectionHelpers.setStaticField(Session.class, "staticContext", null);
        NativeGame.reset();
    }

    private static SharedPreferencesTokenCachingStrategy cache() {
        return new SharedPreferencesTokenCachingStrategy(RuntimeEnvironment.getApplication());
    }

    private DinHunterAndroid launch(boolean cachedToken) throws Exception {
        if (cachedToken) {
            Bundle token = new Bundle();
            TokenCachingStrategy.putToken(token, "cached-token");
            // The cached token expires 3600000 ms, one hour, after now, so it is still valid at
            // launch.
            TokenCachingStrategy.putExpirationDate(token, new Date(System.currentTimeMillis() + 3600000L));
            TokenCachingStrategy.putSource(token, AccessTokenSource.WEB_VIEW);
            cache().save(token);
        }
        DinHunterAndroid activity = LaunchedGame.launch();
        facebook = LaunchedGame.managers().getFacebookWrapper();
        return activity;
    }

    private static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            // Every known network is set to the same state, so none reads as connected while
            // offline.
            shadowOf(info).setConnectionStatus(online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        }
    }

    private static Uri shownFeed() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof WebDialog && dialog.isShowing());
        // The WebDialog's url field holds the feed request; its query parameters carry what the
        // game posted.
        return Uri.parse(ReflectionHelpers.getField(dialog, "url"));
    }

    private static long count(String call) {
        return NativeGame.calls().stream().filter(call::equals).count();
    }

    @Test
    public void withoutATokenTheGameIsLoggedOutAndLogInOpensFacebooksLoginScreen() throws Exception {
        DinHunterAndroid activity = launch(false);
        // Without a cached token, the launch reports one logout to the engine.
        assertEquals(1, count(LOGOUT));
        fromGame(() -> facebook.logIn());
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.facebook.LoginActivity", login.getComponent().getClassName());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.spinner).getVisibility());

        // The user backs out of Facebook's screen: the answer reaches the session, the game hears it.
        shadowOf(activity).receiveResult(login, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        // The cancelled result adds a second logout and no login.
        assertEquals(2, count(LOGOUT));
        assertEquals(0, count(LOGIN));
    }

    @Test
    public void aCachedSessionOpensSilentlyPostsTheFeedAndLogsOutOnline() throws Exception {
        launch(true);
        // The cached token opens the session during launch with no login screen, so login is
        // reported and logout is not.
        assertTrue(count(LOGIN) > 0);
        assertEquals(0, count(LOGOUT));
        fromGame(() -> facebook.publishFeed("Got a T-Rex", "bagged a trophy"));
        Uri feed = shownFeed();
        assertTrue(feed.getPath().endsWith("/dialog/feed"));
        assertEquals("http://www.facebook.com/apps/application.php?id=YOUR_FACEBOOK_APP_ID", feed.getQueryParameter("link"));
        // The caption is a single space, the description is the first argument, and the name is "I
        // " followed by the second.
        assertEquals(" ", feed.getQueryParameter("caption"));
        assertEquals("Got a T-Rex", feed.getQueryParameter("description"));
        assertEquals("I bagged a trophy", feed.getQueryParameter("name"));

        fromGame(() -> facebook.logOut());
        assertEquals(1, count(LOGOUT));
        // Logging out online also clears the cached token.
        assertFalse(TokenCachingStrategy.hasTokenInformation(cache().load()));
    }

    @Test
    public void offlineLogOutOnlyTellsTheGameAndALaterPostLogsInFirst() throws Exception {
        launch(true);
        setOnline(false);
        fromGame(() -> {
            // Offline, logOut tells the engine but leaves the session open, and logIn only shows
            // the offline notification.
            facebook.logOut();
            facebook.logIn();
        });
        assertEquals(1, count(LOGOUT));
        assertEquals(1, count("InternetUtils.showOfflineNotification()"));
        assertTrue(Session.getActiveSession().isOpened());

        setOnline(true);
        // Clearing the calls here lets the count below show that the post itself logged in before
        // opening the feed.
        NativeGame.reset();
        fromGame(() -> facebook.publishFeed("Raptor down", "hunted a raptor"));
        assertTrue(count(LOGIN) > 0);
        assertEquals("I hunted a raptor", shownFeed().getQueryParameter("name"));
    }
}
