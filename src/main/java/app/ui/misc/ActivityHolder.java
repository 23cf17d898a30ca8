/*
 * Wraps a View3DActivity in one final field for the dialog listeners that finish it.
 */
package app.ui.misc;

import com.teltero.evdavio.view3d.View3DActivity;

public final class ActivityHolder {
 public final View3DActivity activity;
 public ActivityHolder(View3DActivity activity) {
  this.activity = activity;
 }
}
