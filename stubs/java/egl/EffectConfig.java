/*
 * Stand-in for MediaPipe's EglManager (framework AAR not served), under the name the code uses. The
 * stand-in graph renders nothing, so no EGL display, context or surface is made: every EGL handle is
 * null (EGL_NO_*), and the egl calls do nothing.
 */
package egl;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class EffectConfig {

    /** The EGL10 calls the code makes, on no EGL. */
    public static class Egl {
        public EGLContext eglGetCurrentContext() {
            return null;
        }

        public EGLDisplay eglGetCurrentDisplay() {
            return null;
        }

        public EGLSurface eglGetCurrentSurface(int readdraw) {
            return null;
        }

        public boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) {
            return true;
        }

        public boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
            return true;
        }
    }

    public final Egl egl = new Egl();
    public final EGLContext context = null;
    public final EGLDisplay display = null;
    public long nativeContext;

    public EffectConfig(Object parentContext, int[] additionalAttributes) {
    }

    public EGLSurface createPbufferSurface(int width, int height) {
        return null;
    }

    public void makeCurrent(EGLSurface draw, EGLSurface read) {
    }
}
