// Stand-in for the game's native library (libdinHunter): the natives of PurchaseManager, recorded by NativeGame.
package libdinhunter;

import com.bravador.dinhunter.managers.PurchaseManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Each callback only records its arguments, and a null id is written as null, e.g.
 * "PurchaseManager.onPurchaseFail(null)".
 */
@Implements(value = PurchaseManager.class, isInAndroidSdk = false)
public class ShadowPurchaseManager {
    @Implementation
    protected static void onPurchaseCancel(String id) {
        NativeGame.call("PurchaseManager.onPurchaseCancel", id);
    }

    @Implementation
    protected static void onPurchaseRestore(String id) {
        NativeGame.call("PurchaseManager.onPurchaseRestore", id);
    }

    @Implementation
    protected static void onPurchaseFail(String id) {
        NativeGame.call("PurchaseManager.onPurchaseFail", id);
    }

    @Implementation
    protected static void onPurchaseSuccess(String id) {
        NativeGame.call("PurchaseManager.onPurchaseSuccess", id);
    }

    @Implementation
    protected static void onProductPriceReceived(String sku, String price) {
        NativeGame.call("PurchaseManager.onProductPriceReceived", sku, price);
    }
}
