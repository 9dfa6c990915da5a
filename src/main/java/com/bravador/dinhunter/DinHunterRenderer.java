package com.bravador.dinhunter;

import android.content.Context;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Hands the GL surface's life and the touches to the native game, on the GL thread.
 */
public class DinHunterRenderer implements GLSurfaceView.Renderer {
    private final Context mContext;

    public DinHunterRenderer(Context context) {
        mContext = context;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Each callback runs on the GLSurfaceView's render thread, so the native side gets all
        // surface and frame calls on that one thread.
        nativeOnSurfaceCreated();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Sizes are in pixels; this runs again whenever the surface size changes.
        nativeOnSurfaceChanged(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        nativeOnDrawFrame();
    }

    public native void nativeOnSurfaceCreated();
    public native void nativeOnSurfaceChanged(int width, int height);
    public native void nativeOnDrawFrame();
    public native void nativePushTouchEvent(float x, float y);
    public native void nativeOnTouchesBegan();
    public native void nativeOnTouchesMoved();
    public native void nativeOnTouchesEnd();
    public native void nativeOnTouchesCancel();
    /**
     * The game drops what it holds of this renderer and the activity.
     */
    public native void clearInstances();
}
