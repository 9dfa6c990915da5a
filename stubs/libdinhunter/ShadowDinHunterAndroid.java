// Stand-in for the game's native library (libdinHunter): the natives of DinHunterAndroid, recorded by NativeGame.
package libdinhunter;

import com.bravador.dinhunter.DinHunterAndroid;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

@Implements(value = DinHunterAndroid.class, isInAndroidSdk = false)
public class ShadowDinHunterAndroid extends ShadowActivity {
    @RealObject
    private DinHunterAndroid realObject;

    @Implementation
    protected boolean isNativeAppInitialized() {
        NativeGame.call("DinHunterAndroid.isNativeAppInitialized");
        // This is false until nativeApplicationDidFinishLaunching has run, and false again after
        // NativeGame.reset.
        return NativeGame.isLaunched();
    }

    @Implementation
    protected void nativeApplicationDidFinishLaunching(Object gameServicesMngr, Object facebookWrapper, Object gamesCloudManager, Object differentFeatures, Object helpManager, Object purchaseManager, Object loadingViewManager, Object informationViewsManager, Object gaManager, Object localizationManager, Object dailyRewardManager, Object appodealManager, String externalPath, String apkFilePath, String baseDir, boolean needTabletMode, boolean isLowResDevice) {
        NativeGame.call("DinHunterAndroid.nativeApplicationDidFinishLaunching", gameServicesMngr, facebookWrapper, gamesCloudManager, differentFeatures, helpManager, purchaseManager, loadingViewManager, informationViewsManager, gaManager, localizationManager, dailyRewardManager, appodealManager, externalPath, apkFilePath, baseDir, needTabletMode, isLowResDevice);
        // Marks the game launched and calls the activity's onLoadingCompleted at once on this
        // thread, before this method returns.
        NativeGame.launched(realObject);
    }

    @Implementation
    protected boolean nativeOnBackPressed() {
        NativeGame.call("DinHunterAndroid.nativeOnBackPressed");
        // The game answers the back button by asking for the quit dialog.
        return true;
    }

    @Implementation
    protected void onGoogleGamesButtonPressed() {
        NativeGame.call("DinHunterAndroid.onGoogleGamesButtonPressed");
    }

    @Implementation
    protected void destroyFramebuffer() {
        NativeGame.call("DinHunterAndroid.destroyFramebuffer");
    }

    @Implementation
    protected void nativePause() {
        NativeGame.call("DinHunterAndroid.nativePause");
    }

    @Implementation
    protected void nativeResume() {
        NativeGame.call("DinHunterAndroid.nativeResume");
    }

    @Implementation
    protected void nativeSetExpansionPath(String expansionPath) {
        NativeGame.call("DinHunterAndroid.nativeSetExpansionPath", expansionPath);
    }

    @Implementation
    protected void setStateStart() {
        NativeGame.call("DinHunterAndroid.setStateStart");
    }

    @Implementation
    protected void setStateStop() {
        NativeGame.call("DinHunterAndroid.setStateStop");
    }
}
