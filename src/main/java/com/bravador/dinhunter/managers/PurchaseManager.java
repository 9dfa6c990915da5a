/*
 * Bridges in-app billing between the game and a GoogleBilling instance. Purchase, restore and
 * price requests come in through the @Keep methods, which the shrinker must leave in place, and
 * run only when InternetUtils reports the device online. Billing results come back through the
 * observer and are handed to static native methods. Purchase validation results from
 * PurchaseValidationManager end in the same native success and failure calls.
 */
package com.bravador.dinhunter.managers;

import android.content.Intent;
import android.support.annotation.Keep;
import android.util.Log;
import android.widget.Toast;

import com.bravador.billing.Billing;
import com.bravador.billing.BillingObserver;
import com.bravador.billing.google.GoogleBilling;
import com.bravador.dinhunter.Constants;
import com.bravador.dinhunter.R;
import com.bravador.dinhunter.EditionConstants;
import com.bravador.dinhunter.inapp.PurchaseValidationManager;

public class PurchaseManager implements EditionConstants, Constants, PurchaseValidationManager.PurchaseValidationListener, Manager {
    private static final String LOG_TAG = PurchaseManager.class.getSimpleName();
    private Billing mBilling = null;
    private Managers mManagers;
    /**
     * Used as the id for failed and cancelled purchases, whose callbacks carry no sku; nothing in
     * this class assigns it, so it stays "none" here.
     */
    private static String prevSku = "none";

    public PurchaseManager(Managers managers) {
        mManagers = managers;

        // Needs the activity, so getMainActivity must already return it when this constructor
        // runs.
        mBilling = new GoogleBilling(mManagers.getMainActivity(), true);
        mBilling.addObserver(new BillingObserver() {
            @Override
            public void onPurchaseFailed(int errorCode) {
                PurchaseManager.onPurchaseFail(prevSku);
            }

            @Override
            public void onPurchaseRestored(String sku) {
                PurchaseManager.onPurchaseRestore(sku);
            }

            @Override
            public void onPurchaseCanceled() {
                PurchaseManager.onPurchaseCancel(prevSku);
            }

            @Override
            public void onPurchaseAnalyticsEvent(String currency, int amount, final String sku, String receipt, String signature) {
                // Each completed purchase's currency, amount, sku, receipt and signature go to
                // analytics.
                mManagers.getGameAnalyticsManager().eventInAppPurchase(currency, amount, sku, receipt, signature);
            }

            @Override
            public void onProductPriceReceived(String sku, String price) {
                // Qualified so the native method is called instead of this callback
                PurchaseManager.onProductPriceReceived(sku, price);
            }

            @Override
            public void onProductPurchased(String transactionId, String sku) {
                Log.e(LOG_TAG, "-> onProductPurchased");
                PurchaseManager.onPurchaseSuccess(sku);
            }
        });
    }

    public void mainActivityOnStart() {}

    public void mainActivityOnStop() {}

    public void mainActivityOnDestroy() {
        // The billing client is released before the references are cleared; any billing call after
        // this would throw a NullPointerException.
        mBilling.destroy();
        mBilling = null;
        mManagers = null;
    }

    public void mainActivityOnPause() {}

    public void mainActivityOnResume() {}

    public void mainActivityOnActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing library learns the outcome of its purchase screen only through this
        // forwarded result.
        mBilling.onActivityResult(requestCode, resultCode, data);
    }

    @Keep
    public void purchaseProduct(String productId, boolean consumable) {
        Log.e(LOG_TAG, productId);
        // When the device is offline nothing is sent and no native callback follows.
        if (mManagers.getInternetUtils().isOnline(true)) {
            if (mBilling.isBillingSupported()) {
                mBilling.purchaseItem(productId, consumable);
            } else {
                // Billing unavailable: the user sees a localized toast, and the game receives no
                // failure callback.
                String purchsaseText = mManagers.getMainActivity().getString(R.string.purchasesNotSupported);
                mManagers.getInformationViewsManager().showAlertToast(purchsaseText);
                Log.e(LOG_TAG, "In-app purchases are not supported");
            }
        }
    }

    @Keep
    public void restorePurchases() {
        if (mManagers.getInternetUtils().isOnline(true)) {
            if (mBilling.isBillingSupported()) {
                mBilling.restorePurchases();
            } else {
                String purchsaseText = mManagers.getMainActivity().getString(R.string.purchasesNotSupported);
                mManagers.getInformationViewsManager().showAlertToast(purchsaseText);
                Log.e(LOG_TAG, "In-app purchases are not supported");
            }
        }
    }

    @Keep
    public void requestProductPrice(String sku) {
        // Silent on every failure path; a price reaches the game only through
        // onProductPriceReceived.
        if (mManagers.getInternetUtils().isOnline(false)) {
            if (mBilling.isBillingSupported()) {
                mBilling.requestProductPrice(sku);
            }
        }
    }

    /**
     * A validated purchase is reported exactly like one confirmed directly by billing.
     */
    public void onPurchaseValidationSuccess(String sku, String hash) {
        Log.e(LOG_TAG, "onPurchaseValidationSuccess");
        onPurchaseSuccess(sku);
    }

    public void onPurchaseValidationFailed(String sku, String reason) {
        // Native code receives the literal "Invalid" as the id, not the sku, and the user gets a
        // long toast.
        onPurchaseFail("Invalid");
        Toast.makeText(mManagers.getMainActivity(), "Purchase validation failed.", Toast.LENGTH_LONG).show();
    }

    /**
     * Static, so the observer callbacks reach native code without needing this instance.
     */
    private static native void onPurchaseCancel(String id);

    private static native void onPurchaseRestore(String id);

    private static native void onPurchaseFail(String id);

    private static native void onPurchaseSuccess(String id);

    private static native void onProductPriceReceived(String sku, String price);
}
