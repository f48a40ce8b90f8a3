/*
 * Shows one form for one ticket and saves answers to the local database as they are entered. The
 * action-bar spinner lists a summary entry and then the form's categories. Choosing one makes
 * reloadForm build that category's controls on a worker thread with createForm, and myHandler
 * hands the finished layout to updateGUI on the main thread. UICurrentLayout packs form items and
 * their detail controls into rows by counting column slots, and every control writes through
 * updateResult or updateResultComments, which reload mResults, the cached answer rows that
 * getResult searches and extends. Photos and drawings are taken on other screens, so the pending
 * detail is kept in fields and instance state and the orientation is locked; onActivityResult then
 * stores the image and rebuilds the form.
 */
package com.ai.totalservice.mobile.aitfm01.view;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatImageView;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.ai.totalservice.mobile.aitfm01.R;
import com.ai.totalservice.mobile.aitfm01.controller.LogManager;
import com.ai.totalservice.mobile.aitfm01.controller.TFM3App;
import com.ai.totalservice.mobile.aitfm01.controller.TSFunction;
import com.ai.totalservice.mobile.aitfm01.controls.TFMTextView;
import com.ai.totalservice.mobile.aitfm01.model.Audit;
import com.ai.totalservice.mobile.aitfm01.model.AuditCategory;
import com.ai.totalservice.mobile.aitfm01.model.AuditDetail;
import com.ai.totalservice.mobile.aitfm01.model.AuditGroup;
import com.ai.totalservice.mobile.aitfm01.model.TSPreferences;
import com.ai.totalservice.mobile.aitfm01.model.Ticket;
import com.ai.totalservice.mobile.aitfm01.model.TicketAudit;
import com.ai.totalservice.mobile.aitfm01.model.TicketPic;
import com.ai.totalservice.mobile.aitfm01.parsers.TFMDate;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the popup-menu listener so the insert menu, opened by long-pressing a text or comment
 * field, reports its choice to onMenuItemClick. That method acts on whichever of selectedEditText
 * or selectedCommentEditText was touched last.
 */
public class ActivityFormManager extends FragmentActivity implements PopupMenu.OnMenuItemClickListener {

    /**
     * Intent extras read in onCreate: the form and ticket ids as longs and the tab as an int, each
     * falling back to 0 when absent. ARG_TAB_ID is also put back on the intent that returns to the
     * ticket screen.
     */
    public static final String ARG_FORM_ID = "ARG_FORM_ID";
    public static final String ARG_TICKET_ID="ARG_TICKET_ID";
    public static final String ARG_TAB_ID="tab";
    public static final String TAG = "ActivityFormManager";
    //form summary
    private static final String FORM_SUMMARY = "<Summary>";
    //results
    public static final String ARG_RESULT_VALUE ="ARG_RESULT_VALUE" ;
    /**
     * Values that returnResults puts under ARG_RESULT_VALUE on the result intent.
     */
    public static final String RESULT_SUCCESS = "Success";
    public static final String RESULT_FAILURE = "Failure";

    /**
     * Margin in pixels passed to setMargins; the summary title uses it plus 5 on the left, giving
     * 15, and 10 below.
     */
    private static final int DEFAULT_MARGIN = 10;
    private static final int DETAIL_MARGIN = 20;
    /**
     * Request codes that onActivityResult compares against: SELECT_PICTURE for the gallery picker
     * and REQUEST_DRAWING for the signature screen. The camera is started with the literal code 1.
     */
    private static final int SELECT_PICTURE = 3399;
    private static final int SELECT_PHOTO = 3499;
    private final int REQUEST_DRAWING = 99;
    /**
     * Passed by returnResults to setResult as the result code, not as a request code.
     */
    public static final int requestCode = 852;
    private static final int REQUEST_TAKE_PICTURE = 112;
    /**
     * Both the storage-write and the camera permission requests use this code, so
     * onRequestPermissionsResult handles both answers in one branch by re-entering takePicture
     * when the first grant result is positive.
     */
    private static final int REQUEST_USE_CAMERA = 113;
    /**
     * Code for the read-storage request made by getPicture; a grant makes
     * onRequestPermissionsResult call getPicture(true) to continue.
     */
    private static final int REQUEST_READ_STORAGE = 126;
    /**
     * Side in pixels of the square that setImageViewImage gives every photo or drawing thumbnail;
     * it is converted to int through a string there.
     */
    private static final long MAX_PHOTO_SIZE = 200;
    private boolean requestPictureAttach = false;
    /**
     * Static, so the last chosen category is shared by every instance of this activity and kept
     * while the process lives. The header, createForm and the spinner preselection all read it.
     */
    private static AuditCategory mSelectedFormCategory;
    private List<AuditCategory> mFormCategories;
    private AuditGroup mSelectedForm;
    private Ticket mSelectedOpenTicket;
    /**
     * Answer rows for this ticket and form, reloaded from the database after each write. getResult
     * searches it and appends any row it has to create.
     */
    private List<TicketAudit> mResults;
    /**
     * Default text size, in the scaled units TextView.setTextSize uses, for form controls; the
     * text-view helpers fall back to it when asked for size 0.
     */
    private float textSize = 22;
    private final int verticalMargin = 30;
    private Context context;
    private Handler myHandler;
    private ActionBar abMain;
    private Intent intent;
    /**
     * Checked by the category spinner, the radio groups and the comment fields, which skip their
     * work while it is true.
     */
    private boolean isLoading = false;
    /**
     * Preferences loaded once in loadDataObjects; the header reads useTicketCaller from them, so
     * they must be loaded before loadScreenHeader runs.
     */
    private TSPreferences tsPref;
    private boolean isLandscape = false;
    private boolean isLargeScreen = false, isSmallishLarge = false;
    /**
     * Layout packer for the form being built. createForm replaces it on each build, and the create
     * methods read its current form item and description length while they run.
     */
    private UICurrentLayout mCurrentLayout;
    /**
     * Pending picture holder for a camera or gallery round trip. Together with tempPicDetail and
     * tempDrawDetail it is saved in onSaveInstanceState and restored in onCreate, so a result can
     * still be matched to its detail after the activity is recreated.
     */
    private TicketPic tempTicketPic;
    /**
     * Set once in loadDataObjects when the ticket's sync is complete. Every create method then
     * either disables its control or leaves it without save listeners.
     */
    private boolean ticketIsLocked = false;
    private boolean formReadyForEditing = false;
    /**
     * True while loadUI or createForm runs; the spinner ignores selections and reloadForm's worker
     * skips building while it is set.
     */
    private boolean formIsLoading = false;

    /**
     * Last orientation value read by setOrientationLock; static, so it is shared across instances.
     */
    private static int orientationLock;
    /**
     * The answer field and the comment field the user touched last. Touching one clears the other,
     * and clearForm, onBackPressed and onMenuItemClick use them to save or edit the pending text.
     */
    private EditText selectedEditText = null;
    private EditText selectedCommentEditText = null;
    /**
     * Item layout that holds the photo or drawing button that was tapped. updateImageView uses it
     * to find the image view next to that button when the result comes back, and then clears it.
     */
    private LinearLayout tempPicLayout;

    //--Layout Variables
    private TFMTextView tvHeader;
    private ProgressBar progListLoad;
    private NestedScrollView vScroll;
    private LinearLayout llHeader;
    private AuditDetail tempPicDetail;
    private AuditDetail tempDrawDetail;
    private Button btnFinished;

    /**
     * Ids from the launching intent; loadDataObjects uses them to load the form and the ticket. A
     * missing extra gives 0.
     */
    private long mTicketID, mFormID;
    /**
     * Tab index from the launching intent, handed back when the home button returns to the ticket
     * detail screen.
     */
    private int chosenTab;
    private Handler handler;
    private int mFormWidth;

    /**
     * Tracks where the next view goes while createForm packs form items into rows. Width is
     * measured in slots: a row allows mAllowedRowCount of them, and each description or control
     * costs one slot, or more when its text is long. A new row or detail line starts when the
     * slots run out. Per-item state is reset by setCurrentFormItem.
     */
    private class UICurrentLayout {

        /**
         * Nesting built here: llMainLayout is the vertical root, llSubMain the current horizontal
         * row, llSubCurrentLayout the current form item's vertical column inside that row, and
         * llDetail the current horizontal line of detail controls inside that column.
         */
        private LinearLayout llMainLayout, llSubMain, llSubCurrentLayout;

        private LinearLayout llDetail;
        /**
         * newLineCreated records that createForm already started a fresh row for this form item,
         * so the detail-space check is skipped. newDetailLineCreated tells addUIElement that a
         * control forced a new detail line.
         */
        private boolean newLineCreated = false;
        private boolean newDetailLineCreated = false;
        /**
         * Set by addUIElement after a detail line wrapped; createForm then starts a new row before
         * the next form item and clears it.
         */
        private boolean counterReset=false;
        private Audit currentFormItem = null;
        private TextView currentFormItemDescrView = null;
        private boolean firstFormItem = true;
        /**
         * Character count of the current form item's description; controls with an empty
         * description of their own reuse it as their text length.
         */
        private int mCurrentFormItemLength = 0;
        private List<AuditDetail> formDetails = null;

        /**
         * mAllowedRowCount is the slot budget of one row, mCurrentCount the slots used so far, and
         * mRemainingCount their difference, which the setters below keep in step.
         */
        private int mAllowedRowCount = 1;
        private int mCurrentCount = 0;
        private int mRemainingCount = 0;
        /**
         * Slots that the current form item's details will need, as counted by setFormDetails.
         */
        private int mActualDetailCount = 0;
        /**
         * A description longer than max_descr_length characters costs its length divided by
         * divisor slots, rounded; shorter ones cost one.
         */
        private static final float divisor=25.5f;
        private static final long max_descr_length=50;

        public UICurrentLayout() {

        }

        public int getAllowedRowCount() {
            return mAllowedRowCount;
        }

        public void setAllowedRowCount(int allowedRowCount) {
            this.mAllowedRowCount = allowedRowCount;
            updateRemainingCount();
        }

        public int getCurrentCount() {
            return mCurrentCount;
        }

        /**
         * Charges one slot and recomputes the remaining count.
         */
        public void incrementCurrentCount() {
            mCurrentCount++;
            updateRemainingCount();
        }

        public void setCurrentCount(int currentCount) {
            this.mCurrentCount = currentCount;
            updateRemainingCount();
        }

        public int getRemainingCount() {
            return mRemainingCount;
        }

        /**
         * Overwrites the remaining count without touching the allowed or current counts; the next
         * setter that runs updateRemainingCount replaces it again.
         */
        public void setRemainingCount(int remainingCount) {
            this.mRemainingCount = remainingCount;
        }

        /**
         * Keeps mRemainingCount equal to allowed minus current. With 4 allowed and 5 used it
         * becomes -1, which the space checks treat the same as 0.
         */
        private void updateRemainingCount() {
            mRemainingCount = mAllowedRowCount - mCurrentCount;
            Log.i("TFM3", "Remaining:" + String.valueOf(mRemainingCount));
        }

        public int getActualDetailCount() {
            return mActualDetailCount;
        }

        public void setActualDetailCount(int actualDetailCount) {
            this.mActualDetailCount = actualDetailCount;
        }

        public Audit getCurrentFormItem() {
            return currentFormItem;
        }

        /**
         * Starting a new form item clears the per-item description view, length, detail list and
         * line flags. The slot counts and layouts are kept, so the item can share the current row.
         */
        public void setCurrentFormItem(Audit currentFormItem) {
            this.currentFormItem = currentFormItem;
            resetCurrentFormItemData();
        }

        private void resetCurrentFormItemData() {
            currentFormItemDescrView = null;
            firstFormItem = true;
            mCurrentFormItemLength = 0;
            formDetails = null;
            newLineCreated = false;
            newDetailLineCreated = false;
        }

        public boolean isFirstFormItem() {
            return firstFormItem;
        }

        public void setFirstFormItem(boolean firstFormItem) {
            this.firstFormItem = firstFormItem;
        }

        /**
         * Creates the bold description for the current form item, charges its slots and wraps to a
         * new row if the row is full. It then opens the item's weighted column in the current row
         * with the description at its top; createDetailLayout and createFormDetails add the
         * controls under it afterwards.
         */
        public void initializeFormItem() {
            try {
                currentFormItemDescrView = createFormItemTextView(currentFormItem, true);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                param.setMargins(0, 0, 0, 0);
                currentFormItemDescrView.setLayoutParams(param);
                // Example with 4 slots allowed and none used: an 80 character description costs
                // round(80 / 25.5) = 3 slots, leaving 1, so the row is not yet full.
                mCurrentFormItemLength = currentFormItemDescrView.getText().length();
                adjustCountBySize(mCurrentFormItemLength);
                // If the charge filled the row, a new row starts here. That resets the count to 0
                // after the description was charged, so the item opens the new row and its own
                // slots are not carried into it.
                checkLayoutForFormItemSpace();
                // Create the sub layout for this form item

                llSubCurrentLayout = createWeightedLinearLayout(LinearLayout.VERTICAL, 0, 20, 0, 20);

                // add new sub current layout to the horizontal container
                getHorizontalContainer().addView(llSubCurrentLayout);

                // add the form item description to this new layout
                llSubCurrentLayout.addView(currentFormItemDescrView);

                // the detail layout is created later when the details are added
                llDetail = null;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Example: length 50 costs 1 slot, length 51 gives 51 / 25.5 = 2.0 and costs 2, and length
         * 64 gives 2.51, which rounds to 3.
         */
        public void adjustCountBySize(int length) {
            // long descriptions take up more than one column

            if (length > max_descr_length) {
                int incrementCount = java.lang.Math.round(length / divisor);
                setCurrentCount(mCurrentCount + incrementCount);
            } else {
                incrementCurrentCount();
            }
        }

        public List<AuditDetail> getFormDetails() {
            return formDetails;
        }

        /**
         * Stores the details and counts their slots into mActualDetailCount. For example boolean,
         * boolean, number, boolean gives 3, since the two leading booleans form one run. The loop
         * reads the list back through the activity's mCurrentLayout, which is this object while
         * createForm runs. A null list leaves the previous count in place.
         */
        public void setFormDetails(List<AuditDetail> formDetails) {
            this.formDetails = formDetails;
            if (formDetails != null) {
                setNewLineCreated(false);

                int counter = 0;
                boolean showBooleanGroup = false;

                // each run of grouped booleans counts once, every other detail counts once
                for (AuditDetail d : mCurrentLayout.getFormDetails()) {

                    if (d.isBoolean() && !d.isIndividualDetail()) {
                        if (!showBooleanGroup) {
                            counter++;
                            showBooleanGroup = true;
                        }
                    } else {
                        counter++;
                        showBooleanGroup = false;
                    }
                }

                setActualDetailCount(counter);
            }
        }

        /**
         * Description view of the current form item; createBoolean tags it with a checkbox so
         * tapping the description toggles the box.
         */
        public TextView getFormItemTextView() {
            return currentFormItemDescrView;
        }

        /**
         * Root for a category's form; form items are stacked from the top.
         */
        public void createMainLayout() {
            llMainLayout = createLinearLayoutMatchParent(LinearLayout.VERTICAL, 0, 0);
        }

        /**
         * Root for the summary page; its content is centred horizontally.
         */
        public void createMainLayoutCentered() {
            llMainLayout = createLinearLayoutMatchParentCentered(LinearLayout.VERTICAL, 0, 0);
        }

        /**
         * Creates a plain root on first use, so callers never get null, even when createForm
         * returned early.
         */
        public LinearLayout getMainLayout() {
            if (llMainLayout == null) {
                createMainLayout();
            }
            return llMainLayout;
        }

        /**
         * Starts a new row. It appends a full-width horizontal layout to the root, forgets the
         * current column and detail line, and resets the slot count to 0. The root must already
         * exist.
         */
        public void createHorizontalContainer() {
            llSubMain = createLinearLayout(LinearLayout.HORIZONTAL, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0, 0, 0, 0);
            llMainLayout.addView(llSubMain);
            llSubCurrentLayout = null;
            llDetail = null;
            resetCurrentCount();
        }

        public LinearLayout getHorizontalContainer() {
            return llSubMain;
        }

        /**
         * Adds a new horizontal line for detail controls under the current item's column, so it
         * must run after initializeFormItem has created that column.
         */
        public void createDetailLayout() {
            llDetail = createLinearLayout(LinearLayout.HORIZONTAL, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0, 0, 0, 0);
            llSubCurrentLayout.addView(llDetail);
        }

        public void resetCurrentCount() {
            setCurrentCount(0);
        }

        public LinearLayout getDetailLayout() {
            return llDetail;
        }

        /**
         * Adds to the newest detail line; a null view is ignored.
         */
        public void addViewToDetail(View view) {
            if (view != null) {
                getDetailLayout().addView(view);
            }
        }

        public boolean newLineCreated() {
            return newLineCreated;
        }

        public void setNewLineCreated(boolean newLineCreated) {
            this.newLineCreated = newLineCreated;
        }

        public boolean newDetailLineCreated(){ return newDetailLineCreated;}

        public void setNewDetailLineCreated(boolean value){ newDetailLineCreated=value;}

        public boolean isCounterReset(){return counterReset;}

        public void setCounterReset(boolean value){counterReset=value;}

        /**
         * Starts a new row when no slots remain or the used count has reached the budget.
         */
        public void checkLayoutForSpace() {
            if (mRemainingCount <= 0) {
                createHorizontalContainer();
            } else if (mCurrentCount >= mAllowedRowCount) {
                createHorizontalContainer();
            }

        }

        /**
         * Like checkLayoutForSpace, but wraps only inside the current item's column: it starts a
         * new detail line and flags it, so addUIElement resets the count.
         */
        public void checkLayoutDetailForSpace() {
            if (mRemainingCount <= 0) {
                createDetailLayout();
                setNewDetailLineCreated(true);
            } else if (mCurrentCount >= mAllowedRowCount) {
                    createDetailLayout();
                setNewDetailLineCreated(true);
            }

        }

        /**
         * Used by initializeFormItem after the description's slots have been charged.
         */
        public void checkLayoutForFormItemSpace() {
            if (mRemainingCount <= 0) {
                createHorizontalContainer();
            } else if (mCurrentCount >= mAllowedRowCount) {
                createHorizontalContainer();
            }

        }

        /**
         * Used by createForm before each form item. When it wraps it also records newLineCreated,
         * so the detail-space check is not run again for this item.
         */
        public void preCheckLayoutForFormItemSpace() {
            if (mRemainingCount <= 0) {
                createHorizontalContainer();
                setNewLineCreated(true);
            } else if (mCurrentCount >= mAllowedRowCount) {
                createHorizontalContainer();
                setNewLineCreated(true);
            }

        }

        /**
         * Moves the item to a new row if its details will not fit beside what the row already
         * holds. With 4 allowed and 2 used, 3 detail slots give 5, which exceeds 4, so a new row
         * starts; 2 detail slots give 4, which does not exceed 4, so the item stays.
         */
        public void preCheckDetailSpaceRequirements() {
            if (getFormDetails() != null) {
                if ((getCurrentCount() + getActualDetailCount()) > getAllowedRowCount()) {
                    createHorizontalContainer();
                    setNewLineCreated(true);
                }
            }
        }
    }

    /**
     * One detail control packaged for addUIElement: a weighted vertical layout holding the control
     * and any comment field, the length used to charge slots, and the flag that exempts the first
     * control of a line from charging.
     */
    private class UIFormItem {

        private LinearLayout llLayout = null;
        /**
         * Length used for slot counting; the create methods fill it from the longest text they
         * show.
         */
        private int textLength = 0;
        private boolean addedToHeader = false;
        private boolean firstItem = false;

        /**
         * The layout exists from construction, so a create method that fails partway still returns
         * an item whose layout is added to the form.
         */
        public UIFormItem() {
            createDefaultLayout();
        }


        public void createDefaultLayout() {
            // Weighted column with a 20 pixel left margin, so controls on one detail line share
            // its width equally.
            llLayout = createWeightedLinearLayout(LinearLayout.VERTICAL, 0, 0, 20, 0);
        }

        public LinearLayout getLayout() {
            return llLayout;
        }

        public void setLayout(LinearLayout llLayout) {
            this.llLayout = llLayout;
        }

        public int getTextLength() {
            return this.textLength;
        }

        public void setTextLength(int length) {
            this.textLength = length;
        }

        public boolean isAddedToHeader() {
            return addedToHeader;
        }

        public void setAddedToHeader(boolean addedToHeader) {
            this.addedToHeader = addedToHeader;
        }

        public boolean isFirstItem() {
            return firstItem;
        }

        public void setFirstItem(boolean firstItem) {
            this.firstItem = firstItem;
        }

    }

    /**
     * Restores pending picture state, reads the launch extras, loads the form, ticket and
     * preferences, then sets up categories, answers and the handler. The form itself is built
     * later, when the action-bar category spinner reports its selection.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_form_manager_content);
        // A picture or drawing may have been pending when the activity was destroyed; restoring
        // these fields lets onActivityResult still store it under the right detail.
        if (savedInstanceState != null) {
            tempTicketPic = (TicketPic) savedInstanceState.getSerializable("tempTicketPic");
            tempPicDetail = (AuditDetail) savedInstanceState.getSerializable("tempPicDetail");
            tempDrawDetail = (AuditDetail) savedInstanceState.getSerializable("tempDrawDetail");
        }
        context = this;
        TFM3App.setLastActivity(this);
        intent = getIntent();
        if (intent != null) {
            mFormID = intent.getLongExtra(ARG_FORM_ID, 0);
            mTicketID = intent.getLongExtra(ARG_TICKET_ID, 0);
            chosenTab = intent.getIntExtra(ARG_TAB_ID, 0);
        }
        // Data must load first: loadUI reads mSelectedForm, the ticket and tsPref for the header
        // and the category list.
        loadDataObjects();
        loadUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Saves the three pending picture fields; putSerializable requires them to be Serializable.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("tempTicketPic", tempTicketPic);
        outState.putSerializable("tempPicDetail", tempPicDetail);
        outState.putSerializable("tempDrawDetail", tempDrawDetail);
    }

    /**
     * Releases memory, hands orientation back to the sensor and closes the shared database before
     * the activity goes away.
     */
    @Override
    protected void onDestroy() {
        TSFunction.freeMemory();
        clearOrientationLock();
        TFM3App.getDB().close();
        super.onDestroy();
    }

    /**
     * Loads only what is still null, so repeated calls keep objects already loaded. Any exception
     * is logged with its message, and the later steps in the block are skipped.
     */
    private void loadDataObjects() {
        try {
            if (handler == null) {
                // Bound to the main looper, so work posted to it runs on the UI thread.
                handler = new Handler(Looper.getMainLooper());
            }
            if (mSelectedForm == null) {
                mSelectedForm = TFM3App.getDB().getAuditGroup(mFormID);
            }
            if (mSelectedOpenTicket == null) {
                mSelectedOpenTicket = TFM3App.getDB().getTicket(mTicketID);
            }
            // A ticket whose sync is complete is read-only on this screen.
            if (mSelectedOpenTicket.getSyncComplete()==1){
                ticketIsLocked =true;
            }
            if (tsPref == null) {
                tsPref = TSFunction.loadPreferences(this);
            }
            // Starts a location check on the shared service; getCurrentGPSLocation reads that
            // service's location when a popup inserts it.
            TFM3App.getLocationService().checkLocation();
        } catch (Exception ex) {
            LogManager.insertLog(TAG + ".loadDataObjects:", ex.getMessage(),this);
        }
    }

    /**
     * Saves any field still being edited and empties the form before the activity leaves the
     * foreground; onActivityResult rebuilds it when a picture or drawing screen returns.
     */
    @Override
    protected void onPause() {

        clearForm();
        super.onPause();
    }

    /**
     * Hands the given value back under ARG_RESULT_VALUE and finishes the activity; the finally
     * block finishes it even if building the result intent fails.
     */
    private void returnResults(String success){
        try {
            Intent returnIntent = new Intent();
            returnIntent.putExtra(ARG_RESULT_VALUE, success);
            setResult(requestCode,returnIntent);

        }catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            finish();
        }

    }

    /**
     * Reads screen width, orientation and density into the flags createForm uses to choose the row
     * slot budget, loads categories and answers, and creates the handler that receives built
     * forms. formIsLoading stays true throughout, so spinner events are ignored.
     */
    private void loadUI() {
        formIsLoading = true;

        try {
            loadScreenHeader();
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            // Width in pixels of the default display.
            mFormWidth=displaymetrics.widthPixels;
            Configuration config = getResources().getConfiguration();

            if (TSFunction.isLandscape(config)) {
                isLandscape = true;
            }
            if (TSFunction.isLargeScreen(this)) {
                isLargeScreen = true;
                String densityName = TSFunction.getScreenDensity(ActivityFormManager.this);
              // Only XXHDPI and XXXHDPI count as a full large screen. Any other density name,
              // including an unknown one, marks the large screen as smallish, which lowers the
              // slot budget in createForm.
              switch(densityName){

                   case "XXXHDPI":
                       isSmallishLarge = false;
                       break;
                   case "XXHDPI":
                       isSmallishLarge = false;
                       break;
                   case "XHDPI":
                       isSmallishLarge = true;
                       break;
                   case "HDPI":
                       isSmallishLarge = true;
                       break;
                   case "MDPI":
                       isSmallishLarge = true;
                       break;
                   case "LDPI":
                       isSmallishLarge = true;
                       break;
                   default:
                       isSmallishLarge = true;
               }
            }
            //pull the forms
            loadCategories();

            //now pull the form responses
            loadResultsData();
            // Created on the main thread during onCreate, so handleMessage runs there and
            // updateGUI can add the layout that the worker thread built.
            myHandler= new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    updateGUI((LinearLayout)msg.obj);
                }
            };

        } catch (Exception ex) {
            LogManager.insertLog(TAG + ".loadUI:", ex.getMessage(), this);
        } finally {
            formIsLoading = false;
        }
    }

    /**
     * The default back handling runs first. Then a pending comment, or if there is none a pending
     * answer, is saved from the field touched last.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {
            if (selectedCommentEditText != null) {
                updateResultComments(selectedCommentEditText);
            } else if (selectedEditText != null) {
                updateResults(selectedEditText);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows the ticket header and the form code, plus the category code once a category is chosen.
     * Nothing changes until the header view, form and ticket are all available, and tsPref must
     * already be loaded.
     */
    private void loadScreenHeader() {
        if (getHeaderTextView() != null) {
            if (mSelectedFormCategory != null) {
                if (mSelectedForm != null && mSelectedOpenTicket != null) {
                getHeaderTextView().setText(mSelectedOpenTicket.getHeader(tsPref.useTicketCaller) + "\nForm: " + mSelectedForm.getGroupCode() + ": " + mSelectedFormCategory.getCategoryCode());
                    }
            } else {
                if (mSelectedForm != null && mSelectedOpenTicket != null) {
                getHeaderTextView().setText(mSelectedOpenTicket.getHeader(tsPref.useTicketCaller) + "\nForm: " + mSelectedForm.getGroupCode());
                    }
            }
        }
    }

    /**
     * Rebuilds mFormCategories with a synthetic summary entry at index 0, followed by the form's
     * categories from the database.
     */
    private void loadCategories() {
        try {
            mFormCategories = new ArrayList<>();
            if (mFormCategories.size() == 0) {
                List<AuditCategory> categories = TFM3App.getDB().getAuditCategoriesByGroup(mSelectedForm.getGroupID());
                // Summary entry: createForm checks for the FORM_SUMMARY code to draw the summary
                // page instead of controls.
                AuditCategory summary = new AuditCategory();
                summary.setCategoryCode(FORM_SUMMARY);
                summary.setGroupID(mFormID);
                mFormCategories.add(summary);
                for (AuditCategory category : categories) {
                    //look to see if this category has any child categories
                    if (TFM3App.getDB().auditCategoryHasChildren(category.getCategoryID())) {
                       // Children are attached to their parent category rather than added as
                       // separate spinner entries.
                       category.setChildren(TFM3App.getDB().getAuditCategoriesByParent(category.getCategoryID()));
                    }
                    mFormCategories.add(category);
                }
            }
        } catch (Exception ex) {
            LogManager.insertLog(TAG + ".loadCategories:", ex.getMessage(), this);
        }
    }

    /**
     * Reloads all answer rows for this ticket and form; on failure mResults keeps its previous
     * value.
     */
    private void loadResultsData() {
        try {
            mResults = TFM3App.getDB().getTicketAuditsByTicketAndForm(mSelectedOpenTicket.getTs_id(), mSelectedForm.getGroupID());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the action bar: a title leading back to the ticket, and a spinner of categories
     * preselected to the last viewed category, falling back to the summary. Selecting an entry
     * rebuilds the form.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            // Inflate the menu; this adds items to the action bar if it is present.
            getMenuInflater().inflate(R.menu.audit_category_spinner, menu);
            // Enabling the home button routes its taps to the android.R.id.home case in
            // onOptionsItemSelected.
            abMain = getActionBar();
            abMain.setHomeButtonEnabled(true);
            if (mSelectedOpenTicket != null) {
                abMain.setTitle("Return to Ticket #" + String.valueOf(mSelectedOpenTicket.getTs_id()));
            }
            // Get the spinner from the menu item.
            Spinner navigationSpinner = (Spinner) MenuItemCompat.getActionView(menu.findItem(R.id.spinner));
            // mFormCategories is filled in loadUI; an empty list is reloaded before index 0 is
            // read.
            if (mFormCategories.size() == 0) {
                loadCategories();
            }
            // Stored by the spinner listener and reset to 0 by the home button, so reopening the
            // form returns to the last category unless the user left through home.
            long categoryID = TSFunction.getLastFormCategoryViewed(context);

            if (categoryID > 0) {
                // A stored id with no matching category falls back to the summary entry.
                mSelectedFormCategory = TFM3App.getDB().getAuditCategory(categoryID);
                if (mSelectedFormCategory == null) {
                    mSelectedFormCategory = mFormCategories.get(0);
                }
            } else {
                mSelectedFormCategory = mFormCategories.get(0);
            }

            // Create an adapter to populate the spinner.
            ArrayAdapter<AuditCategory> spinnerAdapter = new ArrayAdapter<>(abMain.getThemedContext(), android.R.layout.simple_spinner_item, mFormCategories);
            spinnerAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_white);

            // Set the adapter for the spinner
            navigationSpinner.setAdapter(spinnerAdapter);
            // Matched by id, because the category loaded from the database is a different object
            // from the list entry.
            for (int i = 0; i < mFormCategories.size(); i++) {
                if (mFormCategories.get(i).getCategoryID() == mSelectedFormCategory.getCategoryID()) {
                    navigationSpinner.setSelection(i);
                    break;
                }
            }

            // Set the on-click listener for the spinner.
            navigationSpinner.setOnItemSelectedListener(
                    new AdapterView.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                            // The spinner also reports its initial selection once it is laid out,
                            // and that report is what first builds the form. Selections during
                            // loading are ignored.
                            if (!isLoading && !formIsLoading) {
                                mSelectedFormCategory = (AuditCategory) adapterView.getItemAtPosition(position);
                                TSFunction.setLastFormCategoryViewed(context, mSelectedFormCategory.getCategoryID());
                                // A newly chosen category starts at the top instead of restoring
                                // an earlier scroll position.
                                TFM3App.FORM_RETAIN_SCROLL_POSITION=false;
                                TFM3App.FORM_SCROLL_POSITION=0;
                                if (formReadyForEditing) {
                                    formReadyForEditing=false;
                                }
                                reloadForm();
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {
                            // Do nothing.
                        }
                    });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }

    /**
     * Rebuilds the form for the current category. It unlocks orientation, shows progress,
     * refreshes the header, saves and clears the old form, reloads answers, then builds on a
     * worker thread. The result comes back as a message to myHandler, whose updateGUI adds it and
     * hides progress.
     */
    private void reloadForm() {
        clearOrientationLock();
        getProgressBar().setVisibility(View.VISIBLE);
        loadScreenHeader();
        // clearForm saves any pending edit before the views are removed.
        clearForm();
        // Answers are reloaded after clearForm, so the new controls show what it just saved.
        loadResultsData();
        new Thread(new Runnable() {
            public void run() {
                Looper.prepare();
                final Message msg = myHandler.obtainMessage();
                // When another build is still running, nothing is built and no message is sent.
                if (!formIsLoading) {
                    msg.obj=createForm();
                    myHandler.sendMessage(msg);
                }
                // The looper was prepared so this thread has one while createForm runs. Quitting
                // before loop makes loop return at once, which ends the thread.
                Looper.myLooper().quit();
                Looper.loop();
            }


        }).start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_sync:
                TSFunction.openSyncActivity(this,false);
                return true;
            case R.id.action_settings:
                intent = new Intent(this, GroupSettingsActivity.class);
                startActivity(intent);
                return true;
            case R.id.action_help:
                intent = new Intent(this, HelpActivity.class);
                startActivity(intent);
                return true;
            case android.R.id.home:
                // Clearing the stored category makes the next visit open on the summary.
                TSFunction.setLastFormCategoryViewed(context, 0);
                intent = new Intent(this, TicketDetailActivity.class);
                if (mSelectedOpenTicket != null) {
                    intent.putExtra("Ticket", mSelectedOpenTicket);
                }
                // The ticket and the tab chosen on entry are passed back to the detail screen.
                intent.putExtra(ARG_TAB_ID,chosenTab);
                startActivity(intent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Hides the soft keyboard for the window the view belongs to; a null view does nothing.
     */
    public void hideKeyboard(View view) {
        View tempView = view;
        if (tempView == null) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(tempView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

    }

    /**
     * The header, progress bar and scroll view are looked up once and cached; the master detail
     * layout below is looked up on each call.
     */
    private TFMTextView getHeaderTextView() {
        if (tvHeader == null) {
            tvHeader = (TFMTextView) findViewById(R.id.ticket_info);
        }
        return tvHeader;
    }

    private ProgressBar getProgressBar() {
        if (progListLoad == null) {
            progListLoad = (ProgressBar) findViewById(R.id.prog_loading);
        }
        return progListLoad;
    }

    private NestedScrollView getScrollView() {
        if (vScroll == null) {
            vScroll = (NestedScrollView) findViewById(R.id.nested_scroll_view);
        }
        return vScroll;
    }

    private LinearLayout getMasterDetailLayout() {
        return (LinearLayout) findViewById(R.id.llDetail);
    }

    /**
     * Runs on the main thread through myHandler. It adds the built form if both it and the master
     * layout exist, then always hides progress and restores scrolling, even if adding failed.
     */
    private void updateGUI(LinearLayout result){
        try {
            if (getMasterDetailLayout() != null && result != null) {
                getMasterDetailLayout().addView(result);
            }
        } catch (Exception e){
            LogManager.insertLog(TAG + "updateGUI", e.getMessage(),this);
        } finally {

            getProgressBar().setVisibility(View.GONE);
            // Posted so the scroll happens after the new views have been laid out. A retained
            // position is used only when it is positive and flagged, as set before leaving for a
            // picture or drawing.
            getScrollView().post(new Runnable() {
                @Override
                public void run() {
                    if (TFM3App.FORM_SCROLL_POSITION>0 && TFM3App.FORM_RETAIN_SCROLL_POSITION) {
                        getScrollView().scrollTo(0, TFM3App.FORM_SCROLL_POSITION);
                    } else {
                        getScrollView().scrollTo(0, getScrollView().getTop());
                    }
                }
            });
        }
    }


    /**
     * Saves pending text from the last touched answer and comment fields, frees memory and removes
     * every view of the current form.
     */
    private void clearForm() {
        try {
            // Saving happens before the views are removed, while the fields still hold the text.
            if (selectedEditText != null) {
                updateResults(selectedEditText);
            }
            if (selectedCommentEditText != null) {
                updateResultComments(selectedCommentEditText);
            }
            TSFunction.freeMemory();
            if (getMasterDetailLayout() != null) {
                getMasterDetailLayout().removeAllViews();
            }
            // Clearing the flag lets the next reloadForm build even if an earlier build left it
            // set.
            formIsLoading = false;
        } catch (Exception ex) {
            LogManager.insertLog(TAG + "clearForm", ex.getMessage(), this);
        }

    }


    /**
     * Builds the view tree for the selected category and returns its root; it runs on reloadForm's
     * worker thread. The summary entry gets the summary page, and other categories get one column
     * per form item, packed into rows whose slot budget depends on the screen. The root is
     * returned even after an exception, holding whatever was built.
     */
    public LinearLayout createForm() {

        try {
            // A new packer for each build, so row state never carries over between categories.
            mCurrentLayout = new UICurrentLayout();
            formIsLoading = true;
            if (mSelectedFormCategory == null) {
                //no category selected, return an empty layout
                mCurrentLayout.createMainLayout();
                return mCurrentLayout.getMainLayout();
            }
            // The summary entry is recognised by its code.
            if (mSelectedFormCategory.getCategoryCode().equals(FORM_SUMMARY)) {
                mCurrentLayout.createMainLayoutCentered();
                createFormSummary();
            } else {
                mCurrentLayout.createMainLayout();
                List<Audit> audits = TFM3App.getDB().getAuditsByCategory(mSelectedFormCategory.getCategoryID());
                if (audits.size() > 0) {
                    // Slot budget per row: in landscape a full large screen gets 5, a smallish
                    // large one 4 and any other 3; in portrait 4, 2 and 1. With 1 slot every form
                    // item ends up in a row of its own.
                    if (isLandscape) {
                        if (isLargeScreen) {
                            if (!isSmallishLarge) {
                                mCurrentLayout.setAllowedRowCount(5);
                            } else {
                                mCurrentLayout.setAllowedRowCount(4);
                            }

                        } else {
                            mCurrentLayout.setAllowedRowCount(3);
                        }
                    } else {
                        if (isLargeScreen) {
                            if (!isSmallishLarge) {
                                mCurrentLayout.setAllowedRowCount(4);
                            } else {
                                mCurrentLayout.setAllowedRowCount(2);
                            }
                        } else {
                            mCurrentLayout.setAllowedRowCount(1);
                        }
                    }


                    // counter only tells the first form item from the rest; resetCounter carries
                    // over whether the previous item's details filled a whole row.
                    int counter = 0;
                    boolean resetCounter = false;
                    // The first row is opened before the loop, so the first space check has a row
                    // to measure.
                    mCurrentLayout.createHorizontalContainer();
                    for (Audit a : audits) {
                        mCurrentLayout.setCurrentFormItem(a);
                        // isFirstFormItem guards the detail-space check below, so the first item
                        // is never moved by it.
                        if (counter!=0){
                            mCurrentLayout.setFirstFormItem(false);
                        }else{
                            mCurrentLayout.setFirstFormItem(true);
                        }
                        // The previous item needed at least a full row of detail slots, so this
                        // item starts a new row without checking the count.
                        if (resetCounter){
                            mCurrentLayout.createHorizontalContainer();
                            resetCounter =false;
                        }else{
                            mCurrentLayout.preCheckLayoutForFormItemSpace();
                        }
                        // A detail line of the previous item wrapped inside addUIElement, so its
                        // row is treated as full.
                        if (mCurrentLayout.isCounterReset()){
                            mCurrentLayout.createHorizontalContainer();
                            mCurrentLayout.setCounterReset(false);
                        }
                            // The details are counted before the item's column exists, so the
                            // space check below uses the item's full detail count.
                            mCurrentLayout.setFormDetails(TFM3App.getDB().getAuditDetailsByAudit(a.getAuditID()));
                        // The item is not first and not already on a fresh row, so it moves to a
                        // new row if its details would not fit beside the row's current contents.
                        if (!mCurrentLayout.newLineCreated() && !mCurrentLayout.isFirstFormItem()) {
                            mCurrentLayout.preCheckDetailSpaceRequirements();
                        }
                            counter++;
                            // Example with 2 slots: an item needing 3 detail slots sets
                            // resetCounter, so the next item opens a new row.
                            if (mCurrentLayout.getActualDetailCount() >= mCurrentLayout.getAllowedRowCount()) {
                                resetCounter = true;
                            }else{
                                resetCounter = false;
                            }
                            // Order matters: the column must exist before createFormDetails adds
                            // its detail line to it.
                            mCurrentLayout.initializeFormItem();
                            createFormDetails();

                    }
                }
                // Marks the form as ready once every form item has been drawn; the summary page
                // does not set it.
                formReadyForEditing = true;
            }
            mCurrentLayout.getMainLayout().requestLayout();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            formIsLoading = false;
        }
        return mCurrentLayout.getMainLayout();
    }

    /**
     * Draws the summary page: title, description, a button that clears all answers after
     * confirmation, and the completion status from loadResults. Opening it resets the stored
     * scroll position.
     */
    private void createFormSummary() {
        try {
            TFM3App.FORM_SCROLL_POSITION=0;
            TFM3App.FORM_RETAIN_SCROLL_POSITION=false;
            TextView formTitle = createTextViewBlack("Form Summary: " + mSelectedForm.getGroupCode(), 0);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            param.setMargins(DEFAULT_MARGIN + 5, 0, 0, DEFAULT_MARGIN);
            formTitle.setLayoutParams(param);
            formTitle.setTypeface(null, Typeface.BOLD);
            mCurrentLayout.getMainLayout().addView(formTitle);
            TextView formDescr = createTextViewBlue(mSelectedForm.getGroupDescr(), 16);
            formDescr.setLayoutParams(param);
            mCurrentLayout.getMainLayout().addView(formDescr);
            Button btnClear = createButtonWrapped();
            btnClear.setText("Clear Form Results");
            // Clearing runs in ClearFormTask off the main thread and rebuilds the form when done;
            // Cancel leaves everything as it is.
            btnClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ActivityFormManager.this);
                    builder.setMessage("Are you sure you want to clear results for this form?").setTitle("Clear Form Results");

                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // User clicked OK button
                            new ClearFormTask().execute();

                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // User cancelled the dialog
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            });
            mCurrentLayout.getMainLayout().addView(btnClear);
            loadResults();
        } catch (Exception e) {
            LogManager.insertLog(TAG + "createFormSummary", e.getMessage(), this);
        }
    }

    /**
     * Compares the number of details in the whole form with the number of stored answers for this
     * ticket. Zero details shows a notice, equal counts show the completed message, and otherwise,
     * for example with 7 answers of 12 details, it shows 7 of 12 Form Details completed. A
     * required form also gets a red notice.
     */
    private void loadResults() {

        try {
            LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // Both counts cover the whole form, not only one category.
            long totalFormItems = TFM3App.getDB().getAuditDetailCountByAuditGroup(mSelectedForm.getGroupID());
            long totalFormResults = TFM3App.getDB().getTicketResultCountByForm(mSelectedOpenTicket.getTs_id(), mSelectedForm.getGroupID());
            if (totalFormItems == 0) {
                TextView emptyResults = createTextViewBlack("This Form has no details created yet...This is done in Total Service.", 16);
                emptyResults.setLayoutParams(param2);
                mCurrentLayout.getMainLayout().addView(emptyResults);

            } else if (totalFormItems == totalFormResults) {
                TextView formFinished = createTextViewGreen("All sections (categories) of this form have been completed.", 16);
                formFinished.setLayoutParams(param2);
                mCurrentLayout.getMainLayout().addView(formFinished);
            } else {
                TextView formNotFinished = createTextViewBlack(TSFunction.formatGeneralNumber(totalFormResults) + " of " + TSFunction.formatGeneralNumber(totalFormItems) + " Form Details completed", 16);
                formNotFinished.setLayoutParams(param2);
                mCurrentLayout.getMainLayout().addView(formNotFinished);
            }
            if (mSelectedForm.isRequired()) {
                TextView formRequired = createTextViewRed("This is a REQUIRED Form.", 18);
                formRequired.setLayoutParams(param2);
                mCurrentLayout.getMainLayout().addView(formRequired);
            }
        } catch (Exception ex) {
            LogManager.insertLog(TAG + "loadResults", ex.getMessage(), this);
        }

    }

    /**
     * Turns the current form item's details into controls under its column. All grouped booleans,
     * wherever they sit in the list, become one control placed first: a checkbox when there is
     * one, a radio group when there are more. The remaining details follow in list order, each by
     * its type.
     */
    private void createFormDetails() {

        try {
            boolean isOdd = false;
            List<AuditDetail> booleanResponses = new ArrayList<>();
            List<AuditDetail> otherResponses = new ArrayList<>();
            boolean hasComments = false;
            //loop through the detail items, group the booleans and send the others to a collection
            for (AuditDetail d : mCurrentLayout.getFormDetails()) {
                // hasComments is set if any grouped boolean uses comments, so the radio group gets
                // one comment field for the whole group.
                if (d.isBoolean() && !d.isIndividualDetail()) {
                    booleanResponses.add(d);
                    if (d.useComments()) {
                        hasComments = true;
                    }
                } else {
                    otherResponses.add(d);
                }
            }

            //we need to first create the main detail layout
            if (mCurrentLayout.getDetailLayout() == null) {
                // initializeFormItem leaves llDetail null, so each form item normally gets its
                // first detail line here.
                mCurrentLayout.createDetailLayout();
            }
            // create the boolean yes/no responses
            if (booleanResponses.size() > 0) {
                UIFormItem item;
                // A single grouped boolean is shown as a checkbox rather than a one-option radio
                // group.
                if (booleanResponses.size() == 1) {
                    item = createBoolean(booleanResponses.get(0));
                    item.setFirstItem(true);
                    addUIElement(item);
                } else {
                    item = createRadioGroup(booleanResponses, hasComments);
                    item.setFirstItem(true);
                    addUIElement(item);
                }
                // isOdd turns true once a first control has been placed. That control is marked
                // first, so addUIElement does not charge it, and every later control is checked
                // for space.
                isOdd = true;
            }
            //go back and add the other responses
            for (AuditDetail a : otherResponses) {
                // Checks before the control's own slots are charged, so a line that is already
                // full wraps first; addUIElement then charges and checks again.
                if (isOdd){
                    mCurrentLayout.checkLayoutDetailForSpace();
                }
                // These tests are separate ifs, not a chain, so a detail that reports more than
                // one type gets a control for each.
                if (a.isBoolean()) {
                        UIFormItem item = createBoolean(a);
                        if (!isOdd) {
                            item.setFirstItem(true);
                            isOdd = true;
                        }
                    addUIElement(item);
                }
                if (a.isNumeric()) {
                        UIFormItem item = createNumeric(a);
                        if (!isOdd) {
                            item.setFirstItem(true);
                            isOdd = true;
                        }
                    addUIElement(item);
                }
                if (a.isList()) {
                        UIFormItem item = createDataList(a);
                        if (!isOdd) {
                            item.setFirstItem(true);
                            isOdd = true;
                        }
                    addUIElement(item);
                }
                if (a.isPic()) {
                    if (a.picIsDrawing()) {
                            UIFormItem item = createDrawing(a);
                            if (!isOdd) {
                                item.setFirstItem(true);
                                isOdd = true;
                            }
                        addUIElement(item);

                    } else {
                            UIFormItem item = createPhoto(a);
                            if (!isOdd) {
                                item.setFirstItem(true);
                                isOdd = true;
                            }
                        addUIElement(item);
                    }
                }
                // Details of no known type get a free text field with the insert popup.
                if (!a.isBoolean() && !a.isNumeric() && !a.isList() && !a.isPic()) {
                        UIFormItem item = createStringWithPopup(a);
                        if (!isOdd) {
                            item.setFirstItem(true);
                            isOdd = true;
                        }
                    addUIElement(item);

                }

            }
        }catch (Exception ex){
            LogManager.insertLog(TAG + "createFormDetails", ex.getMessage(), this);
        }

    }

    /**
     * Places one control on the current detail line. Except for the first control of a line, its
     * length is charged in slots and the line wraps when full. After a wrap the count restarts at
     * 0, and createForm is told to open a new row for the next form item. Example with 4 slots and
     * 3 used: a 12 character control costs 1, the line wraps, and the control goes on the new
     * line.
     */
    private void addUIElement(UIFormItem uiItem){
        try {
            if (uiItem != null) {
                if (!uiItem.isFirstItem()) {
                    int length = uiItem.getTextLength();
                    mCurrentLayout.adjustCountBySize(length);
                    mCurrentLayout.checkLayoutDetailForSpace();
                }

                // This reset follows a wrap made either just above or by the check
                // createFormDetails ran before this control.
                if (mCurrentLayout.newDetailLineCreated()) {
                    mCurrentLayout.setNewDetailLineCreated(false);
                    mCurrentLayout.resetCurrentCount();
                    mCurrentLayout.setCounterReset(true);
                }
                // Goes to the newest detail line, which after a wrap is the new one.
                mCurrentLayout.addViewToDetail(uiItem.getLayout());
            } else {
                // Logged with the form item's description, so the failing item can be found.
                LogManager.insertLog(TAG + "addUIElement", "There was a problem creating a form detail item: " + mCurrentLayout.getCurrentFormItem().getAuditDescr(), this);
            }
        } catch (Exception ex) {
            LogManager.insertLog(TAG + ".addUIElement:", ex.getMessage(), this);
        }
    }

    /**
     * Saves an answer field's text under the detail it is tagged with, hides the keyboard and
     * clears selectedEditText; views that are not EditText are ignored.
     */
    private void updateResults(View view) {
       View tempView = view;
        if (tempView == null) {
            return;
        }
        try {
            hideKeyboard(tempView);

            if (tempView instanceof EditText) {
                EditText edit = (EditText) tempView;
                // The detail tag set by createEditField or createNumericEditField says which
                // answer to write.
                AuditDetail d = (AuditDetail) tempView.getTag();
                if (d != null) {
                    updateResult(d, edit.getText().toString());
                }
                selectedEditText = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a checkbox for a boolean detail. It is checked when the stored answer is 1 or, when
     * the row has no value, when the default is 1. Clicking saves 1 or 0 at once.
     */
    private UIFormItem createBoolean(AuditDetail a) {
        UIFormItem formItem = new UIFormItem();
        try {
            CheckBox cb = new CheckBox(this);
            cb.setTextSize(textSize);
            cb.setTextColor(ContextCompat.getColor(ActivityFormManager.this, R.color.black));
            cb.setTag(a);
            // With no description of its own, the checkbox borrows the form item's description.
            // Its text becomes as many spaces as that description has characters, so it is charged
            // the same slots, and tapping the description clicks the checkbox. For a 12 character
            // description the box gets 12 spaces and a text length of 12.
            if (a.getDetailDescr().length() == 0) {
                formItem.setTextLength(mCurrentLayout.mCurrentFormItemLength);
                formItem.setAddedToHeader(true);
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < formItem.getTextLength(); i++) {
                    sb.append(" ");
                }
                cb.setText(sb.toString());
                //add a listener to the form item text view
                mCurrentLayout.getFormItemTextView().setTag(cb);
                // On a locked ticket the description gets no click listener.
                if (!ticketIsLocked) {
                    mCurrentLayout.getFormItemTextView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CheckBox temp = (CheckBox) ((TextView) view).getTag();
                            temp.performClick();
                        }
                    });
                }

            } else {
                cb.setText(a.getDetailDescr());
            }
            //check question length
            if (cb.getText().length() > formItem.getTextLength()) {
                formItem.setTextLength(cb.getText().length());
            }
            TicketAudit result = getResult(a);
            // A stored 1 checks the box; a row without a value falls back to the detail's default.
            if (result.getResult() != null) {
                if (result.getResult().equals("1")) {
                    cb.setChecked(true);
                }
            } else {
                //lets check for a default value
                if(a.getDefaultValue().equals("1")){
                    cb.setChecked(true);
                }
            }
            if (!ticketIsLocked) {
                cb.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        CheckBox cb = (CheckBox) v;
                        AuditDetail a = (AuditDetail) cb.getTag();
                        // The box state after the click decides the value: checked saves 1,
                        // unchecked saves 0.
                        if (cb.isChecked()) {
                            updateResult(a, "1");
                        } else {
                            updateResult(a, "0");
                        }
                    }
                });
            } else {
                cb.setEnabled(false);
            }
            formItem.getLayout().addView(cb);
            // When the detail uses comments, a comment field sits under the checkbox in the same
            // item layout.
            if (a.useComments()) {
                EditText comment = createCommentsField(a);
                formItem.getLayout().addView(comment);
            }
        } catch (Exception ex) {
            LogManager.insertLog(TAG + "createBoolean", ex.getMessage(), this);
        }
        return formItem;
    }

    /**
     * Builds a description, a number field and, optionally, the measure label beside it. Its text
     * length is left at 0, so addUIElement charges it one slot, however long its description is.
     */
    private UIFormItem createNumeric(AuditDetail detail) {
        UIFormItem formItem = new UIFormItem();
        try {
            TextView detailDescr = createTextViewWrapped();
            if (detail.getDetailDescr().length() == 0) {
                formItem.setAddedToHeader(true);
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < formItem.getTextLength(); i++) {
                    sb.append(" ");
                }
                detailDescr.setText(detail.getDetailDescr());

            } else {
                detailDescr.setText(detail.getDetailDescr());
            }

            detailDescr.setTextSize(textSize);
            detailDescr.setTextColor(ContextCompat.getColor(ActivityFormManager.this, R.color.black));
            formItem.getLayout().addView(detailDescr);

            // The field and its measure label share a horizontal layout, so the label sits to the
            // right of the number.
            if (detail.displayLabel()) {
                //must use a linear layout for controls
                LinearLayout llControl = createLinearLayoutWrapped(0, 0, 0);
                //create edit field and add to linear layout
                llControl.addView(createNumericEditField(detail));
                //create text view and add to linear layout

                TextView detailMeasure = new TextView(this);
                detailMeasure.setText(detail.getMeasureLabel());
                detailMeasure.setTextSize(textSize);
                detailMeasure.setTextColor(ContextCompat.getColor(ActivityFormManager.this, R.color.colorDefaultPrimaryDark));
                llControl.addView(detailMeasure);
                //add linear layout to the main layout
                formItem.getLayout().addView(llControl);

            } else {
                // Without a label, the number field goes straight into the item layout.
                formItem.getLayout().addView(createNumericEditField(detail));
            }
            if (detail.useComments()) {
                EditText comment = createCommentsField(detail);
                formItem.getLayout().addView(comment);
            }
        } catch (Exception e) {
            LogManager.insertLog(TAG + "createNumeric", e.getMessage(), this);
        }
        return formItem;
    }

    /**
     * Builds a description and a spinner whose entries come from the detail's comma separated
     * list, preselected to the stored answer or, when there is none, to a non-empty default.
     * Choosing an entry saves its text as the answer.
     */
    private UIFormItem createDataList(AuditDetail detail) {
        UIFormItem formItem = new UIFormItem();
        try {
            TextView detailTV = createTextViewWrapped();
            if (detail.getDetailDescr().length() == 0) {
                formItem.setTextLength(mCurrentLayout.mCurrentFormItemLength);
                formItem.setAddedToHeader(true);
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < formItem.getTextLength(); i++) {
                    sb.append(" ");
                }
                detailTV.setText(sb.toString());
            } else {
                detailTV.setText(detail.getDetailDescr());
            }
            //check question length
            if (detailTV.getText().length() > formItem.getTextLength()) {
                formItem.setTextLength(detailTV.getText().length());
            }
            detailTV.setTextSize(textSize);
            detailTV.setTextColor(ContextCompat.getColor(ActivityFormManager.this, R.color.colorPrimary));
            formItem.getLayout().addView(detailTV);
            //now add the controls

            Spinner spinner = new Spinner(this);
            ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            spinner.setLayoutParams(param);
            // The detail tag lets the listener know which answer to save.
            spinner.setTag(detail);

            //build the list items from the comma separated custom list
            List<String> items = new ArrayList<>();
            // String.split drops trailing empty pieces but keeps inner ones, so A,,B gives three
            // entries with an empty middle and A,B, gives two. The text length becomes the longest
            // entry or description, for example 14 for Yes,No,Not Applicable.
            String[] pieces = detail.getCustomList().split(",");
            for (String p : pieces) {
                items.add(p);
                if (p.length() > formItem.getTextLength()) {
                    formItem.setTextLength(p.length());
                }
            }

            // The custom adapter draws both the closed spinner and its dropdown with large rows.
            FormCustomListArrayAdapter adapter = new FormCustomListArrayAdapter(this, items);

            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);

            TicketAudit result = getResult(detail);
            if (result.getResult() != null) {
                // The stored text must match an entry exactly; a value that is not in the list, or
                // a default that is not, gives index -1.
                int selection = items.indexOf(result.getResult());
                spinner.setSelection(selection);
            } else {
                //lets see if there is a default value
                if (detail.getDefaultValue().length()>0){
                    int selection = items.indexOf(detail.getDefaultValue());
                    spinner.setSelection(selection);
                }
            }
            if (!ticketIsLocked) {
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> av, View v, int position, long id) {
                        String item = (String) av.getItemAtPosition(position);
                        AuditDetail ad = (AuditDetail) av.getTag();
                        // An empty entry, such as the middle of "A,,B", can be selected but is
                        // never saved, nor is the first entry that a detail with no answer shows
                        // before any choice.
                        if (item.length() > 0 && (position > 0 || getResult(ad).getResult() != null)) {
                            updateResult(ad, item);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> av) {

                    }
                });
            } else {
                spinner.setEnabled(false);
            }
            formItem.getLayout().addView(spinner);
            if (detail.useComments()) {
                EditText comment = createCommentsField(detail);
                formItem.getLayout().addView(comment);
            }

        } catch (Exception ex) {
            LogManager.insertLog(TAG + ".createDataList:", ex.getMessage(), this);
        }
        return formItem;
    }

    /**
     * Builds a button that starts the camera or gallery choice, an image of the stored picture
     * when one exists, and an optional comment field.
     */
    private UIFormItem createPhoto(AuditDetail detail) {
        UIFormItem formItem = new UIFormItem();
        try {
            Button btnGetPic = createButtonWrapped();
            btnGetPic.setTag(detail);
            // An empty description gives a fixed button text but charges the form item's
            // description length in slots.
            if (detail.getDetailDescr().length() == 0) {
                formItem.setTextLength(mCurrentLayout.mCurrentFormItemLength);
                formItem.setAddedToHeader(true);
                btnGetPic.setText("Tap to get Picture");
            } else {
                btnGetPic.setText(detail.getDetailDescr());
            }

            //check question length
            if (btnGetPic.getText().length() > formItem.getTextLength()) {
                formItem.setTextLength(btnGetPic.getText().length());
            }
            if (!ticketIsLocked) {
                btnGetPic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AuditDetail tempDetail = (AuditDetail) view.getTag();
                        // The button's parent is this item's layout, which also holds the image
                        // view that updateImageView later updates.
                        tempPicLayout = (LinearLayout) view.getParent();
                        displayPictureSourceChoice(tempDetail);

                    }
                });
            }
            formItem.getLayout().addView(btnGetPic);

            // Long-pressing the image offers removal through the context menu; the custom view
            // passes itself in the menu info so the handler can find its detail.
            ImageViewWithContextMenuInfo ivPic = new ImageViewWithContextMenuInfo(this);
            if (!ticketIsLocked) {
                registerForContextMenu(ivPic);
            }
            ivPic.setTag(detail);
            TicketAudit result = getResult(detail);
            // The image view is added only when a picture is stored, so an item without one shows
            // just the button.
            if (result.getResult() != null && result.getResult().length() > 0) {
                // Stored pictures are Base64 text, decoded with the default flags that
                // onActivityResult also uses to encode them.
                byte[] rawBytes = Base64.decode(result.getResult().getBytes(), Base64.DEFAULT);
                Bitmap bmp = BitmapFactory.decodeByteArray(rawBytes, 0, rawBytes.length);
                setImageViewImage(ivPic, bmp);
                formItem.getLayout().addView(ivPic);
            }
            if (ivPic.getWidth() > formItem.getTextLength()) {
                formItem.setTextLength(ivPic.getWidth());
            }
            if (detail.useComments()) {
                EditText txtNotes = createCommentsField(detail);
                formItem.getLayout().addView(txtNotes);
            }

        } catch (Exception e) {
            LogManager.insertLog(TAG + ".createPhoto:", e.getMessage(), this);
        }
        return formItem;
    }

    /**
     * Same layout as a photo, but the button opens the drawing screen through getDrawing.
     */
    private UIFormItem createDrawing(AuditDetail detail) {
        UIFormItem formItem = new UIFormItem();
        try {
            Button btnGetPic = createButtonWrapped();
            btnGetPic.setTag(detail);
            if (detail.getDetailDescr().length() == 0) {
                formItem.setAddedToHeader(true);
                formItem.setTextLength(mCurrentLayout.mCurrentFormItemLength);
                btnGetPic.setText("Tap to Capture Signature");
            } else {
                btnGetPic.setText(detail.getDetailDescr());
            }

            //check question length
            if (btnGetPic.getText().length() > formItem.getTextLength()) {
                formItem.setTextLength(btnGetPic.getText().length());
            }
            if (!ticketIsLocked) {

                btnGetPic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AuditDetail tempDetail = (AuditDetail) view.getTag();
                        tempPicLayout= (LinearLayout) view.getParent();
                        // tempPicLayout is set here too, so a returned drawing can update the
                        // image in place.
                        getDrawing(tempDetail);

                    }
                });
            }
            formItem.getLayout().addView(btnGetPic);

            ImageViewWithContextMenuInfo ivDraw = new ImageViewWithContextMenuInfo(this);
            ivDraw.setTag(detail);
            if (!ticketIsLocked) {
                registerForContextMenu(ivDraw);
            }

            TicketAudit result = getResult(detail);
            if (result.getResult() != null && result.getResult().length() > 0) {
                byte[] rawBytes = Base64.decode(result.getResult().getBytes(), Base64.DEFAULT);
                Bitmap bmp = BitmapFactory.decodeByteArray(rawBytes, 0, rawBytes.length);
                setImageViewImage(ivDraw, bmp);
                formItem.getLayout().addView(ivDraw);
            }
            if (ivDraw.getWidth() > formItem.getTextLength()) {
                formItem.setTextLength(ivDraw.getWidth());
            }
            if (detail.useComments()) {
                EditText txtNotes = createCommentsField(detail);
                formItem.getLayout().addView(txtNotes);
            }

        } catch (Exception ex) {
            LogManager.insertLog(TAG + ".createDrawing:", ex.getMessage(), this);
        }
        return formItem;
    }

    /**
     * Builds a free text answer: a description, a text field with an optional measure label, and
     * an optional comment field. Its text length is always the form item's description length, so
     * a long description makes the control cost more slots.
     */
    private UIFormItem createStringWithPopup(AuditDetail detail) {
        UIFormItem formItem = new UIFormItem();
        try {

               //always make length larger for the free text controls
                formItem.setTextLength(mCurrentLayout.mCurrentFormItemLength);


            TextView detailDescrTV = createTextViewWrapped();

            if (detail.getDetailDescr().length() == 0) {
                formItem.setAddedToHeader(true);
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < formItem.getTextLength(); i++) {
                    sb.append(" ");
                }
                detailDescrTV.setText(detail.getDetailDescr());
            } else {
                detailDescrTV.setText(detail.getDetailDescr());
            }
            detailDescrTV.setTextSize(textSize);
            detailDescrTV.setTextColor(ContextCompat.getColor(ActivityFormManager.this, R.color.black));
            formItem.getLayout().addView(detailDescrTV);

            if (detail.displayLabel()) {
                //must use a linear layout for controls
                LinearLayout llControl = createLinearLayoutWrapped(0, 0, 0);
                //create edit field and add to linear layout
                llControl.addView(createEditField(detail));
                //create text view and add to linear layout

                TextView detailMeasure = new TextView(this);
                detailMeasure.setText(detail.getMeasureLabel());
                detailMeasure.setTextSize(textSize);
                detailMeasure.setTextColor(ContextCompat.getColor(ActivityFormManager.this, R.color.colorDefaultPrimaryDark));
                llControl.addView(detailMeasure);
                //add linear layout to the main layout
                formItem.getLayout().addView(llControl);

            } else {
                formItem.getLayout().addView(createEditField(detail));
            }
            if (detail.useComments()) {
                EditText comment = createCommentsField(detail);
                formItem.getLayout().addView(comment);
            }
        } catch (Exception ex) {
            LogManager.insertLog(TAG + ".createStringWithPopup:", ex.getMessage(), this);
        }
        return formItem;
    }


    /**
     * Draws a run of grouped booleans as one radio group, where at most one option can be "1". The
     * comments field, if there is one, is first tagged with the stored choice, or with the first
     * detail in the list when none is stored, and
     * updateRadioGroupResult retags it when the choice changes.
     */
    private UIFormItem createRadioGroup(List<AuditDetail> details, boolean hasComments) {
        UIFormItem formItem = new UIFormItem();
        try {
            RadioGroup rg = new RadioGroup(this);
            // With several stored 1 values the last one wins, both for the checked button and for
            // the comment field's target.
            AuditDetail selected = null;
            rg.setTag(details);
            for (AuditDetail a : details) {
                if (selected == null) {
                    selected = a;
                }
                RadioButton rb = new RadioButton(this);
                rb.setTextSize(textSize);
                rb.setTextColor(ContextCompat.getColor(ActivityFormManager.this, R.color.black));
                rb.setText(a.getDetailDescr().trim());
                //check textLength
                if (a.getDetailDescr().trim().length() > formItem.getTextLength()) {
                    formItem.setTextLength(a.getDetailDescr().trim().length());
                }
                //this will be used for updating in the onCheck method
                rb.setTag(a);
                rg.addView(rb);


                TicketAudit result = getResult(a);
                if (result.getResult() != null) {
                    if (result.getResult().equals("1")) {
                        // Checked before the listener is attached, so restoring stored answers
                        // does not write to the database.
                        rg.check(rb.getId());
                        selected = a;
                    }
                }
            }
            // A locked ticket disables the group and its buttons, and no listener is attached, so
            // choices made on a locked ticket are never saved.
            if (!ticketIsLocked) {
                // The listener passes the whole group to updateRadioGroupResult, so the other
                // options are reset in the same step.
                rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                        if (!isLoading) {
                            // Looks the checked button up by id among the activity's views and
                            // reads its detail from the tag; the group's tag holds every detail in
                            // the group.
                            RadioButton selectedRb = (RadioButton) findViewById(checkedId);
                            AuditDetail selectedDetail = (AuditDetail) selectedRb.getTag();
                            List<AuditDetail> otherDetails = (List<AuditDetail>) radioGroup.getTag();
                            //loop through non-selected Booleans and reset the values to 0
                            updateRadioGroupResult(radioGroup, otherDetails, selectedDetail, "1");
                        }
                    }
                });
            } else {
                rg.setEnabled(false);
                for (int i = 0; i < rg.getChildCount(); i++) {
                    rg.getChildAt(i).setEnabled(false);
                }
            }
            formItem.getLayout().addView(rg);
            if (hasComments) {
                EditText comment = createCommentsField(selected);
                formItem.getLayout().addView(comment);
            }
        } catch (Exception ex) {
            LogManager.insertLog(TAG + ".createRadioGroup:", ex.getMessage(), this);
        }
        return formItem;
    }

    /**
     * Builds a multi-line comment field for a detail, filled with the stored comment. It saves
     * when it loses focus, when Done is pressed and when back is released, and a long press opens
     * the insert popup.
     */
    private EditText createCommentsField(AuditDetail detail) {
        EditText commentField = new EditText(this);
        try {
            // The detail tag is how every save path finds the answer row for this field.
            commentField.setTag(detail);
            LinearLayout.LayoutParams paramComment = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            paramComment.setMargins(0, 0, 0, 0);
            commentField.setLayoutParams(paramComment);
            commentField.setHint("COMMENTS (TAP OR HOLD)");
            commentField.setHintTextColor(ContextCompat.getColor(ActivityFormManager.this, R.color.colorPrimary));
            commentField.setRawInputType(Configuration.KEYBOARD_NOKEYS);
            commentField.setInputType(InputType.TYPE_CLASS_TEXT);
            commentField.setImeOptions(EditorInfo.IME_ACTION_DONE);
            commentField.setTextColor(ContextCompat.getColor(ActivityFormManager.this, R.color.colorPrimary));
            commentField.setTextSize(textSize);
            commentField.setTypeface(null, Typeface.NORMAL);
            // No horizontal scrolling plus unlimited lines makes long comments wrap onto new
            // lines.
            commentField.setHorizontallyScrolling(false);
            commentField.setMaxLines(Integer.MAX_VALUE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                commentField.setNestedScrollingEnabled(true);
            // getResult may create the answer row here if it is missing.
            TicketAudit result = getResult(detail);
            if (result.getComments() != null) {
                commentField.setText(result.getComments());
            }

            //add a listener to enable auto-save
            if (!ticketIsLocked) {
                // Remembers this field as the target for saving and for the insert popup;
                // returning false lets the touch reach the field's normal handling.
                commentField.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        selectedCommentEditText = (EditText) view;
                        selectedEditText = null;
                        return false;
                    }
                });
                // Saving on focus loss is skipped while isLoading is set.
                commentField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!isLoading) {
                            if (!hasFocus) {
                                updateResultComments(v);
                            }
                        }
                    }
                });

                // Done on the keyboard saves the comment; returning false keeps the default
                // handling of the action.
                commentField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView txtView, int actionId, KeyEvent event) {
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            updateResultComments(txtView);
                        }
                        return false;
                    }
                });

                //this is for the keyboard close and save process
                commentField.setOnKeyListener(new View.OnKeyListener(){
                    @Override
                    public boolean onKey(View view, int keyCode, KeyEvent event) {
                        // Only the release of the back key saves, so one press saves once;
                        // returning false leaves the key to normal handling.
                        if ( keyCode == KeyEvent.KEYCODE_BACK) {
                            if (event.getAction() == KeyEvent.ACTION_UP)
                                updateResultComments(view);
                        }
                        return false;
                    }
                });

                //add listener for popup menu
                commentField.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        createPopUpMenu(view);
                        // Returning true consumes the long press, so only the insert popup
                        // appears.
                        return true;
                    }
                });
            } else {
                commentField.setEnabled(false);
            }
        } catch (Exception ex) {
            LogManager.insertLog(TAG + ".createCommentsField:", ex.getMessage(), this);
        }
        return commentField;

    }

    /**
     * Like the comment field, but edits the answer itself: it is filled with the stored answer or
     * a non-empty default and saved through updateResults.
     */
    private EditText createEditField(AuditDetail detail) {
        EditText editField = new EditText(this);
        try {
            editField.setTag(detail);
            LinearLayout.LayoutParams paramsEdit = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            paramsEdit.setMargins(0, 0, 0, 0);
            editField.setLayoutParams(paramsEdit);

            editField.setHint("TAP OR HOLD");
            editField.setHintTextColor(ContextCompat.getColor(ActivityFormManager.this, R.color.colorPrimary));
            editField.setRawInputType(Configuration.KEYBOARD_NOKEYS);

            editField.setInputType(InputType.TYPE_CLASS_TEXT);
            editField.setImeOptions(EditorInfo.IME_ACTION_DONE);
            editField.setTextColor(ContextCompat.getColor(ActivityFormManager.this, R.color.colorPrimary));
            editField.setTextSize(textSize);
            editField.setTypeface(null, Typeface.NORMAL);
            editField.setHorizontallyScrolling(false);
            editField.setMaxLines(Integer.MAX_VALUE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                editField.setNestedScrollingEnabled(true);
            TicketAudit result = getResult(detail);
            if (result.getResult() != null) {
                editField.setText(result.getResult());
            }else {
                //lets check for a default value
                if(detail.getDefaultValue().length()>0){
                    editField.setText(detail.getDefaultValue());
                }
            }
            //add a listener to enable auto-save
            if (!ticketIsLocked) {
                // Touching the field makes it the target for saving and for the insert popup.
                editField.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        selectedEditText = (EditText) view;
                        selectedCommentEditText = null;
                        return false;
                    }
                });

                editField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus) {
                            updateResults(v);
                        }
                    }
                });

                editField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView txtView, int actionId, KeyEvent event) {
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            updateResults(txtView);
                        }
                        return false;

                    }
                });

                //this is for the keyboard close and save process
                editField.setOnKeyListener(new View.OnKeyListener(){
                    @Override
                    public boolean onKey(View view, int keyCode, KeyEvent event) {
                        if ( keyCode == KeyEvent.KEYCODE_BACK) {
                            if (event.getAction() == KeyEvent.ACTION_UP)
                                updateResults(view);
                        }
                        return false;
                    }
                });

                //add listener for popup menu
                editField.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        createPopUpMenu(view);
                        return true;
                    }
                });
            } else {
                editField.setEnabled(false);
            }

        } catch (Exception ex) {
            LogManager.insertLog(TAG + ".createEditField:", ex.getMessage(), this);
        }
        return editField;
    }

    /**
     * Number-only version of the answer field, filled and saved in the same way.
     */
    private EditText createNumericEditField(AuditDetail detail) {
        EditText editField = new EditText(this);
        try {
            editField.setTag(detail);
            LinearLayout.LayoutParams paramsEdit = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            paramsEdit.setMargins(0, 0, 0, 0);
            editField.setLayoutParams(paramsEdit);

            editField.setHint("TAP TO EDIT");
            editField.setHintTextColor(ContextCompat.getColor(ActivityFormManager.this, R.color.colorPrimary));
            editField.setRawInputType(Configuration.KEYBOARD_QWERTY);

            editField.setInputType(InputType.TYPE_CLASS_NUMBER);
            editField.setImeOptions(EditorInfo.IME_ACTION_DONE);
            editField.setTextColor(ContextCompat.getColor(ActivityFormManager.this, R.color.colorPrimary));
            editField.setTextSize(textSize);
            editField.setTypeface(null, Typeface.NORMAL);
            editField.setHorizontallyScrolling(false);
            editField.setMaxLines(Integer.MAX_VALUE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                editField.setNestedScrollingEnabled(true);

            TicketAudit result = getResult(detail);
            if (result.getResult() != null) {
                editField.setText(result.getResult());
            }else {
                //lets check for a default value
                if(detail.getDefaultValue().length()>0){
                    editField.setText(detail.getDefaultValue());
                }
            }
            //add a listener to enable auto-save
            if (!ticketIsLocked) {
                editField.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        selectedEditText = (EditText) view;
                        selectedCommentEditText = null;
                        return false;
                    }
                });

                editField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus) {
                            updateResults(v);
                        }
                    }
                });

                editField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView txtView, int actionId, KeyEvent event) {
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            updateResults(txtView);
                        }
                        return false;

                    }
                });

                //this is for the keyboard close and save process
                editField.setOnKeyListener(new View.OnKeyListener(){
                    @Override
                    public boolean onKey(View view, int keyCode, KeyEvent event) {
                        if ( keyCode == KeyEvent.KEYCODE_BACK) {
                            if (event.getAction() == KeyEvent.ACTION_UP)
                                updateResults(view);
                        }
                        return false;
                    }
                });

                //numeric fields do not open the popup menu on long click
                editField.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                       return false;
                    }
                });
            } else {
                editField.setEnabled(false);
            }

        } catch (Exception ex) {
            LogManager.insertLog(TAG + ".createEditField:", ex.getMessage(), this);
        }
        return editField;
    }

    /**
     * Description text for a form item, trimmed, in the dark primary colour, and bold when asked.
     */
    private TextView createFormItemTextView(Audit audit, boolean bold) {
        TextView formItemTV=new TextView(this);
        try {
            formItemTV.setTextSize(textSize);
            formItemTV.setText(audit.getAuditDescr().trim());
            formItemTV.setTextColor(ContextCompat.getColor(ActivityFormManager.this, R.color.colorDefaultPrimaryDark));
            if (bold) {
                formItemTV.setTypeface(null, Typeface.BOLD);
            }
        } catch (Exception e) {
            LogManager.insertLog(TAG + ".createFormItemTextView:", e.getMessage(), this);
        }
        return formItemTV;
    }

    /**
     * The text-view helpers differ only in colour. A size of 0 means the default textSize, so
     * createTextViewBlack with 0 gives 22 and with 16 gives 16.
     */
    private TextView createTextViewBlue(String text, float textSize) {
        TextView detailMeasure = new TextView(this);
        try {
            //textSize
            detailMeasure.setTextSize(textSize == 0 ? this.textSize : textSize);
            //text to display
            detailMeasure.setText(text);
            //color of the text
            detailMeasure.setTextColor(ContextCompat.getColor(ActivityFormManager.this, R.color.colorDefaultPrimaryDark));
        } catch (Exception e) {
            LogManager.insertLog(TAG + ".createTextViewBlue:", e.getMessage(), this);
        }
        return detailMeasure;
    }

    private TextView createTextViewBlack(String text, float textSize) {
        TextView detailMeasure = new TextView(this);
        try {
            //textSize
            detailMeasure.setTextSize(textSize == 0 ? this.textSize : textSize);
            //text to display
            detailMeasure.setText(text);
            //color of the text
            detailMeasure.setTextColor(ContextCompat.getColor(ActivityFormManager.this, R.color.black));
        } catch (Exception e) {
            LogManager.insertLog(TAG + ".createTextViewBlack:", e.getMessage(), this);
        }
        return detailMeasure;
    }

    private TextView createTextViewGreen(String text, float textSize) {
        TextView detailMeasure = new TextView(this);
        try {
            //textSize
            detailMeasure.setTextSize(textSize == 0 ? this.textSize : textSize);
            //text to display
            detailMeasure.setText(text);
            //color of the text
            detailMeasure.setTextColor(ContextCompat.getColor(ActivityFormManager.this, R.color.dark_green));
        } catch (Exception e) {
            LogManager.insertLog(TAG + ".createTextViewGreen:", e.getMessage(), this);
        }
        return detailMeasure;
    }

    private TextView createTextViewRed(String text, float textSize) {
        TextView detailMeasure = new TextView(this);
        try {
            //textSize
            detailMeasure.setTextSize(textSize == 0 ? this.textSize : textSize);
            //text to display
            detailMeasure.setText(text);
            //color of the text
            detailMeasure.setTextColor(ContextCompat.getColor(ActivityFormManager.this, R.color.deep_red));
        } catch (Exception e) {
            LogManager.insertLog(TAG + ".createTextViewRed:", e.getMessage(), this);
        }
        return detailMeasure;
    }

    /**
     * Wrap-size layout with only vertical margins; direction 0 is LinearLayout.HORIZONTAL, which
     * the measure-label rows rely on.
     */
    private LinearLayout createLinearLayoutWrapped(int direction, int marginTop, int marginBottom) {
        LinearLayout subLayout = new LinearLayout(this);
        try {
            subLayout.setOrientation(direction);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            param.setMargins(0, marginTop, 0, marginBottom);
            subLayout.setLayoutParams(param);
        } catch (Exception e) {
            LogManager.insertLog(TAG + ".createLinearLayoutWrapped:", e.getMessage(), this);
        }
        return subLayout;
    }

    /**
     * Margins are taken as top, bottom, left, right, unlike setMargins, which takes left, top,
     * right, bottom.
     */
    private LinearLayout createLinearLayout(int direction, int width, int height, int marginTop, int marginBottom, int marginLeft, int marginRight) {
        LinearLayout subLayout = new LinearLayout(this);
        try {
            subLayout.setOrientation(direction);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width, height);
            param.setMargins(marginLeft, marginTop, marginRight, marginBottom);
            subLayout.setLayoutParams(param);
        } catch (Exception e) {
            LogManager.insertLog(TAG + ".createLinearLayout:", e.getMessage(), this);
        }
        return subLayout;
    }

    /**
     * Width 0 with weight 1 makes siblings in a horizontal layout split its width evenly, so three
     * item columns in one row each get a third.
     */
    private LinearLayout createWeightedLinearLayout(int direction, int marginTop, int marginBottom, int marginLeft, int marginRight) {
        LinearLayout subLayout = new LinearLayout(this);
        try {
            subLayout.setOrientation(direction);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
            param.setMargins(marginLeft, marginTop, marginRight, marginBottom);
            param.weight = 1;
            // width 0 so the weight decides the width
            param.width = 0;
            subLayout.setLayoutParams(param);
        } catch (Exception e) {
            LogManager.insertLog(TAG + ".createWeightedLinearLayout:", e.getMessage(), this);
        }
        return subLayout;
    }

    private LinearLayout createLinearLayoutMatchParentCentered(int direction, int marginTop, int marginBottom) {
        LinearLayout subLayout = new LinearLayout(this);
        try {
            subLayout.setOrientation(direction);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            param.setMargins(0, marginTop, 0, marginBottom);
            // Centres the layout within its parent and its own children within it.
            param.gravity = Gravity.CENTER_HORIZONTAL;
            subLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            subLayout.setLayoutParams(param);
        } catch (Exception e) {
            LogManager.insertLog(TAG + ".createLinearLayoutMatchParentCentered:", e.getMessage(), this);
        }
        return subLayout;
    }

    private LinearLayout createLinearLayoutMatchParent(int direction, int marginTop, int marginBottom) {
        LinearLayout subLayout = new LinearLayout(this);
        try {
            subLayout.setOrientation(direction);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            param.setMargins(0, marginTop, 0, marginBottom);
            subLayout.setLayoutParams(param);
        } catch (Exception e) {
            LogManager.insertLog(TAG + ".createLinearLayoutMatchParent:", e.getMessage(), this);
        }
        return subLayout;
    }

    private TextView createTextViewWrapped() {
        TextView textView = new TextView(this);
        try {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(params);
        } catch (Exception e) {
            LogManager.insertLog(TAG + ".createTextViewWrapped:", e.getMessage(), this);
        }
        return textView;
    }

    private Button createButtonWrapped() {
        Button button = new Button(this);
        try {
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            button.setLayoutParams(param);
        } catch (Exception e) {
            LogManager.insertLog(TAG + ".createButtonWrapped:", e.getMessage(), this);
        }
        return button;
    }

    /**
     * Saves the value for the chosen detail, saves the group comment's current text under it, and
     * clears every other detail in the group to 0 with an empty comment, so exactly one option
     * holds the answer.
     */
    private void updateRadioGroupResult(RadioGroup rg, List<AuditDetail> otherDetails, AuditDetail selectedDetail, String value) {

        try {
            // The row is fetched once, so the comment below is saved to the same detail.
            TicketAudit result = getResult(selectedDetail);
            updateResult(result, value);
            EditText comment = getRadioGroupCommentField(rg);
            if (comment != null) {
                // Retagging makes later comment saves from this field go to the newly chosen
                // option.
                comment.setTag(selectedDetail);
                updateResultComments(result, comment.getText().toString());
            }

            for (AuditDetail ad : otherDetails) {
                //loop through all non-selected details and reset them
                if (ad.getDetailID() != result.getDetailID()) {
                    // The empty comment is written only for details whose stored comment is
                    // non-null and not already empty.
                    updateResult(ad, "0");
                    updateResultComments(ad, "");
                }
            }
            //need to reload results from the db
            loadResultsData();
        } catch (Exception ex) {
            LogManager.insertLog(TAG + ".updateRadioGroupResult:", ex.getMessage(), this);
        }
    }


    /**
     * getResult creates the row first when none exists, so the update has a row to target.
     */
    private void updateResult(AuditDetail detail, String value) {
        try {
            TicketAudit result = getResult(detail);
            updateResult(result, value);
        } catch (Exception ex) {
            LogManager.insertLog(TAG + ".updateResult:", ex.getMessage(), this);
        }
    }

    /**
     * Writes by ticket and detail id, then reloads mResults so later lookups see the new value.
     * The write receives only ids and the value, so row objects fetched before the call keep their
     * old values.
     */
    private void updateResult(TicketAudit result, String value) {
        try {
            TFM3App.getDB().updateTicketAuditResult(result.getTicketID(), result.getDetailID(), value);
            loadResultsData();
        } catch (Exception ex) {
            LogManager.insertLog(TAG + ".updateResult:", ex.getMessage(), this);
        }
    }

    /**
     * Saves a comment only when the stored comment is non-null and differs ignoring case. Changing
     * abc to ABC, or having a null stored comment, writes nothing. It also hides the keyboard of
     * the last touched comment field.
     */
    private void updateResultComments(AuditDetail detail, String comments) {
        try {
            hideKeyboard(selectedCommentEditText);
            //check if detail is null
            if (detail == null) {
                return;
            }
            TicketAudit result = getResult(detail);
            //now check if result is null
            if (result != null) {
                if (result.getComments() != null && !result.getComments().equalsIgnoreCase(comments)) {
                    updateResultComments(result, comments);
                }
            } else {
                return;
            }
            loadResultsData();
        } catch (Exception ex) {
            LogManager.insertLog(TAG + ".updateResultComments:", ex.getMessage(), this);
        }
    }

    /**
     * Saves a comment field's text under the detail it is tagged with, without comparing it to the
     * stored comment, then clears selectedCommentEditText.
     */
    private void updateResultComments(View view) {
       View tempView = view;
        if (tempView == null) {
            return;
        }
        try {
            hideKeyboard(tempView);

            if (tempView instanceof EditText) {
                EditText edit = (EditText) tempView;
                AuditDetail d = (AuditDetail) tempView.getTag();
                if (d != null) {
                    TicketAudit result = getResult(d);
                    updateResultComments(result, edit.getText().toString());
                    selectedCommentEditText=null;
                    loadResultsData();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null row or null text is ignored; otherwise the comment is written by ticket and detail id
     * and the answers are reloaded.
     */
    private void updateResultComments(TicketAudit result, String comments) {
        if (result == null) {
            return;
        }
        if (comments == null) {
            return;
        }
        try {
            TFM3App.getDB().updateTicketAuditComment(result.getTicketID(), result.getDetailID(), comments);
            loadResultsData();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Finds the answer row for a detail by detail and audit id. When none exists one is created
     * and stored, so drawing a control inserts a row for every detail that had none. If mResults
     * is null the error is logged and null is returned.
     */
    private TicketAudit getResult(AuditDetail detail) {
        TicketAudit result=null;
        try {
            for (TicketAudit a : mResults) {
                // Both ids must match; the ticket is implied, because mResults is loaded for this
                // ticket and rows added here carry its id.
                if (a.getDetailID() == detail.getDetailID() && a.getAuditID() == detail.getAuditID()) {
                    result = a;
                    break;
                }
            }
            if (result == null) {
                result = createNewResult(detail);
            }
        } catch (Exception ex) {
            LogManager.insertLog(TAG + ".getResult:", ex.getMessage(), this);
        }
        return result;
    }

    /**
     * Inserts a new answer row for the detail and adds it to mResults, so the next lookup finds
     * it. Later rules override earlier ones: a boolean starts at 0, a non-value detail at 1, and a
     * non-empty default replaces both, so a boolean with default 1 starts at 1.
     */
    private TicketAudit createNewResult(AuditDetail detail) {
        TicketAudit ta=new TicketAudit();
        try {
            ta = new TicketAudit();
            ta.setTicketID(mSelectedOpenTicket.getTs_id());
            ta.setAuditID(detail.getAuditID());
            ta.setDetailID(detail.getDetailID());
            if (detail.isBoolean()) {
                ta.setResult("0");
            }
            if (detail.isNonValue()) {
                ta.setResult("1");
            }
            if (!detail.getDefaultValue().equals("")){
                ta.setResult(detail.getDefaultValue());
            }
            // The row goes into both the database and the cache, so later lookups in this build do
            // not insert it again.
            TFM3App.getDB().addTicketAudit(ta);
            mResults.add(ta);
        } catch (Exception ex) {
            LogManager.insertLog(TAG + ".createNewResult:", ex.getMessage(), this);
        }
        return ta;
    }

    /**
     * Remembers the detail, locks orientation and records the scroll position, then opens the
     * drawing screen.
     */
    public void getDrawing(AuditDetail detail) {
        tempDrawDetail=detail;
        setOrientationLock();
        Intent intent = new Intent(ActivityFormManager.this, DrawPicActivity.class);
        tempDrawDetail=detail;
        setOrientationLock();
        // The saved position makes updateGUI scroll back after the rebuild that follows the
        // drawing.
        TFM3App.FORM_RETAIN_SCROLL_POSITION=true;
        TFM3App.FORM_SCROLL_POSITION= getScrollView().getScrollY();
        startActivityForResult(intent, REQUEST_DRAWING);
    }

    private void displayPictureSourceChoice(AuditDetail detail) {
        try {
            // The orientation is fixed before any dialog or external screen opens, so a rotation
            // does not recreate the activity while the other screen is open. tempPicDetail,
            // tempDrawDetail and tempTicketPic are kept in instance state for other recreations.
            setOrientationLock();
            tempPicDetail = detail;
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActivityFormManager.this);
            alertDialog.setTitle("Attach Existing Picture?");
            alertDialog.setMessage("Would you like to attach an existing picture?");
            // No means a new photo from the camera and Yes an existing one from the gallery; both
            // pass false, so permissions are checked.
            alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    takePicture(false);
                }
            });

            alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    getPicture(false);
                }
            });
            alertDialog.show();

        } catch (Exception ex) {
            LogManager.insertLog(TAG + ".displayPictureSourceChoice:", ex.getMessage(), this);
            // A failure drops the pending detail, so a later result is not stored under it.
            tempPicDetail = null;
        }
    }

    /**
     * Opens the gallery picker for tempPicDetail. Without read permission it asks for it and
     * stops; a grant returns through onRequestPermissionsResult as getPicture(true), which skips
     * the check.
     */
    public void getPicture(boolean hasPermission) {

        if (!hasPermission) {
            boolean canReadFromStorage = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            if (!canReadFromStorage) {
                ActivityCompat.requestPermissions(
                        this,
                        new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE},
                        REQUEST_READ_STORAGE);
                //we'll return and the next request will start from the onRequestPermissionsResult method
                return;
            }
        }
        try {
            // A fresh picture holder receives the encoded image when the picker returns.
            tempTicketPic = TSFunction.createImageFileForForm();
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
            // Any image type may be picked.
            photoPickerIntent.setType("image/*");
            TFM3App.FORM_RETAIN_SCROLL_POSITION=true;
            TFM3App.FORM_SCROLL_POSITION= getScrollView().getScrollY();
            startActivityForResult(photoPickerIntent, SELECT_PICTURE);
        } catch (Exception ex) {
            LogManager.insertLog(TAG +".getPicture:", ex.getMessage(), this);
        }
    }

   /**
    * Opens the camera for tempPicDetail, writing the full image to a new file shared through
    * FileProvider. Write-storage permission is checked first, then camera permission, and each
    * missing one is requested before the flow restarts from onRequestPermissionsResult. Example:
    * with neither granted, the write request is made; on grant takePicture(true) asks for the
    * camera, and on that grant runs again and starts it.
    */
   public void takePicture(boolean hasPermission) {
        try {
        // first check for storage permissions then check for camera permissions
            if (!hasPermission) {
                boolean canWriteToExternalStorage = ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                if (!canWriteToExternalStorage) {
                    requestPictureAttach =true;
                    ActivityCompat.requestPermissions(
                            this,
                            new String[]{
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            REQUEST_USE_CAMERA);
                    //we'll return and the next request will start from the onRequestPermissionsResult method
                    return;
                }
            }
            boolean hasCameraPermission = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
            if (!hasCameraPermission) {
                ActivityCompat.requestPermissions(
                        this,
                        new String[]{
                                Manifest.permission.CAMERA},
                        REQUEST_USE_CAMERA);
                //we'll return and the next request will start from the onRequestPermissionsResult method
                return;
            }
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            TicketPic tempPic=null;

                // Goes on only if some app can handle the capture intent.
                if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                    // Create the File where the photo should go

                    try {
                        // A failure to create the file ends the attempt with a message.
                        tempPic=TSFunction.createImageFileForForm();
                    } catch (IOException ex) {
                        // Error occurred while creating the File
                        ex.printStackTrace();
                        TSFunction.showToast("There was a problem preparing the picture file. Please try again.", this);
                        return;

                }
                if (tempPic.getFile() != null) {
                    // Continue only if the File was successfully created
                    setOrientationLock();
                    tempTicketPic =tempPic;
                    // The flag grants the receiving app read access to content URIs the intent
                    // carries; EXTRA_OUTPUT tells the camera where to write the full-size image.
                    takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            FileProvider.getUriForFile(ActivityFormManager.this,
                                    TFM3App.getInstance().getApplicationContext().getPackageName() + ".my.package.name.provider",
                                    tempPic.getFile()));


                    tempTicketPic =tempPic;
                    TFM3App.FORM_RETAIN_SCROLL_POSITION=true;
                    TFM3App.FORM_SCROLL_POSITION= getScrollView().getScrollY();
                    // Request code 1 is the one onActivityResult treats as a camera result.
                    startActivityForResult(takePictureIntent, 1);

                }
            }
        } catch (Exception ex) {
            LogManager.insertLog(TAG + ".takePicture:", ex.getMessage(), this);
        }
    }

    /**
     * Continues a permission flow. For the shared camera code, a positive first result re-enters
     * takePicture, and a refusal asks for camera permission if it is still missing. For read
     * storage, a grant re-enters getPicture and a refusal shows a message.
     */
    @Override
    public void onRequestPermissionsResult(int permsRequestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(permsRequestCode, permissions, grantResults);

        switch(permsRequestCode){

            case REQUEST_USE_CAMERA:

                // Only the first grant result is read; each request made here asks for a single
                // permission.
                boolean writePermission = (grantResults.length > 0 && grantResults[0]
                        == PackageManager.PERMISSION_GRANTED);

                if(writePermission){
                    takePicture(true);
                }
                else{
                    // A refused write permission still leads to a camera request, and that grant
                    // re-enters takePicture(true), so the camera can be used without the write
                    // permission.
                    boolean hasCameraPermission = ContextCompat.checkSelfPermission(this,
                            Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
                    if (!hasCameraPermission) {
                        ActivityCompat.requestPermissions(
                                this,
                                new String[]{
                                        Manifest.permission.CAMERA},
                                REQUEST_USE_CAMERA);
                        //we'll return and the next request will start from the onRequestPermissionsResult method
                        return;
                    }
                }

                break;

            case REQUEST_READ_STORAGE:

                boolean readPermission = (grantResults.length > 0 && grantResults[0]
                        == PackageManager.PERMISSION_GRANTED);

                if(readPermission){
                    getPicture(true);
                }
                else{
                    TSFunction.displayOKMessage(this, "Permission Denied", "The app was not allowed to read your local storage. Hence, it cannot function properly. Please consider granting it this permission");
                }

                break;

        }
    }

    /**
     * Stores the image from the camera, gallery or drawing screen as Base64 text under the pending
     * detail, clears the pending fields and rebuilds the form. The rebuild is needed because
     * onPause cleared the form when the other screen opened; the orientation lock is released at
     * the end in every case.
     */
    @Override
    protected void onActivityResult(int requestCodeLocal, int resultCodeLocal, Intent imageReturnedIntent) {
        try {
            if (requestCodeLocal == 1) {
                if (resultCodeLocal == RESULT_OK) {
                    if (tempPicDetail != null && tempTicketPic != null) {
                        // The orientation of the saved file is adjusted before it is decoded.
                        TSFunction.changePicOrientation(tempTicketPic, 0, this);
                        File imgFile = new File(tempTicketPic.getPicPath());
                        String filePath = imgFile.getAbsolutePath();
                        // BitmapFactory returns null when the file cannot be decoded, and then
                        // nothing is stored.
                        Bitmap bmp = BitmapFactory.decodeFile(filePath);
                        if (bmp != null) {
                            // The same bytes are stored as the answer, and the bitmap is shown in
                            // place.
                            byte[] data = TSFunction.convertBitmapToByteArray(bmp);
                            tempTicketPic.setEncodedPic(Base64.encodeToString(data, Base64.DEFAULT));

                            updateResult(tempPicDetail, tempTicketPic.getEncodedPic());
                            updateImageView(tempPicDetail, bmp);
                        }
                    } else {
                        TSFunction.showToast("There was a problem retrieving the picture you took. Please try again.", this);
                    }
                }
                // Pending camera state is cleared whatever the result code, including a cancel.
                tempPicDetail = null;
                tempTicketPic = null;
            }

            if (requestCodeLocal == SELECT_PICTURE) {

                    // A cancelled pick returns a null intent, which gives a null path, so nothing
                    // is stored; the pending fields are cleared either way.
                    String filePath = imageReturnedIntent != null ? TSFunction.getImagePath(imageReturnedIntent.getData(), this) : null;
                    if (filePath != null) {
                        Bitmap bmp = BitmapFactory.decodeFile(new File(filePath).getAbsolutePath());
                        if (bmp != null) {
                            // tempTicketPic is null if getPicture failed to create it, and then
                            // the picked image is not stored.
                            if (tempTicketPic != null) {
                                byte[] data = TSFunction.convertBitmapToByteArray(bmp);
                                tempTicketPic.setEncodedPic(Base64.encodeToString(data, Base64.DEFAULT));
                                updateResult(tempPicDetail, tempTicketPic.getEncodedPic());
                                updateImageView(tempPicDetail, bmp);
                            }
                        }
                    }
                    tempPicDetail = null;
                    tempTicketPic = null;
            }
            if (requestCodeLocal == REQUEST_DRAWING) {
                if (resultCodeLocal == RESULT_OK) {
                    // The drawing arrives as raw bytes under BitmapBytes and is stored as Base64
                    // text.
                    byte[] received = imageReturnedIntent.getByteArrayExtra("BitmapBytes");
                    if (received != null) {
                        String imgData = Base64.encodeToString(received, Base64.DEFAULT);

                        Bitmap bmp=BitmapFactory.decodeByteArray(received, 0, received.length);
                        updateResult(tempDrawDetail, imgData);
                        updateImageView(tempDrawDetail, bmp);
                    }
                    tempDrawDetail = null;
                } else {
                    tempDrawDetail = null;
                    TSFunction.showToast("There was a problem getting your drawing. Please try again.", this);
                }
            }
            // Runs for every request code, redrawing the form from the stored answers.
            reloadForm();
        } catch (Exception ex) {
            LogManager.insertLog(TAG + ".onActivityResult:", ex.getMessage(), this);
        } finally {
            clearOrientationLock();
        }
    }

    /**
     * Hands orientation back to the sensor.
     */
    private void clearOrientationLock(){
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } catch (Exception ex) {
            LogManager.insertLog(TAG +".clearOrientationLock:", ex.getMessage(), this);
        }
    }

    /**
     * Fixes the activity in the orientation it is in now; values other than the four handled leave
     * the orientation free.
     */
    private void setOrientationLock() {
        try {
            orientationLock =TSFunction.getOrientation(this);
            switch( orientationLock){
                case 0:
                    //landscape
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    break;
                case 1:
                    //portrait
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
                case 8:
                    //reverse landscape
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    break;
                case 9:
                    //reverse portrait
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                    break;
            }
        } catch (Exception ex) {
            LogManager.insertLog(TAG +".setOrientationLock:", ex.getMessage(), this);
        }
    }

    /**
     * Deletes all answers of this form for the ticket off the main thread, then reloads the form
     * on the main thread. An error is logged and shown as a toast, and the form is still reloaded.
     */
    private class ClearFormTask extends AsyncTask<Void, Void, Void> {

        private Exception exBackground = null;

        @Override
        protected void onPreExecute() {

            getProgressBar().setVisibility(View.VISIBLE);
        }

        @Override

        protected Void doInBackground(Void... params) {
            try {

                // Deletes by audit id for each answer row found, so an audit with several rows has
                // its delete repeated once per row.
                List<TicketAudit> results = TFM3App.getDB().getTicketAuditsByTicketAndForm(mSelectedOpenTicket.getTs_id(), mSelectedForm.getGroupID());
                for (TicketAudit a : results) {
                    TFM3App.getDB().deleteTicketAuditResultsByAudit(mSelectedOpenTicket.getTs_id(), a.getAuditID());

                }
            } catch (Exception e) {
                // The exception is kept and reported on the main thread in onPostExecute.
                exBackground = e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void dv) {
            getProgressBar().setVisibility(View.GONE);
            if (exBackground != null) {
                LogManager.insertLog(TAG + ".ClearFormTask:", exBackground.getMessage(), ActivityFormManager.this);
                TSFunction.showToast("There was a problem clearing the form results. Please try again.", ActivityFormManager.this);
            }
            reloadForm();
        }
    }


    /**
     * Shows a new bitmap in the image view of tempPicLayout whose detail id matches, then forgets
     * that layout. If nothing matches, nothing changes here, and the rebuild that follows shows
     * the stored picture.
     */
    private  void updateImageView( AuditDetail detail,Bitmap bitmap){
        try {
            if (tempPicLayout != null) {
                int childCount = tempPicLayout.getChildCount();

                for (int i = 0; i < childCount; i++) {
                    View cv = tempPicLayout.getChildAt(i);
                    if (cv instanceof ImageViewWithContextMenuInfo) {
                        ImageViewWithContextMenuInfo view = (ImageViewWithContextMenuInfo) cv;
                        AuditDetail tag = (AuditDetail) cv.getTag();
                        // Matches by detail id only, within the tapped item's layout.
                        if (tag.getDetailID() == detail.getDetailID()) {
                            setImageViewImage(view, bitmap);
                            break;
                        }
                    }
                }
                tempPicLayout=null;
            }
        }catch(Exception ex){
            LogManager.insertLog(TAG +".updateImageView:", ex.getMessage(), this);
        }
    }

    /**
     * Scales the bitmap to fit inside a MAX_PHOTO_SIZE square while keeping its aspect ratio; a
     * null bitmap clears the image but keeps the square.
     */
    private void setImageViewImage(ImageViewWithContextMenuInfo view, Bitmap bitmap){
        try {
            if (bitmap != null) {
                // A fixed square whatever the bitmap's shape; the scaled image sits inside it.
                view.setLayoutParams(new LinearLayout.LayoutParams(Integer.parseInt(String.valueOf(MAX_PHOTO_SIZE)), Integer.parseInt(String.valueOf(MAX_PHOTO_SIZE))));

                float scaleWidth = ((float) MAX_PHOTO_SIZE) / bitmap.getWidth();
                float scaleHeight = ((float) MAX_PHOTO_SIZE) / bitmap.getHeight();
                // The smaller ratio makes the longer side fit: 800 by 600 gives 0.25 and 0.333, so
                // 0.25 is used and the result is 200 by 150.
                float scaleFactor = Math.min(scaleWidth, scaleHeight);
                Matrix matrix = new Matrix();
                matrix.postScale(scaleFactor, scaleFactor);
                Bitmap postBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                view.setImageBitmap(postBitmap);
            } else {
                view.setImageResource(android.R.color.transparent);
                view.setLayoutParams(new LinearLayout.LayoutParams(Integer.parseInt(String.valueOf(MAX_PHOTO_SIZE)), Integer.parseInt(String.valueOf(MAX_PHOTO_SIZE))));
            }
            view.invalidate();
        } catch (Exception ex) {
            LogManager.insertLog(TAG +".setImageViewImage:", ex.getMessage(), this);
        }
    }

    /**
     * Returns the first EditText beside the radio group in its parent layout, which is the group's
     * comment field when there is one.
     */
    private EditText getRadioGroupCommentField(RadioGroup rg) {
        EditText commentField=null;
        try {
            LinearLayout parent = (LinearLayout) rg.getParent();
            if (parent != null) {
                for (int j = 0; j < parent.getChildCount(); j++) {
                    View cv = parent.getChildAt(j);
                    if (cv instanceof EditText) {
                        commentField = (EditText) cv;
                        break;
                    }
                }
            }
        }catch (Exception ex){
            LogManager.insertLog(TAG +".getRadioGroupCommentField:", ex.getMessage(), this);
        }
        return commentField;
    }


    /**
     * Menu for pictures; only image views of unlocked tickets are registered for it.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.form_pic_context, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // the image view comes from the custom context menu info
        ContextMenu.ContextMenuInfo menuInfo = item.getMenuInfo();
        // Only these image views register for a context menu, so the info is of this type.
        ImageViewWithContextMenuInfo imageView=(ImageViewWithContextMenuInfo) ((ImageViewWithContextMenuInfo.ImageViewContextMenuInfo)menuInfo).targetView;
        switch (item.getItemId()) {
            case R.id.pic_remove:
                // Removing stores an empty answer and blanks the image.
                updateResult((AuditDetail) imageView.getTag(), "");
                setImageViewImage(imageView, null);
                return true;

            default:
                return super.onContextItemSelected(item);
        }

    }

    /**
     * Image view whose context menu info carries the view itself, so onContextItemSelected knows
     * which picture was long-pressed.
     */
    static public class ImageViewWithContextMenuInfo extends AppCompatImageView {
        public ImageViewWithContextMenuInfo(Context context) {
            super(context);
        }

        /**
         * Called by the framework when a context menu opens for this view; the returned info
         * reaches onContextItemSelected through item.getMenuInfo().
         */
        @Override
        protected ContextMenu.ContextMenuInfo getContextMenuInfo() {
            return new ImageViewContextMenuInfo(this);
        }

        static public class ImageViewContextMenuInfo implements ContextMenu.ContextMenuInfo {
            public ImageViewContextMenuInfo(View targetView) {
                this.targetView = (ImageView) targetView;
            }

            public ImageView targetView;
        }

        public ImageViewWithContextMenuInfo(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        public ImageViewWithContextMenuInfo(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }

    /**
     * Opens the insert menu anchored to the field; a null view opens nothing.
     */
    private void createPopUpMenu(View view){
        if (view!=null){
            try {
                PopupMenu popupMenu = new PopupMenu(context, view);
                // This activity is the listener, so every popup choice goes to onMenuItemClick.
                popupMenu.setOnMenuItemClickListener(this);
                MenuInflater inflater = popupMenu.getMenuInflater();
                inflater.inflate(R.menu.popup_form_plus_gps, popupMenu.getMenu());
                popupMenu.show();
            }catch(Exception ex){
                ex.printStackTrace();
            }
        }
    }

    /**
     * Applies a popup choice to the last touched field, preferring the answer field over the
     * comment field, then saves that field. Inserted text is appended with a trailing space. Date,
     * time and user name add a leading space only when the field is not empty, while the bracketed
     * labels always start with one.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        try {
            boolean selectionFlag=false;
            EditText currentText=null;
            if (selectedEditText != null) {
                currentText = selectedEditText;
            }
            if (currentText==null && selectedCommentEditText != null) {
                currentText = selectedCommentEditText;
                selectionFlag=true;
            }
            // With no field touched there is nothing to change.
            if (currentText==null){
                return false;
            }
            switch (item.getItemId()){
                case R.id.menu_text_ticket_id:
                    if (currentText.getText().length()>0){
                        currentText.setText(currentText.getText() +" [Ticket #]:" +String.valueOf(mSelectedOpenTicket.getTs_id())+" ");
                    }else{
                        currentText.setText(currentText.getText() +" [Ticket #]:" +String.valueOf(mSelectedOpenTicket.getTs_id())+" ");
                    }
                    setTextSelectionToEnd(currentText);
                    break;
                case R.id.menu_text_today:
                    if (currentText.getText().length()>0){
                        currentText.setText(currentText.getText() +" " + TFMDate.formatDate(TFMDate.getCurrentDateTimeWithSeconds())+" ");
                    }else{
                        currentText.setText(currentText.getText() + TFMDate.formatDate(TFMDate.getCurrentDateTimeWithSeconds())+" ");
                    }
                    setTextSelectionToEnd(currentText);
                    break;
                case R.id.menu_text_today_now:
                    if (currentText.getText().length()>0){
                        currentText.setText(currentText.getText() +" "+TFMDate.formatDateTimeWithSeconds(TFMDate.getCurrentDateTimeWithSeconds())+ " ");
                    }else{
                        currentText.setText(currentText.getText() + TFMDate.formatDateTimeWithSeconds(TFMDate.getCurrentDateTimeWithSeconds())+ " ");
                    }
                    setTextSelectionToEnd(currentText);
                    break;
                case R.id.menu_text_now:
                    if (currentText.getText().length()>0){
                        currentText.setText(currentText.getText() +" "+TFMDate.formatTime(TFMDate.getCurrentDateTimeWithSeconds())+ " ");
                    }else{
                        currentText.setText(currentText.getText() + TFMDate.formatTime(TFMDate.getCurrentDateTimeWithSeconds())+ " ");
                    }
                    setTextSelectionToEnd(currentText);
                    break;
                case R.id.menu_text_account_contact:
                    if (currentText.getText().length()>0){
                        currentText.setText(currentText.getText() + " [Account Contact]:" + mSelectedOpenTicket.getAcctContact() + " ");
                    }else{
                        currentText.setText(currentText.getText() + " [Account Contact]:" + mSelectedOpenTicket.getAcctContact() + " ");
                    }
                    setTextSelectionToEnd(currentText);
                    break;
                case R.id.menu_text_account_name:
                    if (currentText.getText().length()>0){
                        currentText.setText(currentText.getText() + " [Account ID]:" + mSelectedOpenTicket.getAccountId() + " ");
                    }else{
                        currentText.setText(currentText.getText() + " [Account ID]:" + mSelectedOpenTicket.getAccountId() + " ");
                    }
                    setTextSelectionToEnd(currentText);
                    break;
                case R.id.menu_text_account_tag:
                    if (currentText.getText().length()>0){
                        currentText.setText(currentText.getText() + " [Account Tag]:" + mSelectedOpenTicket.getAccountTag() + " ");
                    }else{
                        currentText.setText(currentText.getText() + " [Account Tag]:" + mSelectedOpenTicket.getAccountTag() + " ");
                    }
                    setTextSelectionToEnd(currentText);
                    break;
                case R.id.menu_text_username:
                    if (currentText.getText().length()>0){
                        currentText.setText(currentText.getText() +" " + TSFunction.getUserName(context)+" ");
                    }else{
                        currentText.setText(currentText.getText() + TSFunction.getUserName(context)+" ");
                    }
                    setTextSelectionToEnd(currentText);
                    break;
                case R.id.menu_text_select_all:
                    // Select all changes only the selection; the text is still saved below.
                    currentText.setSelection(0, currentText.getText().length());
                    break;
                case R.id.menu_location:
                    if (currentText.getText().length()>0){
                        currentText.setText(currentText.getText() +" [Current Location]:" + getCurrentGPSLocation()+" ");
                    }else {
                        currentText.setText(currentText.getText()  + " [Current Location]:" + getCurrentGPSLocation()+" ");
                    }
                    setTextSelectionToEnd(currentText);
                    break;
                case R.id.menu_copy_contents:
                    copyContentsToClipboard(currentText);
                    break;
                case R.id.menu_paste_clipboard:
                    pasteClipboardContents(currentText);
                    setTextSelectionToEnd(currentText);
                    break;
                case R.id.menu_text_clear:
                    currentText.setText("");
                    setTextSelectionToEnd(currentText);
                    break;
            }
            // The field's origin decides how it is saved: comment fields through
            // updateResultComments, answer fields through updateResults.
            if (selectionFlag){
                updateResultComments(currentText);
            }else{
                updateResults(currentText);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        // Always reports the click as unhandled.
        return false;
    }

    /**
     * Latitude and longitude joined by a comma, or Unknown Location when the service has no
     * location or the call fails.
     */
    private String getCurrentGPSLocation(){
        String results="Unknown Location";
        try {
            Location location = TFM3App.getLocationService().getLocation();
            if (location != null) {
                results= String.valueOf(location.getLatitude()) + ", "+String.valueOf(location.getLongitude());
            }


        }catch(Exception ex){
            ex.printStackTrace();
        }
        return results;
    }

    /**
     * List adapter for list details: the closed spinner and the dropdown both use the large row
     * layout with size 24 text, reusing row views through a view holder.
     */
    public static class FormCustomListArrayAdapter extends ArrayAdapter<String> {
        private final Activity context;
        private final List<String> items;

        public FormCustomListArrayAdapter(Activity context, List<String> items) {
            super(context, R.layout.row_large_layout, items);
            this.context = context;
            this.items = items;
        }

        static class ViewHolder {
            public TextView text;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            View rowView = convertView;
            // A row is inflated only when no recycled view is offered; the holder caches the label
            // view.
            if (rowView == null) {
                LayoutInflater inflater = context.getLayoutInflater();
                rowView = inflater.inflate(R.layout.row_large_layout, null);
                // configure view holder
                ViewHolder viewHolder = new ViewHolder();

                TextView text2 = (TextView) rowView.findViewById(R.id.row_label);
                text2.setTextSize(24);

                viewHolder.text = text2;
                rowView.setTag(viewHolder);
            }

            // fill data
            ViewHolder holder = (ViewHolder) rowView.getTag();
            String s = items.get(position);
            holder.text.setText(s);

            return rowView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView = convertView;
            if (rowView == null) {
                LayoutInflater inflater = context.getLayoutInflater();
                rowView = inflater.inflate(R.layout.row_large_layout, null);
                // configure view holder
                ViewHolder viewHolder = new ViewHolder();

                TextView text2 = (TextView) rowView.findViewById(R.id.row_label);
                text2.setTextSize(24);

                viewHolder.text = text2;
                rowView.setTag(viewHolder);
            }

            // fill data
            ViewHolder holder = (ViewHolder) rowView.getTag();
            String s = items.get(position);
            holder.text.setText(s);


            return rowView;
        }
    }

    /**
     * Posted so the cursor moves to the end after the new text has been applied.
     */
    public void setTextSelectionToEnd(final EditText view){
        try{
            view.post(new Runnable() {
                @Override
                public void run() {
                    view.setSelection(view.getText().length());
                }
            });
        }catch (Exception ex){ex.printStackTrace();}
    }

    /**
     * Copies the field's text to the clipboard as plain text.
     */
    public void copyContentsToClipboard(EditText view){
        try{
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("TFM data", view.getText());
            clipboard.setPrimaryClip(clip);
        }catch (Exception ex){ex.printStackTrace();}
    }

    /**
     * Appends the clipboard's first item and saves the field. An empty clipboard or content that
     * is not plain text is ignored, and errors are swallowed.
     */
    public void pasteClipboardContents(EditText view){
        try{
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

            if (!(clipboard.hasPrimaryClip())) {

            } else if (!(clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN))) {
                //the clipboard does not have plain text in it so ignore
            } else {
                ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
                if (item != null) {
                    // Adds a separating space even when the field is empty.
                    view.setText(view.getText() + " " + item.getText().toString());
                    updateResults(view);
                }
            }
        }catch (Exception ex){
        }
    }
}
