/*
 * Sends a purchase validation request to a local PurchaseValidator, whose address reaches the
 * manager through a system property. It checks how a refusal and an unreachable server reach the
 * player and the engine.
 */
package com.bravador.dinhunter.inapp;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bravador.dinhunter.DinHunterAndroid;
import com.bravador.dinhunter.LaunchedGame;

import libdinhunter.NativeGame;
import purchasevalidator.PurchaseValidator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PurchaseValidationManagerTest {
    private static final String FAIL = "PurchaseManager.onPurchaseFail(Invalid)";
    private DinHunterAndroid activity;
    private PurchaseValidator validator;

    @Before
    public void launch() throws Exception {
        activity = LaunchedGame.launch();
        validator = new PurchaseValidator();
        // The property points the manager at this server; it is cleared after each test along with
        // closing the server.
        System.setProperty("dinhunter.validatorUrl", validator.url());
    }

    @After
    public void stopValidator() {
        validator.close();
        System.clearProperty("dinhunter.validatorUrl");
    }

    private void validate() {
        PurchaseValidationManager.getInstance().requestItemPurchaseValidation("player@example.com", "credits",
                "1234567890abcde+/=", activity);
        // Runs what the request has posted to the main thread by now.
        LaunchedGame.idleNow();
    }

    @Test
    public void aRefusedPurchaseFailsInTheGame() {
        validate();
        // Account and token are form-encoded: '@' becomes %40, and '+', '/' and '=' become %2B,
        // %2F and %3D.
        assertEquals(asList("account=player%40example.com&package=com.bravador.dinhunter&sku=credits"
                + "&token=1234567890abcde%2B%2F%3D&hash=feae7d1e74c597f384bdfc00a65f4c34"), validator.queries());
        // A refusal first shows a toast with the server's reason, then a generic one, and tells
        // the engine the purchase failed.
        assertTrue(ShadowToast.showedToast("Purchase validation failed: Forbidden"));
        assertEquals("Purchase validation failed.", ShadowToast.getTextOfLatestToast());
        assertTrue(NativeGame.calls().contains(FAIL));
    }

    @Test
    public void anUnreachableValidatorOnlyLogs() {
        // With the server closed the request cannot connect, and neither a toast nor the failure
        // call follows.
        validator.close();
        validate();
        assertEquals(0, ShadowToast.shownToastCount());
        assertFalse(NativeGame.calls().contains(FAIL));
    }
}
