// Stand-in for the game's native library (libdinHunter): the natives of GamesCloudManager, recorded by NativeGame.
package libdinhunter;

import com.bravador.dinhunter.managers.GamesCloudManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = GamesCloudManager.class, isInAndroidSdk = false)
public class ShadowGamesCloudManager {
    @Implementation
    protected void resetPlayerProgress() {
        NativeGame.call("GamesCloudManager.resetPlayerProgress");
    }

    @Implementation
    protected void onSnapshotLoaded(String serializedProgress) {
        // The snapshot text is kept whole, and a null one is written as null.
        NativeGame.call("GamesCloudManager.onSnapshotLoaded", serializedProgress);
    }

    @Implementation
    protected void onSaveSnapshotFailed(int statusCode) {
        NativeGame.call("GamesCloudManager.onSaveSnapshotFailed", statusCode);
    }

    @Implementation
    protected void onLoadSnapshotFailed(int statusCode) {
        NativeGame.call("GamesCloudManager.onLoadSnapshotFailed", statusCode);
    }

    @Implementation
    protected void requestGameSave() {
        NativeGame.call("GamesCloudManager.requestGameSave");
    }

    @Implementation
    protected void onSnapshotSaved() {
        NativeGame.call("GamesCloudManager.onSnapshotSaved");
    }
}
