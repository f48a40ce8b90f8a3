/*
 * Robolectric tests of HelpActivity. Each test rebuilds the screen after changing shared
 * preferences or the log, so the values it asserts are the ones the screen picks up when it is set
 * up. The three version fields are checked as one pipe-joined string. The email test follows the
 * button click through to the chooser intent and opens the attached PDF to check its text. setUp
 * seeds the fixture from the seed file, and tearDown stops the fixture's server so each test
 * starts from the same data.
 */
package com.ai.totalservice.mobile.aitfm01.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ai.totalservice.mobile.aitfm01.R;
import com.ai.totalservice.mobile.aitfm01.controller.LogManager;
import com.ai.totalservice.mobile.aitfm01.stubs.ShadowPdfDocument;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static com.ai.totalservice.mobile.aitfm01.AppFixture.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The help screen (started behind the refused licence) after a sync stored the company record. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@Config(shadows = ShadowPdfDocument.class)
public class HelpTest {

    @Before
    public void setUp() throws Exception {
        startWithHistory("stubs/seed.json");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void helpShowsTheVersions() {
        Activity a = Robolectric.buildActivity(HelpActivity.class).setup().get();
        // Joining the three views with | lets one assertEquals cover them all, and the position of
        // a mismatch shows which field differs.
        assertEquals("1.0|3.57|9.1 (Database: 42)", text(a, R.id.version_num) + "|" + text(a, R.id.webversion_num)
                + "|" + text(a, R.id.totalservice_num));

        // a web service that old has no TotalService version
        prefs().edit().putString("WEB_SERVICE_VERSION", "1.4").commit();
        // The screen is rebuilt so that the changed WEB_SERVICE_VERSION preference is picked up at
        // setup.
        a = Robolectric.buildActivity(HelpActivity.class).setup().get();
        assertEquals("1.4|Not available", text(a, R.id.webversion_num) + "|" + text(a, R.id.totalservice_num));
    }

    @Test
    public void logIsEmailedToSupportAsPdfWhenThePreferenceAllows() throws Exception {
        Activity a = Robolectric.buildActivity(HelpActivity.class).setup().get();
        // With the default preferences the email button stays hidden.
        assertEquals(View.GONE, a.findViewById(R.id.buttonEmailSupport).getVisibility());

        // A log entry is written first so that the generated PDF has a line to check.
        LogManager.insertLog("syncTickets(SyncActivity)", "Connection refused", a);
        prefs().edit().putString("ALLOW_SUPPORT_EMAILING", "true").putString("SUPPORT_EMAIL", "help@demo.example").commit();
        // The screen is rebuilt so that the two new preferences apply at setup.
        a = Robolectric.buildActivity(HelpActivity.class).setup().get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.buttonEmailSupport).getVisibility());
        a.findViewById(R.id.buttonEmailSupport).performClick();

        // The click starts a chooser, not the send intent itself; the send intent is nested in the
        // chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND + " application/pdf", send.getAction() + " " + send.getType());
        assertEquals("help@demo.example", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The attachment URI's path is turned back into a File so that assertPdf can read the
        // generated document.
        File log = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals("UserLog.pdf", log.getName());
        assertPdf(log, "TFM-A Ver: 1.0", "UserName: Tech Seven", "syncTickets(SyncActivity): Connection refused");
    }
}
