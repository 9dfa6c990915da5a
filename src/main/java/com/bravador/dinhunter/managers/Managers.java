/*
 * Contract for a hub that owns the main activity, builds and shuts down the managers, forwards the
 * activity's lifecycle calls to them through the dispatch methods, and hands out each manager and
 * shared helper through a getter.
 */
package com.bravador.dinhunter.managers;

import android.app.Activity;
import android.content.Intent;

import com.bravador.dinhunter.Preferences;
import com.bravador.dinhunter.managers.ads.AppodealManager;
import com.bravador.dinhunter.managers.analytics.GameAnalyticsManager;
import com.bravador.dinhunter.utils.InternetUtils;

public interface Managers {
    /**
     * The activity given here is what getMainActivity returns; NetworkStateManager and
     * PurchaseManager already call that getter in their constructors.
     */
    void initializeManagers(Activity mainActivity);

    void initializeLateManagers();

    void shutdownManagers();

    void dispatchMainActivityOnStart();

    void dispatchMainActivityOnStop();

    void dispatchMainActivityOnDestroy();

    void dispatchMainActivityOnPause();

    void dispatchMainActivityOnResume();

    /**
     * PurchaseManager passes these results to billing, so purchase flows depend on this dispatch.
     */
    void dispatchMainActivityOnActivityResult(int requestCode, int resultCode, Intent data);

    Activity getMainActivity();

    GameServicesManager getGameServicesManager();

    GamesCloudManager getGamesCloudManager();

    HelpManager getHelpManager();

    LocalizationManager getLocalizationManager();

    InformationViewsManager getInformationViewsManager();

    Preferences getPreferences();

    NetworkStateManager getNetworkStateManager();

    LoadingViewManager getLoadingViewManager();

    FacebookWrapper getFacebookWrapper();

    DailyRewardManager getDailyRewardManager();

    DifferentFeatures getDifferentFeatures();

    AppodealManager getAppodealManager();

    InternetUtils getInternetUtils();

    PurchaseManager getPurchaseManager();

    GameAnalyticsManager getGameAnalyticsManager();
}
