/*
 * Button drawn either as an accordion header or a normal button, picking a text size and tinting
 * its existing background by multiplying a color filter over it. An own enabled flag and a loading
 * flag decide whether touches and long clicks reach the single TFMControlEvent listener. While
 * disabled, a touch can re-enable the button if mEnableTouchEnablesField is set. setTFMEnabled
 * keeps that flag, the view's enabled state and the tint in step.
 */
package com.ai.totalservice.mobile.aitfm01.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.ai.totalservice.mobile.aitfm01.R;

public class TFMButton extends AppCompatButton {
    private final static int defaultFontSize = 18;
    private final static int defaultAccordionFontSize = 18;

    private boolean mIsDirty = false;
    private boolean mIsLoading = false;
    private boolean mIsEnabled = true;
    /**
     * When true, a touch on a disabled button enables it and is then handled normally.
     */
    private boolean mEnableTouchEnablesField = true;

    private TFMControlEvent mListener;

    private int accordionDefaultColor;
    private int buttonDefaultColor;
    private int buttonDisabledColor;

    private boolean mIsAccordion = false;

    // Interfaces ----------------------------------------------------
    public interface TFMControlEvent {
        void onTouchEvent(MotionEvent event);
        void onLongClick(View v);
    }

    // Constructors ----------------------------------------------------
    public TFMButton(Context context) {
        super(context);
        initializeTFMButton(context);
    }

    public TFMButton(Context context, boolean IsAccordion) {
        super(context);
        // Set before initialization so the text size and tint follow it.
        mIsAccordion = IsAccordion;
        initializeTFMButton(context);
    }

    public TFMButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeTFMButton(context, attrs);
    }

    public TFMButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeTFMButton(context, attrs);
    }

    private void initializeTFMButton(Context context, AttributeSet attrs) {
        try {
            // Reads the accordion flag as the first attribute of the styleable, defaulting to
            // false, and recycles the array after use.
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.custom_tfmbutton_is_accordion);
            if (ta == null) {
                mIsAccordion = false;
            } else {
                mIsAccordion = ta.getBoolean(0, false);
                ta.recycle();
            }
            initializeTFMButton(context);
        } catch(Exception ex) {
            // If this throws, the colors, text size and long click listener are never set up.
            ex.printStackTrace();
        }
    }

    // Initial Setup -----------------------------------------------
    private void initializeTFMButton(Context context) {
        // In a layout editor preview the colors and listener are skipped.
        if (!isInEditMode()) {
            accordionDefaultColor = ContextCompat.getColor(context, R.color.peach);
            buttonDefaultColor = ContextCompat.getColor(context, R.color.colorPrimaryDark);
            buttonDisabledColor = ContextCompat.getColor(context, R.color.light_grey);

            if (mIsAccordion) {
                setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultAccordionFontSize);
                setBackgroundColor(true);
            } else {
                setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultFontSize);
                setBackgroundColor(false);
            }
            createLongClickListener();
        }
    }

    private void createLongClickListener() {
        this.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Long clicks are dropped while disabled or loading; returning false leaves the
                // long click unconsumed.
                if (mIsEnabled && !mIsLoading) {
                    if (mListener != null) {
                        mListener.onLongClick(v);
                    }
                }
                return false;
            }
        });
    }

    // Events -----------------------------------------------------------------------
    public void setTFMControlEventListener(TFMControlEvent listener) {
        mListener = listener;
    }

    /**
     * Enabled: events go to the listener unless loading, then are handled normally. Disabled: the
     * touch re-enables the button and is handled if mEnableTouchEnablesField, otherwise it is
     * swallowed by returning true.
     */
    public boolean onTouchEvent(MotionEvent me) {
        if (mIsEnabled) {
            if (!mIsLoading) {
                if (mListener != null) {
                    mListener.onTouchEvent(me);
                }
            }
            return super.onTouchEvent(me);
        } else {
            if (mEnableTouchEnablesField) {
                this.setTFMEnabled(true);
                return super.onTouchEvent(me);
            } else {
                return true;
            }
        }
    }

    public boolean isDirty() {
		return mIsDirty;
	}

    public boolean isLoading() {
        return mIsLoading;
    }
    public void setIsLoading(boolean loading) {
        mIsLoading = loading;
    }

    // Getters and Setters --------------------------------------------------------------------
    public void setTFMEnabled(boolean enabled) {
        mIsEnabled = enabled;
        updateEnabled();
    }

    private void updateEnabled() {
        this.setEnabled(mIsEnabled);
        if (mIsEnabled) {
            setBackgroundColor(mIsAccordion);
        } else {
            // Tints the existing background drawable with the disabled color.
            this.getBackground().setColorFilter(buttonDisabledColor, PorterDuff.Mode.MULTIPLY);
        }
    }

    /**
     * A new color filter replaces the previous one, so re-enabling removes the disabled grey tint.
     */
    private void setBackgroundColor(boolean isAccordion) {
        if (isAccordion) {
            this.getBackground().setColorFilter(accordionDefaultColor, PorterDuff.Mode.MULTIPLY);
        } else {
            this.getBackground().setColorFilter(buttonDefaultColor, PorterDuff.Mode.MULTIPLY);
        }
    }

}
