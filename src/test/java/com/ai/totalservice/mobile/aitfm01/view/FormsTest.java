/*
 * Opens the form screens for ticket 4001 (the forms tab of TicketDetailActivity,
 * ActivityFormManager, TicketAuditActivity and AuditDetailActivity) and checks the TicketAudit
 * rows that each kind of field writes, reading them back with row and result. Views are found by
 * walking the view tree: a field's widget carries its AuditDetail as tag, and find and tagged
 * match it by detail id. The screens build their forms asynchronously, so each step waits with
 * idleUntil or idle before it touches views or rows. Camera, gallery and drawing answers go
 * through reply, which takes the activity through pause, stop and restart before the result
 * arrives, as Android does.
 */
package com.ai.totalservice.mobile.aitfm01.view;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.ai.totalservice.mobile.aitfm01.AppFixture;
import com.ai.totalservice.mobile.aitfm01.R;
import com.ai.totalservice.mobile.aitfm01.model.AuditDetail;
import com.ai.totalservice.mobile.aitfm01.model.AuditGroup;
import com.ai.totalservice.mobile.aitfm01.model.Ticket;
import com.ai.totalservice.mobile.aitfm01.model.TicketAudit;
import com.ai.totalservice.mobile.aitfm01.parsers.TFMDate;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import static com.ai.totalservice.mobile.aitfm01.AppFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Forms (check lists) on ticket 4001, on the forms set the replacement server serves; a sync's
 * parsers and DataHelper put them in the DB. The seed's form PM (category AIR: numeric 1001 with
 * min/max; child category FLT: yes/no 1000) gets one more AIR audit, 102, with a data list, a value
 * with a default, a yes/no with comments, a photo, a drawing and a Pass/Fail group.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FormsTest {
    /**
     * The ticket id that every helper and seeded row uses.
     */
    static final long TICKET = 4001;
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        // ctx is the application context; it is set before reset so later helpers can use it.
        ctx = app();
        reset();
        // The unqualified seed() here is this class's own, which adds audit 102, because a class
        // member shadows the static import of AppFixture.seed.
        startServer(seed());
        load(TICKETS | FORMS);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void formsPageOpensTheFormManagerAndClearsTheCheckList() throws Exception {
        // A stored answer gives the clear-checklist step below a row to remove.
        answer(1001, "55");
        // Tab 3 opens the forms page, whose list holds the one form, PM.
        TicketDetailActivity host = Robolectric.buildActivity(TicketDetailActivity.class, new Intent(ctx, TicketDetailActivity.class)
                .putExtra("Ticket", db().getTicket(TICKET)).putExtra("tab", 3)).setup().get();
        final ListView list = host.findViewById(R.id.list);
        // The list adapter is filled asynchronously, so the test waits for exactly one entry.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("PM", ((AuditGroup) list.getAdapter().getItem(0)).getGroupCode());

        shadowOf(list).performItemClick(0);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(ActivityFormManager.class.getName(), started.getComponent().getClassName());
        // The ticket id and form id 1 are passed as long extras, and the tab is passed back as an
        // int.
        assertEquals(TICKET, started.getLongExtra("ARG_TICKET_ID", 0));
        assertEquals(1L, started.getLongExtra("ARG_FORM_ID", 0));
        assertEquals(3, started.getIntExtra("tab", -1));

        shadowOf(host).clickMenuItem(R.id.action_clearCheckList);
        // The positive button confirms the clear, after which no audit row is left for the ticket.
        dialogButton(AlertDialog.BUTTON_POSITIVE);
        assertTrue(db().getTicketAuditsByTicket(TICKET).isEmpty());
    }

    @Test
    public void aSyncedTicketsFormsCannotBeOpenedFromItsPageNorEdited() throws Exception {
        // Sync state 1 makes the screen treat the ticket as already synced.
        db().updateSyncState(TICKET, 1);
        TicketDetailActivity host = Robolectric.buildActivity(TicketDetailActivity.class, new Intent(ctx, TicketDetailActivity.class)
                .putExtra("Ticket", db().getTicket(TICKET)).putExtra("tab", 3)).setup().get();
        final ListView list = host.findViewById(R.id.list);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        shadowOf(list).performItemClick(0);
        // Tapping the form starts nothing; only a toast appears.
        assertNull(shadowOf(host).getNextStartedActivity());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("This ticket has already been synced."));

        // The form manager can still be opened directly, but the fields of category 1 are
        // disabled.
        View form = showCategory(openFormManager().get(), 1);
        // 1001 is numeric, 1003 is a value with a default and 1004 has a comments box; each is
        // checked through its EditText.
        for (long detail : new long[]{1001, 1003, 1004}) assertFalse(tagged(form, EditText.class, detail).isEnabled());
        assertFalse(tagged(form, CheckBox.class, 1004).isEnabled());
        assertFalse(tagged(form, Spinner.class, 1002).isEnabled());
    }

    @Test
    public void eachKindOfFieldSavesItsResult() throws Exception {
        ActivityFormManager a = openFormManager().get();
        View form = showCategory(a, 1);
        // Idling lets the rows for the shown fields be written before they are read.
        idle();
        // Showing a field makes its result row; a default value is its first result, and a list
        // with none shows its first entry unanswered.
        assertEquals("RTU", result(1003));
        assertEquals("0", result(1004));
        assertNull(result(1002));

        EditText numeric = tagged(form, EditText.class, 1001);
        // Each text field is committed through its Done editor action before its result is read.
        numeric.setText("55");
        numeric.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Position 2 of the list "Good,Worn,Replaced" is "Replaced".
        tagged(form, Spinner.class, 1002).setSelection(2);
        // Clicking the yes/no checkbox of 1004 turns its result from "0" to "1".
        tagged(form, CheckBox.class, 1004).performClick();
        EditText comment = tagged(form, EditText.class, 1004);
        comment.setText("dirty fins");
        comment.onEditorAction(EditorInfo.IME_ACTION_DONE);
        EditText value = tagged(form, EditText.class, 1003);
        value.setText("RTU-9");
        value.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // 1007 and then 1008 are picked, so only 1008 ends up "1".
        pickRadio(form, 1007);
        pickRadio(form, 1008);

        assertEquals("55", result(1001));
        assertEquals("Replaced", result(1002));
        assertEquals("RTU-9", result(1003));
        assertEquals("1", result(1004));
        assertEquals("dirty fins", row(1004).getComments());
        assertEquals("0", result(1007)); // one answer of a yes/no group at a time
        assertEquals("1", result(1008));
    }

    @Test
    public void insertMenuAddsTicketDateAccountUserLocationAndClipboard() throws Exception {
        // Fine-location permission and an enabled GPS provider let the location item read the
        // simulated fix of 40.5, −74.25.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ActivityFormManager a = openFormManager().get();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(40.5);
        fix.setLongitude(-74.25);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        ((ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("x", "from clip"));
        // Field 1003 starts with its default "RTU", and each insert is appended to it.
        EditText value = tagged(showCategory(a, 1), EditText.class, 1003);

        // Today's date is formatted the same way the app formats it, so it can be compared with
        // the inserted text.
        String today = TFMDate.formatDate(TFMDate.getCurrentDateTimeWithSeconds());
        // The items are inserted in this order; the expected text shows each one after the current
        // text, with two spaces between the inserted parts.
        for (int id : new int[]{R.id.menu_text_ticket_id, R.id.menu_text_today, R.id.menu_text_account_contact,
                R.id.menu_text_username, R.id.menu_location, R.id.menu_paste_clipboard}) {
            insert(value, id);
        }
        String text = value.getText().toString();
        assertEquals("RTU [Ticket #]:4001  " + today + "  [Account Contact]:Pat Lee  Tech Seven  [Current Location]:40.5, -74.25  from clip", text);
        // The stored result equals the text on the screen.
        assertEquals(text, result(1003));

        // The clear item empties both the field and the stored result.
        insert(value, R.id.menu_text_clear);
        assertEquals("", result(1003));
    }

    @Test
    public void cameraGalleryAndDrawingAnswersBecomeFieldResults() throws Exception {
        // Without an activity for ACTION_IMAGE_CAPTURE, there would be no camera to start.
        installCamera();
        ActivityController<ActivityFormManager> c = openFormManager();
        ActivityFormManager a = c.get();
        View form = showCategory(a, 1);

        // Photo: "No" (not an existing picture) asks for storage, then opens the camera on a file of the app's provider.
        tagged(form, Button.class, 1005).performClick();
        // The negative button is "No", which leads to the camera path.
        dialogButton(AlertDialog.BUTTON_NEGATIVE);
        // Request code 113 asks first for write storage; grantAfterRequest checks only the first
        // permission named.
        grantAfterRequest(a, 113, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera is told to write to this provider URI, and its last path segment is the file
        // name in the app's external Pictures directory.
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        c.recreate(); // the system dropped the form while the camera was open
        a = c.get();
        // The test writes a 40×30 JPEG where the camera would have, after the activity was
        // recreated, so the file must be found again by name.
        writeImage(new File(ctx.getExternalFilesDir(Environment.DIRECTORY_PICTURES), out.getLastPathSegment()), 40, 30);
        reply(c, camera, Activity.RESULT_OK, new Intent());
        // The result is the image as Base64, and decoding it must give back 40×30.
        assertImage(result(1005), 40, 30);

        // Photo: "Yes" picks one from the gallery.
        form = showCategory(a, 1); // rebuilt after each answer
        tagged(form, Button.class, 1005).performClick();
        dialogButton(AlertDialog.BUTTON_POSITIVE);
        // The gallery path asks for read storage under request code 126.
        grantAfterRequest(a, 126, Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked image is passed as a file Uri in the result's data.
        File picked = writeImage(new File(ctx.getCacheDir(), "gallery.jpg"), 20, 50);
        reply(c, pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertImage(result(1005), 20, 50);

        // Drawing: DrawPicActivity hands back the picture's bytes.
        form = showCategory(a, 1);
        tagged(form, Button.class, 1006).performClick();
        Intent draw = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(DrawPicActivity.class.getName(), draw.getComponent().getClassName());
        // The drawing screen answers with the JPEG bytes of a 16×8 image in the "BitmapBytes"
        // extra.
        byte[] bytes = Files.readAllBytes(writeImage(new File(ctx.getCacheDir(), "drawing.jpg"), 16, 8).toPath());
        reply(c, draw, Activity.RESULT_OK, new Intent().putExtra("BitmapBytes", bytes));
        assertImage(result(1006), 16, 8);

        // The picture's context menu removes it from the stored result too.
        form = showCategory(a, 1);
        // A long click on the picture of 1005 opens a dialog whose first item removes the picture,
        // leaving an empty result.
        tagged(form, ActivityFormManager.ImageViewWithContextMenuInfo.class, 1005).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("", result(1005));
    }

    @Test
    public void summaryCountsResultsAndClearsTheForm() throws Exception {
        // With 1000 answered, 1 of 9 details are complete: the seed's 1000 and 1001 plus the seven
        // details 1002–1008 that were added.
        answer(1000, "1");
        ActivityFormManager a = openFormManager().get();
        assertTrue(texts(showCategory(a, 0)).contains("1 of 9 Form Details completed"));
        showCategory(a, 1); // shows (and so answers) the eight AIR fields
        View summary = showCategory(a, 0);
        assertTrue(texts(summary).contains("All sections (categories) of this form have been completed."));

        // The clear button has no id or tag, so it is found by its text.
        for (Button b : all(summary, Button.class)) if ("Clear Form Results".contentEquals(b.getText())) b.performClick();
        dialogButton(AlertDialog.BUTTON_POSITIVE);
        final ViewGroup detail = a.findViewById(R.id.llDetail);
        // The summary is rebuilt asynchronously after the clear, so the test waits for the reset
        // count.
        idleUntil(() -> texts(detail).contains("0 of 9 Form Details completed"));
        assertTrue(texts(detail).contains("0 of 9 Form Details completed"));
        assertTrue(db().getTicketAuditsByTicket(TICKET).isEmpty());
    }

    @Test
    public void formsListAndAuditDetailFillTheSameForm() throws Exception {
        // With camera and storage already granted, the gallery path below starts without a
        // permission request.
        grantCameraAndStorage();
        // The intent comes from the ticket screen's checklists menu item, as a user would reach
        // the list.
        TicketAuditActivity list = Robolectric.buildActivity(TicketAuditActivity.class, fromTicketMenu(R.id.action_checkLists)).setup().get();
        final ListView lv = list.findViewById(R.id.list);
        idleUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
        shadowOf(lv).performItemClick(0);
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(AuditDetailActivity.class.getName(), started.getComponent().getClassName());
        // The audit group reaches the detail screen as a Serializable extra.
        assertEquals("PM", ((AuditGroup) started.getSerializableExtra("AuditGroup")).getGroupCode());

        ActivityController<AuditDetailActivity> c = Robolectric.buildActivity(AuditDetailActivity.class, started).setup();
        AuditDetailActivity a = c.get();
        final ViewGroup detail = a.findViewById(R.id.llDetail);
        // The test waits for the radio of 1008 and then idles once more, so rows for the shown
        // fields are written.
        idleUntil(() -> find(detail, RadioButton.class, 1008) != null);
        idle();
        assertEquals("RTU", result(1003)); // shown, so answered with its default
        assertNull(result(1002)); // no default: not answered before a choice
        tagged(detail, CheckBox.class, 1004).performClick();
        EditText comment = tagged(detail, EditText.class, 1004);
        comment.setText("dirty fins");
        comment.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Position 1 of "Good,Worn,Replaced" is "Worn".
        tagged(detail, Spinner.class, 1002).setSelection(1);
        pickRadio(detail, 1008);
        assertEquals("1", result(1004));
        assertEquals("dirty fins", row(1004).getComments());
        assertEquals("Worn", result(1002));
        assertEquals("1", result(1008));
        // Picking 1007 sets it to "1" and turns 1008 back to "0".
        pickRadio(detail, 1007); // one answer of the group at a time
        assertEquals("1", result(1007));
        assertEquals("0", result(1008));
        tagged(detail, CheckBox.class, 1000).performClick(); // FLT's lone yes/no is a checkbox
        assertEquals("1", result(1000));

        tagged(detail, Button.class, 1005).performClick();
        dialogButton(AlertDialog.BUTTON_POSITIVE);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        // The activity is recreated while the gallery is open, so the result must reach the new
        // instance.
        c.recreate(); // the system dropped the form while the gallery was open
        File picked = writeImage(new File(ctx.getCacheDir(), "gallery.jpg"), 20, 50);
        reply(c, pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertImage(result(1005), 20, 50);

        // The picture's context menu removes it.
        final ViewGroup shown = c.get().findViewById(R.id.llDetail);
        idleUntil(() -> find(shown, ActivityFormManager.ImageViewWithContextMenuInfo.class, 1005) != null);
        View image = tagged(shown, ActivityFormManager.ImageViewWithContextMenuInfo.class, 1005);
        image.performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("", result(1005));
    }

    // ---- the forms set and the ticket, as a sync puts them in the DB ----

    /** The seed, with audit 102 (one detail of each further kind) added to form PM, category AIR. */
    static String seed() throws Exception {
        // AppFixture.seed is named in full because this class's own seed() shadows it.
        JSONObject seed = new JSONObject(AppFixture.seed());
        JSONObject demo = seed.getJSONObject("databases").getJSONObject("DEMO");
        // Audit 1 is copied by a round trip through its string, so audit 102 shares no object with
        // it; it gets sort 3.
        demo.getJSONArray("audits").put(new JSONObject(demo.getJSONArray("audits").getJSONObject(1).toString())
                .put("AuditID", 102).put("AuditDescription", "Unit check").put("AuditSort", 3));
        JSONArray details = demo.getJSONArray("auditDetails");
        // The numeric detail at index 1 is kept as a string, so each new detail is parsed as an
        // independent copy.
        String numeric = details.getJSONObject(1).toString();
        Object[][] added = { // id, description, then the keys that differ from the seed's numeric detail
                {1002, "Belt", "IsDataList", true, "CustomDataList", "Good,Worn,Replaced"},
                {1003, "Model", "ResultDefaultValue", "RTU"},
                {1004, "Coil clean", "IsBoolean", true, "IndividualDetail", true, "UseComments", true},
                {1005, "Photo", "IsPic", true},
                {1006, "Sketch", "IsPic", true, "PicIsDrawing", true},
                {1007, "Pass", "IsBoolean", true},
                {1008, "Fail", "IsBoolean", true}};
        for (Object[] k : added) {
            // Each detail gets sort id − 1000, so 1002 becomes 2 and 1008 becomes 8; IsNumeric and
            // DisplayLabel are turned off on the copy.
            JSONObject d = new JSONObject(numeric).put("AuditDetailID", k[0]).put("AuditID", 102).put("AuditDetailDescription", k[1])
                    .put("AuditDetailSort", (Integer) k[0] - 1000).put("IsNumeric", false).put("DisplayLabel", false);
            // After the id and the description, the row holds key/value pairs, read two at a time
            // from index 2.
            for (int n = 2; n < k.length; n += 2) d.put((String) k[n], k[n + 1]);
            details.put(d);
        }
        return seed.toString();
    }

    /** GET, or POST of body as JSON. */
    static String http(String url, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // A body turns the request into a POST with a JSON content type; a null body leaves it a
        // GET.
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // The delimiter "\A" makes Scanner return the whole stream at once, and an empty body
        // gives "". getInputStream throws for error statuses.
        try (InputStream in = c.getInputStream(); Scanner sc = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return sc.hasNext() ? sc.next() : "";
        }
    }

    // ---- helpers ----

    /** The ticket screen's menu item's intent. */
    static Intent fromTicketMenu(int itemId) {
        Context ctx = app();
        // The ticket screen is built on tab 0, and the intent its menu item started is returned,
        // or null if nothing was started.
        TicketDetailActivity host = Robolectric.buildActivity(TicketDetailActivity.class, new Intent(ctx, TicketDetailActivity.class)
                .putExtra("Ticket", db().getTicket(TICKET)).putExtra("tab", 0)).setup().get();
        shadowOf(host).clickMenuItem(itemId);
        return shadowOf(host).getNextStartedActivity();
    }

    private ActivityController<ActivityFormManager> openFormManager() throws Exception {
        // 1L is passed so the form id is stored as a long; an int extra would make getLongExtra
        // return its default.
        Intent i = new Intent(ctx, ActivityFormManager.class).putExtra("ARG_TICKET_ID", TICKET).putExtra("ARG_FORM_ID", 1L).putExtra("tab", 3);
        ActivityController<ActivityFormManager> c = Robolectric.buildActivity(ActivityFormManager.class, i).setup();
        ActivityFormManager a = c.get();
        final ViewGroup detail = a.findViewById(R.id.llDetail);
        // The test waits until the form's first build has added views.
        idleUntil(() -> detail.getChildCount() > 0);
        return c;
    }

    /** Picks a category in the action bar's spinner (0 is the summary) and waits for the built form. */
    private static View showCategory(Activity a, final int position) throws Exception {
        // With −1, find returns the first Spinner with no AuditDetail tag, which is the category
        // spinner and not a data-list field.
        final Spinner spinner = find(a.getWindow().getDecorView(), Spinner.class, -1);
        final ViewGroup detail = a.findViewById(R.id.llDetail);
        // The selection is changed only if it differs, because re-selecting the current position
        // would not trigger a change.
        if (spinner.getSelectedItemPosition() != position) spinner.setSelection(position);
        // The summary is recognised by its clear button's text, and a category by numeric field
        // 1001, so only categories that hold 1001 can be waited on this way.
        idleUntil(() -> position == 0 ? texts(detail).contains("Clear Form Results") : find(detail, EditText.class, 1001) != null);
        return detail;
    }

    private static void insert(EditText field, int menuId) {
        long now = SystemClock.uptimeMillis();
        // A down event at (1, 1) comes before the long click, as a real press would.
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        field.performLongClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // performIdentifierAction runs the chosen item's handler on the latest popup.
        popup.getMenu().performIdentifierAction(menuId, 0);
        idle();
    }

    private static void pickRadio(View root, long detailId) {
        tagged(root, RadioButton.class, detailId).performClick();
        idle();
    }

    /** The camera, gallery or drawing screen covers the activity, answers, and the activity comes back. */
    static void reply(ActivityController<? extends Activity> c, Intent request, int resultCode, Intent data) {
        // The activity is taken from stop through restart, gets the result, and then resumes, the
        // order in which Android delivers a result.
        c.pause().stop();
        c.restart();
        shadowOf(c.get()).receiveResult(request, resultCode, data);
        c.resume();
        idle();
    }

    static void dialogButton(int which) {
        // This clicks the given button of the most recent dialog and then idles so its handler's
        // work finishes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        idle();
    }

    /** The user allows what the activity asked for (the first permission named); the answer comes back. */
    private static void grantAfterRequest(Activity a, int requestCode, String... permissions) {
        // Only the request code and the first requested permission are checked.
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        assertEquals(requestCode, asked.requestCode);
        assertEquals(permissions[0], asked.requestedPermissions[0]);
        shadowOf(a.getApplication()).grantPermissions(permissions);
        // All named permissions are granted, but the callback gets a result array with a single
        // grant.
        a.onRequestPermissionsResult(requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
    }

    static void grantCameraAndStorage() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        installCamera();
    }

    /** A camera app on the device. */
    static void installCamera() throws Exception {
        Context ctx = app();
        // The camera activity is registered for ACTION_IMAGE_CAPTURE in the default category.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(ctx.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(ctx.getPackageManager()).addIntentFilterForActivity(camera, filter);
    }

    static File writeImage(File file, int width, int height) throws Exception {
        // A solid-colour bitmap is saved as JPEG at quality 90; only its size is checked later,
        // and JPEG keeps that size.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private static void assertImage(String base64, int width, int height) {
        assertNotNull(base64);
        // The result is decoded as Base64 with DEFAULT flags, and the bitmap's size must match,
        // such as "40x30".
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        assertEquals(width + "x" + height, bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    static void answer(long detailId, String value) {
        // The row is written straight to the DB, with its audit id looked up from the detail, just
        // as a saved answer would be.
        TicketAudit ta = new TicketAudit();
        ta.setTicketID(TICKET);
        ta.setAuditID(db().getAuditDetail(detailId).getAuditID());
        ta.setDetailID(detailId);
        ta.setResult(value);
        db().addTicketAudit(ta);
    }

    static TicketAudit row(long detailId) {
        // This returns the first row for the detail, or null if the detail has none.
        for (TicketAudit ta : db().getTicketAuditsByTicket(TICKET)) {
            if (ta.getDetailID() == detailId) return ta;
        }
        return null;
    }

    static String result(long detailId) {
        TicketAudit ta = row(detailId);
        // null here means that the detail has no row, which differs from an empty result.
        return ta == null ? null : ta.getResult();
    }

    /** The first view of the class whose tag is the AuditDetail detailId (-1: the first that is no field). */
    static <T extends View> T find(View root, Class<T> cls, long detailId) {
        for (T v : all(root, cls)) {
            // Views are checked in the pre-order given by all; with −1 the first view without an
            // AuditDetail tag matches.
            boolean isField = v.getTag() instanceof AuditDetail;
            if (detailId == -1 ? !isField : isField && ((AuditDetail) v.getTag()).getDetailID() == detailId) return v;
        }
        return null;
    }

    private static <T extends View> T tagged(View root, Class<T> cls, long detailId) {
        T v = find(root, cls, detailId);
        // If nothing is found, the test fails with the class name and the detail id.
        assertNotNull(cls.getSimpleName() + " for detail " + detailId, v);
        return v;
    }

    static <T extends View> List<T> all(View root, Class<T> cls) {
        List<T> out = new ArrayList<>();
        // The root is included, and children are added depth-first in child order.
        if (cls.isInstance(root)) out.add(cls.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(all(((ViewGroup) root).getChildAt(i), cls));
        }
        return out;
    }

    static String texts(View root) {
        StringBuilder sb = new StringBuilder();
        // Buttons and EditTexts are TextViews as well, so their text, such as "Clear Form
        // Results", is part of the result, one line per view.
        for (TextView t : all(root, TextView.class)) sb.append(t.getText()).append('\n');
        return sb.toString();
    }
}
