/*
 * Hands a StrictMode VM policy builder to ApiHelper.allowUnsafeIntentLaunch and returns the
 * builder that call returns.
 */
package app.policy;

import android.os.StrictMode;

import app.compat.view.ApiHelper;

public abstract class StrictModePolicies {
    public static StrictMode.VmPolicy.Builder applyPermissive(StrictMode.VmPolicy.Builder detectAll) {
        return ApiHelper.allowUnsafeIntentLaunch(detectAll);
    }
}
