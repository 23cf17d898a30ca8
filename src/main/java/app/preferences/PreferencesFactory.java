/*
 * Supplies a preferences object on demand through c(), in one of two kinds chosen at construction.
 * Kind 0 opens private SharedPreferences named by the String in value. Any other kind takes the
 * name field of an n0.a_2 value, appends ".preferences_pb", and passes the context and that file
 * name to p3.e_2.h.
 */
package app.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import c7.i_2;
import c7.j_2;

public final class PreferencesFactory extends j_2 implements b7.a_2 {
    public final Context context;
    public final Object value;
    /**
     * Only 0 selects SharedPreferences; every other value takes the default branch.
     */
    public final int kind;

    public PreferencesFactory(Context context, Object obj, int i10) {
        super(0);
        this.kind = i10;
        this.context = context;
        this.value = obj;
    }

    @Override
    public final Object c() {
        switch (this.kind) {
            case 0:
                String str = (String) this.value;
                Context context = this.context;
                // Mode 0 equals Context.MODE_PRIVATE.
                SharedPreferences sharedPreferences = context.getSharedPreferences(str, 0);
                i_2.d(sharedPreferences, "context.getSharedPrefere…me, Context.MODE_PRIVATE)");
                return sharedPreferences;
            default:
                Context context2 = this.context;
                i_2.d(context2, "applicationContext");
                String str2 = ((n0.a_2) this.value).a;
                i_2.e(str2, "name");
                // For a name of "settings", the string passed on is "settings.preferences_pb".
                return p3.e_2.h(context2, str2.concat(".preferences_pb"));
        }
    }
}
