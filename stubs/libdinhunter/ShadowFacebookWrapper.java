// Stand-in for the game's native library (libdinHunter): the natives of FacebookWrapper, recorded by NativeGame.
package libdinhunter;

import com.bravador.dinhunter.managers.FacebookWrapper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = FacebookWrapper.class, isInAndroidSdk = false)
public class ShadowFacebookWrapper {
    @Implementation
    protected void nativeOnLogin() {
        NativeGame.call("FacebookWrapper.nativeOnLogin");
    }

    @Implementation
    protected void nativeOnLogout() {
        NativeGame.call("FacebookWrapper.nativeOnLogout");
    }
}
