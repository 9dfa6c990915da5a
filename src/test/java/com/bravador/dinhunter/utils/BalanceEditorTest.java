/*
 * Tests the game balance BalanceEditor sends to the engine: the built-in values when nothing is
 * stored, and stored values overriding them. A stored version of 509 makes it announce a newer
 * version first. Each test clears GcmLib preferences and the NativeGame log, so update() returns
 * exactly the calls from one updateFromGcm run.
 */
package com.bravador.dinhunter.utils;

import static org.junit.Assert.*;

import com.bravador.gcmlib.GcmLib;

import java.util.List;

import libdinhunter.NativeGame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BalanceEditorTest {
    private static final String NEW_VERSION = "BalanceEditor.setNewVersionAvailable()";

    /**
     * Runs a balance update with an empty string and returns the full engine log since the reset.
     */
    private static List<String> update() {
        BalanceEditor.updateFromGcm(RuntimeEnvironment.getApplication(), "");
        return NativeGame.calls();
    }

    @Before
    public void nothingStored() {
        GcmLib.reset();
        NativeGame.reset();
    }

    @Test
    public void withNothingStoredTheGameGetsTheBuiltInBalance() {
        List<String> calls = update();
        // 7 area prices, 14 dino parameter sets, and a price plus a parameter set for each of 6
        // weapons: 7 + 14 + 12 = 33 calls.
        assertEquals(7 + 14 + 6 * 2, calls.size());
        // Areas fill positions 0–6, dinos 7–20 and weapons 21–32; the dino position does not
        // follow the dino index, e.g. dino 10 is at 10 and dino 8 at 20.
        assertEquals("BalanceEditor.setAreaPrice(0, 0)", calls.get(0));
        assertEquals("BalanceEditor.setAreaPrice(6, 500)", calls.get(6));
        assertEquals("BalanceEditor.setDinoParams(0, 20, 10)", calls.get(7));
        assertEquals("BalanceEditor.setDinoParams(10, 30, 10)", calls.get(10));
        assertEquals("BalanceEditor.setDinoParams(8, 500, 50)", calls.get(20));
        assertEquals("BalanceEditor.setWeaponPrice(0, 20)", calls.get(21));
        assertEquals("BalanceEditor.setWeaponParams(5, 5.0, 2.0, 4.0, 1.0)", calls.get(32));
        assertFalse(calls.contains(NEW_VERSION));
    }

    @Test
    public void storedValuesOverrideTheBalanceAndANewerVersionIsAnnounced() {
        // An int stored through setIntForKey and a string preference stored through GcmLib both
        // override the built-in values.
        BalanceEditor.setIntForKey("trex_price", 900);
        GcmLib.getInstance().setPreference("sniper_power", "6.5");
        // Version 509 makes the new-version call come first in the log.
        GcmLib.getInstance().setPreference("version", "509");
        List<String> calls = update();
        assertEquals(NEW_VERSION, calls.get(0));
        assertTrue(calls.contains("BalanceEditor.setDinoParams(8, 900, 50)"));
        assertTrue(calls.contains("BalanceEditor.setWeaponParams(5, 6.5, 2.0, 4.0, 1.0)"));
        assertEquals(900, BalanceEditor.getIntForKey("trex_price", 0));
        // A key never stored returns the default passed in.
        assertEquals(7, BalanceEditor.getIntForKey("stego_price", 7));
    }
}
