// Stand-in for the billing library's base class (Bravador's own library, not served by any registry): only the
// members this project calls. Observers are told about results on the main thread.
package com.bravador.billing;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public abstract class Billing {
    private final List<BillingObserver> observers = new ArrayList<BillingObserver>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void addObserver(BillingObserver observer) {
        synchronized (observers) {
            if (observer != null && !observers.contains(observer)) {
                observers.add(observer);
            }
        }
    }

    public abstract boolean isBillingSupported();

    public abstract void purchaseItem(String sku, boolean consumable);

    public abstract void restorePurchases();

    public abstract void requestProductPrice(String sku);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public void destroy() {
        synchronized (observers) {
            observers.clear();
        }
    }

    /** Callback delivery used by subclasses: runs the event for every observer on the main thread. */
    protected interface Event {
        void deliver(BillingObserver observer);
    }

    protected void notifyObservers(final Event event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                List<BillingObserver> copy;
                synchronized (observers) {
                    copy = new ArrayList<BillingObserver>(observers);
                }
                for (BillingObserver observer : copy) {
                    event.deliver(observer);
                }
            }
        });
    }
}
