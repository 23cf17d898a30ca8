/*
 * Passes an encrypted blob record's clear and encrypted fields to the second argument, each under
 * its own key. The source must be an EncryptedBlobData, or the cast throws ClassCastException.
 */
package app.logging.proto;

import java.io.IOException;

import o5.c;
import o5.d_2;
import o5.e_2;

public final class EncryptedBlobEncoder implements d_2 {
    public static final EncryptedBlobEncoder instance = new EncryptedBlobEncoder();
    public static final c clearBlobKey = c.a("clearBlob");
    public static final c encryptedBlobKey = c.a("encryptedBlob");

    @Override
    public final void a(Object obj, Object obj2) throws IOException {
        EncryptedBlobSource encryptedBlobSource = (EncryptedBlobSource) obj;
        e_2 e_2Var = (e_2) obj2;
        EncryptedBlobData encryptedBlobData = (EncryptedBlobData) encryptedBlobSource;
        // The clear blob is passed first, then the encrypted blob.
        e_2Var.a(clearBlobKey, encryptedBlobData.clearBlob);
        e_2Var.a(encryptedBlobKey, encryptedBlobData.encryptedBlob);
    }
}
