// Stand-in for the game's native library (libdinHunter): the natives of BalanceEditor, recorded by NativeGame.
package libdinhunter;

import com.bravador.dinhunter.utils.BalanceEditor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = BalanceEditor.class, isInAndroidSdk = false)
public class ShadowBalanceEditor {
    @Implementation
    protected static void setWeaponPrice(int weaponIndex, int price) {
        NativeGame.call("BalanceEditor.setWeaponPrice", weaponIndex, price);
    }

    @Implementation
    protected static void setWeaponParams(int weaponIndex, float power, float precision, float loudness, float rate) {
        // The four floats are written as float text, so 0.5f is kept as 0.5.
        NativeGame.call("BalanceEditor.setWeaponParams", weaponIndex, power, precision, loudness, rate);
    }

    @Implementation
    protected static void setDinoParams(int dinoIndex, int price, int reward) {
        NativeGame.call("BalanceEditor.setDinoParams", dinoIndex, price, reward);
    }

    @Implementation
    protected static void setAreaPrice(int areaIndex, int price) {
        NativeGame.call("BalanceEditor.setAreaPrice", areaIndex, price);
    }

    @Implementation
    protected static void setNewVersionAvailable() {
        NativeGame.call("BalanceEditor.setNewVersionAvailable");
    }
}
