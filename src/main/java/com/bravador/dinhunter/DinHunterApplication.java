/*
 * Serves as the Managers registry for the main activity. initializeManagers builds the core
 * managers in a fixed order, and initializeLateManagers adds three more later. Every manager
 * except Preferences is put into mManagerList through add, and each dispatch method calls the
 * matching lifecycle hook on every listed manager in insertion order. The getters return each
 * instance, or null before its initializer has run and after shutdownManagers clears the list and
 * every reference.
 */
package com.bravador.dinhunter;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.bravador.dinhunter.inapp.PurchaseValidationManager;
import com.bravador.dinhunter.managers.DailyRewardManager;
import com.bravador.dinhunter.managers.DifferentFeatures;
import com.bravador.dinhunter.managers.FacebookWrapper;
import com.bravador.dinhunter.managers.GameServicesManager;
import com.bravador.dinhunter.managers.GamesCloudManager;
import com.bravador.dinhunter.managers.HelpManager;
import com.bravador.dinhunter.managers.InformationViewsManager;
import com.bravador.dinhunter.managers.LoadingViewManager;
import com.bravador.dinhunter.managers.LocalizationManager;
import com.bravador.dinhunter.managers.Manager;
import com.bravador.dinhunter.managers.Managers;
import com.bravador.dinhunter.managers.NetworkStateManager;
import com.bravador.dinhunter.managers.PurchaseManager;
import com.bravador.dinhunter.managers.ads.AppodealManager;
import com.bravador.dinhunter.managers.analytics.GameAnalyticsManager;
import com.bravador.dinhunter.utils.InternetUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: creates the managers for the main activity and forwards the activity's
 * lifecycle to each of them.
 */
public class DinHunterApplication extends Application implements Managers {
    /**
     * Holds the lifecycle receivers in the order they were added. Calling an initializer twice
     * appends a second set rather than replacing the first.
     */
    private final List<Manager> mManagerList = new ArrayList<Manager>();

    private Activity mMainActivity;
    private Preferences mPreferences;
    private InternetUtils mInternetUtils;
    private NetworkStateManager mNetworkStateManager;
    private InformationViewsManager mInformationViewsManager;
    private DifferentFeatures mDifferentFeatures;
    private DailyRewardManager mDailyRewardManager;
    private FacebookWrapper mFacebookWrapper;
    private GameServicesManager mGameServicesManager;
    private GamesCloudManager mGamesCloudManager;
    private PurchaseManager mPurchaseManager;
    private GameAnalyticsManager mGameAnalyticsManager;
    private LocalizationManager mLocalizationManager;
    private AppodealManager mAppodealManager;
    private LoadingViewManager mLoadingViewManager;
    private HelpManager mHelpManager;

    @Override
    public void initializeManagers(Activity mainActivity) {
        // Stored before any manager is built, so getMainActivity already returns it while their
        // constructors run.
        mMainActivity = mainActivity;
        // Not a Manager: it is kept only as a field and gets no lifecycle calls.
        mPreferences = new Preferences(this);
        mInternetUtils = add(new InternetUtils(this));
        mNetworkStateManager = add(new NetworkStateManager(this));
        mInformationViewsManager = add(new InformationViewsManager(this));
        mDifferentFeatures = add(new DifferentFeatures(this));
        mDailyRewardManager = add(new DailyRewardManager(this));
        mGameServicesManager = add(new GameServicesManager(this));
        // The only manager that is also handed the activity directly.
        mGamesCloudManager = add(new GamesCloudManager(this, mainActivity));
        mPurchaseManager = add(new PurchaseManager(this));
        // Set right after construction, so the validation singleton reports to this
        // PurchaseManager.
        PurchaseValidationManager.getInstance().setPurchaseValidationListener(mPurchaseManager);
        mGameAnalyticsManager = add(new GameAnalyticsManager(this));
        mLocalizationManager = add(new LocalizationManager());
        mAppodealManager = add(new AppodealManager(this));
        // Runs after every earlier manager exists and is listed, so init can reach them through
        // this registry.
        mAppodealManager.init();
    }

    /**
     * These managers read views of the main layout and the activity's handler, so they are made
     * once the layout is set; FacebookWrapper uses the spinner.
     */
    @Override
    public void initializeLateManagers() {
        // Added after the early managers, so lifecycle dispatch reaches these three last, in this
        // order.
        mLoadingViewManager = add(new LoadingViewManager(this));
        mFacebookWrapper = add(new FacebookWrapper(this));
        mHelpManager = add(new HelpManager(this));
    }

    /**
     * Generic, so one call both registers the manager and returns it with its own type for the
     * field assignment.
     */
    private <T extends Manager> T add(T manager) {
        mManagerList.add(manager);
        return manager;
    }

    @Override
    public void shutdownManagers() {
        // With the list cleared, dispatch calls made after shutdown reach no manager.
        mManagerList.clear();
        mPreferences = null;
        mInternetUtils = null;
        mNetworkStateManager = null;
        mInformationViewsManager = null;
        mDifferentFeatures = null;
        mDailyRewardManager = null;
        mFacebookWrapper = null;
        mGameServicesManager = null;
        mGamesCloudManager = null;
        mPurchaseManager = null;
        mGameAnalyticsManager = null;
        mLocalizationManager = null;
        mAppodealManager = null;
        mLoadingViewManager = null;
        mHelpManager = null;
        mMainActivity = null;
    }

    @Override
    public void dispatchMainActivityOnStart() {
        // The loop walks the live list, so a lifecycle hook must not add managers or call
        // shutdownManagers while it runs.
        for (Manager manager : mManagerList) {
            manager.mainActivityOnStart();
        }
    }

    @Override
    public void dispatchMainActivityOnStop() {
        for (Manager manager : mManagerList) {
            manager.mainActivityOnStop();
        }
    }

    @Override
    public void dispatchMainActivityOnDestroy() {
        for (Manager manager : mManagerList) {
            manager.mainActivityOnDestroy();
        }
    }

    @Override
    public void dispatchMainActivityOnPause() {
        for (Manager manager : mManagerList) {
            manager.mainActivityOnPause();
        }
    }

    @Override
    public void dispatchMainActivityOnResume() {
        for (Manager manager : mManagerList) {
            manager.mainActivityOnResume();
        }
    }

    @Override
    public void dispatchMainActivityOnActivityResult(int requestCode, int resultCode, Intent data) {
        // Every manager sees every result whatever the request code, so each one must ignore codes
        // it did not start.
        for (Manager manager : mManagerList) {
            manager.mainActivityOnActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public Activity getMainActivity() {
        // This is the activity passed to initializeManagers, not whichever activity is in front.
        return mMainActivity;
    }

    @Override
    public GameServicesManager getGameServicesManager() {
        return mGameServicesManager;
    }

    @Override
    public GamesCloudManager getGamesCloudManager() {
        return mGamesCloudManager;
    }

    @Override
    public HelpManager getHelpManager() {
        return mHelpManager;
    }

    @Override
    public LocalizationManager getLocalizationManager() {
        return mLocalizationManager;
    }

    @Override
    public InformationViewsManager getInformationViewsManager() {
        return mInformationViewsManager;
    }

    @Override
    public Preferences getPreferences() {
        return mPreferences;
    }

    @Override
    public NetworkStateManager getNetworkStateManager() {
        return mNetworkStateManager;
    }

    @Override
    public LoadingViewManager getLoadingViewManager() {
        return mLoadingViewManager;
    }

    @Override
    public FacebookWrapper getFacebookWrapper() {
        return mFacebookWrapper;
    }

    @Override
    public DailyRewardManager getDailyRewardManager() {
        return mDailyRewardManager;
    }

    @Override
    public DifferentFeatures getDifferentFeatures() {
        return mDifferentFeatures;
    }

    @Override
    public AppodealManager getAppodealManager() {
        return mAppodealManager;
    }

    @Override
    public InternetUtils getInternetUtils() {
        return mInternetUtils;
    }

    @Override
    public PurchaseManager getPurchaseManager() {
        return mPurchaseManager;
    }

    @Override
    public GameAnalyticsManager getGameAnalyticsManager() {
        return mGameAnalyticsManager;
    }
}
