/*
 * Groups color resource ids, one integer setting and a set of string keys so that other code can
 * refer to them by name. The COLOR_ values are resource ids from R and android.R, not ARGB colors.
 * They must be resolved through the app's Resources before being applied as a color. Each string
 * key's value is the same text as its constant's name.
 */
package com.ai.totalservice.mobile.aitfm01.model;

import com.ai.totalservice.mobile.aitfm01.R;

/**
 * Application wide constants.
 */
public class Constant {
    //region Final INT
    public final static int COLOR_BLUE = R.color.lighter_blue;
    public final static int COLOR_RED = R.color.light_red;
    public final static int COLOR_GREY = R.color.light_grey;
    public final static int COLOR_WHITE = R.color.colorWhite;
    public final static int COLOR_GREEN = R.color.deep_green;
    public final static int COLOR_YELLOW = R.color.deep_yellow;
    public final static int COLOR_STATIC = R.color.peach;
    public final static int COLOR_TRANSPARENT = android.R.color.transparent;
    public final static int LIST_DEFAULT_TRANS_Z_SELECT = 10;
    //endregion
    //region Final String
    public static final String DATETYPE = "DATETYPE";
    /**
     * Keeping each value equal to its name keeps every key distinct; two keys with equal text
     * would act as one.
     */
    public static final String DATETYPE_COMPLETE = "DATETYPE_COMPLETE";
    public static final String TIMETYPE = "TIMETYPE";
    public static final String TIMETYPE_NEW = "TIMETYPE_NEW";
    public static final String TIMETYPE_ENROUTE = "TIMETYPE_ENROUTE";
    public static final String TIMETYPE_ONSITE = "TIMETYPE_ONSITE";
    public static final String TIMETYPE_COMPLETE = "TIMETYPE_COMPLETE";
    public static final String TIMETYPE_BREAK_START = "TIMETYPE_BREAK_START";
    public static final String TIMETYPE_BREAK_END = "TIMETYPE_BREAK_END";
    public static final String DAY_INTENT = "DAY_INTENT";
    public static final String YEAR_INTENT = "YEAR_INTENT";
    public static final String MONTH_INTENT = "MONTH_INTENT";
    public static final String HOUR_OF_DAY_INTENT = "HOUR_OF_DAY_INTENT";
    public static final String MINUTE_INTENT = "MINUTE_INTENT";
    public static final String DIALOG_ACTION_DATE = "DIALOG_ACTION_DATE";
    public static final String DIALOG_ACTION_TIME = "DIALOG_ACTION_TIME";
    public static final String FRAG_TAG = "FRAG_TAG";

    //endregion
}
