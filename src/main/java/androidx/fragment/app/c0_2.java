package androidx.fragment.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The app's export helpers (its static members, under an obfuscated library name).
 */
public final class c0_2 {

    /**
     * Writes text to the file name + ext in the external cache folder and attaches it to the
     * e-mail intent; throws when the file can't be written.
     */
    public static void b(Context context, Intent intent, String name, String ext, String text) throws IOException {
        File file = new File(context.getExternalCacheDir(), name + ext);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
    }
}
