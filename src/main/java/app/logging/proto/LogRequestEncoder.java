/*
 * Passes a batch's list of log requests to the second argument under the single logRequest key.
 * The batch must be a LogRequestEvent.
 */
package app.logging.proto;

import java.io.IOException;

import o5.c;
import o5.d_2;
import o5.e_2;

public final class LogRequestEncoder implements d_2 {
    public static final LogRequestEncoder instance = new LogRequestEncoder();
    public static final c logRequestKey = c.a("logRequest");

    @Override
    public final void a(Object obj, Object obj2) throws IOException {
        ((e_2) obj2).a(logRequestKey, ((LogRequestEvent) ((LogRequestBatch) obj)).logRequests);
    }
}
