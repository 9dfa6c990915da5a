// Stand-in for the game's native library (libdinHunter): the natives of FyberManager, recorded by NativeGame.
package libdinhunter;

import com.bravador.dinhunter.managers.FyberManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Each static callback only records its name with empty parentheses, e.g.
 * "FyberManager.onAdAborted()".
 */
@Implements(value = FyberManager.class, isInAndroidSdk = false)
public class ShadowFyberManager {
    @Implementation
    protected static void onAdStartShowing() {
        NativeGame.call("FyberManager.onAdStartShowing");
    }

    @Implementation
    protected static void onAdStopShowing() {
        NativeGame.call("FyberManager.onAdStopShowing");
    }

    @Implementation
    protected static void onAdAborted() {
        NativeGame.call("FyberManager.onAdAborted");
    }

    @Implementation
    protected static void onOffersAvaliable() {
        NativeGame.call("FyberManager.onOffersAvaliable");
    }

    @Implementation
    protected static void onOffersNotAvaliable() {
        NativeGame.call("FyberManager.onOffersNotAvaliable");
    }

    @Implementation
    protected static void onAdNoOffers() {
        NativeGame.call("FyberManager.onAdNoOffers");
    }

    @Implementation
    protected static void onAdLoadingFailed() {
        NativeGame.call("FyberManager.onAdLoadingFailed");
    }
}
