// Stand-in for the game's native library (libdinHunter): the natives of AppodealManager, recorded by NativeGame.
package libdinhunter;

import com.bravador.dinhunter.managers.ads.AppodealManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Each native only adds its name and arguments to NativeGame's calls and returns, so booleans and
 * ints are kept as their values, e.g. "AppodealManager.nativeOnRewardedVideoFinished(5, coins)".
 */
@Implements(value = AppodealManager.class, isInAndroidSdk = false)
public class ShadowAppodealManager {
    @Implementation
    protected static void nativeOnRewardedVideoNoOffers() {
        NativeGame.call("AppodealManager.nativeOnRewardedVideoNoOffers");
    }

    @Implementation
    protected static void nativeOnRewardedVideoLoaded(boolean isPrecache) {
        NativeGame.call("AppodealManager.nativeOnRewardedVideoLoaded", isPrecache);
    }

    @Implementation
    protected static void nativeOnRewardedVideoFailedToLoad() {
        NativeGame.call("AppodealManager.nativeOnRewardedVideoFailedToLoad");
    }

    @Implementation
    protected static void nativeOnRewardedVideoShown() {
        NativeGame.call("AppodealManager.nativeOnRewardedVideoShown");
    }

    @Implementation
    protected static void nativeOnRewardedVideoFinished(int amount, String name) {
        NativeGame.call("AppodealManager.nativeOnRewardedVideoFinished", amount, name);
    }

    @Implementation
    protected static void nativeOnRewardedVideoClosed(boolean finished) {
        NativeGame.call("AppodealManager.nativeOnRewardedVideoClosed", finished);
    }

    @Implementation
    protected static void nativeOnInterstitialLoaded(boolean isPrecache) {
        NativeGame.call("AppodealManager.nativeOnInterstitialLoaded", isPrecache);
    }

    @Implementation
    protected static void nativeOnInterstitialFailedToLoad() {
        NativeGame.call("AppodealManager.nativeOnInterstitialFailedToLoad");
    }

    @Implementation
    protected static void nativeOnInterstitialShown() {
        NativeGame.call("AppodealManager.nativeOnInterstitialShown");
    }

    @Implementation
    protected static void nativeOnInterstitialClicked() {
        NativeGame.call("AppodealManager.nativeOnInterstitialClicked");
    }

    @Implementation
    protected static void nativeOnInterstitialClosed() {
        NativeGame.call("AppodealManager.nativeOnInterstitialClosed");
    }
}
