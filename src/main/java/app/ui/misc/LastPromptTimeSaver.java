/*
 * When a Task completes, records the current wall-clock time in milliseconds under
 * last_prompt_time in the app's private sharedpreferences file.
 */
package app.ui.misc;

import android.content.Context;
import android.content.SharedPreferences;

import com.teltero.evdavio.view3d.View3DActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class LastPromptTimeSaver implements OnCompleteListener<Void> {
 public final View3DActivity activity;
 public LastPromptTimeSaver(View3DActivity activity) {
  this.activity = activity;
 }
 /**
  * The task's result is never read, so the time is stored whether the task succeeded or failed.
  */
 @Override
 public void onComplete(Task<Void> task) {
  SharedPreferences settings = activity.getSharedPreferences("sharedpreferences", Context.MODE_PRIVATE);
  SharedPreferences.Editor editor = settings.edit();
  editor.putLong("last_prompt_time", System.currentTimeMillis());
  // apply writes to disk in the background without blocking the callback.
  editor.apply();
 }
}
