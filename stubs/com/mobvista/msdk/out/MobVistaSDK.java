// Stand-in for the Mobvista SDK's core object (not served by any registry): only the members this project calls.
package com.mobvista.msdk.out;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobVistaSDK {

    private final List<Map<String, Object>> preloads = new ArrayList<>();

    public void preload(Map<String, Object> properties) {
        preloads.add(new HashMap<>(properties));
    }

    // stand-in only: a test or example reads the preload requests made (copies of their properties).
    public List<Map<String, Object>> getPreloads() {
        return preloads;
    }
}
