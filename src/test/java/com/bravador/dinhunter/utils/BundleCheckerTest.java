/*
 * Tests BundleChecker's broadcast handshake. checkBundles sends a license-check broadcast, and
 * answer() plays back responses that the registered receiver maps onto the callback. The responses
 * cover invalid, retry, error, or nothing when the id is missing. After unregisterReceiver,
 * responses no longer arrive.
 */
package com.bravador.dinhunter.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BundleCheckerTest {
    /**
     * The check and the responses go through this application, so the sent broadcasts can be read
     * from its shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> answers = new ArrayList<String>();

    // Each extra (id, path, lvlResponse) is left out when null
    private void answer(String... extras) {
        Intent intent = new Intent("com.bravador.dinhunter.BUNDLE_RESPONSE");
        // Key order matches the argument order of answer().
        String[] keys = { "id", "path", "lvlResponse" };
        for (int i = 0; i < keys.length; i++) {
            if (extras[i] != null) {
                intent.putExtra(keys[i], extras[i]);
            }
        }
        app.sendBroadcast(intent);
        // Running the main looper delivers the broadcast to the receiver before the test checks
        // the answers.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void checkBundlesAsksAndEveryAnswerButOkReachesTheCallback() {
        BundleChecker checker = new BundleChecker(app, new BundleChecker.BundleCheckerCallback() {
            public void onBundleValid(String bundleId, String bundlePath) {
                answers.add("valid " + bundleId);
            }

            public void onBundleInvalid(String bundleId, boolean maybeRetry) {
                answers.add("invalid " + bundleId + (maybeRetry ? " retry" : ""));
            }

            public void onBundleError(String bundleId) {
                answers.add("error " + bundleId);
            }
        });
        checker.registerReceiver();
        checker.checkBundles();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("com.bravador.dinhunter.LICENSE_CHECK", sent.get(0).getAction());
        // FLAG_INCLUDE_STOPPED_PACKAGES lets the check reach receivers in packages that are in the
        // stopped state.
        assertTrue((sent.get(0).getFlags() & Intent.FLAG_INCLUDE_STOPPED_PACKAGES) != 0);

        // NOT_OK gives invalid, RETRY gives invalid with retry, and ERROR gives error. A missing
        // id gives no callback. A missing path turns RETRY into a plain invalid, and a missing
        // response also gives invalid.
        answer("b1", "/obb/b1", "LICENSE_NOT_OK");
        answer("b2", "/obb/b2", "LICENSE_RETRY");
        answer("b3", "/obb/b3", "LICENSE_ERROR");
        answer(null, "/obb/b4", "LICENSE_NOT_OK");
        answer("b5", null, "LICENSE_RETRY");
        answer("b6", "/obb/b6", null);
        assertEquals("[invalid b1, invalid b2 retry, error b3, invalid b5, invalid b6]", answers.toString());

        // A second unregister does not throw, and later responses reach no callback.
        checker.unregisterReceiver();
        checker.unregisterReceiver();
        answer("b7", "/obb/b7", "LICENSE_NOT_OK");
        assertEquals(5, answers.size());
    }
}
