/*
 * LinearLayout that can be built from a TFMLayout settings object, taking orientation, weight sum,
 * its own layout params and a style code from it. The XML-style constructors only call the parent,
 * so only the TFMLayout constructor applies params and style. loadStyle clears any children and
 * then picks a builder method by the style code.
 */
package com.ai.totalservice.mobile.aitfm01.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class TFMLinearLayout extends LinearLayout {
    /**
     * Style codes read from TFMLayout.style, whose default 0 is STYLE_NORMAL.
     */
    public static final int STYLE_NORMAL        = 0;
    public static final int STYLE_ADD           = 1;
    public static final int STYLE_EDIT          = 2;
    public static final int STYLE_DELETE        = 3;
    public static final int STYLE_EDIT_DELETE   = 4;


    private int mStyle = STYLE_NORMAL;

    /**
     * Params this view asks of whichever parent it is added to.
     */
    private LinearLayout.LayoutParams lpView;

    public TFMLinearLayout(Context context) {
        super(context);
    }

    public TFMLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TFMLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TFMLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public TFMLinearLayout(Context context, TFMLayout layout) {
        super(context);

        // set the basic layout parameters
        this.setOrientation(layout.orientation);
        this.setWeightSum(layout.weightSum);

        // set the view parameters that are contained in this object
        loadLayoutParams(layout);

        // set the style used for this control
        mStyle = layout.style;
        loadStyle();
    }

    private void loadLayoutParams(TFMLayout layout)
    {
        lpView = new LayoutParams(layout.width, layout.height, layout.weight);
        lpView.setMargins(layout.leftMargin, layout.topMargin, layout.rightMargin, layout.bottomMargin);
        lpView.weight = layout.weight;
        lpView.gravity = layout.gravity;
        // A positive weight forces width to 0 so space is divided by weight alone; e.g. weight 1
        // with WRAP_CONTENT ends up width 0.
        if (layout.weight > 0) lpView.width = 0;
        setLayoutParams(lpView);
    }

    private void loadStyle() {
        try {
            // Children are removed first so applying a style again does not stack views.
            if (this.getChildCount() > 0)
                this.removeAllViews();

            // Codes outside 0 to 4 do nothing, the same as STYLE_NORMAL.
            switch (mStyle) {
                case STYLE_NORMAL:
                    break;
                case STYLE_ADD:
                    createStyleAdd();
                    break;
                case STYLE_EDIT:
                    createStyleEdit();
                    break;
                case STYLE_DELETE:
                    createStyleDelete();
                    break;
                case STYLE_EDIT_DELETE:
                    createStyleEditDelete();
                    break;
            }
        } catch (Exception ex) {

        }
    }

    private void createStyleAdd() {

    }

    private void createStyleEdit() {

    }

    private void createStyleDelete() {

    }

    private void createStyleEditDelete() {

    }

}
