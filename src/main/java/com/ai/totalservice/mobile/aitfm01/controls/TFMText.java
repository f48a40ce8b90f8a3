/*
 * Extends the app-compat edit field with a long-press pop-up menu, text colour states for normal
 * and error display, and a soft "enabled" flag that a touch can turn back on. The XML constructors
 * first read two custom attributes: whether the pop-up is on and which pop-up type to use. Common
 * initialisation then captures the original background and colours and installs the long-click
 * listener. Menu choices arrive in onMenuItemClick, which edits the text, uses the system
 * clipboard, or passes a request to the single registered TFMTextEvent listener. Each choice that
 * changes the text reports it through onAutoTextComplete. The mIsLoading flag starts true and is
 * cleared at the end of initialisation; while it is set, long clicks and touches are not forwarded
 * to the listener.
 */
package com.ai.totalservice.mobile.aitfm01.controls;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupMenu;

import com.ai.totalservice.mobile.aitfm01.R;
import com.ai.totalservice.mobile.aitfm01.controller.TSFunction;
import com.ai.totalservice.mobile.aitfm01.parsers.TFMDate;

/**
 * --------------------------------------------------------------------------
 * This custom control was created to expand the functionality of the default
 * Android widget EditText by:
 * <p>
 * 1. including a pop-up menu for quick access to some common functionality
 * 2. created standardize method of handling default text colors and color for
 * error conditions.
 * 3. Reusability/portability
 * --------------------------------------------------------------------------
 */


public class TFMText extends AppCompatEditText implements PopupMenu.OnMenuItemClickListener {

    private static final String TAG = "TFMText";
    public static final int defaultFontSize = 16;
    public static final String POPUP_FRAGMENT_NORMAL = "FRAGMENT_NORMAL";
    public static final String POPUP_FRAGMENT_PASSWORD = "FRAGMENT_PASSWORD";
    public static final String POPUP_FRAGMENT_SETTINGS_URL = "FRAGMENT_SETTINGS_URL";
    public static final String POPUP_FRAGMENT_CREATE = "FRAGMENT_CREATE";
    public static final String POPUP_FRAGMENT_CREATE_TICKET = "FRAGMENT_CREATE_TICKET";
    public static final String POPUP_FRAGMENT_RESOLVE_TICKET = "FRAGMENT_RESOLVE_TICKET";
    public static final String POPUP_FRAGMENT_FILTER_NORMAL = "NORMAL_FILTER_VALUE";
    public static final String POPUP_DIALOG_NORMAL = "DIALOG_NORMAL";
    public static final String POPUP_FORM_NORMAL = "FORM_NORMAL";
    public static final String DEFAULT_POPUP_HINT = "TAP OR HOLD";
    public static final String COMMENTS_POPUP_HINT = "COMMENTS (TAP OR HOLD)";
    public static final String DEFAULT_HINT = "TAP TO EDIT";
    private static final String HINT_DEFAULT = "TAP TO EDIT";
    static final int mTextTimerDuration = 6000;    // duration of text change

    private Context mContext;
    /**
     * Captured before any colour or background change, so updateEnabled can restore it after a
     * disabled state has made the background transparent.
     */
    private Drawable mOrigBackground;
    /**
     * Soft enabled state. When mIsEnableOverridden is true, it changes only the background and
     * event forwarding, never View.setEnabled.
     */
    private boolean mIsEnabled = true;
    private boolean mIsEnableOverridden = false;
    private boolean mHasFocus = false;
    private boolean mIsDirty = false;
    /**
     * Starts true so that nothing fires during construction. initializeTFMText clears it as its
     * last step, and setIsLoading can set it again to suppress long-click and touch forwarding.
     */
    private boolean mIsLoading = true;
    private boolean mSelectAll = false;
    private boolean mEnableLongPressReset = true;
    /**
     * When true, touching a soft-disabled field re-enables it and selects its text (see
     * onTouchEvent).
     */
    private boolean mEnableTouchEnablesField = true;

    private int defaultTextColor;
    private int errorTextColor;
    private int highlightTextColor;

    // pop-up preferences
    private boolean mEnablePopUpMenu;
    private String mPopUpMenuType;

    // current view reference
    private static String mViewTag = "";
    /**
     * Only stored and returned through the width and height accessors; nothing in this class
     * applies these values to the layout.
     */
    private int mWidth = -2;
    private int mHeight = -2;

    public static int getDefaultFontSize() {
        return defaultFontSize;
    }

    /**
     * Null until setTfmTextEventListener is called, and every callback site checks for null first.
     * A second registration replaces the first.
     */
    private TFMTextEvent tfmTextEventListener;

    public interface TFMTextEvent {
        void onLongClick(TFMText textView);

        void onEditDone(TFMText textView);

        void onTextChanged(TFMText textView, String value);

        void onFocusChanged(TFMText textView, boolean hasFocus);

        void onCallCodeRequest(TFMText textView);

        void onQuickCodeRequest(TFMText textView);

        void onResolveCodeRequest(TFMText textView);

        void onTouchEvent(TFMText textView, MotionEvent event);

        void onSoftKeyboardChange(TFMText textView, boolean hasFocus);

        void onAutoTextComplete(TFMText textView, boolean textChanged);
    }

    /**
     * Programmatic constructor with no attributes, so mEnablePopUpMenu stays false and
     * mPopUpMenuType stays null until the setters change them.
     */
    public TFMText(Context context) {
        super(context);
        initializeTFMText(context);
    }

    public TFMText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeTFMText(context, attrs);
    }

    public TFMText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeTFMText(context, attrs);
    }

    /**
     * Shared setup, called last by the attribute-reading overload. The background is captured
     * before anything alters it; the colour resources are resolved, then the default colour and a
     * 16sp size are applied.
     */
    private void initializeTFMText(Context context) {
        mContext = context;
        mOrigBackground = this.getBackground();
        defaultTextColor = ContextCompat.getColor(context, R.color.colorDefaultPrimaryDark);
        errorTextColor = ContextCompat.getColor(context, R.color.orange_red);
        highlightTextColor = ContextCompat.getColor(context, R.color.deep_green);
        setDefaultTextColor();
        setFontSize(defaultFontSize);

        // set long press here so we can override the context menu
        this.setOnLongClickListener( new View.OnLongClickListener() {
            public boolean onLongClick(View view) {
                // Long presses are ignored while the field is soft-disabled or still loading. The
                // pop-up opens before the listener is told.
                if (mIsEnabled && mIsLoading == false) {
                    if (mEnablePopUpMenu) createPopUpMenu(view);
                    if (tfmTextEventListener != null) tfmTextEventListener.onLongClick((TFMText) view);
                }
                // Returning false leaves the long click unconsumed, so the edit field's own
                // long-press handling still runs.
                return false;
            }
        });

        // turn off loading flag so events will be handled.
        this.mIsLoading = false;
    }

    private void initializeTFMText(Context context, AttributeSet attrs) {

        // Each styleable here holds a single attribute, so index 0 is that attribute; getBoolean
        // falls back to false when the layout omits it.
        TypedArray hasPopUpProperty = context.obtainStyledAttributes(attrs, R.styleable.custom_has_pop_up);

        if (hasPopUpProperty == null)
            mEnablePopUpMenu = false;
        else {
            mEnablePopUpMenu = hasPopUpProperty.getBoolean(0, false);
            // Recycling returns the array to the framework pool, so it must not be read after this
            // call.
            hasPopUpProperty.recycle();
        }

        TypedArray popUpTypeProperty = context.obtainStyledAttributes(attrs, R.styleable.custom_pop_up_type);

        if (popUpTypeProperty == null)
            mPopUpMenuType = TFMText.POPUP_FRAGMENT_NORMAL;
        else {
            // getString gives null when the attribute is absent. The POPUP_FRAGMENT_NORMAL
            // fallback applies only when the array itself is null.
            mPopUpMenuType = popUpTypeProperty.getString(0);
            popUpTypeProperty.recycle();
        }

        // Runs after the attribute reads so the common setup sees the pop-up settings already in
        // place.
        initializeTFMText(context);
    }

    /**
     * Uses scaled pixels, so the user's font-scale setting also applies; for example, 16 becomes
     * 16sp.
     */
    public void setFontSize(int fontSize) {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
    }

    public void setPopUpMenu(boolean onOff) {
        mEnablePopUpMenu = onOff;
    }

    public void setPopUpMenuType(String value) {
        mPopUpMenuType = value;
    }

    /**
     * Builds a new menu on each long press, anchored to the field, with this view as the click
     * handler. The same menu resource is inflated every time.
     */
    private void createPopUpMenu(View view) {

        PopupMenu popUpMenu = new PopupMenu(mContext, view);
        popUpMenu.setOnMenuItemClickListener(this);
        popUpMenu.getMenuInflater().inflate(R.menu.popup_form_normal, popUpMenu.getMenu());
        popUpMenu.show();
    }

    /**
     * Dispatches on the item id. Items that change the text notify onAutoTextComplete(this, true)
     * after the change, so the listener reads the new value. The code-request items only forward
     * to the listener and leave the text alone.
     */
    public boolean onMenuItemClick(MenuItem item) {

        //****************************************************************************************//
        // handle clicks directly from the pop-up menu
        //****************************************************************************************//

        switch (item.getItemId()) {
            case R.id.menu_copy_contents:
                copyContentsToClipboard();
                break;
            case R.id.menu_paste_clipboard:
                pasteClipboardContents();
                break;
            case R.id.menu_text_clear:
                // clear current text
                setText("");

                // hand click off to main application
                if (tfmTextEventListener != null) {
                    tfmTextEventListener.onAutoTextComplete(this,true);
                }
                break;
            case R.id.menu_text_default:
                // set default text
                setText("1234");

                // hand click off to main application
                if (tfmTextEventListener != null) {
                    tfmTextEventListener.onAutoTextComplete(this,true);
                }
                break;
            case R.id.menu_text_call_code:
                // hand click off to main application
                if (tfmTextEventListener != null) {
                    tfmTextEventListener.onCallCodeRequest(this);
                }
                break;
            case R.id.menu_text_quick_code:
                // hand click off to main application
                if (tfmTextEventListener != null) {
                    tfmTextEventListener.onQuickCodeRequest(this);
                }
                break;
            case R.id.menu_text_resolve_code:
                // hand click off to main application
                if (tfmTextEventListener != null) {
                    tfmTextEventListener.onResolveCodeRequest(this);
                }
                break;
            case R.id.menu_text_select_all:
                // Selects from 0 to the current length, which is the whole text; for "abc" that is
                // 0..3.
                this.setSelection(0, getText().length());
                break;
            case R.id.menu_url_matthew:
                // Replaces the whole text, unlike the date, time and user-name items below, which
                // append.
                setText("http://server.example:5200");
                // hand click off to main application
                if (tfmTextEventListener != null) {
                    tfmTextEventListener.onAutoTextComplete(this,true);
                }
                break;
            case R.id.menu_text_today_now:
                // append to current value
                if (getText().length() > 0) {
                    append(" " + TFMDate.formatDateTimeWithSeconds(TFMDate.getCurrentDateTimeWithSeconds()) + " ");
                } else {
                    append(TFMDate.formatDateTimeWithSeconds(TFMDate.getCurrentDateTimeWithSeconds()) + " ");
                }
                // hand click off to main application
                if (tfmTextEventListener != null) {
                    tfmTextEventListener.onAutoTextComplete(this, true);
                }
                break;
            case R.id.menu_text_today:
                // append to current value
                if (getText().length() > 0) {
                    append(" " + TFMDate.formatDate(TFMDate.getCurrentDateTimeWithSeconds()) + " ");
                } else {
                    append(TFMDate.formatDate(TFMDate.getCurrentDateTimeWithSeconds()) + " ");
                }
                // hand click off to main application
                if (tfmTextEventListener != null) {
                    tfmTextEventListener.onAutoTextComplete(this,true);
                }
                break;
            case R.id.menu_text_now:
                // append to current value
                if (getText().length() > 0) {
                    append(" " + TFMDate.formatTime(TFMDate.getCurrentDateTimeWithSeconds()) + " ");
                } else {
                    append(TFMDate.formatTime(TFMDate.getCurrentDateTimeWithSeconds()) + " ");
                }
                // hand click off to main application
                if (tfmTextEventListener != null) {
                    tfmTextEventListener.onAutoTextComplete(this,true);
                }
                break;
            case R.id.menu_text_username:
                // append to current value
                if (getText().length() > 0) {
                    // The user name comes from TSFunction using the view's own context, not the
                    // stored mContext.
                    append(" " + TSFunction.getUserName(getContext()) + " ");
                } else {
                    append(TSFunction.getUserName(getContext()) + " ");
                }
                // hand click off to main application
                if (tfmTextEventListener != null) {
                    tfmTextEventListener.onAutoTextComplete(this,true);
                }
                break;
            default:
                break;
        }

        return false;
    }


    /**
     * Puts the full current text on the system clipboard as a plain-text clip labelled "TFM data".
     * Any exception is printed and not rethrown.
     */
    public void copyContentsToClipboard() {
        try {
            ClipboardManager clipboardManager = (ClipboardManager) mContext.getSystemService(Activity.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("TFM data", getText());
            clipboardManager.setPrimaryClip(clipData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends the first clipboard item to the end of the text, whatever the cursor position. The
     * listener is notified only after a successful append, and any exception is swallowed.
     */
    public void pasteClipboardContents() {
        try {
            ClipboardManager clipboardManager = (ClipboardManager) mContext.getSystemService(Activity.CLIPBOARD_SERVICE);
            if (clipboardManager.hasPrimaryClip()) {
                // Clips that do not declare plain text are ignored, so the field is left
                // unchanged.
                if (clipboardManager.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                    ClipData.Item item = clipboardManager.getPrimaryClip().getItemAt(0);
                    if (item != null) {
                        append(item.getText().toString());
                        if (tfmTextEventListener != null) {
                            tfmTextEventListener.onAutoTextComplete(this,true);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }


    /**
     * Colours both the text and the hint, so an empty field shows its error through the hint
     * colour.
     */
    public void setFieldInError(boolean isInError) {
        if (isInError)
            setErrorTextColor();
        else
            setDefaultTextColor();
    }

    private void setDefaultTextColor() {
        this.setTextColor(defaultTextColor);
        this.setHintTextColor(defaultTextColor);
    }

    private void setErrorTextColor() {
        this.setTextColor(errorTextColor);
        this.setHintTextColor(errorTextColor);
    }

    private void setHighlightedTextColor() {
        this.setTextColor(highlightTextColor);
        this.setHintTextColor(highlightTextColor);
    }

    /**
     * Stores the soft state first, because updateEnabled reads mIsEnabled to pick both the enabled
     * flag and the background.
     */
    public void setTFMEnabled(boolean enabled) {
        mIsEnabled = enabled;
        updateEnabled();
    }

    public boolean getTFMEnabled() {
        return mIsEnabled;
    }

    public void setAllowEnableOnClick(boolean enabled) {
        mEnableTouchEnablesField = enabled;
    }

    public boolean allowEnableOnClick() {
        return mEnableTouchEnablesField;
    }

    /**
     * When the field is overridden, View.setEnabled is skipped, so the field stays interactive
     * even while it looks disabled. Disabling always makes the background transparent; enabling
     * restores the captured background only if one existed.
     */
    private void updateEnabled() {
        if (!mIsEnableOverridden) {
            this.setEnabled(mIsEnabled);
        }

        if (mIsEnabled) {
            if (mOrigBackground != null) {
                this.setBackground(mOrigBackground);
            }
        } else {
            this.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Read only inside updateEnabled, so it takes effect at the next setTFMEnabled call, not
     * immediately.
     */
    public void overrideEnable(boolean overriding) {
        mIsEnableOverridden = overriding;
    }

    public void setIsDirty(boolean setIsDirty) {
        mIsDirty = setIsDirty;
    }

    public boolean isDirty() {
        return mIsDirty;
    }

    /*
    **************************************************************************************************
     **                TFMTextEvent Interface Events from main controller
     **************************************************************************************************
     */
    public void setTfmTextEventListener(TFMTextEvent eventListener) {
        tfmTextEventListener = eventListener;
    }


    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return super.onKeyLongPress(keyCode,event);
    }

    /**
     * While enabled, each touch is forwarded to the listener unless the field is loading. While
     * soft-disabled and touch-enabling is allowed, the touch re-enables the field and selects all
     * text without notifying the listener. The event always reaches the superclass afterwards.
     */
    public boolean onTouchEvent(MotionEvent event) {

        if (mIsEnabled == true) {
            if (!mIsLoading && tfmTextEventListener != null)
                tfmTextEventListener.onTouchEvent(this, event);
        } else {
            if (mEnableTouchEnablesField) {
                setTFMEnabled(true);
                selectAll();
            }
        }

        return super.onTouchEvent(event);
    }

    @Override
    public boolean hasFocus() {
        return super.hasFocus();
    }

    /**
     * Static accessor to the single tag value shared by all instances.
     */
    public static String getViewTag() {
        return mViewTag;
    }

    public static void setViewTag(String value) {
        mViewTag = value;
    }

    public boolean isLoading() {
        return mIsLoading;
    }

    public void setIsLoading(boolean isLoading) {
        this.mIsLoading = isLoading;
    }

    public int getDefaultWidth() {
        return mWidth;
    }

    public void setDefaultWidth(int width) {
        this.mWidth = width;
    }

    public int getDefaultHeight() {
        return mHeight;
    }

    public void setDefaultHeight(int height) {
        this.mHeight = height;
    }

    /**
     * Returns only the stored mSelectAll flag; unlike selectAll(), it does not change the
     * selection.
     */
    public boolean selectAllText() {
        return mSelectAll;
    }

    public void setSelectAll(boolean selectAll) {
        this.mSelectAll = selectAll;
    }

}
