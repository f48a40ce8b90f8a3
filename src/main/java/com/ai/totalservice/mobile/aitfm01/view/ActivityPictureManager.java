/*
 * Defines the request codes, intent extra keys and save-prompt modes for a picture screen built on
 * AppCompatActivity. Its onActivityResult override has an empty body and does not call the
 * superclass, so results routed to it are dropped.
 */
package com.ai.totalservice.mobile.aitfm01.view;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

public class ActivityPictureManager extends AppCompatActivity {
    public static final String TAG = "ActivityPictureManager";
    public static final int requestCode = 737;
    private static final int REQUEST_USE_CAMERA = 3505;
    private static final int SELECT_PHOTO = 3499;
    private static final int SELECT_PICTURE = 3399;
    private static final int REQUEST_TAKE_PICTURE = 3508;
    private static final int REQUEST_READ_STORAGE = 126;
    /**
     * Same key that DrawPicActivity uses for the drawn image's byte array in its result intent.
     */
    public static String ARG_BYTES = "BitmapBytes";
    public static String ARG_TICKET_ID = "ARG_TICKET_ID";
    public static String ARG_TICKET_LOCAL_ID = "ARG_TICKET_LOCAL_ID";
    public static String ARG_TICKET_PIC_ID = "ARG_TICKET_PIC_ID";
    public static String ARG_TICKET_PIC_LOCAL_ID = "ARG_TICKET_PIC_LOCAL_ID";
    public static String ARG_CLOSED_TICKET = "ARG_CLOSED_TICKET";
    private boolean requestPictureAttach = false;
    /**
     * Holds one of the PROMPT_ values; its start value 0 equals PROMPT_EXIT.
     */
    private int promptForSaveAction = 0;
    private static final int PROMPT_EXIT = 0;
    private static final int PROMPT_TAKE_NEW = 1;
    private static final int PROMPT_ATTACH_NEW = 2;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
