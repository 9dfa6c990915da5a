/*
 * Callbacks through which a manager follows the main activity's lifecycle and receives its
 * activity results.
 */
package com.bravador.dinhunter.managers;

import android.content.Intent;

public interface Manager {
    void mainActivityOnStart();

    void mainActivityOnStop();

    void mainActivityOnDestroy();

    void mainActivityOnPause();

    void mainActivityOnResume();

    void mainActivityOnActivityResult(int requestCode, int resultCode, Intent data);
}
