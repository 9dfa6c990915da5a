/*
 * Tests PurchaseManager against the GoogleBilling class: purchase outcomes, restore, price
 * queries, unsupported billing, offline behaviour, and forwarding of activity results and destroy.
 * engine() runs an action, drains the looper and returns only the purchase and internet calls the
 * engine received meanwhile. GoogleBilling is reset before each launch so set-ups and recorded
 * calls start empty.
 */
package com.bravador.dinhunter.managers;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.bravador.billing.google.GoogleBilling;
import com.bravador.dinhunter.DinHunterAndroid;
import com.bravador.dinhunter.LaunchedGame;
import com.gameanalytics.sdk.GameAnalytics;

import java.util.ArrayList;
import java.util.List;

import libdinhunter.NativeGame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PurchaseManagerTest {
    private ActivityController<DinHunterAndroid> controller;
    private PurchaseManager purchases;

    @Before
    public void launch() throws Exception {
        GoogleBilling.reset();
        controller = LaunchedGame.launchController();
        purchases = LaunchedGame.managers().getPurchaseManager();
    }

    /** What the engine gets from the purchase and internet natives while the action runs. */
    private List<String> engine(Runnable action) {
        // Calls logged before the action are skipped by starting from this size.
        int before = NativeGame.calls().size();
        action.run();
        LaunchedGame.idleNow();
        List<String> got = new ArrayList<String>();
        for (String call : NativeGame.calls().subList(before, NativeGame.calls().size())) {
            if (call.startsWith("PurchaseManager.") || call.startsWith("InternetUtils.")) {
                got.add(call);
            }
        }
        return got;
    }

    @Test
    public void anUnpaidPurchaseFails() {
        // With no product or paid purchase set up, the purchase fails and reports "none"; billing
        // records the SKU and the flag.
        assertEquals(asList("PurchaseManager.onPurchaseFail(none)"), engine(() -> purchases.purchaseProduct("ammo", true)));
        assertEquals(asList("purchaseItem:ammo:true"), GoogleBilling.getRecordedCalls());
    }

    @Test
    public void aPaidPurchaseSucceedsAndIsReportedToAnalytics() {
        GoogleBilling.setProduct("credits", "$0.99", "USD", 99);
        GoogleBilling.setNextPurchasePaid("order-1", "receipt-1", "signature-1");
        // The paid purchase is reported by SKU, and analytics gets a business event built from the
        // currency, the amount 99, the SKU, the receipt and the signature.
        assertEquals(asList("PurchaseManager.onPurchaseSuccess(credits)"), engine(() -> purchases.purchaseProduct("credits", true)));
        assertTrue(GameAnalytics.getEvents().contains("business:USD:99:iap:credits:shop:receipt-1:google_play:signature-1"));
    }

    @Test
    public void aCanceledPurchaseIsCanceled() {
        GoogleBilling.setNextPurchaseCanceled();
        // A cancelled purchase reports "none" as well.
        assertEquals(asList("PurchaseManager.onPurchaseCancel(none)"), engine(() -> purchases.purchaseProduct("credits", false)));
    }

    @Test
    public void restoreReportsOwnedItems() {
        GoogleBilling.addOwnedItem("full_version");
        assertEquals(asList("PurchaseManager.onPurchaseRestore(full_version)"), engine(purchases::restorePurchases));
    }

    @Test
    public void pricesComeOnlyForCatalogueProducts() {
        GoogleBilling.setProduct("credits", "$0.99", "USD", 99);
        // Only the catalogue product gets a price callback; the unknown SKU produces nothing.
        assertEquals(asList("PurchaseManager.onProductPriceReceived(credits, $0.99)"), engine(() -> {
            purchases.requestProductPrice("credits");
            purchases.requestProductPrice("unknown");
        }));
    }

    @Test
    public void unsupportedBillingShowsTheToastAndBuysNothing() {
        GoogleBilling.setBillingSupported(false);
        GoogleBilling.setProduct("credits", "$0.99", "USD", 99);
        // The three requests run through LaunchedGame.fromGame; with billing unsupported they
        // produce two toasts and no engine call, and billing records nothing.
        assertEquals(emptyList(), engine(() -> LaunchedGame.fromGame(() -> {
            purchases.purchaseProduct("credits", true);
            purchases.restorePurchases();
            purchases.requestProductPrice("credits");
        })));
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Purchases are not supported on this device", ShadowToast.getTextOfLatestToast());
        assertEquals(emptyList(), GoogleBilling.getRecordedCalls());
    }

    @Test
    public void offlinePurchaseAndRestoreShowTheOfflineNotificationOnly() {
        Activity activity = controller.get();
        LaunchedGame.goOffline(activity);
        GoogleBilling.setProduct("credits", "$0.99", "USD", 99);
        // Offline, the purchase and the restore each send one offline notification, the price
        // request sends none, and billing records nothing.
        assertEquals(asList("InternetUtils.showOfflineNotification()", "InternetUtils.showOfflineNotification()"), engine(() -> {
            purchases.purchaseProduct("credits", true);
            purchases.restorePurchases();
            purchases.requestProductPrice("credits");
        }));
        assertEquals(emptyList(), GoogleBilling.getRecordedCalls());
    }

    @Test
    public void activityResultsReachBillingAndDestroyEndsIt() {
        // The result reaches billing with its request code and RESULT_OK (-1), and destroying the
        // activity records "destroy" after it.
        shadowOf(controller.get()).callOnActivityResult(10001, Activity.RESULT_OK, null);
        controller.pause().stop().destroy();
        assertEquals(asList("onActivityResult:10001:-1", "destroy"), GoogleBilling.getRecordedCalls());
    }
}
