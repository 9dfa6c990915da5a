// Stand-in for the AppFireworks SDK's module listener (not served by any registry): only the members this project
// implements.
package com.appfireworks.android.listener;

public interface AppModuleListener {
    void onModuleClosed();

    void onModuleLoaded();

    void onModuleFailed();

    void onModuleCached();
}
