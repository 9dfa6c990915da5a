/*
 * Lists the UI-thread hooks that forward activity lifecycle, result, back-press, focus, permission
 * and dialog callbacks. The names mirror the Manager callbacks in ManagerBase, whose defaults
 * return false for the boolean ones and null for the dialog one.
 */
package com.bravador.dinhunter.managers;

import android.app.Dialog;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;

@UiThread
public interface MainActivityDispatcher {
    void dispatchMainActivityOnStart();
    void dispatchMainActivityOnStop();
    void dispatchMainActivityOnResume();
    void dispatchMainActivityOnPause();
    void dispatchMainActivityOnDestroy();
    void dispatchMainActivityOnActivityResult(int requestCode, int resultCode, Intent data);
    boolean dispatchMainActivityOnBackPressed();
    boolean dispatchMainActivityOnWindowFocusChanged(boolean hasFocus);
    boolean dispatchMainActivityOnRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                                           @NonNull int[] grantResults);
    Dialog dispatchMainActivityOnCreateDialog(int id);
}
