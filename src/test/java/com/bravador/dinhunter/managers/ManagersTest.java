/*
 * Tests the help overlay, loading spinner, alert toast, daily reward, network-state forwarding and
 * more-games link of a launched activity through the Managers it exposes. Each test launches a
 * fresh activity and reads view state, preferences, toasts, started intents and the NativeGame
 * call log.
 */
package com.bravador.dinhunter.managers;

import static com.bravador.dinhunter.LaunchedGame.goOffline;
import static com.bravador.dinhunter.LaunchedGame.idle;
import static com.bravador.dinhunter.LaunchedGame.launchController;
import static com.bravador.dinhunter.LaunchedGame.managers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravador.dinhunter.DinHunterAndroid;
import com.bravador.dinhunter.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import libdinhunter.NativeGame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ManagersTest {
    private ActivityController<DinHunterAndroid> controller;
    private DinHunterAndroid activity;
    private Managers managers;

    @Before
    public void launch() throws Exception {
        controller = launchController();
        activity = controller.get();
        managers = managers();
    }

    @Test
    public void helpPageIsShownLoadedHiddenAndRebuilt() {
        HelpManager help = managers.getHelpManager();
        RelativeLayout helpLayout = activity.getHelpLayout();
        help.showTutorial();
        idle();
        // The tutorial page is a WebView added as the help layout's first child.
        WebView page = (WebView) helpLayout.getChildAt(0);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) page.getLayoutParams();
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals(Color.TRANSPARENT, shadowOf(page).getBackgroundColor());
        // Width is 65% of the GL surface width cast to int, e.g. a 1000 px surface gives 650; the
        // next check keeps a zero-width surface from passing trivially.
        assertEquals((int) (activity.getGlViewSurface().getWidth() * .65f), params.width);
        assertTrue(params.width > 0);
        assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_RIGHT]);

        help.setTutorialGroup("weapons");
        idle();
        // A tutorial group name loads the asset Help/<group>.html.
        assertEquals("file:///android_asset/Help/weapons.html", shadowOf(page).getLastLoadedUrl());

        help.hideTutorial();
        idle();
        // Hiding removes the page from the layout, and showing again builds a new WebView instead
        // of reusing the old one.
        assertEquals(0, helpLayout.getChildCount());
        help.showTutorial();
        idle();
        assertNotSame(page, helpLayout.getChildAt(0));
        assertEquals(View.VISIBLE, helpLayout.getChildAt(0).getVisibility());
    }

    @Test
    public void spinnerShowsSwallowsTouchesAndHides() {
        LoadingViewManager loading = managers.getLoadingViewManager();
        View spinner = activity.findViewById(R.id.spinner);
        loading.showSpinner();
        idle();
        assertEquals(View.VISIBLE, spinner.getVisibility());
        // Each showSpinner adds one to the counter; the touch listener returns true, so touches
        // are consumed rather than passed to views beneath.
        assertEquals(1, loading.getSpinnerCounter());
        assertTrue(shadowOf(spinner).getOnTouchListener().onTouch(spinner,
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));
        loading.hideSpinner();
        idle();
        // Hiding takes the counter back to 0 and the spinner becomes GONE.
        assertEquals(View.GONE, spinner.getVisibility());
        assertEquals(0, loading.getSpinnerCounter());
    }

    @Test
    public void alertToastFromAnotherThreadIsLongAndCentred() throws Exception {
        // The toast is requested from a non-main thread; join waits for that thread and idle()
        // runs what it posted to the main looper.
        Thread engine = new Thread(() -> managers.getInformationViewsManager().showAlertToast("Saved"));
        engine.start();
        engine.join();
        idle();
        Toast toast = ShadowToast.getLatestToast();
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, toast.getDuration());
        // The toast's view is a LinearLayout whose first child is a TextView with centred text.
        assertEquals(Gravity.CENTER, ((TextView) ((LinearLayout) toast.getView()).getChildAt(0)).getGravity());
    }

    @Test
    public void dailyRewardOnceADayOnlineOnly() {
        DailyRewardManager daily = managers.getDailyRewardManager();
        // Today's date in the dd-MMM-yyyy form the preference is compared against.
        String today = new SimpleDateFormat("dd-MMM-yyyy").format(Calendar.getInstance().getTime());
        // The first check on launch day returns false, and the stored date is already today.
        assertFalse(daily.checkDailyReward());
        assertEquals(today, managers.getPreferences().getDailyRewardDate());
        // A past date makes the next check return true, and a second check the same day returns
        // false again.
        managers.getPreferences().setDailyRewardDate("01-Jan-2000");
        assertTrue(daily.checkDailyReward());
        assertFalse(daily.checkDailyReward());
    }

    @Test
    public void dailyRewardOfflineIsFalseAndStoresNothing() {
        goOffline(activity);
        // Offline, the check returns false and no date is stored at all.
        assertFalse(managers.getDailyRewardManager().checkDailyReward());
        assertNull(managers.getPreferences().getDailyRewardDate());
    }

    @Test
    public void networkStateReachesTheEngineWhileResumed() {
        String offline = "NetworkStateManager.onNetworkStateChanged(false)";
        goOffline(activity);
        NativeGame.reset();
        // A connectivity broadcast without EXTRA_NO_CONNECTIVITY makes no engine call, while one
        // with it set to true reports false to the engine.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals(0, NativeGame.calls().size());
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
        idle();
        assertTrue(NativeGame.calls().contains(offline));

        // While paused, the change is not passed on; resuming delivers it without idle().
        controller.pause();
        NativeGame.reset();
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
        idle();
        assertFalse(NativeGame.calls().contains(offline));
        controller.resume();
        assertTrue(NativeGame.calls().contains(offline));
    }

    @Test
    public void moreGamesOpensThePageOnlyOnline() {
        // Online, the page opens through a started intent; offline, nothing is started.
        managers.getDifferentFeatures().showMoreGames();
        assertEquals("http://more-games.example", shadowOf(activity).getNextStartedActivity().getDataString());
        goOffline(activity);
        managers.getDifferentFeatures().showMoreGames();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
