/*
 * Declares UI-thread steps for creating managers from an activity, a later initialization phase,
 * shutdown, and a final step that receives the GL surface view.
 */
package com.bravador.dinhunter.managers;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;

public interface ManagersInit {
    @UiThread
    void initializeManagers(final Activity activity);
    @UiThread
    void initializeLateManagers();
    @UiThread
    void shutdownManagers();
    @UiThread
    void postInitialize(@NonNull final GLSurfaceView glSurfaceView);
}
