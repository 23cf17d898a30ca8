package app.ui.misc;

import android.content.Context;
import android.content.SharedPreferences;

import com.teltero.evdavio.view3d.View3DActivity;

import prompt.PromptEvent;
import prompt.PromptListener;

public final class LastPromptTimeSaver implements PromptListener {
 public final View3DActivity activity;
 public LastPromptTimeSaver(View3DActivity activity) {
  this.activity = activity;
 }
 @Override
 public void onPromptShown(PromptEvent event) {
  SharedPreferences settings = activity.getSharedPreferences("sharedpreferences", Context.MODE_PRIVATE);
  SharedPreferences.Editor editor = settings.edit();
  editor.putLong("last_prompt_time", System.currentTimeMillis());
  editor.apply();
 }
}
