// Stand-in for the NativeX SDK's session listener (not served by any registry): only the members this project calls.
package com.nativex.monetization.listeners;

public interface SessionListener {
    void createSessionCompleted(boolean success, boolean offerWallEnabled, String storeId);
}
