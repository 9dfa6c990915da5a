// Stand-in for the game's native library (libdinHunter), the engine and renderer that are not
// rebuilt: it records each native call as text, prints it and keeps it for tests.
package libdinhunter;

import com.bravador.dinhunter.DinHunterAndroid;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The calls the game received, e.g. "PurchaseManager.onPurchaseFail(none)". Objects handed to the
 * game are written by their class's simple name.
 */
public final class NativeGame {
    private static final List<String> sCalls = Collections.synchronizedList(new ArrayList<String>());
    private static boolean sLaunched;

    private NativeGame() {
    }

    static void call(String method, Object... args) {
        StringBuilder text = new StringBuilder(method).append('(');
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            if (i > 0) {
                text.append(", ");
            }
            if (arg == null || arg instanceof String || arg instanceof Number || arg instanceof Boolean) {
                text.append(arg);
            } else {
                text.append(arg.getClass().getSimpleName());
            }
        }
        String call = text.append(')').toString();
        sCalls.add(call);
        System.out.println("libdinHunter: " + call);
    }

    /**
     * The game loads once launched, then tells the activity that loading is done.
     */
    static void launched(DinHunterAndroid activity) {
        sLaunched = true;
        activity.onLoadingCompleted();
    }

    static boolean isLaunched() {
        return sLaunched;
    }

    public static List<String> calls() {
        synchronized (sCalls) {
            return new ArrayList<String>(sCalls);
        }
    }

    /**
     * A new process: nothing received, nothing launched.
     */
    public static void reset() {
        sCalls.clear();
        sLaunched = false;
    }
}
