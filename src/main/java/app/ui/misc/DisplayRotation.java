/*
 * Reads the current display rotation as a Surface rotation constant, through a Display.getRotation
 * method found by reflection once at class load. If the lookup or the call fails, ROTATION_90 is
 * returned instead.
 */
package app.ui.misc;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import java.lang.reflect.Method;

public abstract class DisplayRotation {
 public static int getDisplayRotation(Activity activity) {
  // default when the rotation cannot be read
  int rotation = Surface.ROTATION_90;
  try {
   WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
   Display display = wm.getDefaultDisplay();
   // If the method is null, invoke throws a NullPointerException that the catch absorbs, so the
   // default stays.
   Object rotationAsObject = getRotationMethod.invoke(display);
   if (rotationAsObject != null) {
    rotation = (Integer) rotationAsObject;
   }
  } catch (Exception e) {
   // assume rotation is not supported so do nothing
  }
  return rotation;
 }
 public static final Method getRotationMethod;
    static {
     Method getRotation;
     try {
      // If this lookup fails, the getRotation lookup is skipped as well and the field stays null.
      Camera.Parameters.class.getMethod("getSupportedPreviewSizes");
      getRotation = Display.class.getMethod("getRotation");
     } catch (NoSuchMethodException e) {
      getRotation = null;
     }
     getRotationMethod = getRotation;
    }
}
