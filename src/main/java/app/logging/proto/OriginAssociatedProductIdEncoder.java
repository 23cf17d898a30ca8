/*
 * Passes the single origin-associated product id field to the second argument under its key. The
 * source must be OriginAssociatedProductIdData, or the cast throws ClassCastException.
 */
package app.logging.proto;

import java.io.IOException;

import o5.c;
import o5.d_2;
import o5.e_2;

public final class OriginAssociatedProductIdEncoder implements d_2 {
    public static final OriginAssociatedProductIdEncoder instance = new OriginAssociatedProductIdEncoder();
    public static final c originAssociatedProductIdKey = c.a("originAssociatedProductId");

    @Override
    public final void a(Object obj, Object obj2) throws IOException {
        ((e_2) obj2).a(originAssociatedProductIdKey, ((OriginAssociatedProductIdData) ((OriginAssociatedProductIdSource) obj)).originAssociatedProductId);
    }
}
