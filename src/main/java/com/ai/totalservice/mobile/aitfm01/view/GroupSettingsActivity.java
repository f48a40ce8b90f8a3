/*
 * Shows a settings hub with a debug checkbox, links to the connectivity and advanced settings
 * screens, and an action-bar menu. The checkbox writes the PREF_DEBUG preference as soon as it
 * changes. The advanced settings button is hidden each time the screen is created. It is shown
 * again only when the unlock dialog, opened from the menu, gets text equal to the
 * ADVANCED_ADMIN_UNLOCK value that onCreate read into unlockCode. That makes onCreate a
 * precondition for the unlock check.
 */
package com.ai.totalservice.mobile.aitfm01.view;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.ai.totalservice.mobile.aitfm01.R;
import com.ai.totalservice.mobile.aitfm01.controller.TFM3App;
import com.ai.totalservice.mobile.aitfm01.controller.TSFunction;

public class GroupSettingsActivity extends Activity {

    CheckBox ckDebug;
    Button btnTSSettings;
    /**
     * Replaced by a new box on every attemptUnlock call, so the OK handler always reads the box
     * from the latest dialog.
     */
    EditText unlockInput;
    /**
     * Read only once in onCreate, so a later change to the preference is not seen until the screen
     * is created again.
     */
    String unlockCode;
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_settings);

        //Track current activity
        TFM3App.setLastActivity(this);

        //Load Global Settings
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        //Pull Unlock Code
        unlockCode = prefs.getString("ADVANCED_ADMIN_UNLOCK", "UNLOCK_CODE_PLACEHOLDER");

        //throw up the module pref page
        btnTSSettings = (Button) findViewById(R.id.buttonTotalService);
        // Hidden at every creation, so the unlock has to be repeated each time this activity is
        // built anew.
        btnTSSettings.setVisibility(View.GONE);

        //debug
        ckDebug = (CheckBox) findViewById(R.id.debug);
        boolean debuggin = prefs.getBoolean("PREF_DEBUG", false);
        // The saved state is applied before the listener is attached, so restoring it does not
        // write the same value back.
        ckDebug.setChecked(debuggin);
        ckDebug.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (prefs != null) {
                    SharedPreferences.Editor prefsEditor = prefs.edit();
                    prefsEditor.putBoolean("PREF_DEBUG", isChecked);
                    // commit writes synchronously, so the new debug flag is stored before the
                    // handler returns.
                    prefsEditor.commit();
                }
            }
        });

    }

    public void attemptUnlock() {
        AlertDialog.Builder userUnlockBuilder = new AlertDialog.Builder(this);
        userUnlockBuilder.setTitle("Admin Unlock");
        userUnlockBuilder.setMessage("Enter Unlock Code:");

        unlockInput = new EditText(this);
        unlockInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        userUnlockBuilder.setView(unlockInput);

        userUnlockBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                //Check the code they entered
                if (unlockInput.getText().toString().equals(unlockCode)) {
                    btnTSSettings.setVisibility(View.VISIBLE);
                } else {
                    TSFunction.showToast("You did not supply the correct password.", GroupSettingsActivity.this);
                }
            }
        });

        userUnlockBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                //Do Nothing
            }
        });


        // show it all
        userUnlockBuilder.show();

    }

    public void onConnectivityClick(View v) {
        Intent connectivity = new Intent(GroupSettingsActivity.this, SettingsActivity.class);
        GroupSettingsActivity.this.startActivity(connectivity);
    }

    public void onTotalServiceClick(View v) {
        Intent ts = new Intent(GroupSettingsActivity.this, AdvancedSettingsActivity.class);
        GroupSettingsActivity.this.startActivity(ts);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater actionInflator = getMenuInflater();
        actionInflator.inflate(R.menu.group_settings, menu);
        // Show the Up button in the action bar.
        ActionBar ab = getActionBar();
        ab.setHomeButtonEnabled(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                Intent upIntent = new Intent(this, ListTicketsActivity.class);
                upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(upIntent);
                return true;
            case R.id.action_settings:
                // Starts this same activity class again rather than ignoring the item while
                // already on this screen.
                startActivity(new Intent(GroupSettingsActivity.this, GroupSettingsActivity.class));
                return true;
            case R.id.action_help:
                startActivity(new Intent(GroupSettingsActivity.this, HelpActivity.class));
                return true;
            case R.id.action_sync:
                TSFunction.openSyncActivity(this, false);
                return true;
            case R.id.action_unlock:
                attemptUnlock();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
