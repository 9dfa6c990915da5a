// Stand-in for the billing library's observer (Bravador's own library, not served by any registry): only the
// callbacks this project overrides.
package com.bravador.billing;

public interface BillingObserver {
    void onPurchaseFailed(int errorCode);

    void onPurchaseRestored(String sku);

    void onPurchaseCanceled();

    void onPurchaseAnalyticsEvent(String currency, int amount, String sku, String receipt, String signature);

    void onProductPriceReceived(String sku, String price);

    void onProductPurchased(String transactionId, String sku);
}
