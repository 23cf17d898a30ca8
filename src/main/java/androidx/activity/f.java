/*
 * Keeps a registry that links string keys to request codes and to callbacks, and turns activity
 * results into values for those callbacks. b() gives a key a random unused request code the first
 * time it is seen and stores its callback and contract. It also hands over any result already
 * waiting for that key. a() maps an incoming request code back to its key and either delivers the
 * parsed result at once or keeps the raw code and data in a bundle until b() registers a callback.
 */
package androidx.activity;

import android.content.Intent;
import android.os.Bundle;

import app.evdavio.util.ExportUtils;
import androidx.fragment.app.y_2;

import app.appcompat.BaseActivity;
import app.compat.view.ResultLauncher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public final class f {
    /**
     * Source of the random request codes chosen in b().
     */
    public Random a = new Random();
    /**
     * Maps each request code to its key; the reverse of c.
     */
    public final HashMap b = new HashMap<>();
    /**
     * Maps each key to its request code, so a key keeps the same code across later registrations.
     */
    public final HashMap c = new HashMap<>();
    public final HashMap d = new HashMap<>();
    /**
     * Only keys in this list get their results passed straight to a callback by a(), which removes
     * the key once it does.
     */
    public ArrayList e = new ArrayList<>();
    /**
     * Current registration for each key; a later b() call with the same key replaces it.
     */
    public final transient HashMap f = new HashMap<>();
    /**
     * Parsed results waiting for a callback; b() delivers and removes them.
     */
    public final HashMap g = new HashMap<>();
    /**
     * Raw result code and data waiting for a callback, under the same keys.
     */
    public final Bundle h = new Bundle();

    public f(BaseActivity activity) {}

    public final boolean a(int requestCode, int resultCode, Intent data) {
        // An unknown request code returns false, reporting the result as not handled here.
        String key = (String) b.get(requestCode);
        if (key == null) {
            return false;
        }
        androidx.activity.result.b_2 registration = (androidx.activity.result.b_2) f.get(key);
        if (registration != null) {
            y_2 callback = registration.a;
            // Delivers at once only when a registration exists and the key is in e, after the
            // contract parses the raw code and data.
            if (e.contains(key)) {
                callback.a(registration.b.q(resultCode, data));
                e.remove(key);
                return true;
            }
        }
        // Keep the raw result until a callback is registered for the key
        g.remove(key);
        androidx.activity.result.a_2 pending = new androidx.activity.result.a_2(resultCode, data);
        // A later result for the same key overwrites the earlier one in the bundle.
        h.putParcelable(key, pending);
        return true;
    }

    public final ResultLauncher b(String key, c0_2 contract, y_2 callback) {
        HashMap c = this.c;
        if ((Integer) c.get(key) == null) {
            // Pick a random request code above 0xFFFF that is not in use yet
            int nextInt = a.nextInt(2147418112);
            int requestCode;
            HashMap b;
            while (true) {
                // nextInt returns 0 to 2147418111, so the code falls in 65536..2147483647 and the
                // sum never overflows; e.g. 0 gives 65536 and the top value gives
                // Integer.MAX_VALUE.
                requestCode = nextInt + 65536;
                Integer boxed = requestCode;
                b = this.b;
                // Draws again until the code is not already mapped.
                if (!b.containsKey(boxed)) {
                    break;
                }
                nextInt = a.nextInt(2147418112);
            }
            // Both maps are written together, so a code and its key always point at each other.
            b.put(requestCode, key);
            c.put(key, requestCode);
        }
        androidx.activity.result.b_2 registration = new androidx.activity.result.b_2(callback, contract);
        f.put(key, registration);
        HashMap g = this.g;
        // Stored results are removed before the callback runs, so each is handed over once; a
        // parsed value from g goes before a raw one from h.
        if (g.containsKey(key)) {
            Object parsed = g.get(key);
            g.remove(key);
            callback.a(parsed);
        }
        Bundle h = this.h;
        androidx.activity.result.a_2 pending = (androidx.activity.result.a_2) h.getParcelable(key);
        if (pending != null) {
            h.remove(key);
            // The saved code and data are parsed with the contract given in this call.
            callback.a(contract.q(pending.b, pending.e));
        }
        // The launcher carries this registry, the key and the contract.
        return new ResultLauncher(this, key, contract);
    }
}
