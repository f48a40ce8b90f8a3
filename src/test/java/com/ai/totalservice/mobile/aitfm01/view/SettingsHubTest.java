/*
 * Drives the settings hub in Robolectric. It checks that the Settings menu item on each listed
 * screen starts GroupSettingsActivity. It checks that the debug checkbox writes PREF_DEBUG into
 * shared preferences and that the button beside it opens SettingsActivity. It also checks that the
 * admin unlock dialog reveals the advanced button only for the accepted code. setUp resets the
 * fixture before each test and keeps the preferences handle, and only the unlock test starts a
 * replacement server, so tearDown stops one just when it was set.
 */
package com.ai.totalservice.mobile.aitfm01.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ai.totalservice.mobile.aitfm01.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.ReplacementServer;

import static com.ai.totalservice.mobile.aitfm01.AppFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings hub: reached from the Settings menus, debug box, connectivity, admin unlock. */
@RunWith(RobolectricTestRunner.class)
public class SettingsHubTest {

    /**
     * Null unless the unlock test started the stub server, which is why tearDown checks it first.
     */
    private ReplacementServer server;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        reset();
        prefs = prefs();
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    @Test
    public void settingsMenusOpenTheHubWhoseDebugBoxAndConnectivityButtonWork() {
        // Each of these screens is expected to carry the same Settings menu item; the screen's
        // simple name labels a failing assertion so the broken screen is named.
        Class<?>[] screens = {MainActivity.class, HelpActivity.class, GroupSettingsActivity.class,
                AdvancedSettingsActivity.class, TSSettingsActivity.class};
        for (Class<?> screen : screens) {
            Activity a = Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup().get();
            shadowOf(a).clickMenuItem(R.id.action_settings);
            assertEquals(screen.getSimpleName(), GroupSettingsActivity.class.getName(),
                    shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }

        GroupSettingsActivity hub = Robolectric.buildActivity(GroupSettingsActivity.class).setup().get();
        CheckBox debug = hub.findViewById(R.id.debug);
        debug.performClick();
        assertTrue(prefs.getBoolean("PREF_DEBUG", false));
        // The second click turns the box off again; its read defaults to true, so a missing key
        // fails instead of passing as false.
        debug.performClick();
        assertEquals(false, prefs.getBoolean("PREF_DEBUG", true));

        ((ViewGroup) debug.getParent()).getChildAt(0).performClick(); // the connectivity button
        assertEquals(SettingsActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unlockRefusesAWrongCodeAndTakesTheCodeFromControlDataElseTheDefault() throws Exception {
        // a fresh install has no control data: the code's default opens the advanced button
        GroupSettingsActivity hub = Robolectric.buildActivity(GroupSettingsActivity.class).setup().get();
        // With no stored unlock code, this code string matches the app's default, so the advanced
        // button turns VISIBLE.
        assertEquals(View.VISIBLE, unlock(hub, "UNLOCK_CODE_PLACEHOLDER"));

        // the sync's control step stores the server's AdminUnlockCode (DEMO: 1234)
        server = startServer("stubs/seed.json");
        load(SETTINGS);

        // A new hub is built after the sync so it reads the stored code; the string that matched
        // the default is now refused with a toast, and 1234 is accepted.
        hub = Robolectric.buildActivity(GroupSettingsActivity.class).setup().get();
        assertEquals(View.GONE, unlock(hub, "UNLOCK_CODE_PLACEHOLDER"));
        assertEquals("You did not supply the correct password.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, unlock(hub, "1234"));

        hub.findViewById(R.id.buttonTotalService).performClick();
        assertEquals(AdvancedSettingsActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }

    /** Menu unlock, type the code, OK; returns the advanced button's visibility. */
    private static int unlock(GroupSettingsActivity hub, String code) {
        shadowOf(hub).clickMenuItem(R.id.action_unlock);
        // The dialog the menu click just opened; its content view is cast straight to the EditText
        // that takes the code.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(code);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Visibility is read only after idle(), so work queued by the OK click has run first.
        return hub.findViewById(R.id.buttonTotalService).getVisibility();
    }
}
