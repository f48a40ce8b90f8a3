/*
 * Robolectric tests cover the pictures of one ticket on two screens: the ticket screen's pictures
 * page and TicketPictureActivity. One shared helper runs the same steps on either screen: take,
 * cancel, pick, rotate and remove. The tests answer the camera and gallery intents with image
 * files they write. Another test pushes the ticket's pictures and a checklist answer to the stub
 * server as JSON. Others check that a photo is still turned upright after the screen is recreated,
 * and that a drawing is saved trimmed to its strokes. Native graphics mode gives real bitmap
 * decoding and drawing, so pixel sizes can be checked.
 */
package com.ai.totalservice.mobile.aitfm01.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ai.totalservice.mobile.aitfm01.R;
import com.ai.totalservice.mobile.aitfm01.controller.MasterSyncController;
import com.ai.totalservice.mobile.aitfm01.model.Ticket;
import com.ai.totalservice.mobile.aitfm01.model.TicketPic;
import com.ai.totalservice.mobile.aitfm01.parsers.TicketJSONParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.List;
import java.util.Map;

import static com.ai.totalservice.mobile.aitfm01.AppFixture.*;
import static com.ai.totalservice.mobile.aitfm01.view.FormsTest.TICKET;
import static com.ai.totalservice.mobile.aitfm01.view.FormsTest.dialogButton;
import static com.ai.totalservice.mobile.aitfm01.view.FormsTest.reply;
import static com.ai.totalservice.mobile.aitfm01.view.FormsTest.writeImage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pictures of ticket 4001 (the ticket screen's page and TicketPictureActivity), pushed with the
 * ticket to the replacement server; and the drawing screen. The camera and the gallery are the
 * host's part: the test answers their intents with an image file it writes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PicturesTest {
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        // The application context, used for files, intents and the sync controller.
        ctx = app();
        reset();
        startServer(FormsTest.seed());
        load(TICKETS | FORMS);
        // The permissions are granted before any screen is built, so the camera and gallery
        // buttons start their intents.
        FormsTest.grantCameraAndStorage();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void picturesPageTakesPicksRotatesAndRemovesPictures() throws Exception {
        ActivityController<TicketDetailActivity> host = Robolectric.buildActivity(TicketDetailActivity.class, new Intent(ctx, TicketDetailActivity.class)
                .putExtra("Ticket", db().getTicket(TICKET)).putExtra("tab", 5)).setup();
        idle();
        // Tab 5 is the pictures page, and its fragment carries the tag "TICKET_PAGE_5"; the helper
        // gets the page's root view for its lookups.
        takePickRotateRemove(host, host.get().getSupportFragmentManager().findFragmentByTag("TICKET_PAGE_5").getView());
    }

    @Test
    public void pictureScreenTakesPicksRotatesRemovesAndTheRowsArePushedWithTheTicket() throws Exception {
        Intent fromMenu = FormsTest.fromTicketMenu(R.id.action_pictures);
        // The ticket menu's pictures item leads to TicketPictureActivity.
        assertEquals(TicketPictureActivity.class.getName(), fromMenu.getComponent().getClassName());
        ActivityController<TicketPictureActivity> a = Robolectric.buildActivity(TicketPictureActivity.class, fromMenu).setup();
        File kept = takePickRotateRemove(a, a.get().getWindow().getDecorView());
        // An answer of "55" is stored for item 1001, so the push carries a checklist row as well
        // as the picture.
        FormsTest.answer(1001, "55");

        db().updateReadyToSync(TICKET, 1);
        // Once the ticket is marked ready, it is the only ticket in the push list.
        List<Ticket> push = db().getPushTickets("");
        assertEquals(1, push.size());
        String json = TicketJSONParser.convertTicketToJsonVer04(ctx, push.get(0), 3.57f, true).toString();
        // The JSON is posted to the ticket sync address, which stores pictures and checklists
        // under the ticket.
        FormsTest.http(new MasterSyncController(ctx).getTFMSyncTicketURL(), json);

        Map<String, Object> stored = server.ticket(TICKET);
        List<?> pics = (List<?>) stored.get("pics");
        assertEquals(1, pics.size());
        assertEquals(kept.getName(), ((Map<?, ?>) pics.get(0)).get("PicName"));
        // The picture's data is sent along with its name, so it must not be empty.
        assertFalse(((String) ((Map<?, ?>) pics.get(0)).get("PicData")).isEmpty());
        List<?> checks = (List<?>) stored.get("checkLists");
        assertEquals(1, checks.size());
        assertEquals("55", ((Map<?, ?>) checks.get(0)).get("ResultValue"));
    }

    @Test
    public void aPictureTakenWhileTheScreenWasRecreatedIsStillTurnedUpright() throws Exception {
        ActivityController<TicketPictureActivity> a = Robolectric.buildActivity(TicketPictureActivity.class, FormsTest.fromTicketMenu(R.id.action_pictures)).setup();
        a.get().findViewById(R.id.buttonTakePicture).performClick();
        Intent camera = shadowOf(a.get()).getNextStartedActivityForResult().intent;
        // The screen is recreated between starting the camera and getting its answer, so it must
        // keep the pending file path across recreation.
        a.recreate(); // the system dropped the screen while the camera was open
        String taken = ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        writeImage(new File(taken), 40, 30);
        ExifInterface exif = new ExifInterface(taken);
        // A 40x30 image tagged as rotated 90 degrees should be rewritten upright as 30x40.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        reply(a, camera, Activity.RESULT_OK, new Intent());
        Bitmap upright = BitmapFactory.decodeFile(taken);
        assertEquals("30x40", upright.getWidth() + "x" + upright.getHeight());
    }

    @Test
    public void drawingIsSavedTrimmedBackToTheCallerAndClearedOnRequest() throws Exception {
        DrawPicActivity a = Robolectric.buildActivity(DrawPicActivity.class).setup().get();
        RelativeLayout canvas = a.findViewById(R.id.Rel);
        // Child 0 of the layout is the drawing view; this stroke runs across y=300 from x=50 to
        // x=300.
        stroke(canvas.getChildAt(0), 50, 300, 300, 300);

        // Delete asks first; "yes" drops that stroke (a new, empty canvas).
        shadowOf(a).clickMenuItem(R.id.action_delete);
        // After the delete is confirmed, child 0 is a new canvas, so it is fetched again for the
        // next stroke.
        dialogButton(AlertDialog.BUTTON_POSITIVE);
        stroke(canvas.getChildAt(0), 100, 100, 200, 100);

        shadowOf(a).clickMenuItem(R.id.action_save);
        // Save ends the screen, so the test waits until it is finishing before reading the result.
        idleUntil(() -> a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        byte[] bytes = shadowOf(a).getResultIntent().getByteArrayExtra("BitmapBytes");
        Bitmap saved = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // trimmed to the one stroke left: about 100 wide and a pen width high
        assertTrue(saved.getWidth() + "x" + saved.getHeight(), saved.getWidth() >= 100 && saved.getWidth() < 140 && saved.getHeight() < 40);
    }

    /** Take (camera answers), take again (cancelled), pick from the gallery, rotate, remove: on one screen. */
    private File takePickRotateRemove(ActivityController<? extends Activity> c, View root) throws Exception {
        Activity host = c.get();
        root.findViewById(R.id.buttonTakePicture).performClick();
        Intent camera = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera writes to the file named in EXTRA_OUTPUT, so the test writes its 40x30 image
        // there.
        File taken = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        writeImage(taken, 40, 30);
        reply(c, camera, Activity.RESULT_OK, new Intent());

        root.findViewById(R.id.buttonTakePicture).performClick();
        Intent cancelled = shadowOf(host).getNextStartedActivityForResult().intent;
        // The second row exists before the camera answers, so a cancelled capture must remove it
        // again.
        assertEquals(2, pics().size()); // the row is made before the camera starts
        reply(c, cancelled, Activity.RESULT_CANCELED, null);
        assertEquals(1, pics().size());

        root.findViewById(R.id.buttonGetPicture).performClick();
        Intent chooser = shadowOf(host).getNextStartedActivityForResult().intent;
        // The gallery request is wrapped in a chooser, and the GET_CONTENT intent sits in its
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        File picked = writeImage(new File(ctx.getCacheDir(), "gallery.jpg"), 20, 50);
        reply(c, chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        List<TicketPic> pics = pics();
        assertEquals(2, pics.size());
        assertEquals(taken.getAbsolutePath(), pics.get(0).getPicPath());
        // The rows keep their order: the taken photo first, then the picked one.
        assertEquals(picked.getAbsolutePath(), pics.get(1).getPicPath());

        final ListView list = root.findViewById(R.id.list);
        // The context menu needs the row views, so the test waits until both rows are laid out.
        idleUntil(() -> list.getChildCount() == 2);
        contextMenu(list, 0, R.id.pic_edit);
        Bitmap rotated = BitmapFactory.decodeFile(taken.getAbsolutePath());
        // Rotating the 40x30 photo rewrites the file as 30x40.
        assertEquals("30x40", rotated.getWidth() + "x" + rotated.getHeight());

        idleUntil(() -> list.getChildCount() == 2);
        contextMenu(list, 1, R.id.pic_remove);
        dialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, pics().size());
        // Removing the row also deletes the picked image file.
        assertFalse(picked.exists());
        return taken;
    }

    private static List<TicketPic> pics() {
        // Pending work runs before the database is read, so rows made by the last step are
        // counted.
        idle();
        return db().getTicketPics(TICKET);
    }

    /** A long press on a row's context menu, then the item. */
    private static void contextMenu(ListView list, int position, int itemId) {
        list.showContextMenuForChild(list.getChildAt(position));
        // The context menu is shown as an alert dialog whose adapter items are MenuItems, and the
        // item is found by its id.
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        android.widget.ListAdapter items = menu.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            if (((android.view.MenuItem) items.getItem(i)).getItemId() == itemId) {
                shadowOf(menu).clickOnItem(i);
                idle();
                return;
            }
        }
        throw new AssertionError("no context menu item " + itemId);
    }

    private static void stroke(View v, float x1, float y1, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        // Ten moves split the line evenly; from (100,100) to (200,100) they land at x=110, 120 and
        // so on to 200, one millisecond apart.
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, x2, y2, 0));
    }
}
