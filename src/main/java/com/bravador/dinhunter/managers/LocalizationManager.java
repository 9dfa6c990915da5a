package com.bravador.dinhunter.managers;

import android.content.Intent;

/**
 * Handed to native code with the other managers; it needs none of the activity's lifecycle.
 */
public class LocalizationManager implements Manager {
    /**
     * Every callback is empty, so dispatching the activity's lifecycle here has no effect.
     */
    @Override
    public void mainActivityOnStart() {}

    @Override
    public void mainActivityOnStop() {}

    @Override
    public void mainActivityOnDestroy() {}

    @Override
    public void mainActivityOnPause() {}

    @Override
    public void mainActivityOnResume() {}

    @Override
    public void mainActivityOnActivityResult(int requestCode, int resultCode, Intent data) {}
}
