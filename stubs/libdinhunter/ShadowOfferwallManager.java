// Stand-in for the game's native library (libdinHunter): the natives of OfferwallManager, recorded by NativeGame.
package libdinhunter;

import com.bravador.dinhunter.managers.OfferwallManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = OfferwallManager.class, isInAndroidSdk = false)
public class ShadowOfferwallManager {
    @Implementation
    protected void onRedeem(String currency, int amount) {
        NativeGame.call("OfferwallManager.onRedeem", currency, amount);
    }

    @Implementation
    protected void onCancel() {
        NativeGame.call("OfferwallManager.onCancel");
    }
}
