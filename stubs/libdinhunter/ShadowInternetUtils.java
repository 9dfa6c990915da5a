// Stand-in for the game's native library (libdinHunter): the natives of InternetUtils, recorded by NativeGame.
package libdinhunter;

import com.bravador.dinhunter.utils.InternetUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = InternetUtils.class, isInAndroidSdk = false)
public class ShadowInternetUtils {
    @Implementation
    protected void showOfflineNotification() {
        NativeGame.call("InternetUtils.showOfflineNotification");
    }
}
