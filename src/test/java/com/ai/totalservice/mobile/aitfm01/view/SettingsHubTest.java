package com.ai.totalservice.mobile.aitfm01.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ai.totalservice.mobile.aitfm01.R;
import com.ai.totalservice.mobile.aitfm01.controller.DataHelper;
import com.ai.totalservice.mobile.aitfm01.controller.MasterSyncController;
import com.ai.totalservice.mobile.aitfm01.controller.TSData;
import com.ai.totalservice.mobile.aitfm01.controller.TSFunction;
import com.ai.totalservice.mobile.aitfm01.parsers.TFMControlJSONParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import server.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings hub: reached from the Settings menus, debug box, connectivity, admin unlock. */
@RunWith(RobolectricTestRunner.class)
public class SettingsHubTest {

    private ReplacementServer server;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        for (Field f : new Field[]{TSData.class.getDeclaredField("mInstance"), DataHelper.class.getDeclaredField("database")}) {
            f.setAccessible(true);
            f.set(null, null);
        }
        new DataHelper(RuntimeEnvironment.getApplication()).open(); // this test's own database file
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    @Test
    public void settingsMenusOpenTheHubWhoseDebugBoxAndConnectivityButtonWork() {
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
        debug.performClick();
        assertEquals(false, prefs.getBoolean("PREF_DEBUG", true));

        ((ViewGroup) debug.getParent()).getChildAt(0).performClick(); // the connectivity button
        assertEquals(SettingsActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unlockRefusesAWrongCodeAndTakesTheCodeFromControlDataElseTheDefault() throws Exception {
        // a fresh install has no control data: the code's default opens the advanced button
        GroupSettingsActivity hub = Robolectric.buildActivity(GroupSettingsActivity.class).setup().get();
        assertEquals(View.VISIBLE, unlock(hub, "UNLOCK_CODE_PLACEHOLDER"));

        // the sync's control step stores the server's AdminUnlockCode (DEMO: 1234)
        server = ReplacementServer.start("stubs/seed.json", 0);
        prefs.edit().putString(SettingsActivity.WEBSERVICE_URL, "http://127.0.0.1:" + server.getPort())
                .putString(SettingsActivity.DATABASE_NAME, "DEMO").putLong(SettingsActivity.USER_ID, 7)
                .putString(SettingsActivity.USER_PASS, "pw7").commit();
        String url = new MasterSyncController(RuntimeEnvironment.getApplication()).getTFMControlURL();
        String reply;
        try (InputStream in = new URL(url).openStream()) {
            reply = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
        assertTrue(TSFunction.updatePreferences(TFMControlJSONParser.parseFeed(reply, RuntimeEnvironment.getApplication()),
                RuntimeEnvironment.getApplication()));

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
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(code);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return hub.findViewById(R.id.buttonTotalService).getVisibility();
    }
}
