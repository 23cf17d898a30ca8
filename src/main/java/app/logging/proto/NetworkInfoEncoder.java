/*
 * Passes a network info record's network type and mobile subtype to the second argument, each
 * under its own key, after casting the source to NetworkInfoData.
 */
package app.logging.proto;

import java.io.IOException;

import o5.c;
import o5.d_2;
import o5.e_2;

public final class NetworkInfoEncoder implements d_2 {
    public static final NetworkInfoEncoder instance = new NetworkInfoEncoder();
    public static final c networkTypeKey = c.a("networkType");
    public static final c mobileSubtypeKey = c.a("mobileSubtype");

    @Override
    public final void a(Object obj, Object obj2) throws IOException {
        NetworkInfoSource networkInfoSource = (NetworkInfoSource) obj;
        e_2 e_2Var = (e_2) obj2;
        NetworkInfoData networkInfoData = (NetworkInfoData) networkInfoSource;
        // Both values are passed exactly as stored, with no mapping in this class.
        e_2Var.a(networkTypeKey, networkInfoData.networkType);
        e_2Var.a(mobileSubtypeKey, networkInfoData.mobileSubtype);
    }
}
