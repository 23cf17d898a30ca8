/*
 * Tests the share menu of three table screens under Robolectric. Each test fixes London and a date
 * through Places, opens the screen through YearTablesTest.open and clicks a menu item.
 * finishExport then waits for the background export and runs whatever that export posted to the UI
 * thread. The tests check the attached CSV, the clipboard text, and that cancelling leaves no
 * chooser and no dialog behind.
 */
package app.evdavio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.teltero.evdavio.R;
import com.teltero.evdavio.details.Places;
import com.teltero.evdavio.details.YearTablesTest;
import com.teltero.evdavio.details.durations.DurationsActivity;
import com.teltero.evdavio.details.riseset.RiseSetActivity;
import com.teltero.evdavio.details.solarpath.SolarPathActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The share menu of the tables: e-mail with a CSV file, clipboard, and cancelling. */
@RunWith(RobolectricTestRunner.class)
public class ExportThreadTest {

    /** Waits for the export thread the menu started, then runs what it posted to the UI thread. */
    private static void finishExport() throws InterruptedException {
        // Only threads that are still alive are listed, and joining each ExportThread ensures its
        // posts to the main looper are queued before idling.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof ExportThread) {
                thread.join();
            }
        }
        // Runs the queued UI work, such as starting the chooser or copying to the clipboard, so
        // the assertions can see it.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void emailAttachesTheSolarPathAsCsv() throws Exception {
        Places.london(2024, Calendar.JUNE, 21);
        SolarPathActivity activity = YearTablesTest.open(R.id.lyt_todayPath, SolarPathActivity.class);
        shadowOf(activity).clickMenuItem(R.id.action_share_email);
        finishExport();

        // The export wraps the ACTION_SEND intent inside a chooser.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("Solar Path", email.getStringExtra(Intent.EXTRA_SUBJECT));
        Uri attachment = email.getParcelableExtra(Intent.EXTRA_STREAM);
        File file = new File(attachment.getPath());
        assertEquals("Solar Path.csv", file.getName());

        // The file has 5 header lines and 96 rows. One row every 15 minutes fits both checks: 96 ×
        // 15 = 1440 minutes, and row 52 is 52 × 15 = 780 minutes, which is 1:00 PM.
        List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        assertEquals("Sun Position v1.0,,", lines.get(0));
        assertEquals("Solar Path,,", lines.get(1));
        assertEquals("\"Friday, 21 June 2024\",,", lines.get(2));
        assertEquals("51\u00b030'26''N 000\u00b007'40''W,,", lines.get(3));
        assertEquals("Time,Azimuth,Elevation", lines.get(4));
        assertEquals(5 + 96, lines.size());
        // The time field is quoted, and azimuth and elevation are each allowed 0.2 degrees of
        // error.
        String[] noon = lines.get(5 + 52).split(",");
        assertEquals("\"1:00 PM\"", noon[0]);
        assertEquals(178.81, Double.parseDouble(noon[1]), 0.2);
        assertEquals(61.93, Double.parseDouble(noon[2]), 0.2);
    }

    @Test
    public void clipboardGetsTheRiseSetTable() throws Exception {
        Places.london(2023, Calendar.JUNE, 1);
        RiseSetActivity activity = YearTablesTest.open(R.id.lyt_annualTimes, RiseSetActivity.class);
        shadowOf(activity).clickMenuItem(R.id.action_share_clipboard);
        finishExport();

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip's text is split into lines on newline characters.
        String[] lines = clipboard.getPrimaryClip().getItemAt(0).getText().toString().split("\n");
        assertEquals("Sun Position v1.0", lines[0]);
        assertEquals("Annual Rise/Set Times", lines[1]);
        assertEquals("Date, Rises, Sets", lines[3]);
        assertEquals(4 + 365, lines.length);
        // 21 June is day 172 of 2023 (31+28+31+30+31 = 151, plus 21), which is index 171 counting
        // from 0.
        String[] midsummer = lines[4 + 171].split(", ");
        assertEquals("21 Jun", midsummer[0]);
        assertEquals("2023", midsummer[1]);
        // The rise value, as converted by Places.minutes, must be within 2 of 283.
        assertEquals(283.0, Places.minutes(midsummer[2]), 2);
        // No error dialog may remain after a successful copy.
        assertFalse(dialogShowing());
    }

    private static boolean dialogShowing() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing();
    }

    @Test
    public void cancellingTheProgressDialogStopsTheExport() throws Exception {
        Places.london(2024, Calendar.JUNE, 1);
        DurationsActivity activity = YearTablesTest.open(R.id.lyt_annualDurations, DurationsActivity.class);
        // The row count before sharing is the baseline for telling that the export has started
        // adding rows.
        int shown = activity.adapter.entries.size();
        shadowOf(activity).clickMenuItem(R.id.action_share_email);
        assertTrue(dialogShowing());
        // Once the export is computing rows, the user cancels the dialog.
        for (int wait = 0; wait < 2000 && activity.adapter.entries.size() < shown + 5; wait++) {
            // The wait is capped at 2000 × 5 ms, about 10 s, so the test goes on to cancel even if
            // the count never grows.
            Thread.sleep(5);
        }
        // After cancelling, the looper runs the cancel handling, and then the export thread is
        // joined so it cannot start a chooser later.
        ShadowDialog.getLatestDialog().cancel();
        ShadowLooper.idleMainLooper();
        finishExport();

        // A null here means the cancelled export started no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(dialogShowing());
    }
}
