// Stand-in for the game's native library (libdinHunter): the natives of NetworkStateManager, recorded by NativeGame.
package libdinhunter;

import com.bravador.dinhunter.managers.NetworkStateManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = NetworkStateManager.class, isInAndroidSdk = false)
public class ShadowNetworkStateManager {
    @Implementation
    protected void onNetworkStateChanged(boolean isConnected) {
        NativeGame.call("NetworkStateManager.onNetworkStateChanged", isConnected);
    }
}
