/*
 * A Robolectric shadow over two AndroidGraphics methods, so the libGDX Android backend can start
 * and stop inside JVM tests.
 */
package com.evvovik.stickmanbros;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test-only: libGDX's AndroidGraphics.checkGL20() asks EGL (javax.microedition.khronos.egl, loaded outside
 * Robolectric's sandbox, native) whether GLES 2.0 exists. Naming this shadow makes Robolectric instrument
 * AndroidGraphics only, and answer "yes".
 */
@Implements(className = "com.badlogic.gdx.backends.android.AndroidGraphics", isInAndroidSdk = false)
public class ShadowAndroidGraphics {
    @Implementation
    protected boolean checkGL20() {
        // Always true, so start-up never reaches the native EGL query.
        return true;
    }

    /** Real destroy() waits (no timeout) for the GL thread's next onDrawFrame, which never comes under Robolectric. */
    @Implementation
    protected void destroy() {
    }
}
