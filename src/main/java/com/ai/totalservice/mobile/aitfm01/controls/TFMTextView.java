/*
 * Extends the app-compat text view so that its font size and colour are chosen from role flags:
 * label, spinner item, list item and sub-header, plus an error state. The flags come from XML
 * attributes or from constructor arguments. initializeView must run after the flags are set,
 * because it resolves the colours, makes the text bold, picks the size and applies the colour
 * through loadView. Each non-null setText records the text as originalValue; a separate
 * dataOriginalValue is set only by callers.
 */
package com.ai.totalservice.mobile.aitfm01.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.ai.totalservice.mobile.aitfm01.R;

public class TFMTextView extends AppCompatTextView {

    private final static int defaultFontSize = 16;
    private final static int defaultSpinnerFontSize = 18;
    private final static int defaultLabelFontSize = 18;
    private final static int defaultDataFontSize = 16;
    private final static int defaultSubHeaderSize = 16;

    // pop-up preferences
    public final static String POPUP_NONE = "POPUP_NONE";
    public final static String POPUP_DATA_BASIC = "POPUP_DATA_BASIC";
    private boolean mEnablePopUpMenu;
    private String mPopUpMenuType = POPUP_NONE;


    /**
     * Role flags. Both size and colour choose by the order label, spinner item, list item,
     * sub-header, so the first true flag wins.
     */
    private boolean isLabel = false;
    private boolean isSpinnerItem = false;
    private boolean isListItem = false;
    private boolean isSubHeader = false;
    private boolean isInError = false;
    private Context context;
    private int defaultTextColor;
    private int defaultLabelTextColor;
    private int defaultSpinnerTextColor;
    private int defaultDataTextColor;
    private int defaultSubHeaderTextColor;
    private int defaultWhiteText;
    private int errorTextColor;
    private int highlightTextColor;

    private int mWidth = -2;
    private int mWidthMatchParent = -1;
    private int mHeight = -2;

    /**
     * Has no field initializer, so a value recorded by setText while the superclass constructor
     * applies XML text survives construction.
     */
    private String originalValue;
    /**
     * Set only by setOriginalDataValue and independent of setText, so displayed text changes never
     * touch it.
     */
    private String dataOriginalValue;
    private TFMTextViewEvent mEventListener;

    public interface TFMTextViewEvent {
        void onValueReset();
        void onValueResetOriginal(String currentValue, String originalValue);
        void onValueResetLast(String currentValue, String lastValue);
    }

    public TFMTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initializeView(context,attrs);
    }

    /**
     * Programmatic constructors leave isListItem and isSubHeader false, so only the label and
     * spinner paths are available here.
     */
    public TFMTextView(Context context, boolean isLabel, boolean isSpinnerItem) {
        super(context);
        this.context = context;
        this.isLabel = isLabel;
        this.isSpinnerItem = isSpinnerItem;
        initializeView(context);
    }

    /**
     * The text is set before styling, so setText records it as originalValue before initializeView
     * runs.
     */
    public TFMTextView(Context context, String text, boolean isLabel, boolean isSpinnerItem) {
        super(context);
        this.context = context;
        this.isLabel = isLabel;
        this.isSpinnerItem = isSpinnerItem;
        this.setText(text);
        initializeView(context);
    }

    /**
     * Reads the role flags in setTextSize and loadView, so any flag changed afterwards does not
     * restyle the view until something calls these again.
     */
    private void initializeView(Context context) {
        defaultWhiteText = ContextCompat.getColor(context, R.color.colorWhite);
        defaultTextColor = ContextCompat.getColor(context, R.color.tfmtextview_default);
        errorTextColor = ContextCompat.getColor(context, R.color.deep_red);
        highlightTextColor = ContextCompat.getColor(context, R.color.deep_green);

        defaultLabelTextColor = ContextCompat.getColor(context, R.color.colorDefaultPrimaryDark);
        defaultSpinnerTextColor = ContextCompat.getColor(context, R.color.colorDefaultPrimaryDark);
        defaultDataTextColor = ContextCompat.getColor(context, R.color.colorDefaultPrimaryDark);
        defaultSubHeaderTextColor = ContextCompat.getColor(context, R.color.colorDefaultPrimaryDark);

        // Passing a null typeface with BOLD derives a bold version of the default font.
        setTypeface(null, Typeface.BOLD);
        setTextSize();
        loadView();
    }

    /**
     * If any attribute read throws, the remaining reads and the common initializeView call are
     * skipped; the exception is only printed.
     */
    private void initializeView(Context context, AttributeSet attrs) {
        try {
            TypedArray isLabelProperty = context.obtainStyledAttributes(attrs, R.styleable.custom_tfmview_is_label);

            if (isLabelProperty == null)
                isLabel = false;
            else {
                isLabel = isLabelProperty.getBoolean(0, false);
                isLabelProperty.recycle();
            }

            TypedArray isSpinnerItemProperty = context.obtainStyledAttributes(attrs, R.styleable.custom_tfmview_is_spinner_item);

            if (isSpinnerItemProperty == null)
                isSpinnerItem = false;
            else {
                isSpinnerItem = isSpinnerItemProperty.getBoolean(0, false);
                isSpinnerItemProperty.recycle();
            }

            TypedArray isListItemProperty = context.obtainStyledAttributes(attrs, R.styleable.custom_tfmview_is_list_item);

            if (isListItemProperty == null)
                isListItem = false;
            else {
                isListItem = isListItemProperty.getBoolean(0, false);
                isListItemProperty.recycle();
            }

            TypedArray isSubHeaderProperty = context.obtainStyledAttributes(attrs, R.styleable.custom_tfmview_is_sub_header);

            if (isSubHeaderProperty == null)
                isSubHeader = false;
            else {
                isSubHeader = isSubHeaderProperty.getBoolean(0, false);
                isSubHeaderProperty.recycle();
            }

            TypedArray hasPopUpProperty = context.obtainStyledAttributes(attrs, R.styleable.custom_has_pop_up);

            if (hasPopUpProperty == null)
                mEnablePopUpMenu = false;
            else {
                mEnablePopUpMenu = hasPopUpProperty.getBoolean(0, false);
                hasPopUpProperty.recycle();
            }

            TypedArray popUpTypeProperty = context.obtainStyledAttributes(attrs, R.styleable.custom_pop_up_type);

            if (popUpTypeProperty == null)
                mPopUpMenuType = TFMTextView.POPUP_NONE;
            else {
                // getString gives null when the attribute is absent, even though the array itself
                // is non-null.
                mPopUpMenuType = popUpTypeProperty.getString(0);
                popUpTypeProperty.recycle();
            }

            initializeView(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reapplies the colour from the current isInError state; it runs at initialisation and on each
     * setFieldInError call.
     */
    private void loadView() {
        if (isInError)
            setTextColor(true);
        else
            setTextColor(false);

    }

    public void setEventListener(TFMTextViewEvent listener) { mEventListener = listener; }
        /*
    **************************************************************************************************
     **              Set the View Attributes
     **************************************************************************************************
     */

    private void setTextColor(boolean isError) {
        if (isError)
            setTextColor(errorTextColor);
        else if (isLabel) {
            if (isSubHeader && isListItem)
                setTextColor(defaultTextColor);
            else
                setTextColor(defaultLabelTextColor);
        } else if (isSpinnerItem)
            setTextColor(defaultSpinnerTextColor);
        else if (isListItem)
            setTextColor(defaultSpinnerTextColor);
        else if (isSubHeader)
            setTextColor(defaultSubHeaderTextColor);
        else
            setTextColor(defaultTextColor);
    }

    /**
     * Sizes by the first true flag: label 18sp, spinner 18sp, list item 16sp, sub-header 16sp,
     * otherwise 16sp. For example, isListItem plus isSubHeader takes the list branch and gets
     * 16sp.
     */
    private void setTextSize() {
        if (isLabel)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultLabelFontSize);
        else if (isSpinnerItem)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultSpinnerFontSize);
        else if (isListItem)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultFontSize);
        else if (isSubHeader)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultSubHeaderSize);
        else
            setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultFontSize);
    }

    public void setOriginalDataValue(String value) {
        dataOriginalValue = value;
    }

    public String getOriginalDataValue() {
        return (dataOriginalValue == null ? "" : dataOriginalValue);
    }

    @Override
    public CharSequence getText() {
        return super.getText();
    }

    /**
     * Null text goes straight to the superclass without touching originalValue. Any other text is
     * converted to a String, which drops any styling spans, and is recorded as originalValue
     * before being displayed.
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        if (text == null)   {
            super.setText(text, type);
        } else {
            String textValue = text.toString();
            setOriginalValue(textValue);
            super.setText(textValue, type);
        }
    }

    public String getOriginalValue() {
        return (originalValue == null ? "" : originalValue);
    }

    public void setOriginalValue(String value) {
        originalValue = value;
    }

    /**
     * Accepts an optional minus sign, digits, and an optional fraction with at least one digit.
     * "-12.5" and "7" pass, while "12." and "+3" fail; a null argument throws
     * NullPointerException.
     */
    public static boolean isNumeric(final String str) {
        return str.matches("-?\\d+(\\.\\d+)?");
    }

    public void setFieldInError(boolean isInError) {
        this.isInError = isInError;
        loadView();
    }

    private void setHighlightedTextColor() {
        this.setTextColor(highlightTextColor);
        this.setHintTextColor(highlightTextColor);
    }

    public boolean isLabel() {
        return isLabel;
    }

    /**
     * Does not restyle the view; the new value affects the colour only at the next loadView, and
     * the size is never recomputed.
     */
    public void setIsLabel(boolean value) {
        this.isLabel = value;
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

}
