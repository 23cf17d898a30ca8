package app.evdavio.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import astro.SunCalc;
import model.LocationItem;

/**
 * The app's export helpers: the time format of the tables and the e-mail with its attachment.
 */
public final class ExportUtils {

    /**
     * Writes text to the file name + ext in the external cache folder and attaches it to the
     * e-mail intent; throws when the file can't be written.
     */
    public static void attachFile(Context context, Intent intent, String name, String ext, String text)
            throws IOException {
        File file = new File(context.getExternalCacheDir(), name + ext);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
    }

    /** The device's time-of-day format (12 or 24 hours, as the user set it), in the given zone. */
    public static DateFormat timeFormat(Context context, TimeZone timeZone) {
        DateFormat format = android.text.format.DateFormat.getTimeFormat(context);
        format.setTimeZone(timeZone);
        return format;
    }

    /** The body of an export e-mail: its title, the place and, when given, the day. */
    public static String emailBody(Activity activity, LocationItem location, Object date, String title) {
        StringBuilder body = new StringBuilder(title).append("\n\n");
        body.append(location.displayName()).append("\n");
        body.append(SunCalc.formatLatitude(location.latitude)).append(" ")
                .append(SunCalc.formatLongitude(location.longitude)).append("\n");
        body.append(location.timeZoneId).append("\n");
        if (date != null) {
            DateFormat dateFormat = new SimpleDateFormat("EEEE, dd MMMM yyyy", Locale.US);
            dateFormat.setTimeZone(TimeZone.getTimeZone(location.timeZoneId));
            body.append(dateFormat.format(date)).append("\n");
        }
        return body.toString();
    }

    /**
     * Writes text to fileName.csv and offers it as an e-mail attachment with the subject and body;
     * if the file can't be written, the text goes into the body instead.
     */
    public static void emailCsv(Activity activity, String subject, String body, String text, String fileName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/csv");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        try {
            attachFile(activity, intent, fileName, ".csv", text);
            intent.putExtra(Intent.EXTRA_TEXT, body);
        } catch (IOException e) {
            intent.putExtra(Intent.EXTRA_TEXT, body + "\n" + text);
        }
        activity.runOnUiThread(() -> activity.startActivity(Intent.createChooser(intent, subject)));
    }
}
