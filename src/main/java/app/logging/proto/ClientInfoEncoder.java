/*
 * Hands a client-info record's two fields to the second argument, each under its own key: a fixed
 * ANDROID_FIREBASE client type and the record's android client info.
 */
package app.logging.proto;

import java.io.IOException;

import o5.c;
import o5.d_2;
import o5.e_2;

public final class ClientInfoEncoder implements d_2 {
    public static final ClientInfoEncoder instance = new ClientInfoEncoder();
    public static final c clientTypeKey = c.a("clientType");
    public static final c androidClientInfoKey = c.a("androidClientInfo");

    @Override
    public final void a(Object obj, Object obj2) throws IOException {
        ClientInfoSource clientInfoSource = (ClientInfoSource) obj;
        e_2 e_2Var = (e_2) obj2;
        ((ClientInfoData) clientInfoSource).getClass();
        e_2Var.a(clientTypeKey, ClientType.ANDROID_FIREBASE);
        e_2Var.a(androidClientInfoKey, ((ClientInfoData) clientInfoSource).androidClientInfo);
    }
}
