// Stand-in for an AppFlood SDK internal class (obfuscated name kept; not served by any registry): marks a poll
// round.
package com.appflood.c;

public class e {

    private static volatile int sRounds;

    public static void a() {
        sRounds++;
    }

    // stand-in only: a test or example reads how many poll rounds ran.
    public static int getRounds() {
        return sRounds;
    }
}
