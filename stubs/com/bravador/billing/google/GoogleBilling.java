// Stand-in for the billing library's Google Play backend (Bravador's own library, not served by any registry):
// only the members this project calls. Nothing is ever paid unless a test says so through the stand-in-only
// setters below; the store state (catalogue, owned items, next purchase outcome) is static and shared.
package com.bravador.billing.google;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.bravador.billing.Billing;
import com.bravador.billing.BillingObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GoogleBilling extends Billing {
    private static final String TAG = "GoogleBilling";
    // Google Play billing response codes passed to onPurchaseFailed
    private static final int BILLING_UNAVAILABLE = 3;
    private static final int ERROR = 6;
    private static final int ITEM_ALREADY_OWNED = 7;

    private static boolean supported = true;
    private static final Map<String, String[]> catalogue = new HashMap<String, String[]>(); // sku -> {price, currency, amount}
    private static final Set<String> owned = new LinkedHashSet<String>();
    private static String[] nextPaid; // {orderId, receipt, signature}
    private static boolean nextCanceled;
    private static final List<String> calls = new ArrayList<String>();

    private final Activity activity;
    private final boolean debugLogging;
    private boolean destroyed;

    public GoogleBilling(Activity activity, boolean debugLogging) {
        this.activity = activity;
        this.debugLogging = debugLogging;
    }

    @Override
    public boolean isBillingSupported() {
        synchronized (GoogleBilling.class) {
            return supported && !destroyed;
        }
    }

    @Override
    public void purchaseItem(final String sku, boolean consumable) {
        final String[] paid;
        final boolean canceled;
        final String[] product;
        final int failCode;
        synchronized (GoogleBilling.class) {
            record("purchaseItem:" + sku + ":" + consumable);
            if (destroyed) {
                return;
            }
            product = catalogue.get(sku);
            if (!supported) {
                failCode = BILLING_UNAVAILABLE;
            } else if (owned.contains(sku)) {
                failCode = ITEM_ALREADY_OWNED;
            } else {
                failCode = ERROR;
            }
            boolean usable = supported && !owned.contains(sku);
            paid = usable ? nextPaid : null;
            canceled = usable && nextCanceled;
            if (usable) {
                nextPaid = null;
                nextCanceled = false;
            }
            if (paid != null && !consumable) {
                owned.add(sku);
            }
        }
        if (paid != null) {
            if (product != null) {
                final int amount = Integer.parseInt(product[2]);
                notifyObservers(new Event() {
                    @Override
                    public void deliver(BillingObserver observer) {
                        observer.onPurchaseAnalyticsEvent(product[1], amount, sku, paid[1], paid[2]);
                    }
                });
            }
            notifyObservers(new Event() {
                @Override
                public void deliver(BillingObserver observer) {
                    observer.onProductPurchased(paid[0], sku);
                }
            });
        } else if (canceled) {
            notifyObservers(new Event() {
                @Override
                public void deliver(BillingObserver observer) {
                    observer.onPurchaseCanceled();
                }
            });
        } else {
            notifyObservers(new Event() {
                @Override
                public void deliver(BillingObserver observer) {
                    observer.onPurchaseFailed(failCode);
                }
            });
        }
    }

    @Override
    public void restorePurchases() {
        final List<String> skus;
        synchronized (GoogleBilling.class) {
            record("restorePurchases");
            if (destroyed || !supported) {
                return;
            }
            skus = new ArrayList<String>(owned);
        }
        for (final String sku : skus) {
            notifyObservers(new Event() {
                @Override
                public void deliver(BillingObserver observer) {
                    observer.onPurchaseRestored(sku);
                }
            });
        }
    }

    @Override
    public void requestProductPrice(final String sku) {
        final String[] product;
        synchronized (GoogleBilling.class) {
            record("requestProductPrice:" + sku);
            product = destroyed || !supported ? null : catalogue.get(sku);
        }
        if (product != null) {
            notifyObservers(new Event() {
                @Override
                public void deliver(BillingObserver observer) {
                    observer.onProductPriceReceived(sku, product[0]);
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        synchronized (GoogleBilling.class) {
            record("onActivityResult:" + requestCode + ":" + resultCode);
        }
    }

    @Override
    public void destroy() {
        synchronized (GoogleBilling.class) {
            record("destroy");
            destroyed = true;
        }
        super.destroy();
    }

    private void record(String call) {
        calls.add(call);
        if (debugLogging) {
            Log.d(TAG, call + " (" + activity + ")");
        }
    }

    /** Stand-in only: a test or example calls this to make billing (un)supported. Default: supported. */
    public static synchronized void setBillingSupported(boolean isSupported) {
        supported = isSupported;
    }

    /**
     * Stand-in only: a test or example calls this to put a product in the store catalogue. price is the text a
     * price request answers; currency and amount (in cents) go to the analytics event of a paid purchase.
     */
    public static synchronized void setProduct(String sku, String price, String currency, int amount) {
        catalogue.put(sku, new String[] { price, currency, String.valueOf(amount) });
    }

    /** Stand-in only: a test or example calls this to make the user own a sku (reported by restorePurchases). */
    public static synchronized void addOwnedItem(String sku) {
        owned.add(sku);
    }

    /** Stand-in only: a test or example calls this so the next purchase is paid with this order id, receipt and signature. */
    public static synchronized void setNextPurchasePaid(String orderId, String receipt, String signature) {
        nextPaid = new String[] { orderId, receipt, signature };
        nextCanceled = false;
    }

    /** Stand-in only: a test or example calls this so the user cancels the next purchase. */
    public static synchronized void setNextPurchaseCanceled() {
        nextCanceled = true;
        nextPaid = null;
    }

    /** Stand-in only: the calls made on any instance, e.g. "purchaseItem:sku:true", "onActivityResult:1:-1", "destroy". */
    public static synchronized List<String> getRecordedCalls() {
        return new ArrayList<String>(calls);
    }

    /** Stand-in only: a test calls this to restore the default store state (supported, empty, unpaid). */
    public static synchronized void reset() {
        supported = true;
        catalogue.clear();
        owned.clear();
        nextPaid = null;
        nextCanceled = false;
        calls.clear();
    }
}
