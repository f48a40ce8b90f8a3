/*
 * Builds the help screen in onCreate. It reads user, database and web-service details from the
 * default shared preferences and shows the app, web-service and service versions. It also prepares
 * two text blocks that the support-email button passes to PDFController. All setup runs inside one
 * try block, so the first exception is logged through LogManager and every later step is skipped,
 * leaving the remaining views as the layout defines them. The how-to buttons only ever show a
 * not-available toast, while watchYouTubeVideo opens a video by id. The menu leads up to the
 * ticket list, to group settings or to sync.
 */
package com.ai.totalservice.mobile.aitfm01.view;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ai.totalservice.mobile.aitfm01.R;
import com.ai.totalservice.mobile.aitfm01.controller.LogManager;
import com.ai.totalservice.mobile.aitfm01.controller.PDFController;
import com.ai.totalservice.mobile.aitfm01.controller.TFM3App;
import com.ai.totalservice.mobile.aitfm01.controller.TSFunction;
import com.ai.totalservice.mobile.aitfm01.model.TSControl;
import com.ai.totalservice.mobile.aitfm01.model.TSPreferences;

public class HelpActivity extends Activity {

    private long userID;
    private String userName;
    private String versionName;
    private String database;
    private String webService;
    private String webServiceVersion;
    /**
     * Both parts are built in onCreate and read later by the email button's listener, so a click
     * sends the values gathered when the screen was created.
     */
    private String reqMsgPart1;
    private String reqMsgPart2;
    private TSPreferences tsPref;
    /**
     * Parsed from webServiceVersion; it decides whether the service version can be shown.
     */
    private float webServiceVerNum;
    private TSControl control;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        //Track current activity
        TFM3App.setLastActivity(this);

        try { //Grab User Pref Info
            SharedPreferences mainPrefs = PreferenceManager.getDefaultSharedPreferences(this);
            // These reads feed both the version labels and the support email text; a missing user
            // id becomes 0 and a missing user name an empty string.
            database = mainPrefs.getString("DATABASE_NAME", null);
            userID = mainPrefs.getLong("USER_ID", 0);
            userName = mainPrefs.getString("USER_NAME", "");
            webService = mainPrefs.getString("WEBSERVICE", null);
            // If WEBSERVICE is missing, string concatenation turns the null into the literal text
            // null followed by the suffix, and that text goes into the email.
            webService += "/Service.svc";
            //get the webservice version out of the pref
            webServiceVersion = mainPrefs.getString("WEB_SERVICE_VERSION", "1.4");
            tsPref = TSFunction.loadPreferences(this); //extract the preferences

            //Setup the versions
            versionName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;

            TextView myVersion = (TextView) findViewById(R.id.version_num);
            myVersion.setText(versionName);

            //pull total service version
            control = TFM3App.getDB().getTSControl();

            //Populate the webservice version
            TextView webVersion = (TextView) findViewById(R.id.webversion_num);
            webVersion.setText(webServiceVersion);

            //Populate total service version
            TextView tsVer = (TextView) findViewById(R.id.totalservice_num);
            // Float.valueOf throws on text that is not a number, which ends setup through the
            // catch below. With the default 1.4, the float is slightly below the double 1.4, so
            // the test holds and Not available is shown; 1.5 reaches the else branch.
            webServiceVerNum = Float.valueOf(webServiceVersion);
            if (webServiceVerNum <= 1.4) {
                //this version of webservice does not support this field
                tsVer.setText("Not available"); //tell the user why its not there
            } else {
                // Joins the service version and database build into one label, for example the
                // version followed by (Database: build).
                String tsVersion = control.getTsVersion() + " (Database: " + control.getDatabaseBuild() + ")";
                tsVer.setText(tsVersion);
            }

            //Gather the variables for the help ticket request email
            reqMsgPart1 = "TFM-A Ver: " + versionName + "\n" + "WebServiceURL: " + webService;
            // Unlike the label above, this part always includes the service version and build,
            // whatever the web-service version. It puts the user name and id each on its own line.
            reqMsgPart2 = "WebService Ver: " + webServiceVersion + " DB: " + database
                    + "\n" + "TS: " + control.getTsVersion() + " (Build: " + control.getDatabaseBuild() + ")" + "\n" + "UserName: " + userName + "\n" + " UserID: " + userID + "\n \n";

            //Email Support Button
            Button emailSupportButton = (Button) findViewById(R.id.buttonEmailSupport);
            // The value is stored as text, not a boolean: only the exact lower-case string true
            // shows the button, so True or a missing key leaves it hidden.
            String supportEmailPref = mainPrefs.getString("ALLOW_SUPPORT_EMAILING", "false");

            if (supportEmailPref.equals("true")) {
                emailSupportButton.setVisibility(View.VISIBLE);
            } else {
                emailSupportButton.setVisibility(View.GONE);
            }

            emailSupportButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new PDFController is made for each click and given the two message parts
                    // built earlier in onCreate.
                    PDFController emailControl = new PDFController(HelpActivity.this, null);
                    emailControl.emailLogToSupport(reqMsgPart1, reqMsgPart2);
                }
            });

            //Call Support Button
            Button callSupportButton = (Button) findViewById(R.id.buttonCallSupport);
            // Phone support is always hidden and gets no click handler here.
            callSupportButton.setVisibility(View.GONE);

            //hide the video links
            TextView videoText = (TextView) findViewById(R.id.label_videoLinks);
            // The heading of the video section is hidden together with every link below it.
            videoText.setVisibility(View.GONE);

            // Links one to eight are always hidden; their handlers only show a not-available toast
            // and do not call watchYouTubeVideo.
            Button supportButton_01 = (Button) findViewById(R.id.bHelp_howto_link_01);
            supportButton_01.setVisibility(View.GONE);
            supportButton_01.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TSFunction.showToast("This video is not available currently.", HelpActivity.this);
                }
            });

            Button supportButton_02 = (Button) findViewById(R.id.bHelp_howto_link_02);
            supportButton_02.setVisibility(View.GONE);
            supportButton_02.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TSFunction.showToast("This video is not available currently.", HelpActivity.this);
                }
            });

            Button supportButton_03 = (Button) findViewById(R.id.bHelp_howto_link_03);
            supportButton_03.setVisibility(View.GONE);
            supportButton_03.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TSFunction.showToast("This video is not available currently.", HelpActivity.this);
                }
            });

            Button supportButton_04 = (Button) findViewById(R.id.bHelp_howto_link_04);
            supportButton_04.setVisibility(View.GONE);
            supportButton_04.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TSFunction.showToast("This video is not available currently.", HelpActivity.this);
                }
            });

            Button supportButton_05 = (Button) findViewById(R.id.bHelp_howto_link_05);
            supportButton_05.setVisibility(View.GONE);
            supportButton_05.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TSFunction.showToast("This video is not available currently.", HelpActivity.this);
                }
            });

            Button supportButton_06 = (Button) findViewById(R.id.bHelp_howto_link_06);
            supportButton_06.setVisibility(View.GONE);
            supportButton_06.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TSFunction.showToast("This video is not available currently.", HelpActivity.this);
                }
            });

            Button supportButton_07 = (Button) findViewById(R.id.bHelp_howto_link_07);
            supportButton_07.setVisibility(View.GONE);
            supportButton_07.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TSFunction.showToast("This video is not available currently.", HelpActivity.this);
                }
            });

            Button supportButton_08 = (Button) findViewById(R.id.bHelp_howto_link_08);
            supportButton_08.setVisibility(View.GONE);
            supportButton_08.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TSFunction.showToast("This video is not available currently.", HelpActivity.this);
                }
            });

            Button supportButton_09 = (Button) findViewById(R.id.bHelp_howto_link_09);
            // Links nine to sixteen first pick visibility from a TSPreferences feature flag and
            // attach the toast handler only when that flag is on. Each is then set to GONE right
            // after its branch, so all of them end hidden whichever way the flag goes.
            if(tsPref.addNewTickets){
                supportButton_09.setVisibility(View.VISIBLE);
                supportButton_09.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TSFunction.showToast("This video is not available currently.", HelpActivity.this);
                    }
                });
            }else{
                supportButton_09.setVisibility(View.GONE);
            }
            supportButton_09.setVisibility(View.GONE);

            Button supportButton_10 = (Button) findViewById(R.id.bHelp_howto_link_10);
            // Links ten and eleven both depend on the same inventory flag.
            if(tsPref.useInventory){
                supportButton_10.setVisibility(View.VISIBLE);
                supportButton_10.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TSFunction.showToast("This video is not available currently.", HelpActivity.this);
                    }
                });
            }else{
                supportButton_10.setVisibility(View.GONE);
            }
            supportButton_10.setVisibility(View.GONE);

            Button supportButton_11 = (Button) findViewById(R.id.bHelp_howto_link_11);
            if(tsPref.useInventory){
                supportButton_11.setVisibility(View.VISIBLE);
                supportButton_11.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TSFunction.showToast("This video is not available currently.", HelpActivity.this);
                    }
                });
            }else{
                supportButton_11.setVisibility(View.GONE);
            }
            supportButton_11.setVisibility(View.GONE);

            Button supportButton_12 = (Button) findViewById(R.id.bHelp_howto_link_12);
            if(tsPref.historyPullAll){
                supportButton_12.setVisibility(View.VISIBLE);
                supportButton_12.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TSFunction.showToast("This video is not available currently.", HelpActivity.this);
                    }
                });
            }else{
                supportButton_12.setVisibility(View.GONE);
            }
            supportButton_12.setVisibility(View.GONE);

            Button supportButton_13 = (Button) findViewById(R.id.bHelp_howto_link_13);
            if(tsPref.useTechSignature){
                supportButton_13.setVisibility(View.VISIBLE);
                supportButton_13.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TSFunction.showToast("This video is not available currently.", HelpActivity.this);
                    }
                });
            }else{
                supportButton_13.setVisibility(View.GONE);
            }
            supportButton_13.setVisibility(View.GONE);

            Button supportButton_14 = (Button) findViewById(R.id.bHelp_howto_link_14);
            if(tsPref.createFollowUpTickets){
                supportButton_14.setVisibility(View.VISIBLE);
                supportButton_14.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TSFunction.showToast("This video is not available currently.", HelpActivity.this);
                    }
                });
            }else{
                supportButton_14.setVisibility(View.GONE);
            }
            supportButton_14.setVisibility(View.GONE);

            Button supportButton_15 = (Button) findViewById(R.id.bHelp_howto_link_15);
            if(tsPref.allowImageCapture){
                supportButton_15.setVisibility(View.VISIBLE);
                supportButton_15.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TSFunction.showToast("This video is not available currently.", HelpActivity.this);
                    }
                });
            }else{
                supportButton_15.setVisibility(View.GONE);
            }
            supportButton_15.setVisibility(View.GONE);

            Button supportButton_16 = (Button) findViewById(R.id.bHelp_howto_link_16);
            if(tsPref.useAudits){
                supportButton_16.setVisibility(View.VISIBLE);
                supportButton_16.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TSFunction.showToast("This video is not available currently.", HelpActivity.this);
                    }
                });
            }else{
                supportButton_16.setVisibility(View.GONE);
            }
            supportButton_16.setVisibility(View.GONE);

        } catch (Exception e) {
            // e.getMessage() can be null for some exceptions, and that value is passed to the log
            // as it is.
            LogManager.insertLog("onCreate(HelpActivity)", e.getMessage(), HelpActivity.this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater actionInflator = getMenuInflater();
        actionInflator.inflate(R.menu.help, menu);
        // If getActionBar returns nothing, the resulting exception is logged and the menu is still
        // shown, because true is returned either way.
        try {
            // Show the Up button in the action bar.
            ActionBar ab = getActionBar();
            ab.setHomeButtonEnabled(true);
        } catch (Exception e) {
            LogManager.insertLog("onCreateOptionsMenu(HelpActivity)", e.getMessage(), this);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items other than the three handled here go to the base implementation.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                Intent upIntent = new Intent(this, ListTicketsActivity.class);
                //This simply takes you back to the list tickets page when you click Up
                upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(upIntent);
                return true;
            case R.id.action_settings:
                //Take us to the Group Settings Activity
                startActivity(new Intent(HelpActivity.this, GroupSettingsActivity.class));
                return true;
            case R.id.action_sync:
                //Take us to the Sync Activity
                TSFunction.openSyncActivity(this, false);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Tries the YouTube app first through its vnd.youtube scheme. If no activity handles that
     * intent, startActivity throws ActivityNotFoundException and the same id is opened as a
     * YouTube website watch page instead. An exception from that second start is not caught here.
     */
    public void watchYouTubeVideo(String id) {
        try {

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + id));
            startActivity(intent);

        } catch (ActivityNotFoundException ex) {

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + id));
            startActivity(intent);

        }
    }

}
