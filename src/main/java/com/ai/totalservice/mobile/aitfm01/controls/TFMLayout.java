package com.ai.totalservice.mobile.aitfm01.controls;

import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;

// Layout class used by TFMLinearLayout to assist with the 
// defining of a views layout settings

public class TFMLayout {
    /**
     * These are plain settings read by the TFMLinearLayout constructor. Any weight above 0 makes
     * that constructor force the width to 0.
     */
    public int     orientation = LinearLayout.VERTICAL;
    public int     width = LayoutParams.WRAP_CONTENT;
    public int     height = LayoutParams.WRAP_CONTENT;
    public int     topMargin = 0;
    public int     bottomMargin = 0;
    public int     leftMargin = 0;
    public int     rightMargin = 0;
    public float   weight = 0;
    public float   weightSum = 0;
    public int     gravity = 0;

    /**
     * One of the STYLE_ constants in TFMLinearLayout.
     */
    public int     style = 0;
    public long    tableID = 0;
    public long    rowID = 0;
    public boolean isSystem = false;

}
