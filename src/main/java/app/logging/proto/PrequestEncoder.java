/*
 * Passes the prequest field of a PrivacyContext to the second argument under the prequest key. Any
 * other source type fails the cast.
 */
package app.logging.proto;

import java.io.IOException;

import o5.c;
import o5.d_2;
import o5.e_2;

public final class PrequestEncoder implements d_2 {
    public static final PrequestEncoder instance = new PrequestEncoder();
    public static final c prequestKey = c.a("prequest");

    @Override
    public final void a(Object obj, Object obj2) throws IOException {
        ((e_2) obj2).a(prequestKey, ((PrivacyContext) ((PrequestSource) obj)).prequest);
    }
}
