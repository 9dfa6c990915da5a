package com.bravador.dinhunter.managers;

import android.app.Dialog;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;

/**
 * Default no-op lifecycle hooks so managers override only what they need; each keeps the shared
 * Managers registry.
 */
public abstract class ManagerBase implements Manager {
    protected final Managers mManagers;

    protected ManagerBase(final Managers managers) {
        mManagers = managers;
    }

    @UiThread
    @Override
    public void mainActivityOnStart() {
        //Override to modify behavior
    }

    @UiThread
    @Override
    public void mainActivityOnStop() {
        //Override to modify behavior
    }

    @UiThread
    @Override
    public void mainActivityOnDestroy() {
        //Override to modify behavior
    }

    @UiThread
    @Override
    public void mainActivityOnPause() {
        //Override to modify behavior
    }

    @UiThread
    @Override
    public void mainActivityOnResume() {
        //Override to modify behavior
    }

    @UiThread
    @Override
    public void mainActivityOnActivityResult(int requestCode, int resultCode, Intent data) {
        //Override to modify behavior
    }

    /**
     * false means not handled, so the activity's default back behaviour still applies.
     */
    @UiThread
    public boolean mainActivityOnBackPressed() {
        //Override to modify behavior
        return false;
    }

    /**
     * false leaves focus handling to other managers or the activity.
     */
    @UiThread
    public boolean mainActivityOnWindowFocusChanged(boolean hasFocus) {
        //Override to modify behavior
        return false;
    }

    /**
     * false means this manager did not own the request code.
     */
    @UiThread
    public boolean mainActivityOnRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                                          @NonNull int[] grantResults) {
        //Override to modify behavior
        return false;
    }

    /**
     * null means this manager creates no dialog for the id.
     */
    @UiThread
    public Dialog mainActivityOnCreateDialog(int id) {
        //Override to modify behavior
        return null;
    }
}
