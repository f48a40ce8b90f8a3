/*
 * Lets the user draw a signature on a CustomDrawView and returns it as a byte array to the screen
 * that started this one. Saving runs SaveDrawingTask: the bitmap is taken from the view on the UI
 * thread, then trimmed and converted in the background into sigCapture. finishSignatureCapture
 * then puts those bytes in the launching intent under "BitmapBytes" with RESULT_OK. Deleting asks
 * for confirmation and replaces the drawing view with a new, empty one, and a progress dialog
 * covers each save.
 */
package com.ai.totalservice.mobile.aitfm01.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import com.ai.totalservice.mobile.aitfm01.R;
import com.ai.totalservice.mobile.aitfm01.controller.CustomDrawView;
import com.ai.totalservice.mobile.aitfm01.controller.LogManager;
import com.ai.totalservice.mobile.aitfm01.controller.TFM3App;
import com.ai.totalservice.mobile.aitfm01.controller.TSFunction;

public class DrawPicActivity extends Activity {
    CustomDrawView view;
    RelativeLayout Rl;
    private ProgressDialog progressDialog;
    /**
     * Written by the background step and read by finishSignatureCapture on the UI thread;
     * AsyncTask makes the background write visible by the time onPostExecute runs.
     */
    private byte[] sigCapture = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draw_pic);
        TFM3App.setLastActivity(this);
        resetDrawing();
    }

    /**
     * Discards the current strokes by swapping in a brand-new CustomDrawView; removeAllViews keeps
     * exactly one drawing view in the layout.
     */
    public void resetDrawing() {
        view = new CustomDrawView(this);
        Rl = (RelativeLayout) findViewById(R.id.Rel);
        Rl.removeAllViews();
        Rl.addView(view);
    }

    public void deleteDrawing() {
        try {
            AlertDialog.Builder altDelete = new AlertDialog.Builder(this);

            altDelete.setTitle("Delete Drawing");
            altDelete.setMessage("Are you sure you want to delete this drawing and start over?");
            altDelete.setNegativeButton(R.string.no, null);
            altDelete.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dlg, int sumthin) {
                    resetDrawing();
                }
            });
            altDelete.show();


        } catch (Exception ex) {
            LogManager.insertLog("deleteDrawing(DrawPicActivity)", ex.getMessage(), this);
        }
    }

    private void finishSignatureCapture() {
        try {
            // Reuses the launching intent, so any extras the caller passed come back along with
            // the image bytes.
            Intent send = getIntent();
            send.putExtra("BitmapBytes", sigCapture);
            DrawPicActivity.this.setResult(RESULT_OK, send);
            DrawPicActivity.this.finish();
        } catch (Exception ex) {
            LogManager.insertLog("saveDrawing(DrawPicActivity)", ex.getMessage(), this);
        }
    }


    // Trims the drawn bitmap off the UI thread and returns its bytes to the caller
    private class SaveDrawingTask extends AsyncTask<Void, Void, Void> {

        private Bitmap deliverBitmap = null;
        private Exception exBackground = null;

        protected void onPreExecute() {
            showProgressDialog("Saving Signature", "Please wait while I adjust the size and then save your signature.");
            // The bitmap is read from the view here on the UI thread, before any background work
            // starts.
            deliverBitmap = view.getBitmap();
        }

        protected Void doInBackground(Void... v) {
            try {
                // A null bitmap skips trimming but is still handed to the conversion.
                if (deliverBitmap != null) {
                    deliverBitmap = TSFunction.trimBitmap(deliverBitmap);
                }
                sigCapture = TSFunction.convertBitmapToByteArray(deliverBitmap);
            } catch (Exception e) {
                exBackground = e;
                return null;
            }
            return null;
        }

        /**
         * Runs even when doInBackground failed; the failure is then logged and the screen stays
         * open, so the caller only gets RESULT_OK once conversion has finished.
         */
        protected void onPostExecute(Void result) {
            try {
                closeProgressDialog();
                if (exBackground != null) {
                    LogManager.insertLog("saveDrawing(DrawPicActivity)", exBackground.getMessage(), DrawPicActivity.this);
                    return;
                }
                finishSignatureCapture();
            } catch (Exception ex) {

                // If finishing throws, the dialog is closed and the screen stays open, with no log
                // entry.
                closeProgressDialog();
            }
        }

    }

    public void closeProgressDialog() {
        try {
            // Null before the first save, so closing when no dialog has been shown does nothing.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showProgressDialog(String title, String message) {
        // The true argument makes the dialog indeterminate; each call replaces the stored
        // reference.
        progressDialog = ProgressDialog.show(this, title, message, true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.draw_pic, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent i;
        switch (item.getItemId()) {
            case android.R.id.home:
                i = new Intent(this, TicketDetailActivity.class);
                // CLEAR_TOP returns to an existing TicketDetailActivity in the task and finishes
                // the activities above it, this one included, without setting a result.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);

                return true;
            case R.id.action_save:
                // save this drawing
                SaveDrawingTask sDT = new SaveDrawingTask();
                sDT.execute();
                return true;
            case R.id.action_delete:
                // builds an alert and calls reset to clear the drawing
                deleteDrawing();
                return true;
            case R.id.action_help:
                // help with current view
                i = new Intent(this, HelpActivity.class);
                startActivity(i);
                return true;
            case R.id.action_settings:
                // general settings
                i = new Intent(this, GroupSettingsActivity.class);
                startActivity(i);
                return true;
            case R.id.action_sync:
                // back to sync
                TSFunction.openSyncActivity(this, false);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
