/*
 * Shows and captures a signature for one ticket inside a paged ticket viewer. Each resume calls
 * setupFragment, which reloads the ticket and then either shows the stored signature bytes as an
 * image or puts in a CustomView that draws finger strokes into an off-screen bitmap. Saving runs
 * SaveDrawingTask, which trims and converts the bitmap on a background thread, writes it to the
 * ticket and the database, and then swaps in the image. Saving starts from the menu, or on its own
 * when the page is hidden with unsaved strokes. The flags haveSig, saveSigVisible, isVisible and
 * pauseRequested tie these paths together, and the signature text is stored separately through
 * updateSigText.
 */
package com.ai.totalservice.mobile.aitfm01.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ai.totalservice.mobile.aitfm01.R;
import com.ai.totalservice.mobile.aitfm01.controller.DataHelper;
import com.ai.totalservice.mobile.aitfm01.controller.ListenerEditText;
import com.ai.totalservice.mobile.aitfm01.controller.LogManager;
import com.ai.totalservice.mobile.aitfm01.controller.TFM3App;
import com.ai.totalservice.mobile.aitfm01.controller.TSFunction;
import com.ai.totalservice.mobile.aitfm01.model.TSControl;
import com.ai.totalservice.mobile.aitfm01.model.TSPreferences;
import com.ai.totalservice.mobile.aitfm01.model.Ticket;

public class TicketSignatureFragment extends BaseFragment {

    private View rootView;
    private Context context;

    /**
     * True from refreshView until a save finishes; it decides whether the Save menu item shows and
     * whether hiding the page triggers an automatic save.
     */
    private boolean saveSigVisible = false;
    /**
     * True once a stroke has been committed by touch_up, and cleared when a fresh canvas is built
     * or an automatic save starts; setupFragment skips refreshView while it is true, so a resume
     * keeps unsaved strokes.
     */
    private boolean haveSig = false;
    /**
     * Mirrors setUserVisibleHint, so that setupFragment changes paging and orientation only while
     * this page is the current one.
     */
    private boolean isVisible = false;
    /**
     * Holds the drawing view made by the latest refreshView call; each rebuild replaces it.
     */
    CustomView View;
    /**
     * Strokes are committed into this bitmap through mCanvas, while mPath holds only the stroke
     * still in progress; SaveDrawingTask reads the bitmap.
     */
    private Bitmap DrawBitmap;
    private Paint mPaint, DrawBitmapPaint;
    private Canvas mCanvas;
    private Path mPath;

    /**
     * Set only by the automatic save on hide, so that onPostExecute skips loading the image and
     * re-enabling paging for a page that is no longer shown; onPostExecute then resets it.
     */
    private boolean pauseRequested = false;

    /**
     * Hiding the page with unsaved strokes saves them automatically. Showing a page with no
     * signature on an unlocked ticket freezes paging and orientation so the drawing surface stays put.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        try {
            if (isVisibleToUser) {
                isVisible = true;
                if (ticket.getSignature() != null || ticketIsLocked()) {
                    if (mListener != null) {
                        mListener.setViewerPagingEnabled(true);
                    }
                } else {
                    if (mListener != null) {
                        mListener.setViewerPagingEnabled(false);
                    }
                    setOrientationLock();
                }
            } else {
                isVisible = false;
                if (haveSig && !ticketIsLocked() && saveSigVisible) {
                    pauseRequested = true;
                    // execute runs onPreExecute at once on this thread, so the bitmap and ticket
                    // id are captured before haveSig is cleared below.
                    new SaveDrawingTask().execute(context);
                    updateHaveSig(false);
                    clearOrientationLock();
                    if (mListener != null) {
                        mListener.setViewerPagingEnabled(true);
                    }
                }
            }
        } catch (Exception ex) {
            LogManager.insertLog("setUserVisibleHint(TicketSignatureFragment)", ex.getMessage(), getActivity());
        }
    }

    /**
     * Stores the flag and reports it to the host, which can then tell whether unsaved strokes
     * exist.
     */
    private void updateHaveSig(boolean b) {
        try {
            haveSig = b;
            if (mListener != null) {
                mListener.updateHaveSig(haveSig);
            }
        } catch (Exception ex) {
            LogManager.insertLog("updateHaveSig(TicketSignatureFragment)", ex.getMessage(), getActivity());
        }
    }

    @Override
    public void onPause() {
        // Leaving the fragment releases any orientation lock taken while drawing or saving.
        clearOrientationLock();
        super.onPause();
    }

    public void setOrientationLock() {
        try {
            // Stores the current orientation and requests that same fixed orientation; a value
            // outside the four fixed constants leaves the requested orientation as it was.
            orientationLock = TSFunction.getOrientation(getActivity());
            switch (orientationLock) {
                case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    break;
                case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
                case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    break;
                case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                    break;
                default:
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void clearOrientationLock() {
        try {
            // Hands orientation back to the sensor, which undoes setOrientationLock.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // If there is no listener, the context is the hosting activity.
        if (mListener != null) {
            context = mListener.getContext();
        } else {
            context = getActivity();
        }
        try {
            rootView = inflater
                    .inflate(R.layout.fragment_ticket_signature, container, false);
            // Needed so onCreateOptionsMenu is called to add the Save and Delete items.
            setHasOptionsMenu(true);
        } catch (Exception ex) {
            LogManager.insertLog("onCreateView(TicketSignatureFragment)", ex.getMessage(), context);
        }
        // Stays null if inflation threw, since the exception is only logged.
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        setupFragment();
    }

    private ProgressDialog progressDialog;
    private int orientationLock;
    /**
     * Density bucket name read in setupFragment; refreshView picks the pen width from it, so it
     * must be set before refreshView runs.
     */
    private String screenDensity;

    /**
     * Runs on every resume, so the ticket is reloaded and the canvas or image rebuilt each time.
     * Three outcomes: a stored signature is shown as an image; an unlocked ticket without one gets
     * a fresh canvas unless the current one holds unsaved strokes; a locked ticket without one
     * shows neither, and paging stays enabled.
     */
    public void setupFragment() {
        try {
            screenDensity = TSFunction.getScreenDensity(context);

            if (mListener != null) {
                ticket = mListener.getTicket();
            } else {
                // Without a host listener, the ticket id comes from the default shared preferences
                // key TICKET_DETAIL_ID, with 0 when the key is missing.
                ticket = TSFunction.getTicketByID(PreferenceManager.getDefaultSharedPreferences(context).getLong("TICKET_DETAIL_ID", 0), context);
            }
            if (ticket.getSignature() != null) {
                loadSignature();
                if (isVisible) {
                    if (mListener != null) {
                        mListener.setViewerPagingEnabled(true);
                    }
                    clearOrientationLock();
                }
            } else {
                if (!ticketIsLocked()) {
                    if (!haveSig) {
                        refreshView();
                    }
                    if (isVisible) {
                        if (mListener != null) {
                            mListener.setViewerPagingEnabled(false);
                        }
                        setOrientationLock();
                    }
                } else {
                    if (isVisible) {
                        if (mListener != null) {
                            mListener.setViewerPagingEnabled(true);
                        }
                        clearOrientationLock();
                    }
                }
            }

            // Rewired on every resume; the setOn listener calls replace the handlers set on the
            // previous resume.
            ListenerEditText ete = rootView.findViewById(R.id.sigText);
            ete.setText(ticket.getSignatureText());
            if (ticketIsLocked()) {
                // TYPE_NULL keeps the soft keyboard from editing and disabling blocks focus, so a
                // locked ticket's text can't be changed.
                ete.setInputType(InputType.TYPE_NULL);
                ete.setEnabled(false);
            } else {
                ete.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus) {
                            ListenerEditText editText = rootView.findViewById(R.id.sigText);

                            // Losing focus saves only non-empty text, whereas Done and Back save
                            // whatever is typed, including an empty string.
                            if(editText.getText().length()!=0) {
                                updateSigText();
                            }
                            TSFunction.hideKeyboard(editText, context);
                        }
                    }
                });

                ete.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            updateSigText();
                        }
                        // Returning false leaves the event unconsumed, so the default Done
                        // handling still runs after the text is saved.
                        return false;
                    }
                });

                ete.setKeyImeChangeListener(new ListenerEditText.KeyImeChange() {
                    @Override
                    public void onKeyIme(int keyCode, KeyEvent event) {
                        // Only the key-down half of Back saves, so one press does not write twice.
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                            updateSigText();
                        }
                    }

                    @Override
                    public void onTextChange(CharSequence s, int start, int before, int count) {
                    }
                });
            }
        } catch (Exception ex) {
            LogManager.insertLog("setupFragment(TicketSignatureFragment)", ex.getMessage(), context);
        }
    }

    /**
     * Keeps the host's copy of the ticket in step after the text changes.
     */
    private void setDetailActivityTicket() {
        if (mListener != null) {
            mListener.setTicket(ticket);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.ticket_signature, menu);

        try {
            MenuItem saveItem = menu.findItem(R.id.action_save);
            MenuItem deleteItem = menu.findItem(R.id.action_delete);

            // A locked ticket hides both items; otherwise Delete stays as inflated and Save
            // appears only while a fresh canvas is active.
            if (ticketIsLocked()) {
                saveItem.setVisible(false);
                deleteItem.setVisible(false);
            } else {
                saveItem.setVisible(saveSigVisible);
            }
        } catch (Exception ex) {
            LogManager.insertLog("onCreateView(TicketSignatureFragment)", ex.getMessage(), getActivity());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_save:
                // Manual save: pauseRequested is false here, so onPostExecute replaces the canvas
                // with the saved image.
                SaveDrawingTask save = new SaveDrawingTask();
                save.execute(context);
                return true;
            case R.id.action_delete:
                try {
                    AlertDialog.Builder alert = new AlertDialog.Builder(rootView.getContext());
                    alert.setTitle("Delete Signature");
                    alert.setMessage(R.string.delete_signature_msg);
                    alert.setNegativeButton(R.string.no, null);
                    alert.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Removes the stored signature, then builds a blank canvas with Save
                            // shown; paging stays off until a new signature is saved.
                            clearSignature();
                            refreshView();
                            if (mListener != null) {
                                mListener.setViewerPagingEnabled(false);
                            }
                        }
                    });
                    alert.show();
                } catch (Exception ex) {
                    LogManager.insertLog("action_delete(TicketSignatureFragment)", ex.getMessage(), context);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Writes the field's text to the ticket model and to the database row keyed by ts_id, then
     * pushes the ticket to the host.
     */
    private void updateSigText() {
        try {
            String sigText = ((ListenerEditText) rootView.findViewById(R.id.sigText)).getText().toString();
            ticket.setSignatureText(sigText);
            getDB().updateSignatureText(ticket.getTs_id(), sigText);
            setDetailActivityTicket();
        } catch (Exception ex) {
            LogManager.insertLog("updateSigText(TicketSignatureFragment)", ex.getMessage(), context);
        }
    }

    /**
     * Clears the signature in memory and in the database, locks orientation for the redraw that
     * follows, and asks the host to recheck the ticket for edits.
     */
    public void clearSignature() {
        try {
            ticket.setSignature(null);
            getDB().clearSignature(ticket.getTs_id());

            setOrientationLock();
            if (mListener != null) {
                mListener.checkTicketForEdits();
            }
        } catch (Exception ex) {
            LogManager.insertLog("clearSignature(TicketSignatureFragment)", ex.getMessage(), context);
        }
    }

    /**
     * Decodes the stored byte array into a bitmap and replaces everything in the Rel layout with a
     * single ImageView that fills it.
     */
    public void loadSignature() {
        try {
            Rl = rootView.findViewById(R.id.Rel);
            Rl.removeAllViews();
            ImageView img = new ImageView(getActivity());
            ViewGroup.LayoutParams prms = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            img.setLayoutParams(prms);
            Bitmap bMap = BitmapFactory.decodeByteArray(ticket.getSignature(), 0, ticket.getSignature().length);
            img.setImageBitmap(bMap);
            Rl.addView(img);
        } catch (Exception ex) {
            LogManager.insertLog("loadSignature(TicketSignatureFragment)", ex.getMessage(), context);
        }
    }

    RelativeLayout Rl;

    /**
     * Replaces the contents of Rel with a new CustomView and a new stroke paint; onDraw and
     * touch_up both use this paint.
     */
    public void refreshView() {
        try {
            View = new CustomView(getActivity());
            Rl = rootView.findViewById(R.id.Rel);
            Rl.removeAllViews();
            Rl.addView(View);

            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setDither(true);
            mPaint.setColor(getResources().getColor(android.R.color.black));
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeJoin(Paint.Join.ROUND);
            mPaint.setStrokeCap(Paint.Cap.ROUND);

            // Stroke width in pixels by density bucket: HDPI and above get 10, MDPI gets 14, and
            // LDPI or any unknown name gets 24; for example, "MDPI" gives 14.
            int penWidth = 24;
            switch (screenDensity) {
                case "XXXHDPI":
                case "XXHDPI":
                case "XHDPI":
                case "HDPI":
                    penWidth = 10;
                    break;
                case "MDPI":
                    penWidth = 14;
                    break;
                case "LDPI":
                default:
                    penWidth = 24;
                    break;
            }

            mPaint.setStrokeWidth(penWidth);
            // saveSigVisible enables Save and the automatic save, haveSig starts false because the
            // canvas is empty, and invalidateOptionsMenu reruns onCreateOptionsMenu to show Save.
            saveSigVisible = true;
            updateHaveSig(false);
            getActivity().invalidateOptionsMenu();
        } catch (Exception ex) {
            LogManager.insertLog("refreshView(TicketSignatureFragment)", ex.getMessage(), context);
        }
    }

    /**
     * Committed strokes live in DrawBitmap and the current stroke in mPath; onDraw paints the
     * bitmap and then the path on top of it.
     */
    public class CustomView extends View {
        public CustomView(Context c) {
            super(c);
            try {
                Display display = getActivity().getWindowManager().getDefaultDisplay();
                int width = display.getWidth();
                int height = display.getHeight();

                // Sized once to the full display when built, since onSizeChanged does not resize
                // it; at ARGB_8888 each pixel takes 4 bytes, so 1080 by 1920 is about 8.3 MB. The
                // white fill gives the saved image a white background.
                DrawBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                mCanvas = new Canvas(DrawBitmap);
                mCanvas.drawColor(Color.WHITE);
                mPath = new Path();
                DrawBitmapPaint = new Paint(Paint.DITHER_FLAG);
            } catch (Exception ex) {
                LogManager.insertLog("CustomView(TicketSignatureFragment)", ex.getMessage(), context);
            }
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            setDrawingCacheEnabled(true);
            canvas.drawBitmap(DrawBitmap, 0, 0, DrawBitmapPaint);
            canvas.drawPath(mPath, mPaint);
            canvas.drawRect(mY, 0, mY, 0, DrawBitmapPaint);
        }

        private float mX, mY;
        /**
         * Moves smaller than 4 pixels on both axes are ignored.
         */
        private static final float TOUCH_TOLERANCE = 4;

        private void touch_start(float x, float y) {
            mPath.reset();
            mPath.moveTo(x, y);
            mX = x;
            mY = y;
        }

        /**
         * Draws a quadratic curve whose control point is the last kept point and whose end is the
         * midpoint to the new point; for example, from (10,10) to (20,14) gives dx 10, so
         * quadTo(10,10,15,12), while a move to (12,11) is ignored and the last point stays
         * (10,10).
         */
        private void touch_move(float x, float y) {
            float dx = Math.abs(x - mX);
            float dy = Math.abs(y - mY);
            if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
                mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
                mX = x;
                mY = y;
            }
        }

        /**
         * Finishes the stroke at the last kept point, burns it into DrawBitmap, clears the path so
         * onDraw stops painting it twice, and marks unsaved strokes.
         */
        private void touch_up() {
            mPath.lineTo(mX, mY);
            mCanvas.drawPath(mPath, mPaint);
            mPath.reset();
            updateHaveSig(true);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touch_start(x, y);
                    invalidate();
                    break;
                case MotionEvent.ACTION_MOVE:
                    touch_move(x, y);
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    touch_up();
                    invalidate();
                    break;
            }
            return true;
        }
    }

    /**
     * onPreExecute shows a dialog and captures the inputs on the main thread, doInBackground
     * trims, converts and stores the bitmap, and onPostExecute updates the UI and closes the
     * dialog.
     */
    private class SaveDrawingTask extends AsyncTask<Context, Void, Void> {
        private Bitmap localBitmapToDraw;
        private long ticketID = 0;
        private Exception exBackground = null;

        @Override
        protected void onPreExecute() {
            try {
                showProgressDialog("Saving Signature", "Please wait while I adjust the size and then save your signature.");
                if (mListener != null) {
                    context = mListener.getContext();
                    mListener.setViewerPagingEnabled(false);
                }
                // Holds its own reference, so a later refreshView that assigns a new DrawBitmap
                // does not change what this save writes.
                localBitmapToDraw = DrawBitmap;
                ticketID = ticket.getTs_id();
            } catch (Exception ex) {
                ex.printStackTrace();
                // With the task cancelled, doInBackground sees isCancelled and skips the save.
                cancel(true);
            }
        }

        @Override
        protected Void doInBackground(Context... contexts) {
            try {
                Context context = contexts[0];
                if (!isCancelled()) {
                    // Trims the bitmap and then converts it to bytes; the ticket model and the
                    // database row are both updated from this background thread.
                    localBitmapToDraw = TSFunction.trimBitmap(localBitmapToDraw);
                    byte[] imageBytes = TSFunction.convertBitmapToByteArray(localBitmapToDraw);
                    ticket.setSignature(imageBytes);
                    getDB().updateSignature(ticketID, imageBytes);
                }
            } catch (Exception ex) {
                // Kept here and logged in onPostExecute on the main thread.
                exBackground = ex;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void results) {
            try {
                if (exBackground != null) {
                    LogManager.insertLog("SaveDrawingTask:doInBackground(TicketSignatureFragment)", exBackground.getMessage(), context);
                }
                // Hides Save and stops further automatic saves, even after a failed save.
                saveSigVisible = false;
                if (!pauseRequested) {
                    loadSignature();
                    getActivity().invalidateOptionsMenu();
                    if (mListener != null) {
                        mListener.setViewerPagingEnabled(true);
                    }
                }
                pauseRequested = false;
            } catch (Exception ex) {
                closeProgressDialog();
            } finally {
                // Runs on every path through onPostExecute, so the dialog is dismissed and the
                // orientation lock released.
                closeProgressDialog();
            }
        }


    }

    /**
     * Releases the orientation lock only when a dialog was shown, the lock that showProgressDialog
     * took.
     */
    public void closeProgressDialog() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                clearOrientationLock();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Locks orientation before showing the modal, indeterminate dialog so the screen holds still
     * during the save.
     */
    public void showProgressDialog(String title, String text) {
        setOrientationLock();
        progressDialog = ProgressDialog.show(getActivity(), title, text, true);
    }

    /**
     * Takes the preferences from the host listener when there is one, and otherwise from the
     * application object.
     */
    private TSPreferences getTSPrefs() {
        if (mListener != null) {
            return mListener.getTSPrefs();
        } else {
            return TFM3App.getTSPrefs(false);
        }
    }

    /**
     * Same fallback as getTSPrefs, for the control object.
     */
    private TSControl getTSCtrl() {
        if (mListener != null) {
            return mListener.getTSCtrl();
        } else {
            return TFM3App.getTSCtrl(false);
        }
    }

    private DataHelper getDB() {
        return TFM3App.getDB();
    }

    private Ticket ticket;

    public void setTicket(Ticket t) {
        ticket = t;
    }

    /**
     * The host decides when present; otherwise the ticket is locked only when getSyncComplete
     * returns 1, and a null ticket counts as unlocked.
     */
    private boolean ticketIsLocked() {
        boolean locked;

        if (mListener != null) {
            locked = mListener.isTicketLocked();
        } else {
            locked = ticket != null && (ticket.getSyncComplete() == 1);
        }

        return locked;
    }
}
