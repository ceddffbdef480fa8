/*
 * Stand-in for the device's GPU check, for the launcher's tests under Robolectric: there is no
 * device and no EGL there, so libGDX's AndroidGraphics is told that the device has OpenGL ES 2.0.
 * Nothing is drawn.
 */
package au.syvedor.crossfire.gpu;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = AndroidGraphics.class, isInAndroidSdk = false)
public class ShadowAndroidGraphics {

  @Implementation
  protected boolean checkGL20() {
    return true;
  }
}
