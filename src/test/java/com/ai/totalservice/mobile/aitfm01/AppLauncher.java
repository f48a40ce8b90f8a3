/*
 * Finds the activity the manifest registers for the launcher's main intent, starts it under
 * Robolectric, and prints its visible view tree to standard output while saving it as a PNG. A
 * dialog still showing after start is printed and saved the same way. launch() drives both steps,
 * print() walks view groups depth-first with a growing indent, and save() draws one view into a
 * bitmap.
 */
package com.ai.totalservice.mobile.aitfm01;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertFalse;

/** The start: what a launcher does. Run with: mvn -q test -Dtest=AppLauncher */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setPackage limits the query to this app's activities; only the first match is launched,
        // so with several launcher activities the package manager's order decides.
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        assertFalse("no launcher activity in the manifest", found.isEmpty());
        Class<? extends Activity> cls = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        System.out.println("Launching " + cls.getName());
        // setup() runs create, start, resume and visible, so layout has happened before the tree
        // is printed and drawn.
        Activity activity = Robolectric.buildActivity(cls, main).setup().get();
        print(activity.getWindow().getDecorView(), "");
        save(activity.getWindow().getDecorView(), "target/launch.png");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog can return a dialog already dismissed, so only one still showing is
        // dumped.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            print(dialog.getWindow().getDecorView(), "");
            save(dialog.getWindow().getDecorView(), "target/launch-dialog.png");
        }
    }

    private static void print(View v, String indent) {
        // Skipping a non-visible view also skips its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        String id = "";
        if (v.getId() != View.NO_ID) {
            // getResourceEntryName throws Resources.NotFoundException for an id with no resource
            // entry, and the numeric id is printed instead.
            try { id = " #" + v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { id = " #" + v.getId(); }
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), indent + "  ");
        }
    }

    private static void save(View v, String path) throws Exception {
        // An unlaid-out view reports zero size, and createBitmap rejects zero dimensions, hence
        // the 480 by 800 fallback.
        int w = v.getWidth() > 0 ? v.getWidth() : 480, h = v.getHeight() > 0 ? v.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        // The path is relative to the working directory; the target folder must already exist.
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + path);
    }
}
