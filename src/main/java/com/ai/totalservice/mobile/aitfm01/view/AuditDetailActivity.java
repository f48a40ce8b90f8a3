/*
 * Shows one audit form for a ticket as input widgets built at run time, one category at a time,
 * and writes each answer straight to the database. onCreate loads the group's categories and the
 * ticket's stored results, and onCreateOptionsMenu fills an action-bar spinner with the category
 * codes. Picking a category clears the screen and runs createForm on a worker thread; the finished
 * layout comes back through myHandler to updateGUI on the main thread. Widget listeners save
 * answers through updateResult, updateResultComments or updateRadioGroupResult, and each of these
 * reloads the results cache afterwards. Photos and drawings come from other activities: the
 * pending detail is kept in fields that survive recreation, and the screen orientation stays
 * pinned until onActivityResult.
 */
package com.ai.totalservice.mobile.aitfm01.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.MenuItemCompat;
import android.text.InputType;
import android.util.Base64;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ai.totalservice.mobile.aitfm01.R;
import com.ai.totalservice.mobile.aitfm01.controller.AuditCustomArrayAdapter;
import com.ai.totalservice.mobile.aitfm01.view.ActivityFormManager.ImageViewWithContextMenuInfo;
import com.ai.totalservice.mobile.aitfm01.controller.LogManager;
import com.ai.totalservice.mobile.aitfm01.controller.TFM3App;
import com.ai.totalservice.mobile.aitfm01.controller.TSFunction;
import com.ai.totalservice.mobile.aitfm01.model.Audit;
import com.ai.totalservice.mobile.aitfm01.model.AuditCategory;
import com.ai.totalservice.mobile.aitfm01.model.AuditDetail;
import com.ai.totalservice.mobile.aitfm01.model.AuditGroup;
import com.ai.totalservice.mobile.aitfm01.model.Ticket;
import com.ai.totalservice.mobile.aitfm01.model.TicketAudit;
import com.ai.totalservice.mobile.aitfm01.model.TicketPic;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Form state lives in fields. createForm fills llTemp and llTemp2 while currentColumn picks the
 * target column, and results caches this ticket's TicketAudit rows for the widget builders and
 * listeners.
 */
public class AuditDetailActivity extends FragmentActivity {


    /**
     * Top-level categories of the group. loadCategories attaches the direct children of any
     * category that has them.
     */
    private List<AuditCategory> categories;
    private AuditGroup group;
    private AuditCategory currentCat;
    /**
     * Category codes in the same order as categories. Spinner positions map to codes, and indexOf
     * maps a stored code back to a position.
     */
    private List<String> spinCatArray;
    /**
     * Cache of this ticket's stored answers. It is replaced by loadResultsData after every write,
     * and getResult appends any row it has to create.
     */
    private List<TicketAudit> results;

    /**
     * Text size in sp for every widget; category headings use this plus 4.
     */
    private float textSize = 22;
    /**
     * Bottom margin in pixels under most detail blocks, so consecutive questions are spaced apart.
     */
    private final int verticalMargin = 30;
    /**
     * The radio group listener saves a change only while this is false.
     */
    private boolean isLoading = false;

    private Ticket ticket;
    private LinearLayout llDetail;
    private ProgressBar pb;
    private ScrollView vScroll;
    /**
     * Built on the main thread in onCreate, so handleMessage runs there. This lets the worker
     * thread hand its finished layout to updateGUI.
     */
    private Handler myHandler;

    /**
     * Tab index received in the intent and sent back when the home button reopens
     * TicketDetailActivity.
     */
    private int chosenTab;
    /**
     * Set in onCreate when the screen is landscape; it makes createForm lay audits out in two
     * side-by-side columns.
     */
    private boolean display2Columns;
    /**
     * Horizontal holder for the two columns, used only when display2Columns is true.
     */
    private LinearLayout llColumnMaster;
    /**
     * First column, or the only column in portrait.
     */
    private LinearLayout llTemp;
    /**
     * Second column; only created in two-column mode.
     */
    private LinearLayout llTemp2;
    /**
     * Which column receives new widgets, 1 or 2. createForm resets it and flips it after each
     * audit.
     */
    private int currentColumn = 1;

    // picture stuff
    private int defaultPicWidth = 850;
    /**
     * Set equal to defaultPicWidth, so previews are fitted into a square box.
     */
    private int defaultPicHeight;
    /**
     * Side in pixels of an image view that has no picture. The empty view stays large enough to
     * long-press for the context menu.
     */
    private int defaultNoPicSize = 80;
    /**
     * Target for a picture being taken or picked. It is kept in instance state so the result can
     * still be stored if the activity is recreated meanwhile.
     */
    private TicketPic tempTicketPic;
    /**
     * Request code for the gallery picker. The camera uses 1 and the drawing screen uses
     * REQUEST_DRAWING, and onActivityResult branches on these values.
     */
    private static final int SELECT_PICTURE = 3399;
    /**
     * Detail that will receive the pending photo. It is cleared once its result has been handled.
     */
    private AuditDetail tempPicDetail;
    /**
     * Parent layout of the photo or drawing button that was pressed. updateImageView searches it
     * for the image view to refresh; it is not saved in instance state.
     */
    private LinearLayout tempPicLayout;


    // drawing stuff
    private final int REQUEST_DRAWING = 99;
    /**
     * Detail that will receive the pending drawing.
     */
    private AuditDetail tempDrawDetail;
    private static final String FORM_SUMMARY = "<Summary>";

    // orientation stuff
    private int orientationLock;

    // preferences stuff
    private static final String CURRENT_CATEGORY = "auditdetailactivity_currentcat";

    /**
     * Restores the pending capture targets first, because onActivityResult can arrive on a
     * recreated instance. It then reads the ticket and group from the intent and prepares sizes,
     * data and the handler. Any exception is logged and the screen is left as far as it got.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_audit_detail);
            TFM3App.setLastActivity(this);
            // A bundle is present only when Android recreates this activity; the three pending
            // fields come back from onSaveInstanceState.
            if (savedInstanceState != null) {
                this.tempTicketPic = (TicketPic) savedInstanceState.getSerializable("tempTicketPic");
                this.tempPicDetail = (AuditDetail) savedInstanceState.getSerializable("tempPicDetail");
                this.tempDrawDetail = (AuditDetail) savedInstanceState.getSerializable("tempDrawDetail");
            }

            Intent thisIntent = getIntent();
            // The Ticket and AuditGroup extras are needed below: the header text, loadCategories
            // and loadResultsData all read them.
            this.ticket = (Ticket) thisIntent.getSerializableExtra("Ticket");
            this.group = (AuditGroup) thisIntent.getSerializableExtra("AuditGroup");
            this.chosenTab = thisIntent.getIntExtra("tab", 0);

            // Keeps the soft keyboard closed when the screen opens, even though the form holds
            // text fields.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            TextView tv = (TextView) findViewById(R.id.ticketInfo);
            tv.setText(ticket.getAccountTag() + ": Ticket #" + ticket.getTs_id() + "\n" + "Form: " + group.getGroupCode());

            this.pb = (ProgressBar) findViewById(R.id.progressAudits);
            this.vScroll = (ScrollView) findViewById(R.id.scrollAudit);

            // Picture previews take half the screen width. For example, a 1200 px wide screen
            // gives a 600 by 600 box. A reported width of 0 or less falls back to 850.
            int screenWidth = TSFunction.getScreenDisplay(this).getWidth();
            if (screenWidth > 0)
                this.defaultPicWidth = screenWidth / 2;
            else
                this.defaultPicWidth = 850;

            this.defaultPicHeight = this.defaultPicWidth;

            // Categories must be loaded here because onCreateOptionsMenu reads this.categories to
            // fill the spinner. Results are loaded so the first build can show stored answers.
            loadCategories();
            this.loadResultsData();
            this.llDetail = (LinearLayout) findViewById(R.id.llDetail);

            // Two columns are chosen once, from the orientation at creation time.
            if (TSFunction.isScreenLandscape(this)) {
                this.display2Columns = true;
            }

            // The handler is created on the main thread, so the layout built on the worker thread
            // is attached there by updateGUI.
            myHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    updateGUI((LinearLayout) msg.obj);
                }

            };
        } catch (Exception ex) {
            LogManager.insertLog("onCreate(AuditDetailActivity)", ex.getMessage(), this);
        }
    }

    /**
     * Saves only the pending picture and drawing targets. tempPicLayout is a view and is not kept,
     * so after recreation the answer is still stored but updateImageView has no layout to refresh.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("tempTicketPic", this.tempTicketPic);
        outState.putSerializable("tempPicDetail", this.tempPicDetail);
        outState.putSerializable("tempDrawDetail", this.tempDrawDetail);
    }

    /**
     * Closes the database object returned by TFM3App.getDB() as this activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        TFM3App.getDB().close();
        super.onDestroy();
    }

    /**
     * Runs on the main thread through myHandler. It hides the progress bar and shows the layout
     * that createForm returned.
     */
    private void updateGUI(LinearLayout myllCat) {
        try {
            this.pb.setVisibility(View.GONE);
            // A form built for an earlier pick is replaced, not stacked.
            this.llDetail.removeAllViews();
            this.llDetail.addView(myllCat);
        } catch (Exception ex) {
            LogManager.insertLog("updateGUI(AuditDetailActivity)", ex.getMessage(), this);
        }

    }

    /**
     * Loads only one level of nesting: each top-level category is asked whether it has children,
     * and if so its direct children are attached. If a query throws, the error is logged and
     * categories keeps whatever was loaded before.
     */
    private void loadCategories() {
        try {
            this.categories = TFM3App.getDB().getAuditCategoriesByGroup(this.group.getGroupID());
            for (AuditCategory cat : this.categories) {
                if (TFM3App.getDB().auditCategoryHasChildren(cat.getCategoryID())) {
                    cat.setChildren(TFM3App.getDB().getAuditCategoriesByParent(cat.getCategoryID()));
                }
            }
        } catch (Exception ex) {
            LogManager.insertLog("loadCategories(AuditDetailActivity)", ex.getMessage(), this);
        }
    }

    /**
     * Asks the database whether a category has sub-categories. It returns false when the query
     * throws.
     */
    public boolean categoryHasChildren(AuditCategory cat) {
        boolean hasChildren = false;
        try {
            hasChildren = TFM3App.getDB().auditCategoryHasChildren(cat.getCategoryID());
        } catch (Exception ex) {
            LogManager.insertLog("categoryHasChildren(AuditDetailActivity)", ex.getMessage(), this);
        }

        return hasChildren;
    }

    /**
     * Requests the orientation the device is in now, so a rotation while the camera, picker or
     * drawing screen is open does not recreate this activity. An orientation outside the four
     * listed cases leaves the requested orientation unchanged.
     */
    public void setOrientationLock() {
        try {
            this.orientationLock = TSFunction.getOrientation(this);
            switch (orientationLock) {
                case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    break;
                case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
                case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    break;
                case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                    break;
            }
        } catch (Exception ex) {
            LogManager.insertLog("setOrientationLock(AuditDetailActivity)", ex.getMessage(), this);
        }
    }

    /**
     * Hands orientation back to the sensor. onActivityResult calls this after every result.
     */
    public void clearOrientationLock() {
        try {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } catch (Exception ex) {
            LogManager.insertLog("clearOrientationLock(AuditDetailActivity)", ex.getMessage(), this);
        }
    }

    /**
     * Stores the current category code in the default SharedPreferences so the next spinner setup
     * can reselect it. If currentCat is still null because the menu was never built, the exception
     * is logged and nothing is stored.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString(CURRENT_CATEGORY, this.currentCat.getCategoryCode());
            editor.commit();
        } catch (Exception ex) {
            LogManager.insertLog("clearForm(AuditDetailActivity)", ex.getMessage(), this);
        }
    }

    /**
     * Builds the category spinner in the action bar and picks the category to show first. Its
     * selection listener starts every form build. If categories is empty, get(0) throws, the error
     * is logged, and the spinner's listener and selection are never set.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.audit_category_spinner, menu);

        try {

            // Enables the home button, which onOptionsItemSelected handles as android.R.id.home.
            getActionBar().setHomeButtonEnabled(true);

            MenuItem item = menu.findItem(R.id.spinner);
            Spinner spinner = (Spinner) MenuItemCompat.getActionView(item);

            // populate array for spinner
            spinCatArray = new ArrayList<String>();
            for (AuditCategory cat : this.categories) {
                spinCatArray.add(cat.getCategoryCode());
            }

            // Starts with the first category, so currentCat is never null once the menu is built.
            currentCat = this.categories.get(0);

            // The action bar's themed context makes the spinner text match the action bar styling.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActionBar().getThemedContext(), android.R.layout.simple_spinner_item, spinCatArray);

            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
            // On each pick: set currentCat, show the progress bar, scroll back to the top and
            // clear the old form. The new form is then built off the main thread.
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    String pickedItem = (String) adapterView.getItemAtPosition(i);
                    setCurrentCategory(pickedItem);
                    pb.setVisibility(View.VISIBLE);
                    vScroll.scrollTo(0, vScroll.getTop());
                    clearForm();


                    (new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Gives this worker thread its own Looper before views are created on
                            // it. The Looper is quit once the message is sent, so the thread ends.
                            Looper.prepare();
                            // createForm is synchronized, so two quick picks build one after the
                            // other. Each finished layout replaces the last one in updateGUI.
                            Message msg = myHandler.obtainMessage();
                            msg.obj = createForm();
                            myHandler.sendMessage(msg);
                            Looper.myLooper().quit();
                            Looper.loop();
                        }
                    })).start();
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });

            // A code saved by onPause is reselected only once, because checkForCategorySelection
            // blanks it. Otherwise the first category is selected, and the listener set above
            // builds the form for it.
            String sStoredCat = checkForCategorySelection();
            if (!sStoredCat.equals("")) {
                spinner.setSelection(spinCatArray.indexOf(sStoredCat));
            }
            else {
                spinner.setSelection(spinCatArray.indexOf(currentCat.getCategoryCode()));
            }
        } catch (Exception ex) {
            LogManager.insertLog("onCreateOptionsMenu(AuditDetailActivity)", ex.getMessage(), this);
        }

        return true;
    }

    /**
     * Sync, settings and help open their screens. Home starts TicketDetailActivity with the ticket
     * and the original tab instead of finishing this activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_sync:
                TSFunction.openSyncActivity(this, false);
                return true;
            case R.id.action_settings:
                Intent intent = new Intent(this, GroupSettingsActivity.class);
                startActivity(intent);
                return true;
            case R.id.action_help:
                Intent intentHelp = new Intent(this, HelpActivity.class);
                startActivity(intentHelp);
                return true;
            case android.R.id.home:
                Intent intentHome = new Intent(this, TicketDetailActivity.class);
                intentHome.putExtra("Ticket", this.ticket);
                intentHome.putExtra("tab", this.chosenTab);
                startActivity(intentHome);
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Points currentCat at the category whose code matches the spinner pick. When nothing matches,
     * currentCat keeps its previous value.
     */
    private void setCurrentCategory(String categoryCode) {
        try {


            for (AuditCategory cat : this.categories) {
                if (cat.getCategoryCode() == categoryCode) {
                    this.currentCat = cat;
                    break;
                }
            }
        } catch (Exception ex) {
            LogManager.insertLog("setCurrentCategory(AuditDetailActivity)", ex.getMessage(), this);
        }
    }

    /**
     * Returns the category code stored by onPause and blanks the stored value, so it takes effect
     * only once. It returns an empty string when nothing is stored or reading fails.
     */
    private String checkForCategorySelection() {
        String storedCat = "";
        try {
            SharedPreferences storedValues = PreferenceManager.getDefaultSharedPreferences(this);
            storedCat = storedValues.getString(CURRENT_CATEGORY, "");

            if (storedCat.equals(""))
                return storedCat;

            SharedPreferences.Editor defaultEditor = storedValues.edit();
            defaultEditor.putString(CURRENT_CATEGORY, "");
            defaultEditor.commit();
        } catch (Exception ex) {
            LogManager.insertLog("checkForCategorySelection(AuditDetailActivity)", ex.getMessage(), this);
        }

        return storedCat;
    }

    /**
     * Builds the whole form for currentCat: its own audits first, then each child category's
     * heading followed by that child's audits. In two-column mode currentColumn alternates after
     * every audit. For example, audits A, B, C go to columns 1, 2, 1, and a following child
     * heading goes to column 2. On an exception the partly built layout is still returned.
     */
    public synchronized LinearLayout createForm() {
        try {

            // Each build starts in the first column, whatever the previous build ended on.
            currentColumn = 1;

            if (display2Columns) {
                // Two columns, each weight 1 and width 0 inside the horizontal master, split the
                // width equally. The first column has a 20 px right margin as a gutter.
                this.llColumnMaster = createWeightedLinearLayoutMatchParent(LinearLayout.HORIZONTAL, 0, 0, 0, 0, 2, 0);
                this.llTemp = createWeightedLinearLayoutWrapped(LinearLayout.VERTICAL, 0, 0, 0, 20, 1, 1);
                this.llTemp2 = createWeightedLinearLayoutWrapped(LinearLayout.VERTICAL, 0, 0, 0, 0, 1, 1);

                llColumnMaster.addView(llTemp);
                llColumnMaster.addView(llTemp2);
            } else {
                // In portrait, a single vertical column fills the parent.
                this.llTemp = createLinearLayoutMatchParent(LinearLayout.VERTICAL, 0, 0);
            }
            // An empty list, which is also what a failed query gives, skips straight to the child
            // categories.
            List<Audit> audits = loadCategoryAudits(currentCat);

            if (audits.size() > 0) {
                for (Audit audit : audits) {
                    createAuditDetails(audit);

                    // In one-column mode this always leaves currentColumn at 1, so llTemp2 is
                    // never touched.
                    if (currentColumn == 1 && display2Columns)
                        currentColumn = 2;
                    else
                        currentColumn = 1;
                }
            }

            // Only direct children are rendered, matching the single level that loadCategories
            // attaches.
            if (currentCat.getChildren() != null && currentCat.getChildren().size() > 0) {
                for (AuditCategory c : currentCat.getChildren()) {
                    TextView tv = this.createCategoryTextView(c);

                    LinearLayout.LayoutParams tvParams;

                    // In two columns the heading wraps its text; in one column it spans the full
                    // width.
                    if (display2Columns)
                        tvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    else
                        tvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

                    tvParams.setMargins(0, 20, 0, 0);
                    tv.setLayoutParams(tvParams);
                    tv.setTypeface(null, Typeface.BOLD_ITALIC);

                    if (currentColumn == 1)
                        llTemp.addView(tv);
                    else
                        llTemp2.addView(tv);

                    List<Audit> subAudits = loadCategoryAudits(c);
                    if (subAudits.size() > 0) {
                        for (Audit audit : subAudits) {
                            createAuditDetails(audit);

                            if (currentColumn == 1 && display2Columns)
                                currentColumn = 2;
                            else
                                currentColumn = 1;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            LogManager.insertLog("createForm(AuditDetailActivity)", ex.getMessage(), this);
        }

        // sort out which one to return
        if (display2Columns)
            return this.llColumnMaster;
        else
            return this.llTemp;
    }

    /**
     * Renders one audit: a bold heading, then its details. Boolean details not marked individual
     * share one radio group, so only one of them can be chosen; all others get their own widget by
     * type. For example, details Yes(bool), No(bool) and Temp(numeric) give a Yes/No radio group
     * followed by a numeric field. Every widget for this audit goes into the same column, since
     * currentColumn only changes back in createForm.
     */
    private void createAuditDetails(Audit audit) {
        try {

            // first load up details
            List<AuditDetail> details = loadDetailData(audit);

            List<AuditDetail> aggregateRadioDetail = new ArrayList<AuditDetail>();
            List<AuditDetail> allOtherDetail = new ArrayList<AuditDetail>();
            // One aggregated detail that uses comments is enough to give the whole radio group a
            // comments field.
            boolean aggregatedRadioUsesComments = false;

            // some details, in particular the boolean types, are to be displayed as a radio group
            // go through all the detail elements and sort them out
            for (AuditDetail ad : details) {
                if (ad.isBoolean() && !ad.isIndividualDetail()) {
                    aggregateRadioDetail.add(ad);
                    if (ad.useComments())
                        aggregatedRadioUsesComments = true;
                } else {
                    allOtherDetail.add(ad);
                }
            }

            // create text view of audit
            TextView tvAudit = createAuditTextView(audit);
            // Same sizing rule as category headings: wrapped in two columns, full width in one.
            LinearLayout.LayoutParams tvParams;

            if (display2Columns)
                tvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            else
                tvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

            tvParams.setMargins(0, 20, 0, 0);
            tvAudit.setLayoutParams(tvParams);
            tvAudit.setTypeface(null, Typeface.BOLD);

            if (currentColumn == 1)
                this.llTemp.addView(tvAudit);
            else
                this.llTemp2.addView(tvAudit);

            // add any aggregated radio button group first
            if (aggregateRadioDetail.size() > 1) {
                // When only one boolean would be aggregated, a checkbox is shown instead; unlike a
                // lone radio button, it can be cleared by tapping it again.
                createRadioGroup(audit, aggregateRadioDetail, aggregatedRadioUsesComments);
            } else if (aggregateRadioDetail.size() == 1) {
                createBoolean(tvAudit, aggregateRadioDetail.get(0));
            }

            // finally add the rest of the detail elements
            for (AuditDetail detail : allOtherDetail) {
                // The type checks are independent ifs. A detail with more than one flag gets a
                // widget for each, and the plain text field is used only when no flag is set.
                if (detail.isBoolean())
                    createBoolean(tvAudit, detail);
                if (detail.isNumeric()) {
                    createNumeric(tvAudit, detail);
                }
                if (detail.isList()) {
                    createList(tvAudit, detail);
                }
                if (detail.isPic()) {
                    // Picture details open either the drawing screen or the photo source choice,
                    // depending on picIsDrawing.
                    if (detail.picIsDrawing()) {
                        createDrawing(tvAudit, detail);
                    } else
                        createPhoto(tvAudit, detail);
                }
                if (!detail.isBoolean() && !detail.isNumeric() && !detail.isList() && !detail.isPic()) {
                    createString(tvAudit, detail);
                }
            }

        } catch (Exception ex) {
            LogManager.insertLog("createAuditDetails(AuditDetailActivity)", ex.getMessage(), this);
        }
    }

    /**
     * Empties the visible form before a new build, so the progress bar shows alone while the
     * worker thread runs.
     */
    private void clearForm() {
        try {
            this.llDetail.removeAllViews();
        } catch (Exception ex) {
            LogManager.insertLog("clearForm(AuditDetailActivity)", ex.getMessage(), this);
        }
    }

    /**
     * Returns an empty list, not null, when the query fails, so callers can loop without a check.
     */
    private List<Audit> loadCategoryAudits(AuditCategory cat) {
        List<Audit> audits = new ArrayList<Audit>();
        try {
            audits = TFM3App.getDB().getAuditsByCategory(cat.getCategoryID());
        } catch (Exception ex) {
            LogManager.insertLog("loadCategoryAudits(AuditDetailActivity)", ex.getMessage(), this);
        }

        return audits;
    }

    /**
     * Same fallback as loadCategoryAudits: an empty list on failure.
     */
    private List<AuditDetail> loadDetailData(Audit audit) {
        List<AuditDetail> details = new ArrayList<AuditDetail>();

        try {
            details = TFM3App.getDB().getAuditDetailsByAudit(audit.getAuditID());
        } catch (Exception ex) {
            LogManager.insertLog("loadDetailData(AuditDetailFragment)", ex.getMessage(), this);
        }

        return details;

    }

    // UI helper functions
    private LinearLayout createLinearLayoutWrapped(int orientation, int top, int bottom) {
        // Wrap-content layout with only top and bottom margins. Sizing problems are logged and the
        // layout is still returned.
        LinearLayout layout = new LinearLayout(this);
        try {
            layout.setOrientation(orientation);
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, top, 0, bottom);
            layout.setLayoutParams(params);
        } catch (Exception ex) {
            LogManager.insertLog("createLinearLayoutWrapped(AuditDetailActivity)", ex.getMessage(), this);
        }

        return layout;
    }

    /**
     * Width is forced to 0 after construction, so in a horizontal parent the weight alone sets the
     * width. The 1f passed to the constructor is overwritten by weight, and sum sets the weight
     * total for this layout's own children.
     */
    private LinearLayout createWeightedLinearLayoutWrapped(int orientation, int top, int bottom, int left, int right, float weight, float sum) {
        LinearLayout layout = new LinearLayout(this);

        try {
            layout.setOrientation(orientation);
            layout.setWeightSum(sum);
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
            params.setMargins(left, top, right, bottom);
            params.weight = weight;
            params.width = 0;
            layout.setLayoutParams(params);
        } catch (Exception ex) {
            LogManager.insertLog("createWeightedLinearLayoutWrapped(AuditDetailActivity)", ex.getMessage(), this);
        }

        return layout;
    }

    /**
     * Match-parent layout with top and bottom margins only.
     */
    private LinearLayout createLinearLayoutMatchParent(int orientation, int top, int bottom) {
        LinearLayout layout = new LinearLayout(this);
        try {
            layout.setOrientation(orientation);
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMargins(0, top, 0, bottom);
            layout.setLayoutParams(params);
        } catch (Exception ex) {
            LogManager.insertLog("createLinearLayoutMatchParent(AuditDetailActivity)", ex.getMessage(), this);
        }

        return layout;
    }

    /**
     * Like the weighted wrapped variant, but match-parent in both directions and without zeroing
     * the width.
     */
    private LinearLayout createWeightedLinearLayoutMatchParent(int orientation, int top, int bottom, int left, int right, float weight, float sum) {
        LinearLayout layout = new LinearLayout(this);
        try {
            layout.setOrientation(orientation);
            layout.setWeightSum(sum);
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f);

            params.setMargins(left, top, right, bottom);
            params.weight = weight;

            layout.setLayoutParams(params);
        } catch (Exception ex) {
            LogManager.insertLog("createWeightedLinearLayoutMatchParent(AuditDetailActivity)", ex.getMessage(), this);
        }

        return layout;
    }

    /**
     * Wrap-content text view used for the headings of single details.
     */
    private TextView createTextViewWrapped() {
        TextView tv = new TextView(this);
        try {
            tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } catch (Exception ex) {
            LogManager.insertLog("createTextViewWrapped(AuditDetailActivity)", ex.getMessage(), this);
        }

        return tv;
    }

    /**
     * Wrap-content button used for the photo and drawing triggers.
     */
    private Button createButtonWrapped() {
        Button b = new Button(this);
        try {
            b.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } catch (Exception ex) {
            LogManager.insertLog("createButtonWrapped(AuditDetailActivity)", ex.getMessage(), this);
        }

        return b;
    }

    /**
     * Heading for an audit at the base text size. The detail builders may move its text into their
     * own label and hide it.
     */
    private TextView createAuditTextView(Audit audit) {
        TextView tvAudit = new TextView(this);
        try {
            tvAudit.setTextSize(textSize);
            tvAudit.setText(audit.getAuditDescr());
        } catch (Exception ex) {
            LogManager.insertLog("createAuditTextView(AuditDetailActivity)", ex.getMessage(), this);
        }

        return tvAudit;
    }

    /**
     * Category headings are 4 sp larger than audit text, for example 26 sp when textSize is 22.
     */
    private TextView createCategoryTextView(AuditCategory cat) {
        TextView tvAudit = new TextView(this);
        try {
            tvAudit.setTextSize(textSize + 4);
            tvAudit.setText(cat.getCategoryCode());
        } catch (Exception ex) {
            LogManager.insertLog("createCategoryTextView(AuditDetailActivity)", ex.getMessage(), this);
        }

        return tvAudit;
    }

    /**
     * Renders grouped boolean details as one RadioGroup inside a vertical wrapper, which also
     * holds the comments field when there is one. The group's tag holds the whole list and each
     * button's tag holds its own detail, so the listener can write both the chosen and the
     * unchosen rows. A button starts checked when its stored result is exactly "1".
     */
    private void createRadioGroup(Audit au, List<AuditDetail> radios, boolean hasComments) {
        try {
            final LinearLayout layoutRadio = createLinearLayoutMatchParent(LinearLayout.VERTICAL, 0, verticalMargin);

            if (currentColumn == 1)
                this.llTemp.addView(layoutRadio);
            else
                this.llTemp2.addView(layoutRadio);

            RadioGroup radioGroup = new RadioGroup(this);
            AuditDetail ticketDetail = null;
            // The listener reads this list back through group.getTag() to reset the other options.
            radioGroup.setTag(radios);

            for (AuditDetail ad : radios) {
                RadioButton rb = new RadioButton(this);
                rb.setTextSize(this.textSize);
                rb.setText(ad.getDetailDescr());
                rb.setTag(ad);


                // The button is added before any check call, because the group gives a RadioButton
                // without an id an id when it is added, and check relies on that id.
                radioGroup.addView(rb);

                // Creates and stores a default row for any detail that has no result yet, so the
                // form build itself can insert rows.
                TicketAudit tAudit = getResult(ad);

                if (tAudit.getResult() != null) {
                    if (tAudit.getResult().equals("1")) {

                        radioGroup.check(rb.getId());
                        // If several stored results are "1", the last one checked wins both the
                        // visible check and the comments binding.
                        ticketDetail = ad;
                    }
                }
            }

            // Registered after the stored answers are checked, so loading them does not write them
            // back.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (!isLoading) {
                        // The checked detail is saved as "1"; updateRadioGroupResult sets every
                        // other detail in the group to "0".
                        AuditDetail ticketDetail = (AuditDetail) ((RadioButton) findViewById(checkedId)).getTag();
                        List<AuditDetail> radios = (List<AuditDetail>) group.getTag();
                        updateRadioGroupResult(group, radios, ticketDetail, "1");
                    }
                }
            });

            layoutRadio.addView(radioGroup);

            // The comments field only appears when a detail in the group uses comments and one
            // option is already chosen. It is bound to that chosen detail.
            if (hasComments && ticketDetail != null) {
                layoutRadio.addView(createCommentsForRadioGroup(ticketDetail));
            }

        } catch (Exception ex) {
            LogManager.insertLog("createRadioGroup(AuditDetailActivity)", ex.getMessage(), this);
        }
    }

    /**
     * Renders a single boolean detail as a checkbox. When the detail has no description, the
     * checkbox takes the audit heading's text and the heading is hidden, so the question is not
     * shown twice; the numeric, text, list, photo and drawing builders do the same. A tap saves
     * "1" or "0" at once.
     */
    private void createBoolean(TextView tvAudit, AuditDetail detail) {

        try {

            final LinearLayout layoutCheck = createLinearLayoutWrapped(LinearLayout.VERTICAL, 0, verticalMargin);

            if (currentColumn == 1)
                this.llTemp.addView(layoutCheck);
            else
                this.llTemp2.addView(layoutCheck);

            CheckBox cb = new CheckBox(this);
            cb.setTextSize(this.textSize);
            cb.setTag(detail);

            if (detail.getDetailDescr().length() == 0) {
                cb.setText(tvAudit.getText());
                tvAudit.setText("");
                tvAudit.setVisibility(View.GONE);
            } else
                cb.setText(detail.getDetailDescr());

            // A stored result decides, and only "1" means checked. The detail's default is used
            // only when no result is stored.
            TicketAudit tAudit = getResult(detail);
            if (tAudit.getResult() != null) {
                    if (tAudit.getResult().equals("1")) {
                        cb.setChecked(true);
                    }
            } else if (detail.getDefaultValue().equals("1")) {
                cb.setChecked(true);
            }

            cb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox cb = (CheckBox) v;

                    AuditDetail ticketDetail = (AuditDetail) cb.getTag();

                    if (cb.isChecked())
                        updateResult(ticketDetail, "1");
                    else
                        updateResult(ticketDetail, "0");

                }
            });

            layoutCheck.addView(cb);

            // The comments block goes into the same column, directly below this detail.
            if (detail.useComments()) {
                LinearLayout layoutComments = this.createComments(detail);
                (currentColumn == 1 ? this.llTemp : this.llTemp2).addView(layoutComments);
            }

        } catch (Exception ex) {
            LogManager.insertLog("createBoolean(AuditDetailActivity)", ex.getMessage(), this);
        }
    }

    /**
     * Renders a numeric detail as a labelled EditText, with an optional measure label to its
     * right. The field shows the stored result, or else a non-empty default. It is saved when it
     * loses focus and when Done is pressed.
     */
    private void createNumeric(TextView tvAudit, AuditDetail detail) {
        try {
            final LinearLayout detailLayout = createLinearLayoutWrapped(LinearLayout.VERTICAL, 0, verticalMargin);

            if (currentColumn == 1)
                this.llTemp.addView(detailLayout);
            else
                this.llTemp2.addView(detailLayout);

            final TextView tvHeading = createTextViewWrapped();

            if (detail.getDetailDescr().length() == 0) {
                tvHeading.setText(tvAudit.getText());
                tvAudit.setText("");
                tvAudit.setVisibility(View.GONE);
            } else
                tvHeading.setText(detail.getDetailDescr());

            tvHeading.setTextSize(this.textSize);
            detailLayout.addView(tvHeading);

            final EditText txtNumeric = new EditText(this);
            txtNumeric.setTag(detail);
            txtNumeric.setHint("TAP TO ENTER DATA");
            txtNumeric.setImeOptions(EditorInfo.IME_ACTION_DONE);
            // Accepts signed decimals such as -3.5 through the numeric keyboard.
            txtNumeric.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
            txtNumeric.setTextSize(this.textSize);

            TicketAudit tAudit = getResult(detail);
            if (tAudit.getResult() != null)
                txtNumeric.setText(tAudit.getResult());
            else {
                if (detail.getDefaultValue().length() > 0) {
                    txtNumeric.setText(detail.getDefaultValue());
                }
            }


            // Losing focus is the main save path, since moving to another field never presses
            // Done; the keyboard is hidden at the same time.
            txtNumeric.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    if (!hasFocus) {

                        EditText t = (EditText) v;
                        AuditDetail ticketDetail = (AuditDetail) t.getTag();
                        updateResult(ticketDetail, t.getText().toString());
                        TSFunction.hideKeyboard(t, AuditDetailActivity.this);
                    }
                }
            });

            // Returning false leaves the action unconsumed, so the framework's default Done
            // handling still runs after the value is saved.
            txtNumeric.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        EditText t = (EditText) v;
                        AuditDetail ticketDetail = (AuditDetail) t.getTag();

                        updateResult(ticketDetail, t.getText().toString());

                    }

                    return false;
                }
            });

            // A horizontal row keeps the optional measure label beside the field.
            final LinearLayout layoutNumeric = createLinearLayoutWrapped(LinearLayout.HORIZONTAL, 0, 0);
            detailLayout.addView(layoutNumeric);

            layoutNumeric.addView(txtNumeric);

            if (detail.displayLabel()) {
                TextView tvMeasure = new TextView(this);
                tvMeasure.setText(detail.getMeasureLabel());
                tvMeasure.setTextSize(this.textSize);
                layoutNumeric.addView(tvMeasure);
            }

            if (detail.useComments()) {
                LinearLayout layoutComments = this.createComments(detail);
                (currentColumn == 1 ? this.llTemp : this.llTemp2).addView(layoutComments);
            }

        } catch (Exception ex) {
            LogManager.insertLog("createNumeric(AuditDetailActivity)", ex.getMessage(), this);
        }
    }

    /**
     * Renders a free-text detail the same way as a numeric one, but with multi-line input,
     * capitalised sentences and a full-width container. It is also the fallback for details with
     * no type flag.
     */
    private void createString(TextView tvAudit, AuditDetail detail) {
        try {
            final LinearLayout detailLayout = this.createLinearLayoutMatchParent(LinearLayout.VERTICAL, 0, verticalMargin);

            if (currentColumn == 1)
                this.llTemp.addView(detailLayout);
            else
                this.llTemp2.addView(detailLayout);

            final TextView tvHeading = createTextViewWrapped();

            if (detail.getDetailDescr().length() == 0) {
                tvHeading.setText(tvAudit.getText());
                tvAudit.setText("");
                tvAudit.setVisibility(View.GONE);
            } else
                tvHeading.setText(detail.getDetailDescr());

            tvHeading.setTextSize(this.textSize);
            detailLayout.addView(tvHeading);

            EditText et = new EditText(this);
            et.setTag(detail);
            et.setHint("TAP TO ENTER DATA");
            et.setImeOptions(EditorInfo.IME_ACTION_DONE);
            // Lets answers span several lines and capitalises the first letter of each sentence.
            et.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_CLASS_TEXT);
            et.setTextSize(this.textSize);

            TicketAudit tAudit = getResult(detail);
            if (tAudit.getResult() != null)
                et.setText(tAudit.getResult());
            else {
                if (detail.getDefaultValue().length() > 0) {
                    et.setText(detail.getDefaultValue());
                }
            }


            et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    if (!hasFocus) {

                        EditText t = (EditText) v;
                        AuditDetail ticketDetail = (AuditDetail) t.getTag();
                        updateResult(ticketDetail, t.getText().toString());
                        TSFunction.hideKeyboard(t, AuditDetailActivity.this);
                    }
                }
            });

            et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        EditText t = (EditText) v;
                        AuditDetail ticketDetail = (AuditDetail) t.getTag();
                        updateResult(ticketDetail, t.getText().toString());
                    }

                    return false;
                }
            });

            final LinearLayout layoutString = createLinearLayoutWrapped(LinearLayout.HORIZONTAL, 0, 0);
            detailLayout.addView(layoutString);

            layoutString.addView(et);

            if (detail.displayLabel()) {
                TextView tvMeasure = new TextView(this);
                tvMeasure.setText(detail.getMeasureLabel());
                tvMeasure.setTextSize(this.textSize);
                layoutString.addView(tvMeasure);
            }

            if (detail.useComments()) {
                LinearLayout layoutComments = this.createComments(detail);
                (currentColumn == 1 ? this.llTemp : this.llTemp2).addView(layoutComments);
            }

        } catch (Exception ex) {
            LogManager.insertLog("createNumeric(AuditDetailActivity)", ex.getMessage(), this);
        }
    }

    /**
     * Renders a list detail as a spinner of the comma-separated values in its custom list. The
     * stored result, or else a non-empty default, is selected by matching its text against the
     * entries. Any non-empty pick that passes the guard in the listener is saved at once.
     */
    private void createList(TextView tvAudit, AuditDetail detail) {
        try {

            final LinearLayout listLayout = createLinearLayoutWrapped(LinearLayout.VERTICAL, 0, verticalMargin);

            if (currentColumn == 1)
                this.llTemp.addView(listLayout);
            else
                this.llTemp2.addView(listLayout);

            // Replaces the wrap-content params from createLinearLayoutWrapped with match-parent
            // ones, which also drops the bottom margin set there.
            listLayout.setOrientation(LinearLayout.VERTICAL);
            listLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

            // detail description
            final TextView tvHeading = createTextViewWrapped();

            if (detail.getDetailDescr().length() == 0) {
                tvHeading.setText(tvAudit.getText());
                tvAudit.setText("");
                tvAudit.setVisibility(View.GONE);
            } else
                tvHeading.setText(detail.getDetailDescr());

            tvHeading.setTextSize(this.textSize);
            listLayout.addView(tvHeading);

            // spinner to choose value
            Spinner spinner = new Spinner(this);
            spinner.setTag(detail);

            List<String> listLists = new ArrayList<String>();

            // String.split keeps leading empty entries and drops trailing ones. For example,
            // ",Good,Poor" gives a blank first entry plus two values, while "Good,Poor," gives
            // just two values.
            for (String s : detail.getCustomList().split(",")) {
                listLists.add(s);
            }

            ArrayAdapter<String> spinAdapter = new AuditCustomArrayAdapter(this, listLists);

            spinAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            spinner.setAdapter(spinAdapter);
            // Registered before setSelection below, so restoring the stored value can call it; the
            // guard inside keeps such calls from writing empty picks.
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, android.view.View v, int position, long id) {

                    String pickedItem = (String) parent.getItemAtPosition(position);

                    AuditDetail ticketDetail = (AuditDetail) parent.getTag();
                    // An empty pick is not stored, so a blank entry in the list never overwrites a
                    // saved value, nor is the first entry that a detail with no answer shows
                    // before any choice.
                    if (pickedItem.length() > 0 && (position > 0 || getResult(ticketDetail).getResult() != null)) {
                        updateResult(ticketDetail, pickedItem);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            // The selected position is found by exact text match with the list entries.
            TicketAudit tAudit = getResult(detail);
            if (tAudit.getResult() != null)
                spinner.setSelection(listLists.indexOf(tAudit.getResult()));
            else {
                if (detail.getDefaultValue().length() > 0) {
                    spinner.setSelection(listLists.indexOf(detail.getDefaultValue()));
                }
            }

            listLayout.addView(spinner);

            if (detail.useComments()) {
                LinearLayout layoutComments = this.createComments(detail);
                (currentColumn == 1 ? this.llTemp : this.llTemp2).addView(layoutComments);
            }

        } catch (Exception ex) {
            LogManager.insertLog("createNumeric(AuditDetailActivity)", ex.getMessage(), this);
        }
    }

    /**
     * Renders a photo detail as a button above an image view. The button records its own parent
     * layout, so the preview can be found after the picture arrives. The image view is registered
     * for the context menu, so a long press can remove the picture. A stored result is Base64 text
     * of the image bytes.
     */
    private void createPhoto(TextView tvAudit, AuditDetail detail) {
        try {

            final LinearLayout parentLayout = createLinearLayoutMatchParent(LinearLayout.VERTICAL, 0, 0);

            if (currentColumn == 1)
                this.llTemp.addView(parentLayout);
            else
                this.llTemp2.addView(parentLayout);

            final Button button = createButtonWrapped();

            button.setTag(detail);

            if (detail.getDetailDescr().length() == 0) {
                button.setText(tvAudit.getText());
                tvAudit.setText("");
                tvAudit.setVisibility(View.GONE);
            } else
                button.setText(detail.getDetailDescr());

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Button b = (Button) v;
                    AuditDetail ticketDetail = (AuditDetail) b.getTag();
                    // Records the layout holding this button and its image view; updateImageView
                    // searches only this layout.
                    tempPicLayout = (LinearLayout) b.getParent();
                    displayPictureSourceChoice(ticketDetail);

                }
            });

            parentLayout.addView(button);

            final ImageViewWithContextMenuInfo iv = new ImageViewWithContextMenuInfo(this);
            // Long-pressing the preview opens the audit_pic_context menu handled in
            // onContextItemSelected.
            this.registerForContextMenu(iv);
            iv.setTag(detail);

            parentLayout.addView(iv);

            TicketAudit tAudit = getResult(detail);
            if (tAudit.getResult() != null && tAudit.getResult().length() > 0) {
                // BitmapFactory returns null for bytes it cannot decode, and then
                // setImageViewImage shows the empty placeholder.
                byte[] decodedString = Base64.decode(tAudit.getResult().getBytes(), Base64.DEFAULT);
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

                setImageViewImage(iv, decodedByte);
            } else {
                // A null or empty result, including one cleared by the remove menu item, gives the
                // small transparent placeholder.
                setImageViewImage(iv, null);
            }
        } catch (Exception ex) {
            LogManager.insertLog("createPhoto(AuditDetailActivity)", ex.getMessage(), this);
        }
    }

    /**
     * Same layout as createPhoto, but the button opens the drawing screen and the block gets a
     * bottom margin.
     */
    private void createDrawing(TextView tvAudit, AuditDetail detail) {
        try {

            final LinearLayout parentLayout = createLinearLayoutMatchParent(LinearLayout.VERTICAL, 0, verticalMargin);

            if (currentColumn == 1)
                this.llTemp.addView(parentLayout);
            else
                this.llTemp2.addView(parentLayout);

            final Button button = createButtonWrapped();

            button.setTag(detail);

            if (detail.getDetailDescr().length() == 0) {
                button.setText(tvAudit.getText());
                tvAudit.setText("");
                tvAudit.setVisibility(View.GONE);
            } else
                button.setText(detail.getDetailDescr());

            button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Button b = (Button) v;
                    AuditDetail ticketDetail = (AuditDetail) b.getTag();
                    tempPicLayout = (LinearLayout) b.getParent();
                    getDrawing(ticketDetail);
                }
            });

            parentLayout.addView(button);

            final ImageViewWithContextMenuInfo iv = new ImageViewWithContextMenuInfo(this);
            iv.setTag(detail);
            this.registerForContextMenu(iv);
            parentLayout.addView(iv);

            TicketAudit tAudit = getResult(detail);
            if (tAudit.getResult() != null && tAudit.getResult().length() > 0) {
                byte[] decodedString = Base64.decode(tAudit.getResult().getBytes(), Base64.DEFAULT);
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

                setImageViewImage(iv, decodedByte);
            } else {
                setImageViewImage(iv, null);
            }
        } catch (Exception ex) {
            LogManager.insertLog("createDrawing(AuditDetailActivity)", ex.getMessage(), this);
        }
    }

    /**
     * Remembers which detail gets the drawing and pins the orientation before opening
     * DrawPicActivity. The REQUEST_DRAWING branch of onActivityResult stores the result and clears
     * both.
     */
    private void getDrawing(AuditDetail detail) {
        try {
            Intent drawIntent = new Intent(this, DrawPicActivity.class);
            this.tempDrawDetail = detail;
            this.setOrientationLock();
            startActivityForResult(drawIntent, REQUEST_DRAWING);
        } catch (Exception ex) {
            LogManager.insertLog("getDrawing(AuditDetailActivity)", ex.getMessage(), this);
        }
    }

    /**
     * Asks whether to attach an existing picture. "No" opens the camera to write into a new file,
     * and "Yes" opens a gallery chooser. Either choice ends in onActivityResult, which uses
     * tempPicDetail and tempTicketPic to save the picture and clears them. If building the dialog
     * fails, the pending detail is dropped.
     */
    private void displayPictureSourceChoice(AuditDetail detail) {
        try {

            // The orientation is pinned before another activity is opened, so a rotation does not
            // recreate this one meanwhile; the pending detail and picture are also kept in
            // instance state. onActivityResult releases the pin.
            this.setOrientationLock();
            this.tempPicDetail = detail;

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder
                    .setTitle("Attach Existing Picture?")
                    .setMessage("Would you like to attach an existing picture?")
                    .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // With EXTRA_OUTPUT set, the camera writes the full image to that
                            // file. onActivityResult therefore reads the file through
                            // tempTicketPic rather than from the returned intent.
                            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // Ensure that there's a camera activity to handle the intent
                            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {

                                TicketPic photoFile = null;
                                // create a file to save the image
                                try {
                                    photoFile = TSFunction.createImageFile(ticket);
                                } catch (IOException ex) {
                                    // no file to save into, so the camera is not started
                                    TSFunction.showToast("There was a problem preparing the picture file. Please try again.", AuditDetailActivity.this);
                                    // The lock is released here because no activity will be
                                    // started whose result would release it.
                                    clearOrientationLock();
                                }
                                if (photoFile != null) {
                                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile.getFile()));
                                    // Stored before starting the camera so the request-code-1
                                    // branch knows which file to read.
                                    tempTicketPic = photoFile;

                                    // Request code 1 selects the camera branch in
                                    // onActivityResult.
                                    startActivityForResult(takePictureIntent, 1);
                                }
                            }
                        }
                    })
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // need to create a place holder for the picture
                            tempTicketPic = TSFunction.createEmptyPic(ticket);
                            Intent intent = new Intent();
                            intent.setType("image/*");
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                            // The chooser lets the user pick any app that can return an image;
                            // SELECT_PICTURE routes the result.
                            startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_PICTURE);
                        }
                    })
                    .show();
        } catch (Exception ex) {
            LogManager.insertLog("displayPictureSourceChoice(AuditDetailActivity)", ex.getMessage(), this);
            this.tempPicDetail = null;
        }
    }

    /**
     * Dispatches on the request code: 1 for camera, SELECT_PICTURE for gallery, REQUEST_DRAWING
     * for drawing. Each branch stores the image as Base64 text through updateResult and refreshes
     * the preview, then clears its pending fields whatever the result code. The orientation lock
     * is released after any result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (requestCode == 1) {
                if (resultCode == RESULT_OK) {

                    // Both fields are restored from instance state after a recreation, so this
                    // works even if the camera caused the activity to be rebuilt.
                    if (this.tempPicDetail != null && this.tempTicketPic != null) {

                        // TSFunction.changePicOrientation is applied to the saved file before the
                        // file is decoded.
                        TSFunction.changePicOrientation(this.tempTicketPic, 0, this);
                        Bitmap bitmap = BitmapFactory.decodeFile(new File(this.tempTicketPic.getPicPath()).getAbsolutePath());

                        // A file that cannot be decoded gives null, and then nothing is saved and
                        // no toast is shown.
                        if (bitmap != null) {

                            byte[] byteArray = TSFunction.convertBitmapToByteArray(bitmap);

                            // encode image to base64 string
                            String imageString = Base64.encodeToString(byteArray, Base64.DEFAULT);

                            this.tempTicketPic.setEncodedPic(imageString);
                            // The Base64 text becomes the detail's stored result. The full bitmap
                            // goes to the preview, where setImageViewImage scales it down.
                            updateResult(this.tempPicDetail, this.tempTicketPic.getEncodedPic());
                            updateImageView(this.tempPicDetail, bitmap);

                        }
                    } else {
                        // Shown when the camera returned OK but the pending detail or picture was
                        // missing.
                        TSFunction.showToast("There was a problem retrieving the picture you took. Please try again.", this);
                    }
                }

                // Cleared for every result code, including a cancelled camera, so a later result
                // cannot reuse stale targets.
                this.tempPicDetail = null;
                this.tempTicketPic = null;
            }

            // The result code is not checked here; a cancelled picker is recognised by the missing
            // data.
            if (requestCode == SELECT_PICTURE) {

                // no data when the picker was cancelled
                if (data != null) {
                    Uri selectedImageUri = data.getData();
                    // TSFunction.getImagePath turns the content Uri into a file path; a null path
                    // skips saving.
                    String filePath = TSFunction.getImagePath(selectedImageUri, this);
                    if (filePath != null) {

                        Bitmap bitmap = BitmapFactory.decodeFile(new File(filePath).getAbsolutePath());

                        // tempTicketPic is set by the dialog's "Yes" branch before the picker
                        // opens, and it holds the encoded picture.
                        if (bitmap != null && this.tempTicketPic != null) {

                            byte[] byteArray = TSFunction.convertBitmapToByteArray(bitmap);

                            // encode image to base64 string
                            String imageString = Base64.encodeToString(byteArray, Base64.DEFAULT);

                            this.tempTicketPic.setEncodedPic(imageString);
                            updateResult(this.tempPicDetail, this.tempTicketPic.getEncodedPic());
                            updateImageView(this.tempPicDetail, bitmap);

                        }

                    }
                }

                // Cleared whether or not a picture was saved.
                this.tempPicDetail = null;
                this.tempTicketPic = null;
            }

            // toggled by pressing the drawing button
            if (requestCode == REQUEST_DRAWING) {


                // The drawing screen returns its image as raw bytes under "BitmapBytes". They are
                // Base64-encoded for storage and decoded again for the preview.
                if (resultCode == RESULT_OK) {

                    byte[] byteArray = data.getByteArrayExtra("BitmapBytes");

                    if (byteArray != null) {
                        // encode image to base64 string
                        String encodedString = Base64.encodeToString(byteArray, Base64.DEFAULT);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);

                        updateResult(this.tempDrawDetail, encodedString);
                        updateImageView(this.tempDrawDetail, bitmap);
                    }

                    // Cleared after a successful return even if no bytes came back.
                    this.tempDrawDetail = null;
                } else {
                    // Any result other than OK, including backing out of the drawing screen,
                    // clears the target and shows the problem toast.
                    this.tempDrawDetail = null;

                    TSFunction.showToast("There was a problem getting your drawing. Please try again.", this);
                }
            }

            // should always return to this state
            this.clearOrientationLock();
        } catch (Exception ex) {
            LogManager.insertLog("onActivityResult(AuditDetailActivity)", ex.getMessage(), this);
        }
    }

    /**
     * Fits a bitmap into the defaultPicWidth by defaultPicHeight box while keeping its shape. For
     * example, a 600 px box and a 1600x1200 bitmap give multipliers 0.375 and 0.5; the smaller,
     * 0.375, yields a 600x450 image. A null bitmap shows a transparent defaultNoPicSize square
     * instead.
     */
    private void setImageViewImage(ImageViewWithContextMenuInfo iv, Bitmap bmp) {

        try {
            if (bmp != null) {

                // scale image so its not crazy large on the screen
                iv.setLayoutParams(new LinearLayout.LayoutParams(this.defaultPicWidth, this.defaultPicHeight));

                // The float cast avoids integer division, which would turn 600/1600 into 0.
                final float widthMultiplier = (float) this.defaultPicWidth / bmp.getWidth();
                final float heightMultiplier = (float) this.defaultPicHeight / bmp.getHeight();

                final float scale = Math.min(widthMultiplier, heightMultiplier);

                final Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);

                // Creates a new bitmap scaled by the matrix, with filtering to smooth the result.
                final Bitmap scaledBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
                iv.setImageBitmap(scaledBitmap);
            } else {
                iv.setImageResource(android.R.color.transparent);
                iv.setLayoutParams(new LinearLayout.LayoutParams(this.defaultNoPicSize, this.defaultNoPicSize));
            }

            iv.invalidate();
        } catch (Exception ex) {
            LogManager.insertLog("setImageViewImage(AuditDetailActivity)", ex.getMessage(), this);
        }
    }

    /**
     * Refreshes the preview after a capture, using the layout recorded when the button was
     * pressed. It updates the first image view there whose tagged detail has the same id, then
     * forgets the layout. If no layout was recorded, the answer stays saved but the preview is not
     * refreshed.
     */
    private void updateImageView(AuditDetail detail, Bitmap bmp) {
        try {
            if (this.tempPicLayout != null) {
                int count = this.tempPicLayout.getChildCount();
                for (int i = 0; i < count; i++) {
                    View v = this.tempPicLayout.getChildAt(i);
                    if (v instanceof ImageViewWithContextMenuInfo) {

                        ImageViewWithContextMenuInfo iv = (ImageViewWithContextMenuInfo) v;

                        AuditDetail tag = (AuditDetail) v.getTag();
                        if (tag.getDetailID() == detail.getDetailID()) {
                            setImageViewImage(iv, bmp);
                            break;
                        }
                    }
                }

                this.tempPicLayout = null;
            }
        } catch (Exception ex) {
            LogManager.insertLog("updateImageView(AuditDetailActivity)", ex.getMessage(), this);
        }
    }

    /**
     * Builds the radio group's comments field as a bare EditText, with no wrapper, so
     * getRadioGroupCommentField finds it as a direct sibling of the RadioGroup. It starts bound to
     * the chosen detail, and updateRadioGroupResult re-tags it when the choice changes. Text is
     * saved on focus loss or Done.
     */
    private EditText createCommentsForRadioGroup(AuditDetail detail) {
        EditText txtComments = new EditText(this);
        try {

            LinearLayout.LayoutParams txtParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            txtParams.setMargins(0, 10, 0, 0);
            txtComments.setLayoutParams(txtParams);

            txtComments.setTag(detail);
            txtComments.setHint("COMMENTS");
            txtComments.setTextSize(this.textSize);
            txtComments.setRawInputType(InputType.TYPE_CLASS_TEXT);
            txtComments.setImeOptions(EditorInfo.IME_ACTION_DONE);

            TicketAudit tAudit = getResult(detail);
            // A null stored comment leaves the field empty, showing its hint.
            if (tAudit.getComments() != null)
                txtComments.setText(tAudit.getComments());

            txtComments.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    if (!hasFocus) {
                        EditText c = (EditText) v;
                        AuditDetail ticketDetail = (AuditDetail) c.getTag();
                        updateResultComments(ticketDetail, c.getText().toString());
                        TSFunction.hideKeyboard(c, AuditDetailActivity.this);
                    }
                }
            });

            txtComments.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        EditText c = (EditText) v;
                        AuditDetail ticketDetail = (AuditDetail) c.getTag();

                        updateResultComments(ticketDetail, c.getText().toString());
                    }

                    return false;
                }
            });

        } catch (Exception ex) {
            LogManager.insertLog("createCommentsForRadioGroup(AuditDetailActivity)", ex.getMessage(), this);
        }

        return txtComments;
    }

    /**
     * Builds the comments field for a single detail, wrapped in a full-width horizontal layout
     * with 10 px margins above and below. It saves like the radio group version, through
     * updateResultComments, to the detail's own row.
     */
    private LinearLayout createComments(AuditDetail detail) {

        LinearLayout commentLayout = new LinearLayout(this);
        EditText txtComments = new EditText(this);

        try {
            commentLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams commentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            commentParams.setMargins(0, 10, 0, 10);
            commentLayout.setLayoutParams(commentParams);

            txtComments.setTag(detail);
            txtComments.setHint("COMMENTS");
            txtComments.setTextSize(this.textSize);
            txtComments.setRawInputType(InputType.TYPE_CLASS_TEXT);
            txtComments.setImeOptions(EditorInfo.IME_ACTION_DONE);

            TicketAudit tAudit = getResult(detail);
            if (tAudit.getComments() != null)
                txtComments.setText(tAudit.getComments());

            txtComments.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    if (!hasFocus) {
                        EditText c = (EditText) v;
                        AuditDetail ticketDetail = (AuditDetail) c.getTag();
                        updateResultComments(ticketDetail, c.getText().toString());
                        TSFunction.hideKeyboard(c, AuditDetailActivity.this);
                    }
                }
            });

            txtComments.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        EditText c = (EditText) v;
                        AuditDetail ticketDetail = (AuditDetail) c.getTag();

                        updateResultComments(ticketDetail, c.getText().toString());
                    }

                    return false;
                }
            });

            commentLayout.addView(txtComments);
        } catch (Exception ex) {
            LogManager.insertLog("createComments(AuditDetailActivity)", ex.getMessage(), this);
        }

        return commentLayout;
    }

    /**
     * Saves a radio choice: the chosen detail gets the value, and every other detail in the group
     * gets "0" with its comment cleared. The comments field follows the choice, taking its current
     * text to the newly chosen row. For example, with Yes chosen and comment "ok", tapping No
     * stores No as "1" with "ok" and Yes as "0" with "". The cache is reloaded at the end.
     */
    private void updateRadioGroupResult(RadioGroup radioGroup, List<AuditDetail> detailList, AuditDetail ticketDetail, String value) {
        try {

            TicketAudit ticketAudit = getResult(ticketDetail);
            updateTicketAuditResult(ticketAudit, value);

            EditText commentText = getRadioGroupCommentField(radioGroup);

            if (commentText != null) {
                // Re-tagging makes later edits to the comment save to the newly chosen detail.
                commentText.setTag(ticketDetail);
                updateTicketAuditComment(ticketAudit, commentText.getText().toString());
            }

            for (AuditDetail ad : detailList) {
                // Options are told apart by detail id only.
                if (ad.getDetailID() != ticketAudit.getDetailID()) {
                    TicketAudit tAudit = getResult(ad);
                    updateTicketAuditResult(tAudit, "0");

                    updateTicketAuditComment(tAudit, "");
                }
            }

            this.loadResultsData();
        } catch (Exception ex) {
            LogManager.insertLog("updateRadioGroupResult(AuditDetailActivity)", ex.getMessage(), this);
        }
    }

    /**
     * getResult makes sure a row exists, inserting a default one if needed, before the update by
     * ticket and detail id. Reloading keeps results in step with the database.
     */
    private void updateResult(AuditDetail ticketDetail, String value) {
        try {
            TicketAudit ticketAudit = getResult(ticketDetail);


            updateTicketAuditResult(ticketAudit, value);

            this.loadResultsData();
        } catch (Exception ex) {
            LogManager.insertLog("updateResult(AuditDetailActivity)", ex.getMessage(), this);
        }
    }

    /**
     * Returns the first EditText among the RadioGroup's siblings, which createRadioGroup adds only
     * when comments are used. It returns null when there is no such field.
     */
    private EditText getRadioGroupCommentField(RadioGroup radioGroup) {
        EditText commentField = null;
        try {
            // look for the comment field among the radio group's siblings
            ViewParent parent = radioGroup.getParent();
            if (parent != null) {
                LinearLayout parentAsLayout = (LinearLayout) parent;

                for (int i = 0; i < parentAsLayout.getChildCount(); i++) {
                    View v = parentAsLayout.getChildAt(i);
                    if (v instanceof EditText)
                        return (EditText) v;
                }
            }
        } catch (Exception ex) {
            LogManager.insertLog("getRadioGroupCommentField(AuditDetailActivity)", ex.getMessage(), this);
        }

        return commentField;
    }

    /**
     * Looks up the cached answer for a detail by detail id and audit id. A missing row is created,
     * inserted into the database and appended to results, so later calls and the update methods
     * find it. A new row starts as "0" for a boolean and "1" for a non-value detail, and any
     * non-empty default then overrides either. For example, a boolean with default "1" starts as
     * "1". If an exception occurs, null is returned.
     */
    private TicketAudit getResult(AuditDetail ticketDetail) {
        TicketAudit ticketAudit = null;
        try {

            for (TicketAudit ta : this.results) {
                if (ta.getDetailID() == ticketDetail.getDetailID() && ta.getAuditID() == ticketDetail.getAuditID()) {
                    ticketAudit = ta;
                    break;
                }
            }

            if (ticketAudit == null) {

                ticketAudit = new TicketAudit();
                ticketAudit.setTicketID(this.ticket.getTs_id());
                ticketAudit.setAuditID(ticketDetail.getAuditID());
                ticketAudit.setDetailID(ticketDetail.getDetailID());

                if (ticketDetail.isBoolean())
                    ticketAudit.setResult("0");
                if (ticketDetail.isNonValue())
                    ticketAudit.setResult("1");

                if (!ticketDetail.getDefaultValue().equals(""))
                    ticketAudit.setResult(ticketDetail.getDefaultValue());

                TFM3App.getDB().addTicketAudit(ticketAudit);
                this.results.add(ticketAudit);
            }

            return ticketAudit;

        } catch (Exception ex) {
            LogManager.insertLog("getResult(AuditDetailActivity)", ex.getMessage(), this);
        }

        return ticketAudit;
    }

    /**
     * Replaces the cache with the ticket's current rows. If the query throws, the previous list
     * stays.
     */
    private void loadResultsData() {
        try {
            this.results = TFM3App.getDB().getTicketAuditsByTicket(this.ticket.getTs_id());
        } catch (Exception ex) {
            LogManager.insertLog("loadResultsData(AuditDetailActivity)", ex.getMessage(), this);
        }
    }

    /**
     * Updates by ticket id and detail id; the audit id is not part of the update.
     */
    private void updateTicketAuditResult(TicketAudit ticketAudit, String value) {
        try{
            TFM3App.getDB().updateTicketAuditResult(ticketAudit.getTicketID(), ticketAudit.getDetailID(), value);
        } catch (Exception ex) {
            LogManager.insertLog("updateTicketAuditResult(AuditDetailActivity)", ex.getMessage(), this);
        }
    }

    private void updateTicketAuditComment(TicketAudit ticketAudit, String value) {
        try{
            TFM3App.getDB().updateTicketAuditComment(ticketAudit.getTicketID(), ticketAudit.getDetailID(), value);
        } catch (Exception ex) {
            LogManager.insertLog("updateTicketAuditComment(AuditDetailActivity)", ex.getMessage(), this);
        }
    }

    /**
     * Saves comment text for a detail, creating its row first if needed, then reloads the cache.
     */
    private void updateResultComments(AuditDetail ticketDetail, String value) {
        try {
            TicketAudit ticketAudit = getResult(ticketDetail);

            updateTicketAuditComment(ticketAudit, value);
            this.loadResultsData();
        } catch (Exception ex) {
            LogManager.insertLog("updateResultComments(AuditDetailActivity)", ex.getMessage(), this);
        }
    }

    /**
     * Every view registered for a context menu gets the same audit_pic_context menu. In this
     * activity only the photo and drawing previews are registered.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.audit_pic_context, menu);
    }

    /**
     * The menu info is cast to the type that ImageViewWithContextMenuInfo supplies, and its target
     * view is the long-pressed preview. Removing a picture stores an empty result, which the photo
     * and drawing builders treat as no picture, and shows the placeholder.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {

        ImageViewWithContextMenuInfo.ImageViewContextMenuInfo info = (ImageViewWithContextMenuInfo.ImageViewContextMenuInfo) item.getMenuInfo();
        ImageViewWithContextMenuInfo iv = (ImageViewWithContextMenuInfo) info.targetView;

        switch (item.getItemId()) {
            case R.id.pic_remove:
                AuditDetail tag = (AuditDetail) iv.getTag();
                updateResult(tag, "");
                setImageViewImage(iv, null);
                return true;
        }

        return super.onContextItemSelected(item);
    }
}
