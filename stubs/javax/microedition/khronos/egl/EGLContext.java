// Stand-in for the device's EGL driver, which a JVM host has not. Robolectric loads javax.* outside
// its sandbox, so the framework's EGLImpl (all native) cannot be shadowed; this class comes first on
// the class path instead. There is no GL display: the GL view takes its fallback config and its GL
// thread runs queued events without drawing.
package javax.microedition.khronos.egl;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL;

public abstract class EGLContext {
    private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGLContext.class.getClassLoader(),
            new Class<?>[] { EGL10.class }, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) {
                    if (method.getName().equals("eglGetDisplay")) {
                        return EGL10.EGL_NO_DISPLAY;
                    }
                    // Every boolean call fails here, where a working device driver returns true.
                    if (method.getReturnType() == boolean.class) {
                        return false;
                    }
                    if (method.getReturnType() == int.class) {
                        return EGL10.EGL_NOT_INITIALIZED;
                    }
                    return null;
                }
            });

    public static EGL getEGL() {
        return EGL_INSTANCE;
    }

    public abstract GL getGL();
}
