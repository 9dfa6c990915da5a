/*
 * Sets up an OpenGL ES 2.0 surface that keeps its EGL context across pauses, installs a
 * DinHunterRenderer and forwards touch input to it. onTouchEvent runs on the UI thread, copies
 * pointer coordinates into final locals or arrays, and hands them to the GL thread through
 * queueEvent. Each queued runnable pushes the coordinates first and then calls one began, moved,
 * ended or cancelled notification, so the coordinates reach the renderer before the notification.
 * The context-taking constructor probes EGL to choose between a 24-bit and a 16-bit depth buffer;
 * the XML constructor always uses 16 bits.
 */
package com.bravador.dinhunter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.support.annotation.UiThread;
import android.support.annotation.WorkerThread;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

public class DinHunterGLSurfaceView extends GLSurfaceView {
    /**
     * Attribute and value pairs ending in EGL_NONE. filterConfigSpec depends on EGL_NONE being the
     * last entry, because it overwrites that slot. The spec is only used to count matching
     * configs; the chooser that is actually installed comes from setEGLConfigChooser.
     */
    protected static final int[] defaultConfig =
            new int[]{EGL10.EGL_RED_SIZE, 8,
                    EGL10.EGL_GREEN_SIZE, 8,
                    EGL10.EGL_BLUE_SIZE, 8,
                    EGL10.EGL_ALPHA_SIZE, 8,
                    EGL10.EGL_DEPTH_SIZE, 24,
                    EGL10.EGL_STENCIL_SIZE, 0,
                    EGL10.EGL_NONE};
    /**
     * Reused on every ACTION_MOVE and touched only on the UI thread. The GL thread gets array
     * copies of these lists, never the lists themselves.
     */
    final ArrayList<Float> coordsXCache = new ArrayList<Float>(16);
    final ArrayList<Float> coordsYCache = new ArrayList<Float>(16);
    public DinHunterRenderer mRenderer;
    /**
     * Index of the pointer that went down or up; it is reset to 0 after an up or a cancel.
     */
    private int pointerIndex = 0;

    public DinHunterGLSurfaceView(Context context) {
        super(context);
        this.setEGLContextClientVersion(2);
        this.setPreserveEGLContextOnPause(true);
        // Must run before setRenderer, because GLSurfaceView does not accept a config chooser
        // after the renderer is set.
        setUpConfigChoser();
        mRenderer = new DinHunterRenderer(context);
        this.setRenderer(mRenderer);
    }

    public DinHunterGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setEGLContextClientVersion(2);
        this.setPreserveEGLContextOnPause(true);
        // Unlike the other constructor, there is no EGL probe here, so the depth buffer is always
        // 16 bits.
        this.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        mRenderer = new DinHunterRenderer(context);
        this.setRenderer(mRenderer);
    }

    @UiThread
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final float x, y;
        // Masking removes the pointer-index bits, so a second finger's ACTION_POINTER_DOWN or
        // ACTION_POINTER_UP matches these cases.
        final int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                // For example, when a second finger lands, getActionIndex returns 1 and the
                // coordinates of that finger are sent, not those of pointer 0.
                pointerIndex = action == MotionEvent.ACTION_DOWN ?
                        0 : event.getActionIndex();
                x = event.getX(pointerIndex);
                y = event.getY(pointerIndex);
                queueEvent(new Runnable() {
                    @WorkerThread
                    @Override
                    public void run() {
                        mRenderer.nativePushTouchEvent(x, y);
                        mRenderer.nativeOnTouchesBegan();
                    }
                });
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                pointerIndex = action == MotionEvent.ACTION_UP ? 0
                        : event.getActionIndex();
                x = event.getX(pointerIndex);
                y = event.getY(pointerIndex);
                pointerIndex = 0;
                queueEvent(new Runnable() {
                    @WorkerThread
                    @Override
                    public void run() {
                        mRenderer.nativePushTouchEvent(x, y);
                        mRenderer.nativeOnTouchesEnd();
                    }
                });
                break;
            case MotionEvent.ACTION_MOVE:
                // Every pointer is sent, not only the one that changed. With two fingers down the
                // renderer gets two pushes and then one moved call.
                coordsXCache.clear();
                coordsXCache.ensureCapacity(event.getPointerCount());
                coordsYCache.clear();
                coordsYCache.ensureCapacity(event.getPointerCount());
                for (int i = 0; i < event.getPointerCount(); i++) {
                    coordsXCache.add(event.getX(i));
                    coordsYCache.add(event.getY(i));
                }

                // An empty list gives null; the runnable then skips the pushes but still calls
                // nativeOnTouchesMoved.
                final Float[] coordsX = coordsXCache.isEmpty() ? null
                        : coordsXCache.toArray(new Float[coordsXCache.size()]);
                final Float[] coordsY = coordsYCache.isEmpty() ? null
                        : coordsYCache.toArray(new Float[coordsYCache.size()]);
                queueEvent(new Runnable() {
                    @WorkerThread
                    @Override
                    public void run() {
                        if (coordsX == null || coordsY == null) {
                            //No valid coords to push
                        } else {
                            for (int i = 0; i < coordsX.length; i++) {
                                mRenderer.nativePushTouchEvent(coordsX[i], coordsY[i]);
                            }
                        }
                        mRenderer.nativeOnTouchesMoved();
                    }
                });
                break;
            case MotionEvent.ACTION_CANCEL:
                pointerIndex = 0;
                // getX() with no index reads pointer 0.
                x = event.getX();
                y = event.getY();
                queueEvent(new Runnable() {
                    @WorkerThread
                    @Override
                    public void run() {
                        mRenderer.nativePushTouchEvent(x, y);
                        mRenderer.nativeOnTouchesCancel();
                    }
                });
                break;
        }
        // Returning true for every action, including unhandled ones, keeps this view receiving the
        // rest of the gesture after ACTION_DOWN.
        return true;
    }

    public DinHunterRenderer getRenderer() {
        return mRenderer;
    }

    /**
     * Picks only the depth size. It uses 24 bits when the default display initializes and at least
     * one config matches the spec. If the display is missing, initialization fails, the count
     * query fails or the count is zero, it falls back to 16 bits.
     */
    protected void setUpConfigChoser() {
        int[] configSpec = defaultConfig;
        configSpec = filterConfigSpec(configSpec);
        int[] num_config = new int[1];
        EGL10 egl = (EGL10) EGLContext.getEGL();
        EGLDisplay egldisp = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        if (egldisp == EGL10.EGL_NO_DISPLAY || !egl.eglInitialize(egldisp, new int[2])) {
            setEGLConfigChooser(8, 8, 8, 8, 16, 0);
            return;
        }
        // Get number of matching configurations
        if (!egl.eglChooseConfig(egldisp, configSpec, null, 0, num_config)) {
            setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        } else {
            int num_configs = num_config[0];
            if (num_configs <= 0) {
                setEGLConfigChooser(8, 8, 8, 8, 16, 0);
            } else {
                setEGLConfigChooser(8, 8, 8, 8, 24, 0);
            }
        }
    }

    /**
     * Appends an OpenGL ES 2.0 renderable type requirement to the config spec.
     */
    private int[] filterConfigSpec(int[] configSpec) {
        // Copies every entry except the trailing EGL_NONE, then appends the pair and a new
        // EGL_NONE. For the 13-entry defaultConfig, it copies 12 entries, writes indices 12 and
        // 13, and puts EGL_NONE at index 14, giving a length of 15.
        int len = configSpec.length;
        int[] newConfigSpec = new int[len + 2];
        System.arraycopy(configSpec, 0, newConfigSpec, 0, len - 1);
        newConfigSpec[len - 1] = 12352; /* EGL_RENDERABLE_TYPE */
        newConfigSpec[len] = 4; /* EGL_OPENGL_ES2_BIT */
        newConfigSpec[len + 1] = EGL10.EGL_NONE;
        return newConfigSpec;
    }
}
