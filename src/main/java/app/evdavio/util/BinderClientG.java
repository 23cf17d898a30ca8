/*
 * Declares a final x_2 subclass whose only constructor passes the binder, name and format
 * unchanged to super.
 */
package app.evdavio.util;

import android.os.IBinder;

import com.google.android.gms.internal.measurement.x_2;

public final class BinderClientG extends x_2 {

  public BinderClientG(
      final IBinder binder,
      final String name,
      final int format) {
    super(binder, name, format);
  }
}
