// Stand-in for the game's native library (libdinHunter): the natives of DinHunterRenderer, recorded by NativeGame.
package libdinhunter;

import com.bravador.dinhunter.DinHunterRenderer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = DinHunterRenderer.class, isInAndroidSdk = false)
public class ShadowDinHunterRenderer {
    @Implementation
    protected void nativeOnSurfaceCreated() {
        NativeGame.call("DinHunterRenderer.nativeOnSurfaceCreated");
    }

    @Implementation
    protected void nativeOnSurfaceChanged(int width, int height) {
        NativeGame.call("DinHunterRenderer.nativeOnSurfaceChanged", width, height);
    }

    @Implementation
    protected void nativeOnDrawFrame() {
        // Only records the call; no frame is drawn.
        NativeGame.call("DinHunterRenderer.nativeOnDrawFrame");
    }

    @Implementation
    protected void nativePushTouchEvent(float x, float y) {
        // The coordinates are kept as float text, e.g. 10.0 and 20.5.
        NativeGame.call("DinHunterRenderer.nativePushTouchEvent", x, y);
    }

    @Implementation
    protected void nativeOnTouchesBegan() {
        NativeGame.call("DinHunterRenderer.nativeOnTouchesBegan");
    }

    @Implementation
    protected void nativeOnTouchesMoved() {
        NativeGame.call("DinHunterRenderer.nativeOnTouchesMoved");
    }

    @Implementation
    protected void nativeOnTouchesEnd() {
        NativeGame.call("DinHunterRenderer.nativeOnTouchesEnd");
    }

    @Implementation
    protected void nativeOnTouchesCancel() {
        NativeGame.call("DinHunterRenderer.nativeOnTouchesCancel");
    }

    @Implementation
    protected void clearInstances() {
        NativeGame.call("DinHunterRenderer.clearInstances");
    }
}
