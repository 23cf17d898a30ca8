/*
 * Passes a holder's privacy context under one key and the fixed EVENT_OVERRIDE origin under a
 * second key.
 */
package app.logging.proto;

import java.io.IOException;

import o5.c;
import o5.d_2;
import o5.e_2;

public final class PrivacyContextEncoder implements d_2 {
    public static final PrivacyContextEncoder instance = new PrivacyContextEncoder();
    public static final c privacyContextKey = c.a("privacyContext");
    public static final c productIdOriginKey = c.a("productIdOrigin");

    @Override
    public final void a(Object obj, Object obj2) throws IOException {
        PrivacyContextSource privacyContextSource = (PrivacyContextSource) obj;
        e_2 e_2Var = (e_2) obj2;
        e_2Var.a(privacyContextKey, ((PrivacyContextHolder) privacyContextSource).privacyContext);
        // The origin is a constant and is not read from the source, so every holder gets the same
        // value.
        e_2Var.a(productIdOriginKey, ProductIdOrigin.EVENT_OVERRIDE);
    }
}
