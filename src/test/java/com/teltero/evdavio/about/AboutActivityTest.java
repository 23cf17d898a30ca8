/*
 * Drives the about screen under Robolectric: each button is clicked, and the intent it starts is
 * checked. The intent is either a browser link, an in-app page whose WebView must hold the
 * expected HTML, or a support email. Setup puts a Lyon location into the shared AppState before
 * the screen is built, since the diagnostics report quotes it. The email tests read the attached
 * report back from disk, swap in a camera shadow whose open() fails, and block the report path
 * with a directory to force the text-body fallback. The last test makes starting the email intent
 * fail, to check the toast.
 */
package com.teltero.evdavio.about;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import com.teltero.evdavio.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import model.LocationItem;
import state.AppState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/** The about screen as the compass screen's info button starts it: a plain intent. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    private AboutActivity about;

    @Before
    public void start() {
        LocationItem place = new LocationItem();
        place.name = "Lyon";
        place.latitude = 45.76;
        place.longitude = 4.84;
        place.timeZoneId = "Europe/Paris";
        // AppState is a singleton, so the location must be in place before the screen is built and
        // its report is written.
        AppState.getInstance().location = place;
        // A bare Intent with no extras; setup() runs create, start and resume.
        about = Robolectric.buildActivity(AboutActivity.class, new Intent()).setup().get();
    }

    private Intent click(int id) {
        about.findViewById(id).performClick();
        // getNextStartedActivity removes the intent it returns, so each click is followed by
        // exactly one call here. It returns null if the click started nothing.
        return shadowOf(about).getNextStartedActivity();
    }

    private static String page(Class<? extends Activity> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // These pages load through loadDataWithBaseURL, so the shadow's record of that last call
        // holds the page HTML.
        return shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void showsVersionAndEachLinkStartsItsScreen() {
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.label_version)).getText().toString());
        Intent website = click(R.id.btn_ozPDAWebsite);
        assertEquals(Intent.ACTION_VIEW, website.getAction());
        assertEquals(Uri.parse("http://www.sunapp.example"), website.getData());
        Intent faq = click(R.id.btn_faq);
        assertEquals(Intent.ACTION_VIEW, faq.getAction());
        assertEquals(Uri.parse("http://www.sunapp.example/evdavio/faqs.html"), faq.getData());
        // Each in-app page is built from the clicked button's own intent, and its HTML is checked
        // for a heading.
        assertTrue(page(ExplanationActivity.class, click(R.id.btn_explanation)).contains("What the app shows"));
        assertTrue(page(LegalActivity.class, click(R.id.btn_notices)).contains("Legal notices"));
    }

    @Test
    public void supportEmailCarriesTheDiagnosticsFile() throws Exception {
        Intent mail = click(R.id.btn_emailUs);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Uri.fromParts("mailto", "support@sunapp.example", null), mail.getData());
        // The report is attached as a file in the external cache directory, so its path can be
        // read straight from the Uri.
        Uri file = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("TechSupportInfo.txt", file.getLastPathSegment());
        String text = new String(Files.readAllBytes(Paths.get(file.getPath())), UTF_8);
        assertTrue(text.startsWith("Tech Support Information\n"));
        assertTrue(text.contains("Selected Location: (Lyon) 45.76, 4.84\n"));
        // With the report attached, no text body is set.
        assertNull(mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** The camera that another app holds: opening it throws, as the camera service does. */
    @Implements(Camera.class)
    public static class ShadowBusyCamera {
        /**
         * Robolectric calls this in place of the real static Camera.open, so every open attempt in
         * a test using this shadow throws.
         */
        @Implementation
        protected static Camera open() {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    @Test
    @Config(shadows = ShadowBusyCamera.class)
    public void aBusyCameraIsReportedAsNone() throws Exception {
        // With the permission granted, the report cannot read No Camera for lack of permission;
        // the failing open() is the cause.
        shadowOf(about.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Uri file = click(R.id.btn_emailUs).getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(new String(Files.readAllBytes(Paths.get(file.getPath())), UTF_8).contains("Camera View Angles: No Camera\n"));
        // the older about screen's report too
        com.teltero.evdavio.activity.AboutActivity older = Robolectric.buildActivity(com.teltero.evdavio.activity.AboutActivity.class).setup().get();
        older.findViewById(R.id.btn_emailUs).performClick();
        Intent mail = shadowOf(older).getNextStartedActivity();
        file = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(new String(Files.readAllBytes(Paths.get(file.getPath())), UTF_8).contains("Camera View Angles: No Camera\n"));
    }

    @Test
    public void diagnosticsGoIntoTheBodyWhenTheFileCantBeWritten() {
        // A folder in the file's place makes writing it fail.
        assertTrue(new File(about.getExternalCacheDir(), "TechSupportInfo.txt").mkdirs());
        // mkdirs returns true only if it created the directory, which the assertion above uses to
        // confirm the blocking folder exists.
        Intent mail = click(R.id.btn_emailUs);
        assertNull(mail.getParcelableExtra(Intent.EXTRA_STREAM));
        // The body opens with a header line and a separator line, then the same report text the
        // file would have held.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("DEBUG INFORMATION\n!------------------------------\nTech Support Information\n"));
    }

    @Test
    public void toastWhenNoEmailApp() {
        // checkActivities(true) makes starting an intent with no matching activity throw, as on a
        // device without an email app.
        shadowOf(about.getApplication()).checkActivities(true);
        about.findViewById(R.id.btn_emailUs).performClick();
        // Compared with the app's own string resource, so a change to the wording does not break
        // the test.
        assertEquals(about.getString(R.string.error_no_email_client), ShadowToast.getTextOfLatestToast());
    }
}
