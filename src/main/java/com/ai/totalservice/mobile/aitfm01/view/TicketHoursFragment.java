/*
 * Shows and edits the time stamps and hour fields of one service ticket: en route, on site,
 * completed time and date, break start and end, labor, travel, overtime, 1.7 and doubletime hours,
 * the multi-travel buckets, ending mileage, downtime, and the work-complete and ready-to-sync
 * flags. On every resume setupFragment loads the ticket from the host listener, or from the
 * database by a stored id, fills the views, hides rows that preferences or control data turn off,
 * and wires focus, editor and click handlers unless the ticket is locked. Each edit goes through
 * an update or checkFor method that writes the view, the in-memory ticket and the database, then
 * calls updateTotalHours. That method recomputes the totals line, saves the total and pushes the
 * ticket back to the host. Picker results return through updateTimeFromDialog and
 * updateCompleteDateFromDialog, which feed the same update methods.
 */
package com.ai.totalservice.mobile.aitfm01.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ai.totalservice.mobile.aitfm01.R;
import com.ai.totalservice.mobile.aitfm01.controller.DataHelper;
import com.ai.totalservice.mobile.aitfm01.controller.LogManager;
import com.ai.totalservice.mobile.aitfm01.controller.TFM3App;
import com.ai.totalservice.mobile.aitfm01.controller.TSFunction;
import com.ai.totalservice.mobile.aitfm01.model.TSControl;
import com.ai.totalservice.mobile.aitfm01.model.TSPreferences;
import com.ai.totalservice.mobile.aitfm01.model.Ticket;
import com.ai.totalservice.mobile.aitfm01.model.TicketValidate;
import com.ai.totalservice.mobile.aitfm01.parsers.TFMDate;

import java.util.Date;

/**
 * Host interaction goes through mListener, inherited from BaseFragment. Most helpers check it for
 * null and fall back to app-wide preferences, control data and the database, so the screen still
 * loads and saves without an attached host; host-only steps such as opening a time picker or
 * pushing server time stamps are then skipped.
 */
public class TicketHoursFragment extends BaseFragment {

    /**
     * Title and message-prefix pairs passed to updateLocation; each message is the prefix followed
     * by the new value, for example GPS_UPDATE_ENROUTE plus the current time text.
     */
    public static final String GPS_ENROUTE_UPDATE = "En route time";
    public static final String GPS_UPDATE_ENROUTE = "Updated en route time to ";
    public static final String GPS_ONSITE_UPDATE = "On site time";
    public static final String GPS_UPDATE_ONSITE = "Updated on site time to ";
    public static final String GPS_COMPLETED_UPDATE = "Completed time";
    public static final String GPS_UPDATE_COMPLETED = "Updated completed time to ";
    /**
     * The 1.7 and doubletime hour checks also use this title, with their own message text instead
     * of GPS_UPDATE_HOURS.
     */
    public static final String GPS_LABOR_HOURS_UPDATE = "Labor Hours";
    public static final String GPS_UPDATE_HOURS = "Updated labor hours to ";
    public static final String GPS_BREAKSTART_UPDATE = "Break start time";
    public static final String GPS_UPDATE_BREAKSTART = "Updated break start to ";
    public static final String GPS_BREAKEND_UPDATE = "Break end time";
    public static final String GPS_UPDATE_BREAKEND = "Updated break end to ";
    public static final String GPS_RESOLVE_UPDATE = "Resolution";
    /**
     * All four multi-travel bucket checks reuse this title with their own message text.
     */
    public static final String GPS_TRAVEL_HOURS_UPDATE = "Travel Hours";
    public static final String GPS_UPDATE_TRAVEL = "Updated travel hours to ";
    public static final String GPS_OVERTIME_HOURS_UPDATE = "Overtime Hours";
    public static final String GPS_UPDATE_OVERTIME = "Updated overtime hours to ";
    /**
     * Inflated in onCreateView; every view lookup in this class goes through it, so any method
     * that touches views needs onCreateView to have run first.
     */
    private View rootView;
    /**
     * Working copy of the ticket being edited. setupFragment replaces it on each resume and
     * updateTotalHours replaces it with a freshly loaded copy after every recalculation, so
     * setters on it only last until the next refresh unless the database was written too.
     */
    private Ticket ticket;
    /**
     * Taken from the activity in onCreateView. While it is null, updateTotalHours and
     * updateDailyHours return before doing any work.
     */
    private Context context;
    /**
     * Gates the negative-hours message in the labor and travel calculations; nothing in this class
     * changes it from true.
     */
    private boolean warnForNegHours = true;
    /**
     * True while setupFragment fills and wires the views. Focus listeners check it so that focus
     * moves during setup do not select the text in a field.
     */
    private boolean fragIsLoading = true;

    /**
     * The value set here lasts only until the next setupFragment, which reloads the ticket from
     * the listener or the database.
     */
    public void setTicket(Ticket ticket) {
        this.ticket = ticket;
    }

    @Override
    public void onPause() {
        // Saves any typed value that has not been committed by focus loss or the Done key, so
        // edits are not lost when the screen is left; false suppresses the vibration on the travel
        // check.
        checkFieldsForChanges(false);
        super.onPause();
    }

    /**
     * Compares every editable field with the stored ticket and saves the ones that differ, in the
     * fixed order shown. Each check calls updateTotalHours when it saves, and updateTotalHours in
     * turn calls this method again; the nested pass finds the field just saved equal to the
     * refreshed ticket, so the chain ends. Locked tickets are skipped entirely.
     */
    public void checkFieldsForChanges(boolean vibrate) {
        try {
            // A locked ticket has read-only fields, so there is nothing to save and no
            // recalculation is triggered.
            if (ticketIsLocked()) {
                return;
            }
            checkForRegHrsChanges();
            checkForOTHrsChanges();
            checkForNTHrsChanges();
            checkForDTHrsChanges();
            checkForDowntimeChanges();
            // Only the travel check takes the vibrate flag from the caller; the other checks pass
            // true to updateTotalHours themselves when they save.
            checkForTravelHourChanges(vibrate);
            checkForRegTravHrsChanges();
            checkForOTTravHrsChanges();
            checkForNTTravHrsChanges();
            checkForDTTravHrsChanges();
            checkForMilesTraveledChanges();
        } catch (Exception ex) {
            LogManager.insertLog("checkFieldsForChanges(TicketHoursFragment)", ex.getMessage(), context);
        }
    }

    public void onStart() {
        super.onStart();
    }

    public void onResume() {
        super.onResume();
        // Reset before setup so focus changes made while wiring views do not select text; the
        // finally block in setupFragment clears it again.
        fragIsLoading = true;
        setupFragment();
    }

    @Override
    public View onCreateView(LayoutInflater _inflater, ViewGroup _container, Bundle _savedInstanceState) {
        context = getActivity();
        try {
            rootView = _inflater.inflate(R.layout.fragment_ticket_hours2, _container, false);
        } catch (Exception ex) {
            LogManager.insertLog("onCreateView(TicketHoursFragment)", ex.getMessage(), context);
        }
        return rootView;
    }

    /**
     * Runs on every resume, so all handlers are re-attached and all texts reloaded each time.
     * Every row follows one pattern: fill the field from the ticket, disable it when the ticket is
     * locked, otherwise commit changes on focus loss or Done and let a tap on the label focus the
     * field. Rows switched off by preferences or control data are hidden instead. Any exception
     * stops the remaining setup and is logged, and the loading flag is still cleared in finally.
     */
    public void setupFragment() {
        try {
            // Enables the clear-time-stamp menu built in onCreateOptionsMenu.
            setHasOptionsMenu(true);
            // With a host, its ticket is used; without one the ticket id saved in default shared
            // preferences under TICKET_DETAIL_ID is loaded, with 0 when no id was saved.
            if (mListener != null) {
                ticket = mListener.getTicket();
            } else {
                long ticketDetailID = PreferenceManager.getDefaultSharedPreferences(context)
                        .getLong("TICKET_DETAIL_ID", 0);
                ticket = TSFunction.getTicketByID(ticketDetailID, context);
            }
            // The four time stamp labels are display-only; they change through the buttons and
            // pickers wired further down.
            TextView lbl = (TextView) rootView.findViewById(R.id.enroute_time);
            lbl.setText(ticket.getEnrouteTime());
            lbl = (TextView) rootView.findViewById(R.id.onsite_time);
            lbl.setText(ticket.getOnSiteTime());
            lbl = (TextView) rootView.findViewById(R.id.complete_time);
            lbl.setText(ticket.getCompletedTime());
            lbl = (TextView) rootView.findViewById(R.id.complete_date);
            lbl.setText(ticket.getCompletedDate());
            CheckBox ck = (CheckBox) rootView.findViewById(R.id.checkBoxComplete);
            // A stored value of 1 checks the box; any other value leaves it unchecked.
            if (ticket.getWorkComplete() == 1) {
                ck.setChecked(true);
            } else {
                ck.setChecked(false);
            }
            if (ticketIsLocked()) {
                ck.setEnabled(false);
            }
            // The state is set before this listener is attached in this pass, and the listener
            // checks the lock again because the lock can change after setup.
            ck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    if (ticketIsLocked()) return;
                    updateCompleted(checked);
                }
            });
            // Same pattern as the work-complete box; checking it goes through validation in
            // updateReadyToSync before anything is stored.
            ck = (CheckBox) rootView.findViewById(R.id.checkBoxReadyToSync);
            if (ticket.getReadyToSync() == 1) {
                ck.setChecked(true);
            } else {
                ck.setChecked(false);
            }
            if (ticketIsLocked()) {
                ck.setEnabled(false);
            }
            ck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    if (ticketIsLocked()) return;
                    updateReadyToSync(checked);
                }
            });
            // Labor hours field; it can be typed directly or filled by the on-site to completed
            // calculation in updateHoursCalcByDate.
            EditText lbl2 = (EditText) rootView.findViewById(R.id.hours);
            lbl2.setText(ticket.getLaborHours());
            // TYPE_NULL keeps the soft keyboard from opening and disabling blocks focus, so none
            // of the commit listeners can fire on a locked ticket.
            if (ticketIsLocked()) {
                lbl2.setInputType(InputType.TYPE_NULL);
                lbl2.setEnabled(false);
            } else {
                lbl2.setSelectAllOnFocus(true);
                lbl2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        // Losing focus is the main commit point: the typed value is compared with
                        // the stored one and saved if different, then the keyboard is closed.
                        if (hasFocus == false) {
                            checkForRegHrsChanges();
                            EditText hours = (EditText) rootView.findViewById(R.id.hours);
                            TSFunction.hideKeyboard(hours, context);
                        } else {
                            // Selecting everything on focus lets a new value replace the old one,
                            // except while the fragment is still loading.
                            if (!fragIsLoading) {
                                EditText hrs = (EditText) view;
                                hrs.selectAll();
                            }
                        }
                    }
                });
                lbl2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            checkForRegHrsChanges();
                        }
                        // Returning false leaves the event unconsumed, so the default handling of
                        // the Done key still runs after the value is committed.
                        return false;
                    }
                });
                // Tapping the label focuses the field, puts the cursor after the last character
                // and opens the soft keyboard. It is only wired for unlocked tickets.
                TextView lbl3 = (TextView) rootView.findViewById(R.id.label_hours);
                lbl3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (ticketIsLocked()) return;
                        EditText hr = (EditText) rootView.findViewById(R.id.hours);
                        hr.requestFocus();
                        int txtLength = hr.getText().length();
                        hr.setSelection(txtLength, txtLength);
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(hr, 0);
                    }
                });
            }
            // Travel hours; the text is filled in both branches, and the field can also be filled
            // by updateTravelCalcByOnSite from the en route and on site times.
            EditText lbl4 = (EditText) rootView.findViewById(R.id.travelHours);
            if (ticketIsLocked()) {
                lbl4.setInputType(InputType.TYPE_NULL);
                lbl4.setEnabled(false);
                lbl4.setText(ticket.getTravelHours());
            } else {
                lbl4.setSelected(false);
                lbl4.setSelectAllOnFocus(true);
                lbl4.setText(ticket.getTravelHours());
                lbl4.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        if (hasFocus == false) {
                            // Unlike the other fields, focus loss here does not hide the keyboard,
                            // and the save passes vibrate true to the totals update.
                            checkForTravelHourChanges(true);
                        } else {
                            if (!fragIsLoading) {
                                EditText hrs = (EditText) view;
                                hrs.selectAll();
                            }
                        }
                    }
                });
                lbl4.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            checkForTravelHourChanges(true);
                        }
                        return false;
                    }
                });
            }
            // This label listener is attached even on locked tickets, so it checks the lock itself
            // before focusing the field.
            TextView lbl5 = (TextView) rootView.findViewById(R.id.label_travel);
            lbl5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ticketIsLocked()) return;
                    EditText trvHrs = (EditText) rootView.findViewById(R.id.travelHours);
                    trvHrs.requestFocus();
                    int txtLength = trvHrs.getText().length();
                    trvHrs.setSelection(txtLength, txtLength);
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(trvHrs, 0);
                }
            });
            // The ending mileage field, its label and its container are handled together.
            EditText lbl6 = (EditText) rootView.findViewById(R.id.ending_mileage);
            TextView lbl7 = (TextView) rootView.findViewById(R.id.label_end_mileage);
            LinearLayout ly = (LinearLayout) rootView.findViewById(R.id.linearLayout_mileageEnd);
            TSPreferences userSettings = getTSPrefs();
            // Mileage is hidden with GONE so the whole row takes no space.
            if (userSettings.hideMileage == true) {
                lbl6.setVisibility(View.GONE);
                lbl7.setVisibility(View.GONE);
                ly.setVisibility(View.GONE);
            } else {
                lbl6.setText(ticket.getEndingMileage());
                if (ticketIsLocked()) {
                    lbl6.setInputType(InputType.TYPE_NULL);
                    lbl6.setEnabled(false);
                } else {
                    lbl6.setSelectAllOnFocus(true);
                    lbl6.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View view, boolean hasFocus) {
                            if (hasFocus == false) {
                                checkForMilesTraveledChanges();
                                EditText edTxt = (EditText) rootView.findViewById(R.id.ending_mileage);
                                TSFunction.hideKeyboard(edTxt, context);
                            } else {
                                if (!fragIsLoading) {
                                    EditText mi = (EditText) view;
                                    mi.selectAll();
                                }
                            }
                        }
                    });
                    lbl6.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            if (actionId == EditorInfo.IME_ACTION_DONE) {
                                checkForMilesTraveledChanges();
                            }
                            return false;
                        }
                    });
                    // No lock check is needed inside, because this listener is only attached when
                    // the ticket is unlocked.
                    lbl7.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            EditText miles = (EditText) rootView.findViewById(R.id.ending_mileage);
                            miles.requestFocus();
                            int txtLength = miles.getText().length();
                            miles.setSelection(txtLength, txtLength);
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(miles, 0);
                        }
                    });
                }
            }
            // Downtime shows when the useDowntime preference is on, or when the account custom
            // name in the control data matches one particular name, compared ignoring case.
            lbl6 = (EditText) rootView.findViewById(R.id.downtime);
            lbl7 = (TextView) rootView.findViewById(R.id.label_downtime);
            ly = (LinearLayout) rootView.findViewById(R.id.linearLayoutDowntime);
            // Field and label become INVISIBLE while the container is GONE, so the row takes no
            // space either way.
            if ((userSettings.useDowntime == false) && !(getTSCtrl().getAccountCustomName().equalsIgnoreCase("Acceletronics"))) {
                lbl6.setVisibility(View.INVISIBLE);
                lbl7.setVisibility(View.INVISIBLE);
                ly.setVisibility(View.GONE);
            } else {
                lbl6.setText(ticket.getDowntime());
                if (ticketIsLocked()) {
                    lbl6.setInputType(InputType.TYPE_NULL);
                    lbl6.setEnabled(false);
                } else {
                    lbl6.setSelectAllOnFocus(true);
                    lbl6.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View view, boolean hasFocus) {
                            if (hasFocus == false) {
                                checkForDowntimeChanges();
                                EditText edTxt = (EditText) rootView.findViewById(R.id.downtime);
                                TSFunction.hideKeyboard(edTxt, context);
                            } else {
                                if (!fragIsLoading) {
                                    EditText mi = (EditText) view;
                                    mi.selectAll();
                                }
                            }
                        }
                    });
                    lbl6.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            if (actionId == EditorInfo.IME_ACTION_DONE) {
                                checkForDowntimeChanges();
                            }
                            return false;
                        }
                    });
                    // Tapping the row container outside the field hides the keyboard for whichever
                    // view holds focus, if any.
                    ly.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            View v = getActivity().getCurrentFocus();
                            if (v != null) {
                                TSFunction.hideKeyboardGeneric(v, context);
                            }
                        }
                    });
                    lbl7.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            EditText dwnTime = (EditText) rootView.findViewById(R.id.downtime);
                            dwnTime.requestFocus();
                            int txtLength = dwnTime.getText().length();
                            dwnTime.setSelection(txtLength, txtLength);
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(dwnTime, 0);
                        }
                    });
                }
            }
            // Overtime hours, shown only when the useOvertime preference is on; same fill, lock
            // and commit pattern as downtime.
            lbl6 = (EditText) rootView.findViewById(R.id.overtime);
            lbl7 = (TextView) rootView.findViewById(R.id.label_overtime);
            ly = (LinearLayout) rootView.findViewById(R.id.linearLayout_Overtime);
            if (userSettings.useOvertime) {
                lbl6.setText(ticket.getOvertime());
                if (ticketIsLocked()) {
                    lbl6.setInputType(InputType.TYPE_NULL);
                    lbl6.setEnabled(false);
                } else {
                    lbl6.setSelectAllOnFocus(true);
                    lbl6.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View view, boolean hasFocus) {
                            if (hasFocus == false) {
                                checkForOTHrsChanges();
                                EditText edTxt = (EditText) rootView.findViewById(R.id.overtime);
                                TSFunction.hideKeyboard(edTxt, context);
                            } else {
                                if (!fragIsLoading) {
                                    EditText mi = (EditText) view;
                                    mi.selectAll();
                                }
                            }
                        }
                    });
                    lbl6.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            if (actionId == EditorInfo.IME_ACTION_DONE) {
                                checkForOTHrsChanges();
                            }
                            return false;
                        }
                    });
                    ly.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            View v = getActivity().getCurrentFocus();
                            if (v != null) {
                                TSFunction.hideKeyboardGeneric(v, context);
                            }
                        }
                    });
                    lbl7.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            EditText otHrs = (EditText) rootView.findViewById(R.id.overtime);
                            otHrs.requestFocus();
                            int txtLength = otHrs.getText().length();
                            otHrs.setSelection(txtLength, txtLength);
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(otHrs, 0);
                        }
                    });
                }
            } else {
                lbl6.setVisibility(View.INVISIBLE);
                lbl7.setVisibility(View.INVISIBLE);
                ly.setVisibility(View.GONE);
            }
            // The onepointseven field holds the ticket's NT time and shows only when the useNTTime
            // preference is on.
            lbl6 = (EditText) rootView.findViewById(R.id.onepointseven);
            lbl7 = (TextView) rootView.findViewById(R.id.label_onepointseven);
            ly = (LinearLayout) rootView.findViewById(R.id.linearLayoutOnePointSeven);
            if (userSettings.useNTTime) {
                lbl6.setText(ticket.getNtTime());
                if (ticketIsLocked()) {
                    lbl6.setInputType(InputType.TYPE_NULL);
                    lbl6.setEnabled(false);
                } else {
                    lbl6.setSelectAllOnFocus(true);
                    lbl6.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View view, boolean hasFocus) {
                            if (hasFocus == false) {
                                checkForNTHrsChanges();
                                EditText edTxt = (EditText) rootView.findViewById(R.id.onepointseven);
                                TSFunction.hideKeyboard(edTxt, context);
                            } else {
                                if (!fragIsLoading) {
                                    EditText mi = (EditText) view;
                                    mi.selectAll();
                                }
                            }
                        }
                    });
                    lbl6.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            if (actionId == EditorInfo.IME_ACTION_DONE) {
                                checkForNTHrsChanges();
                            }
                            return false;
                        }
                    });
                    ly.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            View v = getActivity().getCurrentFocus();
                            if (v != null) {
                                TSFunction.hideKeyboardGeneric(v, context);
                            }
                        }
                    });
                    lbl7.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            EditText ntHrs = (EditText) rootView.findViewById(R.id.onepointseven);
                            ntHrs.requestFocus();
                            int txtLength = ntHrs.getText().length();
                            ntHrs.setSelection(txtLength, txtLength);
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(ntHrs, 0);
                        }
                    });
                }
            } else {
                lbl6.setVisibility(View.INVISIBLE);
                lbl7.setVisibility(View.INVISIBLE);
                ly.setVisibility(View.GONE);
            }
            // Doubletime hours, shown only when the useDTTime preference is on.
            lbl6 = (EditText) rootView.findViewById(R.id.doubletime);
            lbl7 = (TextView) rootView.findViewById(R.id.label_doubletime);
            ly = (LinearLayout) rootView.findViewById(R.id.linearLayoutDoubletime);
            if (userSettings.useDTTime) {
                lbl6.setText(ticket.getDoubleTime());
                if (ticketIsLocked()) {
                    lbl6.setInputType(InputType.TYPE_NULL);
                    lbl6.setEnabled(false);
                } else {
                    lbl6.setSelectAllOnFocus(true);
                    lbl6.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View view, boolean hasFocus) {
                            if (hasFocus == false) {
                                checkForDTHrsChanges();
                                EditText edTxt = (EditText) rootView.findViewById(R.id.doubletime);
                                TSFunction.hideKeyboard(edTxt, context);
                            } else {
                                if (!fragIsLoading) {
                                    EditText mi = (EditText) view;
                                    mi.selectAll();
                                }
                            }
                        }
                    });
                    lbl6.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            if (actionId == EditorInfo.IME_ACTION_DONE) {
                                checkForDTHrsChanges();
                            }
                            return false;
                        }
                    });
                    ly.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            View v = getActivity().getCurrentFocus();
                            if (v != null) {
                                TSFunction.hideKeyboardGeneric(v, context);
                            }
                        }
                    });
                    lbl7.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            EditText ntHrs = (EditText) rootView.findViewById(R.id.doubletime);
                            ntHrs.requestFocus();
                            int txtLength = ntHrs.getText().length();
                            ntHrs.setSelection(txtLength, txtLength);
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(ntHrs, 0);
                        }
                    });
                }
            } else {
                lbl6.setVisibility(View.INVISIBLE);
                lbl7.setVisibility(View.INVISIBLE);
                ly.setVisibility(View.GONE);
            }
            // Control data value "1" enables the four separate travel buckets below; any other
            // value hides all four.
            TSControl syncData = getTSCtrl();
            boolean useMultiTravelFlag = syncData.getMultiTravel().equals("1");
            // Regular travel hours; updateTravelCalcByOnSite writes here instead of the single
            // travel field when regular travel is set to update from time stamps and multi-travel
            // is on.
            lbl6 = (EditText) rootView.findViewById(R.id.regTrav);
            lbl7 = (TextView) rootView.findViewById(R.id.label_regTrav);
            ly = (LinearLayout) rootView.findViewById(R.id.linearLayoutRegTrav);
            if (useMultiTravelFlag) {
                lbl6.setText(ticket.getRegTrav());
                if (ticketIsLocked()) {
                    lbl6.setInputType(InputType.TYPE_NULL);
                    lbl6.setEnabled(false);
                } else {
                    lbl6.setSelectAllOnFocus(true);
                    lbl6.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View view, boolean hasFocus) {
                            if (hasFocus == false) {
                                checkForRegTravHrsChanges();
                                EditText edTxt = (EditText) rootView.findViewById(R.id.regTrav);
                                TSFunction.hideKeyboard(edTxt, context);
                            } else {
                                if (!fragIsLoading) {
                                    EditText mi = (EditText) view;
                                    mi.selectAll();
                                }
                            }
                        }
                    });
                    lbl6.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            if (actionId == EditorInfo.IME_ACTION_DONE) {
                                checkForRegTravHrsChanges();
                            }
                            return false;
                        }
                    });
                    ly.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            View v = getActivity().getCurrentFocus();
                            if (v != null) {
                                TSFunction.hideKeyboardGeneric(v, context);
                            }
                        }
                    });
                    lbl7.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            EditText regTrvHrs = (EditText) rootView.findViewById(R.id.regTrav);
                            regTrvHrs.requestFocus();
                            int txtLength = regTrvHrs.getText().length();
                            regTrvHrs.setSelection(txtLength, txtLength);
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(regTrvHrs, 0);
                        }
                    });
                }
            } else {
                lbl6.setVisibility(View.INVISIBLE);
                lbl7.setVisibility(View.INVISIBLE);
                ly.setVisibility(View.GONE);
            }
            // Overtime travel hours bucket, same pattern as regular travel.
            lbl6 = (EditText) rootView.findViewById(R.id.OTTrav);
            lbl7 = (TextView) rootView.findViewById(R.id.label_OTTrav);
            ly = (LinearLayout) rootView.findViewById(R.id.linearLayoutOTTrav);
            if (useMultiTravelFlag) {
                lbl6.setText(ticket.getOvertimeTrav());
                if (ticketIsLocked()) {
                    lbl6.setInputType(InputType.TYPE_NULL);
                    lbl6.setEnabled(false);
                } else {
                    lbl6.setSelectAllOnFocus(true);
                    lbl6.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View view, boolean hasFocus) {
                            if (hasFocus == false) {
                                checkForOTTravHrsChanges();
                                EditText edTxt = (EditText) rootView.findViewById(R.id.OTTrav);
                                TSFunction.hideKeyboard(edTxt, context);
                            } else {
                                if (!fragIsLoading) {
                                    EditText mi = (EditText) view;
                                    mi.selectAll();
                                }
                            }
                        }
                    });
                    lbl6.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            if (actionId == EditorInfo.IME_ACTION_DONE) {
                                checkForOTTravHrsChanges();
                            }
                            return false;
                        }
                    });
                    ly.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            View v = getActivity().getCurrentFocus();
                            if (v != null) {
                                TSFunction.hideKeyboardGeneric(v, context);
                            }
                        }
                    });
                    lbl7.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            EditText tvHrs = (EditText) rootView.findViewById(R.id.OTTrav);
                            tvHrs.requestFocus();
                            int txtLength = tvHrs.getText().length();
                            tvHrs.setSelection(txtLength, txtLength);
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(tvHrs, 0);
                        }
                    });
                }
            } else {
                lbl6.setVisibility(View.INVISIBLE);
                lbl7.setVisibility(View.INVISIBLE);
                ly.setVisibility(View.GONE);
            }
            // NT travel hours bucket, same pattern as regular travel.
            lbl6 = (EditText) rootView.findViewById(R.id.NTTrav);
            lbl7 = (TextView) rootView.findViewById(R.id.label_NTTrav);
            ly = (LinearLayout) rootView.findViewById(R.id.linearLayoutNTTrav);
            if (useMultiTravelFlag) {
                lbl6.setText(ticket.getNtTrav());
                if (ticketIsLocked()) {
                    lbl6.setInputType(InputType.TYPE_NULL);
                    lbl6.setEnabled(false);
                } else {
                    lbl6.setSelectAllOnFocus(true);
                    lbl6.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View view, boolean hasFocus) {
                            if (hasFocus == false) {
                                checkForNTTravHrsChanges();
                                EditText edTxt = (EditText) rootView.findViewById(R.id.NTTrav);
                                TSFunction.hideKeyboard(edTxt, context);
                            } else {
                                if (!fragIsLoading) {
                                    EditText mi = (EditText) view;
                                    mi.selectAll();
                                }
                            }
                        }
                    });
                    lbl6.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            if (actionId == EditorInfo.IME_ACTION_DONE) {
                                checkForNTTravHrsChanges();
                            }
                            return false;
                        }
                    });
                    ly.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            View v = getActivity().getCurrentFocus();
                            if (v != null) {
                                TSFunction.hideKeyboardGeneric(v, context);
                            }
                        }
                    });
                    lbl7.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            EditText ntTrvHrs = (EditText) rootView.findViewById(R.id.NTTrav);
                            ntTrvHrs.requestFocus();
                            int txtLength = ntTrvHrs.getText().length();
                            ntTrvHrs.setSelection(txtLength, txtLength);
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(ntTrvHrs, 0);
                        }
                    });
                }
            } else {
                lbl6.setVisibility(View.INVISIBLE);
                lbl7.setVisibility(View.INVISIBLE);
                ly.setVisibility(View.GONE);
            }
            // Doubletime travel hours bucket, same pattern as regular travel.
            lbl6 = (EditText) rootView.findViewById(R.id.DTTrav);
            lbl7 = (TextView) rootView.findViewById(R.id.label_DTTrav);
            ly = (LinearLayout) rootView.findViewById(R.id.linearLayoutDTTrav);
            if (useMultiTravelFlag) {
                lbl6.setText(ticket.getDoubleTimeTrav());
                if (ticketIsLocked()) {
                    lbl6.setInputType(InputType.TYPE_NULL);
                    lbl6.setEnabled(false);
                } else {
                    lbl6.setSelectAllOnFocus(true);
                    lbl6.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View view, boolean hasFocus) {
                            if (hasFocus == false) {
                                checkForDTTravHrsChanges();
                                EditText edTxt = (EditText) rootView.findViewById(R.id.DTTrav);
                                TSFunction.hideKeyboard(edTxt, context);
                            } else {
                                if (!fragIsLoading) {
                                    EditText mi = (EditText) view;
                                    mi.selectAll();
                                }
                            }
                        }
                    });
                    lbl6.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            if (actionId == EditorInfo.IME_ACTION_DONE) {
                                checkForDTTravHrsChanges();
                            }
                            return false;
                        }
                    });
                    ly.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            View v = getActivity().getCurrentFocus();
                            if (v != null) {
                                TSFunction.hideKeyboardGeneric(v, context);
                            }
                        }
                    });
                    lbl7.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            EditText dtTvHrs = (EditText) rootView.findViewById(R.id.DTTrav);
                            dtTvHrs.requestFocus();
                            int txtLength = dtTvHrs.getText().length();
                            dtTvHrs.setSelection(txtLength, txtLength);
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(dtTvHrs, 0);
                        }
                    });
                }
            } else {
                lbl6.setVisibility(View.INVISIBLE);
                lbl7.setVisibility(View.INVISIBLE);
                ly.setVisibility(View.GONE);
            }
            // The time stamp buttons are wired even on locked tickets; on press they check the
            // lock and show a toast instead of editing.
            final Button btnEnroute = (Button) rootView.findViewById(R.id.buttonEnroute);
            btnEnroute.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TextView txt = (TextView) rootView.findViewById(R.id.enroute_time);
                    if (ticketIsLocked()) {
                        TSFunction.showToastLong("This ticket has already been synced.", context);
                    } else {
                        // The displayed text is passed so startEnrouteEdit can tell an unset
                        // stamp, which it fills with the current time, from a set one, which needs
                        // confirmation or is refused.
                        startEnrouteEdit(txt.getText().toString());
                    }
                }
            });
            final Button btnOnSite = (Button) rootView.findViewById(R.id.buttonOnSite);
            btnOnSite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ticketIsLocked()) {
                        TSFunction.showToastLong("This ticket has already been synced.", context);
                    } else {
                        TextView txt = (TextView) rootView.findViewById(R.id.onsite_time);
                        startOnSiteEdit(txt.getText().toString());
                    }
                }
            });
            final Button btnComplete = (Button) rootView.findViewById(R.id.buttonComplete);
            btnComplete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ticketIsLocked()) {
                        TSFunction.showToastLong("This ticket has already been synced.", context);
                    } else {
                        TextView txt = (TextView) rootView.findViewById(R.id.complete_time);
                        startCompletedTimeEdit(txt.getText().toString());
                    }
                }
            });
            // Completed date: an empty date is set straight to today and triggers labor
            // recalculation; an existing date needs confirmation before the host opens its date
            // editor.
            final Button btnCompleteDate = (Button) rootView.findViewById(R.id.buttonCompleteDate);
            btnCompleteDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TextView txt = (TextView) rootView.findViewById(R.id.complete_date);
                    if (ticketIsLocked()) {
                        TSFunction.showToastLong("This ticket has already been synced.", context);
                    } else {
                        if (txt.getText().length() == 0) {
                            String currentDate = TSFunction.getCurrentDate(context);
                            updateCompletedDate(currentDate, true);
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(rootView.getContext());
                            builder.setTitle("Completed Date Change");
                            builder.setMessage(R.string.change_complete_date);
                            builder.setNegativeButton(R.string.no, null);
                            builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    TextView txt = (TextView) rootView.findViewById(R.id.complete_date);
                                    if (mListener != null) {
                                        // The host is asked to open its date editor seeded with
                                        // the current text; 4 is the same value every edit request
                                        // in this class passes.
                                        mListener.editCompleteDate(txt.getText().toString(), 4);
                                    }
                                }
                            });
                            builder.show();
                        }
                    }
                }
            });
            // This container also receives focus at the end of setup, which keeps the edit fields
            // from starting focused.
            LinearLayout ll = (LinearLayout) rootView.findViewById(R.id.linearLayoutTimeStamps1);
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    View v = getActivity().getCurrentFocus();
                    if (v != null) {
                        TSFunction.hideKeyboardGeneric(v, context);
                    }
                }
            });
            LinearLayout llLabor = (LinearLayout) rootView.findViewById(R.id.linearLayoutLabor);
            llLabor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    View v = getActivity().getCurrentFocus();
                    if (v != null) {
                        TSFunction.hideKeyboardGeneric(v, context);
                    }
                }
            });
            // Break Time Hours
            LinearLayout llBreak = (LinearLayout) rootView.findViewById(R.id.linearLayoutBreakTimeStamps);
            // Break rows are only visible and wired when useBreakTime is on; the button captions
            // come from the breakTimeLabel preference.
            final Button btnBreakStart = (Button) rootView.findViewById(R.id.buttonBreakStart);
            TextView breakStart = (TextView) rootView.findViewById(R.id.break_start);
            final Button btnBreakEnd = (Button) rootView.findViewById(R.id.buttonBreakEnd);
            TextView breakEnd = (TextView) rootView.findViewById(R.id.break_end);
            if (userSettings.useBreakTime == true) {
                llBreak.setVisibility(View.VISIBLE);
                btnBreakStart.setText(userSettings.breakTimeLabel + " Start");
                btnBreakEnd.setText(userSettings.breakTimeLabel + " End");
                btnBreakStart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TextView txt = (TextView) rootView.findViewById(R.id.break_start);
                        if (ticketIsLocked()) {
                            TSFunction.showToastLong("This ticket has already been synced.", context);
                        } else {
                            startBreakStartEdit(txt.getText().toString());
                        }
                    }
                });
                btnBreakEnd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TextView txt = (TextView) rootView.findViewById(R.id.break_end);
                        if (ticketIsLocked()) {
                            TSFunction.showToastLong("This ticket has already been synced.", context);
                        } else {
                            startBreakEndEdit(txt.getText().toString());
                        }
                    }
                });
                // Break texts are filled only when break time is enabled; otherwise the row is
                // GONE and its labels keep their layout text.
                breakStart.setText(ticket.getBreakStart());
                breakEnd.setText(ticket.getBreakEnd());
            } else {
                llBreak.setVisibility(View.GONE);
            }
            // The estimated time is always filled, but its row shows only when the showEstTime
            // preference is on.
            LinearLayout llEstTime = (LinearLayout) rootView.findViewById(R.id.linearLayoutEstTime);
            TextView lblEstTime = (TextView) rootView.findViewById(R.id.estTime);
            lblEstTime.setText(ticket.getEstTime());
            if (userSettings.showEstTime == true) {
                llEstTime.setVisibility(View.VISIBLE);
            } else {
                llEstTime.setVisibility(View.GONE);
            }
            // Runs the field checks, which save nothing when the texts still match the stored
            // ticket, then refreshes totals, daily totals and weekly totals with no vibration.
            updateTotalHours(false);
            // Gives focus to a non-editable container so no field starts focused and no keyboard
            // appears.
            ll.requestFocus();
        } catch (Exception ex) {
            LogManager.insertLog("setupFragment(TicketHoursFragment)", ex.getMessage(), context);
        } finally {
            // Cleared even after an exception, so later focus gains select text as intended.
            fragIsLoading = false;
        }
    }

    /**
     * Pushes the working ticket to the host so other screens share the latest values; without a
     * host nothing happens.
     */
    private void setDetailActivityTicket() {
        if (mListener != null) {
            mListener.setTicket(ticket);
        }
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Asks the host to refresh its weekly totals; without a host nothing happens.
     */
    private void updateWeeklyHours() {
        if (mListener != null) {
            mListener.updateWeeklyHours();
        }
    }

    /**
     * Recalculates and shows the ticket totals. It first saves pending field edits, reloads the
     * ticket so the sums use stored values, then gets labor, total and travel hours from the
     * shared helpers and break hours from the break start and end. The rounded total is saved to
     * the database and the ticket, the host receives the ticket, and daily and weekly totals are
     * refreshed. Exceptions are logged and leave the shown totals as they were.
     */
    private void updateTotalHours(boolean vibrate) {
        try {
            if (context == null) {
                return;
            }
            // This call can re-enter updateTotalHours through any check that finds a changed
            // field; each check saves before calling back, so the nested pass sees matching
            // values.
            checkFieldsForChanges(vibrate);
            // Reloaded after the checks so the sums include whatever they just saved.
            ticket = getRefreshedTicket();
            float laborHours = TSFunction.getTicketLaborHours(ticket, getTSPrefs(), context);
            float breakHrs = 0;
            String bStart;
            String bEnd;
            if (ticket.getBreakStart() != null) {
                bStart = ticket.getBreakStart();
            } else {
                bStart = null;
            }
            if (ticket.getBreakEnd() != null) {
                bEnd = ticket.getBreakEnd();
            } else {
                bEnd = null;
            }
            // Break hours are only counted when both break stamps are present; with either missing
            // they stay 0.
            if ((bStart != null) & (bEnd != null)) {
                breakHrs = TSFunction.roundFloatToFloat(TSFunction.getTimeDifference(bStart, bEnd));
            }
            float totalHours = TSFunction.getTicketTotalHours(ticket, getTSPrefs(), context);
            float travelHoursStamps = TSFunction.getTicketTravHours(ticket, getTSPrefs(), context);
            String hrs;
            // The Brk segment is added only when break hours are positive; both formats end with
            // the total in square brackets.
            if (breakHrs > 0) {
                hrs = "Lbr: " + TSFunction.roundFloat(laborHours) + " Brk: " + TSFunction.roundFloat(breakHrs)
                        + "  Trav: " + TSFunction.roundFloat(travelHoursStamps) + "  [Ttl: " + TSFunction.roundFloat(totalHours) + "]";
            } else {
                hrs = "Lbr: " + TSFunction.roundFloat(laborHours) + "  Trav: " + TSFunction.roundFloat(travelHoursStamps)
                        + "  [Ttl: " + TSFunction.roundFloat(totalHours) + "]";
            }
            // The same rounded string goes to the database, the ticket and the host, so every
            // screen shows one consistent total.
            String ttlHours = TSFunction.roundFloat(totalHours);
            TSFunction.updateTicketTotalHours(ticket.getTs_id(), ttlHours, context);
            TextView lbl = (TextView) rootView.findViewById(R.id.total_hours);
            lbl.setText(hrs);
            ticket.setTotalHours(ttlHours);
            setDetailActivityTicket();
            updateDailyHours();
            updateWeeklyHours();
        } catch (Exception ex) {
            LogManager.insertLog("updateTotalHours(TicketHoursFragment)", ex.getMessage(), context);
        }
    }

    /**
     * Shows the summed hours of every ticket on one day. The day is the completed date on screen;
     * if that is empty it is the formatted schedule date when useScheduleDateForComp is on and the
     * date is not empty, otherwise today. When the completed date is empty and the ticket already
     * has hours, the chosen day is also written as the ticket's completed date.
     */
    private void updateDailyHours() {
        try {
            if (context == null) {
                return;
            }
            String curDate = "";
            TextView txt;
            txt = (TextView) rootView.findViewById(R.id.complete_date);
            if (txt.getText().length() != 0) {
                curDate = txt.getText().toString();
            } else {
                if (getTSPrefs().useScheduleDateForComp) {
                    curDate = TSFunction.formatTSDate(ticket.getScheduleDate());
                    if (curDate.equals("")) {
                        curDate = TSFunction.getCurrentDate();
                    }
                } else {
                    curDate = TSFunction.getCurrentDate();
                }
                // Total hours were just set by updateTotalHours; a value above 0 means the ticket
                // has work recorded and should get a completed date.
                if (Float.valueOf(ticket.getTotalHours()) > 0) {
                    // Passing false skips labor recalculation. The nested updateDailyHours now
                    // finds the date field filled, so it does not take this branch again.
                    updateCompletedDate(curDate, false);
                }
            }
            // The range runs from 12:00:00 AM to 11:59:00 PM on the chosen day, and every ticket
            // inside it is summed by computeTicketListTotals.
            String startDate = curDate + " 12:00:00 AM";
            String endDate = curDate + " 11:59:00 PM";
            //get all Tickets for Date and total them
            String ticketTotals = TSFunction.computeTicketListTotals(
                    TSFunction.getTicketsForDateRange(context, startDate, endDate), getTSPrefs(), context);
            // The totals text and its caption both show the chosen day, so the reader can see
            // which date was used.
            TextView lbl = (TextView) rootView.findViewById(R.id.total_day_hours);
            lbl.setText(ticketTotals);
            lbl = (TextView) rootView.findViewById(R.id.total_day_hours_label);
            lbl.setText("Totals for " + curDate);
            updateWeeklyHours();
        } catch (Exception ex) {
            LogManager.insertLog("updateDailyHours(TicketHoursFragment)", ex.getMessage(), context);
        }
    }

    /**
     * Sets the work order on the ticket and in the database; failures are logged only.
     */
    private void updateWorkOrder(String workOrder) {
        try {
            ticket.setWorkOrder(workOrder);
            DataHelper ds = getDB();
            ds.updateWorkOrder(ticket.getTs_id(), workOrder);
        } catch (Exception ex) {
            LogManager.insertLog("updateWorkOrder(TicketHoursFragment)", ex.getMessage(), context);
        }
    }

    /**
     * Appends the text to the ticket's comments and saves them as the tech comments.
     *
     * @param text the text to append
     */
    private void updateCommentWithText(String text) {
        try {
            String currentCmt = ticket.getComments();
            // The new text follows the old comments after a single space; the follow-up caller's
            // text starts with its own space.
            String newCmt = currentCmt + " " + text;
            ticket.setComments(newCmt);
            DataHelper ds = getDB();
            ds.updateTechComments(ticket.getTs_id(), newCmt);
            // The updated comments reach the host so other tabs see them.
            setDetailActivityTicket();
        } catch (Exception ex) {
            LogManager.insertLog("updateCommentWithText(TicketHoursFragment)", ex.getMessage(), context);
        }
    }

    /**
     * Decides how the en route stamp may change. With lockTimeStamps and
     * restrictTimeStampsToRealTime on, an empty stamp is set to now and a set one is refused. With
     * lockTimeStamps alone, an empty stamp opens the host picker seeded with now and a set one is
     * refused. Without the lock, an empty stamp is set to now and a set one opens the picker after
     * confirmation.
     */
    public void startEnrouteEdit(String enrouteTime) {
        try {
            if (getTSPrefs().lockTimeStamps) {
                if (getTSPrefs().restrictTimeStampsToRealTime) {
                    if (enrouteTime.length() == 0) {
                        String curTime = TSFunction.getCurrentTime(context);
                        // Setting the stamp validates it against on site, rounds it, saves it and
                        // recomputes travel hours.
                        updateEnroute(curTime, true, true);
                        // Each new stamp is reported to the host with its title and message, for
                        // example GPS_UPDATE_ENROUTE followed by the time.
                        updateLocation(GPS_ENROUTE_UPDATE, GPS_UPDATE_ENROUTE + curTime);
                    } else {
                        TSFunction.showToast("You cannot re-edit the en route time once it is set.", context);
                    }
                } else {
                    if (enrouteTime.length() == 0) {
                        if (mListener != null) {
                            // With no host attached the picker cannot open, so nothing changes.
                            mListener.editEnrouteTime(TSFunction.getCurrentTime(context), 4);
                        }
                    } else {
                        TSFunction.showToast("You cannot re-edit the en route time once it is set.", context);
                    }
                }
            } else {
                if (enrouteTime.length() == 0) {
                    String curTime = TSFunction.getCurrentTime(context);
                    updateEnroute(curTime, true, true);
                    updateLocation(GPS_ENROUTE_UPDATE, GPS_UPDATE_ENROUTE + curTime);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(rootView.getContext());
                    builder.setTitle(R.string.change_enroute_title);
                    builder.setMessage(R.string.change_enroute);
                    builder.setNegativeButton(R.string.no, null);
                    builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            TextView txt = (TextView) rootView.findViewById(R.id.enroute_time);
                            if (mListener != null) {
                                // The picker starts from the currently shown time; its result
                                // returns through updateTimeFromDialog.
                                mListener.editEnrouteTime(txt.getText().toString(), 4);
                            }
                        }
                    });
                    builder.show();
                }
            }
        } catch (Exception ex) {
            LogManager.insertLog("startEnrouteEdit(TicketHoursFragment)", ex.getMessage(), context);
        }
    }

    /**
     * Same decision tree as startEnrouteEdit for the on site stamp. Setting it directly validates
     * it against both en route and completed, rounds it, saves it and recomputes labor and travel
     * hours.
     */
    public void startOnSiteEdit(String onSiteTime) {
        try {
            if (getTSPrefs().lockTimeStamps) {
                if (getTSPrefs().restrictTimeStampsToRealTime) {
                    if (onSiteTime.length() == 0) {
                        String curTime = TSFunction.getCurrentTime(context);
                        // The two true flags request hour recalculation and error toasts.
                        updateOnSite(curTime, true, true);
                        updateLocation(GPS_ONSITE_UPDATE, GPS_UPDATE_ONSITE + curTime);
                    } else {
                        TSFunction.showToast("You cannot re-edit the on site time once it is set.", context);
                    }
                } else {
                    if (onSiteTime.length() == 0) {
                        if (mListener != null) {
                            mListener.editOnSiteTime(TSFunction.getCurrentTime(context), 4);
                        }
                    } else {
                        TSFunction.showToast("You cannot re-edit the on site time once it is set.", context);
                    }
                }
            } else {
                if (onSiteTime.length() == 0) {
                    String curTime = TSFunction.getCurrentTime(context);
                    updateOnSite(curTime, true, true);
                    updateLocation(GPS_ONSITE_UPDATE, GPS_UPDATE_ONSITE + curTime);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(rootView.getContext());
                    builder.setTitle(R.string.change_onsite_title);
                    builder.setMessage(R.string.change_onsite);
                    builder.setNegativeButton(R.string.no, null);
                    builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            TextView txt = (TextView) rootView.findViewById(R.id.onsite_time);
                            if (mListener != null) {
                                // The picker result returns through updateTimeFromDialog as
                                // TIMETYPE_ONSITE.
                                mListener.editOnSiteTime(txt.getText().toString(), 4);
                            }
                        }
                    });
                    builder.show();
                }
            }
        } catch (Exception ex) {
            LogManager.insertLog("startOnSiteEdit(TicketHoursFragment)", ex.getMessage(), context);
        }
    }

    /**
     * Same decision tree as startEnrouteEdit for the completed stamp. Setting it directly also
     * fills a missing completed date and recomputes labor hours.
     */
    public void startCompletedTimeEdit(String completedTime) {
        try {
            if (getTSPrefs().lockTimeStamps) {
                if (getTSPrefs().restrictTimeStampsToRealTime) {
                    if (completedTime.length() == 0) {
                        String curTime = TSFunction.getCurrentTime(context);
                        // updateCompletedTime fills the completed date first, because the check
                        // against on site parses the time together with that date.
                        updateCompletedTime(curTime, true, true);
                        updateLocation(GPS_COMPLETED_UPDATE, GPS_UPDATE_COMPLETED + curTime);
                    } else {
                        TSFunction.showToast("You cannot re-edit the completed time once it is set.", context);
                    }
                } else {
                    if (completedTime.length() == 0) {
                        if (mListener != null) {
                            mListener.editCompleteTime(TSFunction.getCurrentTime(context), 4);
                        }
                    } else {
                        TSFunction.showToast("You cannot re-edit the completed time once it is set.", context);
                    }
                }
            } else {
                if (completedTime.length() == 0) {
                    String curTime = TSFunction.getCurrentTime(context);
                    updateCompletedTime(curTime, true, true);
                    updateLocation(GPS_COMPLETED_UPDATE, GPS_UPDATE_COMPLETED + curTime);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(rootView.getContext());
                    builder.setTitle(R.string.change_complete_time_title);
                    builder.setMessage(R.string.change_complete_time);
                    builder.setNegativeButton(R.string.no, null);
                    builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            TextView txt = (TextView) rootView.findViewById(R.id.complete_time);
                            if (mListener != null) {
                                mListener.editCompleteTime(txt.getText().toString(), 4);
                            }
                        }
                    });
                    builder.show();
                }
            }
        } catch (Exception ex) {
            LogManager.insertLog("startCompletedTimeEdit(TicketHoursFragment)", ex.getMessage(), context);
        }
    }

    /**
     * Same decision tree as startEnrouteEdit for the break start stamp. No ordering check is made
     * against the break end; break hours are simply the difference computed in updateTotalHours.
     */
    public void startBreakStartEdit(String breakStartTime) {
        try {
            if (getTSPrefs().lockTimeStamps) {
                if (getTSPrefs().restrictTimeStampsToRealTime) {
                    if (breakStartTime.length() == 0) {
                        String curTime = TSFunction.getCurrentTime(context);
                        updateBreakStartTime(curTime);
                        updateLocation(GPS_BREAKSTART_UPDATE, GPS_UPDATE_BREAKSTART + curTime);
                    } else {
                        TSFunction.showToast("You cannot re-edit the break start time once it is set.", context);
                    }
                } else {
                    if (breakStartTime.length() == 0) {
                        if (mListener != null) {
                            mListener.editBreakStartTime(TSFunction.getCurrentTime(context), 4);
                        }
                    } else {
                        TSFunction.showToast("You cannot re-edit the break start time once it is set.", context);
                    }
                }
            } else {
                if (breakStartTime.length() == 0) {
                    String curTime = TSFunction.getCurrentTime(context);
                    updateBreakStartTime(curTime);
                    updateLocation(GPS_BREAKSTART_UPDATE, GPS_UPDATE_BREAKSTART + curTime);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(rootView.getContext());
                    builder.setTitle(R.string.change_break_start_time_title);
                    builder.setMessage(R.string.change_break_start_time);
                    builder.setNegativeButton(R.string.no, null);
                    builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            TextView txt = (TextView) rootView.findViewById(R.id.break_start);
                            if (mListener != null) {
                                mListener.editBreakStartTime(txt.getText().toString(), 4);
                            }
                        }
                    });
                    builder.show();
                }
            }
        } catch (Exception ex) {
            LogManager.insertLog("startBreakStartEdit(TicketHoursFragment)", ex.getMessage(), context);
        }
    }

    /**
     * Same decision tree as startEnrouteEdit for the break end stamp.
     */
    public void startBreakEndEdit(String breakEndTime) {
        try {
            if (getTSPrefs().lockTimeStamps) {
                if (getTSPrefs().restrictTimeStampsToRealTime) {
                    if (breakEndTime.length() == 0) {
                        String curTime = TSFunction.getCurrentTime(context);
                        updateBreakEndTime(curTime);
                        updateLocation(GPS_BREAKEND_UPDATE, GPS_UPDATE_BREAKEND + curTime);
                    } else {
                        TSFunction.showToast("You cannot re-edit the break end time once it is set.", context);
                    }
                } else {
                    if (breakEndTime.length() == 0) {
                        if (mListener != null) {
                            mListener.editBreakEndTime(TSFunction.getCurrentTime(context), 4);
                        }
                    } else {
                        TSFunction.showToast("You cannot re-edit the break end time once it is set.", context);
                    }
                }
            } else {
                if (breakEndTime.length() == 0) {
                    String curTime = TSFunction.getCurrentTime(context);
                    updateBreakEndTime(curTime);
                    updateLocation(GPS_BREAKEND_UPDATE, GPS_UPDATE_BREAKEND + curTime);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(rootView.getContext());
                    builder.setTitle(R.string.change_break_end_time_title);
                    builder.setMessage(R.string.change_break_end_time);
                    builder.setNegativeButton(R.string.no, null);
                    builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            TextView txt = (TextView) rootView.findViewById(R.id.break_end);
                            if (mListener != null) {
                                mListener.editBreakEndTime(txt.getText().toString(), 4);
                            }
                        }
                    });
                    builder.show();
                }
            }
        } catch (Exception ex) {
            LogManager.insertLog("startBreakEndEdit(TicketHoursFragment)", ex.getMessage(), context);
        }
    }

    /**
     * Rounds a non-empty stamp when useTimeStampRounding is on, then writes it to the label, the
     * ticket and the database and refreshes totals without vibration. An empty string clears the
     * stamp, which is how the clear-break menu item uses it. Errors go to the Android log.
     */
    public void updateBreakStartTime(String breakStartTime) {
        try {
            TextView lbl = (TextView) rootView.findViewById(R.id.break_start);
            if ((breakStartTime.length() > 0) && getTSPrefs().useTimeStampRounding) {
                breakStartTime = TSFunction.roundTimeStamp(breakStartTime, getTSPrefs().roundTimeStampsTo, context);
            }
            lbl.setText(breakStartTime);
            ticket.setBreakStart(breakStartTime);
            DataHelper ds = getDB();
            ds.updateBreakStart(ticket.getTs_id(), breakStartTime);
            updateTotalHours(false);
        } catch (Exception ex) {
            Log.e("TFM", ex.getMessage());
        }
    }

    /**
     * Mirror of updateBreakStartTime for the end stamp; totals count break hours only once both
     * stamps are present.
     */
    public void updateBreakEndTime(String breakEndTime) {
        try {
            TextView lbl = (TextView) rootView.findViewById(R.id.break_end);
            if ((breakEndTime.length() > 0) && getTSPrefs().useTimeStampRounding) {
                breakEndTime = TSFunction.roundTimeStamp(breakEndTime, getTSPrefs().roundTimeStampsTo, context);
            }
            lbl.setText(breakEndTime);
            ticket.setBreakEnd(breakEndTime);
            DataHelper ds = getDB();
            ds.updateBreakEnd(ticket.getTs_id(), breakEndTime);
            updateTotalHours(false);
        } catch (Exception ex) {
            Log.e("TFM", ex.getMessage());
        }
    }

    /**
     * Validates a non-empty en route time against on site, rounds it when rounding is on, then
     * writes it to the label, ticket and database and sends it to the server through the host.
     * When updateTravelHours is set, travel hours are recalculated from the new pair of stamps. An
     * empty value clears the stamp.
     */
    public void updateEnroute(String enrouteTime, boolean updateTravelHours, boolean showErrorMsg) {
        try {
            TextView lbl = (TextView) rootView.findViewById(R.id.enroute_time);
            // Validation is skipped for an empty value so the stamp can be cleared.
            if (enrouteTime.length() != 0) {
                enrouteTime = checkEnroute(enrouteTime, showErrorMsg);
            }
            if ((enrouteTime.length() > 0) && getTSPrefs().useTimeStampRounding) {
                enrouteTime = TSFunction.roundTimeStamp(enrouteTime, getTSPrefs().roundTimeStampsTo, context);
            }
            lbl.setText(enrouteTime);
            ticket.setEnrouteTime(enrouteTime);
            DataHelper ds = getDB();
            ds.updateEnrouteTime(ticket.getTs_id(), enrouteTime);
            // The server call receives 12:00 AM in place of an empty time when the stamp is
            // cleared.
            if (enrouteTime.length() == 0) {
                updateServerEnroute("12:00 AM");
            } else {
                updateServerEnroute(enrouteTime);
            }
            if (updateTravelHours) {
                updateTravelCalcByOnSite();
            }
            setDetailActivityTicket();
        } catch (Exception ex) {
            Log.e("TFM", ex.getMessage());
        }
    }

    /**
     * Runs two checks in turn on a non-empty on site time: it is raised to en route if earlier,
     * then lowered to completed if later. For example, with en route 9:00 AM and completed 11:00
     * AM, a picked 8:30 AM becomes 9:00 AM and 11:30 AM becomes 11:00 AM. The result is rounded,
     * saved, sent to the server and, with calcHours, used to recompute labor and travel.
     */
    public void updateOnSite(String onSiteTime, boolean calcHours, boolean showErrorMsg) {
        try {
            TextView lbl = (TextView) rootView.findViewById(R.id.onsite_time);
            if (onSiteTime.length() != 0) {
                onSiteTime = checkOnSiteforEnroute(onSiteTime, showErrorMsg);
                onSiteTime = checkOnSiteforComplete(onSiteTime, showErrorMsg);
            }
            if ((onSiteTime.length() > 0) && getTSPrefs().useTimeStampRounding) {
                onSiteTime = TSFunction.roundTimeStamp(onSiteTime, getTSPrefs().roundTimeStampsTo, context);
            }
            lbl.setText(onSiteTime);
            ticket.setOnSiteTime(onSiteTime);
            DataHelper ds = getDB();
            ds.updateOnSiteTime(ticket.getTs_id(), onSiteTime);
            // As with en route, the server receives 12:00 AM when the stamp is cleared.
            if (onSiteTime.length() == 0) {
                updateServerOnSite("12:00 AM");
            } else {
                updateServerOnSite(onSiteTime);
            }
            if (calcHours) {
                // Labor first uses the new on site against completed, then travel uses en route
                // against the new on site.
                updateHoursCalcByDate();
                updateTravelCalcByOnSite();
            }
            setDetailActivityTicket();
        } catch (Exception ex) {
            Log.e("TFM", ex.getMessage());
        }
    }

    /**
     * Ensures a completed date exists, validates a non-empty time against on site on their dates,
     * rounds it, saves it and sends it to the server through the host. With updateLaborHours it
     * recomputes labor hours from on site to completed.
     */
    public void updateCompletedTime(String completedTime, boolean updateLaborHours, boolean showErrorMsg) {
        try {
            TextView lbl = (TextView) rootView.findViewById(R.id.complete_time);
            // Must run before checkComplete, which parses the completed time together with the
            // date on screen.
            checkCompletedDate();
            if (completedTime.length() != 0) {
                completedTime = checkComplete(completedTime, showErrorMsg);
            }
            if ((completedTime.length() > 0) && getTSPrefs().useTimeStampRounding) {
                completedTime = TSFunction.roundTimeStamp(completedTime, getTSPrefs().roundTimeStampsTo, context);
            }
            lbl.setText(completedTime);
            ticket.setCompletedTime(completedTime);
            DataHelper ds = getDB();
            ds.updateCompletedTime(ticket.getTs_id(), completedTime);
            // Unlike en route and on site, the completed time is passed through even when empty.
            updateServerComplete(completedTime);
            if (updateLaborHours) {
                updateHoursCalcByDate();
            }
            setDetailActivityTicket();
        } catch (Exception ex) {
            Log.e("TFM", ex.getMessage());
        }
    }

    /**
     * Fills an empty completed date with the schedule date when useScheduleDateForComp is on and
     * that date is not empty, otherwise with today. Filling it also recomputes labor hours, which
     * at this point still reads the completed time on screen.
     */
    public void checkCompletedDate() {
        try {
            TextView txt = (TextView) rootView.findViewById(R.id.complete_date);
            if (txt.getText().length() == 0) {
                String curDate = "";
                if (getTSPrefs().useScheduleDateForComp) {
                    curDate = TSFunction.formatTSDate(ticket.getScheduleDate());
                    if (curDate.equals("")) {
                        curDate = TSFunction.getCurrentDate();
                    }
                } else {
                    curDate = TSFunction.getCurrentDate(context);
                }
                updateCompletedDate(curDate, true);
            }
        } catch (Exception ex) {
            LogManager.insertLog("checkCompletedDate(TicketHoursFragment)", ex.getMessage(), context);
        }
    }

    /**
     * Writes the date to the label, ticket and database. With updateLaborHours, labor is
     * recomputed and totals are refreshed with vibration; daily totals are refreshed and the host
     * updated in every case. Callers pass the date as month/day/year text built by the picker or
     * by the date helpers.
     */
    public void updateCompletedDate(String completedDate, boolean updateLaborHours) {
        try {
            TextView lbl = (TextView) rootView.findViewById(R.id.complete_date);
            lbl.setText(completedDate);
            ticket.setCompletedDate(completedDate);
            DataHelper ds = getDB();
            ds.updateCompletedDate(ticket.getTs_id(), completedDate);
            if (updateLaborHours) {
                updateHoursCalcByDate();
                updateTotalHours(true);
            }
            updateDailyHours();
            setDetailActivityTicket();
        } catch (Exception ex) {
            LogManager.insertLog("updateCompletedDate(TicketHoursFragment)", ex.getMessage(), context);
        }
    }

    /**
     * Stores 1 for checked and 0 for unchecked as the work-complete flag, then pushes the ticket
     * to the host.
     */
    public void updateCompleted(boolean newStatus) {
        long status = 0;
        if (newStatus) status = 1;
        try {
            ticket.setWorkComplete(status);
            DataHelper ds = getDB();
            ds.updateWorkCompleted(ticket.getTs_id(), status);
            setDetailActivityTicket();
        } catch (Exception ex) {
            LogManager.insertLog("updateCompleted(TicketHoursFragment)", ex.getMessage(), context);
        }
    }

    /**
     * Asks whether to create a follow-up ticket. No only returns to the ticket list when
     * restrictTickets is on. Yes appends a note to the comments, gives the ticket its own id as
     * work order when none is set, switches the host to tab 0 and opens NewTicketActivity with
     * this ticket as the Ticket extra.
     */
    public void checkForFollowUp() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(rootView.getContext());
            builder.setTitle(R.string.prompt_ticket_followUp_title);
            builder.setMessage(R.string.prompt_ticket_followUp_msg);
            builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    if (getTSPrefs().restrictTickets) {
                        returnToTicketList();
                    }
                }
            });
            builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    updateCommentWithText(" *Follow-Up Ticket Created By Tech*");
                    // A ticket without a work order uses its own id as the work order, so the
                    // follow-up has a reference to it.
                    if (ticket.getWorkOrder().equals("")) {
                        updateWorkOrder(String.valueOf(ticket.getTs_id()));
                    }
                    if (mListener != null) {
                        mListener.setChosenTab(0);
                    }
                    Intent intent = new Intent(context.getApplicationContext(), NewTicketActivity.class);
                    intent.putExtra("Ticket", ticket);
                    startActivity(intent);
                }
            });
            builder.show();
        } catch (Exception ex) {
            LogManager.insertLog("checkForFollowUp(TicketHoursFragment)", ex.getMessage(), context);
        }
    }

    /**
     * Unchecking always stores 0. Checking stores 1 only after validation passes, and under
     * restrictTickets only after the user confirms. When validation fails the box is unchecked,
     * which re-enters this listener with false and stores 0.
     */
    public void updateReadyToSync(boolean newStatus) {
        long status = 0;
        if (newStatus) status = 1;
        try {
            if (status == 1) {
                if (requiredFieldsAreValid()) {
                    if (getTSPrefs().restrictTickets) {
                        validateSyncForRestricted();
                    } else {
                        setReadyToSync(status);
                    }
                }
            } else {
                setReadyToSync(status);
            }
        } catch (Exception ex) {
            LogManager.insertLog("updateReadyToSync(TicketHoursFragment)", ex.getMessage(), context);
        }
    }

    /**
     * Saves the flag and pushes the ticket to the host. When the ticket becomes ready while the
     * work-complete box is unchecked and createFollowUpTickets is on, the user is offered a
     * follow-up ticket.
     */
    private void setReadyToSync(long status) {
        try {
            ticket.setReadyToSync(status);
            DataHelper ds = getDB();
            ds.updateReadyToSync(ticket.getTs_id(), status);
            setDetailActivityTicket();
            CheckBox ck = (CheckBox) rootView.findViewById(R.id.checkBoxComplete);
            if (!ck.isChecked() && getTSPrefs().createFollowUpTickets && status == 1) {
                checkForFollowUp();
            }
        } catch (Exception ex) {
            LogManager.insertLog("setReadyToSync(TicketHoursFragment)", ex.getMessage(), context);
        }
    }

    /**
     * Confirmation for restricted accounts. No unchecks the box and stores 0. Yes stores 1 and,
     * when work is complete, returns to the ticket list; when work is not complete, setReadyToSync
     * offers a follow-up first.
     */
    private void validateSyncForRestricted() {
        AlertDialog.Builder builder = new AlertDialog.Builder(rootView.getContext());
        builder.setTitle("Preparing Ticket #" + ticket.getTs_id() + " to Sync");
        builder.setMessage("This ticket will disappear from your ticket list once it is ready to sync.  Are you sure you want to continue?");
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                CheckBox ck = (CheckBox) rootView.findViewById(R.id.checkBoxReadyToSync);
                ck.setChecked(false);
                setReadyToSync(0);
            }
        });
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                setReadyToSync(1);
                CheckBox ck = (CheckBox) rootView.findViewById(R.id.checkBoxComplete);
                if (ck.isChecked()) {
                    returnToTicketList();
                }
            }
        });
        builder.show();
    }

    /**
     * CLEAR_TOP brings an existing ticket list forward and closes the screens above it; the host
     * is first set back to tab 0.
     */
    private void returnToTicketList() {
        Intent intent = new Intent(context, ListTicketsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (mListener != null) {
            mListener.setChosenTab(0);
        }
        startActivity(intent);
    }

    /**
     * Validation reads the ticket by id from storage, so only saved values count. A failed
     * validation unchecks the box and shows the message; an exception is logged and also counts as
     * failure.
     */
    private boolean requiredFieldsAreValid() {
        boolean result = true;
        try {
            CheckBox ck = (CheckBox) rootView.findViewById(R.id.checkBoxReadyToSync);
            TicketValidate ticketResult = TSFunction.validateTicket(ticket.getTs_id(), getTSPrefs(), context);
            if (!ticketResult.isValid()) {
                ck.setChecked(false);
                TSFunction.displayValidateTicketMsg(ticketResult.getValidationMsg(), context);
                return false;
            }
        } catch (Exception ex) {
            LogManager.insertLog("requiredFieldsAreValid(TicketHoursFragment)", ex.getMessage(), context);
            result = false;
        }
        return result;
    }

    /**
     * Computes labor hours as completed minus on site. On site is combined with the schedule date,
     * or today when that is off or empty, and completed with the completed date on screen. It
     * returns early when the completed date, on site or completed time is empty, and does nothing
     * more when either parse gives null.
     */
    private void updateHoursCalcByDate() {
        try {
            String dateValue = "";
            if (getTSPrefs().useScheduleDateForComp) {
                dateValue = ticket.getScheduleDate();
                if (dateValue.equals("")) {
                    dateValue = TSFunction.getCurrentDate();
                }
            } else {
                dateValue = TSFunction.getCurrentDate(context);
            }
            TextView txt;
            String completeDate;
            txt = (TextView) rootView.findViewById(R.id.complete_date);
            if (txt.getText().toString().length() == 0) {
                return;
            } else {
                completeDate = txt.getText().toString();
            }
            txt = (TextView) rootView.findViewById(R.id.onsite_time);
            String onSiteText = (String) txt.getText();
            String onSiteTime = dateValue + " " + onSiteText;
            if (txt.getText().toString().length() == 0) {
                return;
            }
            txt = (TextView) rootView.findViewById(R.id.complete_time);
            if (txt.getText().toString().length() == 0) {
                return;
            }
            String completeTime = completeDate + " " + (String) txt.getText();
            Date on = TFMDate.parseDate(onSiteTime, true);
            Date comp = TFMDate.parseDate(completeTime, true);
            if ((on != null) && (comp != null)) {
                // On site later than completion: take the on site time on the completed date instead
                if (on.getTime() > comp.getTime()) {
                    String tempTime = completeDate + " " + onSiteText;
                    on = TFMDate.parseDate(tempTime, true);
                }
                long timeDiff = comp.getTime() - on.getTime();
                // The long division drops the seconds first: 5,430,000 ms is 90 whole minutes,
                // giving 1.5 hours.
                float hours = (timeDiff / (1000 * 60)) / 60.0f;
                String sdiff = TSFunction.roundFloat(hours);
                EditText edTxt = (EditText) rootView.findViewById(R.id.hours);
                edTxt.setText(sdiff);
                ticket.setLaborHours(sdiff);
                DataHelper ds = getDB();
                ds.updateLaborHours(ticket.getTs_id(), sdiff);
                // A negative result is still saved and shown; the message only asks the user to
                // correct it.
                if (warnForNegHours) {
                    if (hours < 0) {
                        String negHrsMsg = "You need to correct the negative hours on Ticket #" + ticket.getTs_id();
                        TSFunction.displayInfoMsg("NEGATIVE HOURS CALCULATED", negHrsMsg, context);
                    }
                }
                // Totals refresh with vibration after the new labor value is saved.
                updateTotalHours(true);
            }
        } catch (Exception ex) {
            LogManager.insertLog("updateHoursCalcByDate(TicketHoursFragment)", ex.getMessage(), context);
        }
    }

    /**
     * Computes travel hours as on site minus en route, parsing both from the time text with no
     * date. Example: en route 7:45 AM and on site 9:15 AM give 1.5 hours. It returns early when
     * either stamp is empty or en route does not parse. The result goes to regular travel when
     * updateRegTravHoursFromTimeStamps is on and multi-travel is "1", and to the single travel
     * field otherwise.
     */
    public void updateTravelCalcByOnSite() {
        try {
            TextView txt = (TextView) rootView.findViewById(R.id.onsite_time);
            if (txt.getText().toString().length() == 0) {
                return;
            }
            String onSiteTime = (String) txt.getText();
            txt = (TextView) rootView.findViewById(R.id.enroute_time);
            if (txt.getText().toString().length() == 0) {
                return;
            }
            Date enrDate = TFMDate.parseDate((String) txt.getText(), true);
            if (enrDate == null) {
                return;
            }
            Date osDate = TFMDate.parseDate(onSiteTime, true);
            long timeDiff = osDate.getTime() - enrDate.getTime();
            float hours = (timeDiff / (1000 * 60)) / 60.0f;
            String sdiff = TSFunction.roundFloat(hours);
            if (getTSPrefs().updateRegTravHoursFromTimeStamps && getTSCtrl().getMultiTravel().equals("1")) {
                EditText edTxt = (EditText) rootView.findViewById(R.id.regTrav);
                edTxt.setText(sdiff);
                ticket.setRegTrav(sdiff);
                DataHelper ds = getDB();
                ds.updateRegTravHours(ticket.getTs_id(), sdiff);
                updateTotalHours(true);
            } else {
                EditText edTxt = (EditText) rootView.findViewById(R.id.travelHours);
                edTxt.setText(sdiff);
                ticket.setTravelHours(sdiff);
                DataHelper ds = getDB();
                ds.updateTravelHours(ticket.getTs_id(), sdiff);
                updateTotalHours(true);
            }
            // The message appears after the value has already been saved.
            if (warnForNegHours) {
                if (hours < 0) {
                    String negHrsMsg = "You need to correct the negative hours on Ticket #" + ticket.getTs_id();
                    TSFunction.displayInfoMsg("NEGATIVE HOURS CALCULATED", negHrsMsg, context);
                }
            }
        } catch (Exception ex) {
            LogManager.insertLog("updateTravelCalcByOnSite(TicketHoursFragment)", ex.getMessage(), context);
        }
    }

    /**
     * Checks a new en route time against the on site time on screen. Without an on site time, or
     * when it does not parse, the value passes unchanged; an unparsable value becomes empty. When
     * on site is earlier than the value, the on site text replaces it, so en route 9:30 AM with on
     * site 9:00 AM becomes 9:00 AM. On an exception an empty string is returned.
     */
    public String checkEnroute(String val, boolean showErrorMsg) {
        String result = "";
        try {
            TextView txt = (TextView) rootView.findViewById(R.id.onsite_time);
            if (txt.getText().toString().length() == 0) {
                return val;
            }
            String onSiteTime = (String) txt.getText();
            Date valTime = TFMDate.parseDate(val, true);
            if (valTime == null) {
                return "";
            }
            Date osTime = TFMDate.parseDate(onSiteTime, true);
            if (osTime == null) {
                return val;
            }
            if (osTime.before(valTime)) {
                if (showErrorMsg) {
                    TSFunction.showToast("En route time cannot occur before on site time.", getActivity());
                }
                result = onSiteTime;
            } else {
                result = val;
            }
        } catch (Exception ex) {
            Log.e("TFM", ex.getMessage());
        }
        return result;
    }

    /**
     * Checks a new on site time against en route on screen. Without an en route time, or when it
     * does not parse, the value passes; an unparsable value becomes empty. A value earlier than en
     * route is replaced by the en route text. On an exception an empty string is returned.
     */
    public String checkOnSiteforEnroute(String val, boolean showErrorMsg) {
        String result = "";
        try {
            TextView txt = (TextView) rootView.findViewById(R.id.enroute_time);
            if (txt.getText().toString().length() == 0) {
                return val;
            }
            String enTime = (String) txt.getText();
            Date enTIme = TFMDate.parseDate(enTime, true);
            if (enTIme == null) {
                return val;
            }
            Date osTime = TFMDate.parseDate(val, true);
            if (osTime == null) {
                return "";
            }
            if (osTime.before(enTIme)) {
                if (showErrorMsg) {
                    TSFunction.showToast("On site time cannot occur before en route time.", getActivity());
                }
                result = enTime;
            } else {
                result = val;
            }
        } catch (Exception ex) {
            Log.e("TFM", ex.getMessage());
        }
        return result;
    }

    /**
     * Checks a new on site time against the completed time, parsing both without dates. Unlike the
     * en route check, if either one fails to parse the result is empty. A value later than
     * completed is replaced by the completed text.
     */
    public String checkOnSiteforComplete(String val, boolean showErrorMsg) {
        String result = "";
        try {
            TextView txt = (TextView) rootView.findViewById(R.id.complete_time);
            if (txt.getText().toString().length() == 0) {
                return val;
            }
            String compTime = (String) txt.getText();
            Date compTIme = TFMDate.parseDate(compTime, true);
            Date osTime = TFMDate.parseDate(val, true);
            if ((osTime == null) || (compTIme == null)) {
                return "";
            }
            if (osTime.after(compTIme)) {
                if (showErrorMsg) {
                    TSFunction.showToast("On site time cannot occur after complete time.", getActivity());
                }
                result = compTime;
            } else {
                result = val;
            }
        } catch (Exception ex) {
            Log.e("TFM", ex.getMessage());
        }
        return result;
    }

    /**
     * Checks a new completed time against on site, both with dates: completed uses the completed
     * date on screen and on site uses the schedule date or today. If on site is later, the on site
     * time text is returned instead. Any exception, including one from a failed parse, makes the
     * result empty.
     */
    public String checkComplete(String val, boolean showErrorMsg) {
        try {
            TextView txt = (TextView) rootView.findViewById(R.id.onsite_time);
            if (txt.getText().toString().length() == 0) {
                return val;
            }
            String onSiteTime = (String) txt.getText();
            String dateValue = "";
            if (getTSPrefs().useScheduleDateForComp) {
                dateValue = ticket.getScheduleDate();
            } else {
                dateValue = TSFunction.getCurrentDate(context);
            }
            txt = (TextView) rootView.findViewById(R.id.complete_date);
            String completedDate = txt.getText().toString();
            completedDate = completedDate + " " + val;
            Date compTIme = TFMDate.parseDate(completedDate, true);
            String onsiteDateTime = dateValue + " " + onSiteTime;
            Date osTime = TFMDate.parseDate(onsiteDateTime, true);
            if (osTime.after(compTIme)) {
                if (showErrorMsg) {
                    TSFunction.showToast("Complete time cannot occur before on site time.", getActivity());
                }
                val = onSiteTime;
            }
        } catch (Exception ex) {
            LogManager.insertLog("checkComplete(TicketHoursFragment)", ex.getMessage(), context);
            val = "";
        }
        return val;
    }

    /**
     * The three server updates forward the time and the ticket id to the host and are skipped
     * without one.
     */
    private void updateServerEnroute(String enrouteTime) {
        if (mListener != null) {
            mListener.updateServerEnroute(enrouteTime, ticket.getTs_id());
        }
    }

    private void updateServerOnSite(String onsiteTime) {
        if (mListener != null) {
            mListener.updateServerOnSite(onsiteTime, ticket.getTs_id());
        }
    }

    private void updateServerComplete(String completeTime) {
        if (mListener != null) {
            mListener.updateServerComplete(completeTime, ticket.getTs_id());
        }
    }

    /**
     * Forwards a title and message to the host together with the change; skipped without a host.
     */
    public void updateLocation(String title, String message) {
        if (mListener != null) {
            mListener.updateLocation(title, message);
        }
    }

    /**
     * Commits the labor hours field. A blank field counts as "0". The text is compared as a string
     * with the stored value, so "1.50" against a stored "1.5" counts as a change. A change is
     * saved, totals refresh with vibration and the host is told the new value.
     */
    public void checkForRegHrsChanges() {
        try {
            Ticket oldTicket = getRefreshedTicket();
            EditText hours = (EditText) rootView.findViewById(R.id.hours);
            String hrs = hours.getText().toString();
            if (hrs.equals("")) hrs = "0";
            String existingHrs = oldTicket.getLaborHours();
            if (!hrs.equals(existingHrs)) {
                ticket.setLaborHours(hrs);
                DataHelper ds = getDB();
                ds.updateLaborHours(ticket.getTs_id(), hrs);
                updateTotalHours(true);
                updateLocation(GPS_LABOR_HOURS_UPDATE, GPS_UPDATE_HOURS + hrs.toString());
            }
        } catch (Exception ex) {
            Log.e("TFM", ex.getMessage());
        }
    }

    /**
     * Same commit as labor hours for the single travel field, except that the caller decides
     * whether the totals refresh vibrates.
     */
    public void checkForTravelHourChanges(boolean vibrate) {
        try {
            Ticket oldTicket = getRefreshedTicket();
            EditText trvHrs = (EditText) rootView.findViewById(R.id.travelHours);
            String trvlHrs = trvHrs.getText().toString();
            if (trvlHrs.equals("")) trvlHrs = "0";
            String existingHrs = oldTicket.getTravelHours();
            if (!trvlHrs.equals(existingHrs)) {
                ticket.setTravelHours(trvlHrs);
                DataHelper ds = getDB();
                ds.updateTravelHours(ticket.getTs_id(), trvlHrs);
                updateTotalHours(vibrate);
                updateLocation(GPS_TRAVEL_HOURS_UPDATE, GPS_UPDATE_TRAVEL + trvlHrs);
            }
        } catch (Exception ex) {
            Log.e("TFM", ex.getMessage());
        }
    }

    /**
     * Commits overtime hours the same way as labor hours.
     */
    public void checkForOTHrsChanges() {
        try {
            Ticket oldTicket = getRefreshedTicket();
            EditText otHours = (EditText) rootView.findViewById(R.id.overtime);
            String otHrs = otHours.getText().toString();
            if (otHrs.equals("")) otHrs = "0";
            String existingHrs = oldTicket.getOvertime();
            if (!otHrs.equals(existingHrs)) {
                ticket.setOvertime(otHrs);
                DataHelper ds = getDB();
                ds.updateOvertime(ticket.getTs_id(), otHrs);
                updateTotalHours(true);
                updateLocation(GPS_OVERTIME_HOURS_UPDATE, GPS_UPDATE_OVERTIME + otHrs);
            }
        } catch (Exception ex) {
            Log.e("TFM", ex.getMessage());
        }
    }

    /**
     * Downtime is saved when changed, but it does not refresh totals or notify the host.
     */
    public void checkForDowntimeChanges() {
        try {
            Ticket oldTicket = getRefreshedTicket();
            EditText downtime = (EditText) rootView.findViewById(R.id.downtime);
            String newDowntime = downtime.getText().toString();
            if (newDowntime.equals("")) newDowntime = "0";
            String existingDowntime = oldTicket.getDowntime();
            if (!newDowntime.equals(existingDowntime)) {
                ticket.setDowntime(newDowntime);
                DataHelper ds = getDB();
                ds.updateDowntime(ticket.getTs_id(), newDowntime);
            }
        } catch (Exception ex) {
            Log.e("TFM", ex.getMessage());
        }
    }

    /**
     * Commits ending mileage. The comparison uses the typed text; a numeric change is then rounded
     * to a whole number before saving, so typing 12.6 stores the rounded integer, while text that
     * does not parse is saved as typed. The field keeps the typed text until the next setup.
     */
    public void checkForMilesTraveledChanges() {
        try {
            Ticket oldTicket = getRefreshedTicket();
            EditText miles = (EditText) rootView.findViewById(R.id.ending_mileage);
            String milesTraveled = miles.getText().toString();
            if (milesTraveled.equals("")) milesTraveled = "0";
            String existingMiles = oldTicket.getEndingMileage();
            if (!milesTraveled.equals(existingMiles)) {
                try {
                    float fltMiles = Float.valueOf(milesTraveled);
                    int intMiles = TSFunction.roundFloatToInt(context, fltMiles);
                    milesTraveled = String.valueOf(intMiles);
                } catch (Exception ignored) {
                }
                ticket.setEndingMileage(milesTraveled);
                DataHelper ds = getDB();
                ds.updateEndMileage(ticket.getTs_id(), milesTraveled);
            }
        } catch (Exception ex) {
            Log.e("TFM", ex.getMessage());
        }
    }

    /**
     * Commits the 1.7 hours held in the onepointseven field.
     */
    public void checkForNTHrsChanges() {
        try {
            Ticket oldTicket = getRefreshedTicket();
            EditText ntHours = (EditText) rootView.findViewById(R.id.onepointseven);
            String ntHrs = ntHours.getText().toString();
            if (ntHrs.equals("")) ntHrs = "0";
            String existingHrs = oldTicket.getNtTime();
            if (!ntHrs.equals(existingHrs)) {
                ticket.setNtTime(ntHrs);
                DataHelper ds = getDB();
                ds.updateNTHours(ticket.getTs_id(), ntHrs);
                updateTotalHours(true);
                updateLocation(GPS_LABOR_HOURS_UPDATE, "Updated 1.7 Hours to " + ntHrs.toString());
            }
        } catch (Exception ex) {
            Log.e("TFM", ex.getMessage());
        }
    }

    /**
     * Commits doubletime hours; the message names doubletime while the title is the labor one.
     */
    public void checkForDTHrsChanges() {
        try {
            Ticket oldTicket = getRefreshedTicket();
            EditText dtHours = (EditText) rootView.findViewById(R.id.doubletime);
            String dtHrs = dtHours.getText().toString();
            if (dtHrs.equals("")) dtHrs = "0";
            String existingHrs = oldTicket.getDoubleTime();
            if (!dtHrs.equals(existingHrs)) {
                ticket.setDoubleTime(dtHrs);
                DataHelper ds = getDB();
                ds.updateDTHours(ticket.getTs_id(), dtHrs);
                updateTotalHours(true);
                updateLocation(GPS_LABOR_HOURS_UPDATE, "Updated Doubletime Hours to " + dtHrs.toString());
            }
        } catch (Exception ex) {
            Log.e("TFM", ex.getMessage());
        }
    }

    /**
     * Commits regular travel hours; updateTravelCalcByOnSite can also write this bucket.
     */
    public void checkForRegTravHrsChanges() {
        try {
            Ticket oldTicket = getRefreshedTicket();
            EditText regTravHours = (EditText) rootView.findViewById(R.id.regTrav);
            String regTravHrs = regTravHours.getText().toString();
            if (regTravHrs.equals("")) regTravHrs = "0";
            String existingHrs = oldTicket.getRegTrav();
            if (!regTravHrs.equals(existingHrs)) {
                ticket.setRegTrav(regTravHrs);
                DataHelper ds = getDB();
                ds.updateRegTravHours(ticket.getTs_id(), regTravHrs);
                updateTotalHours(true);
                updateLocation(GPS_TRAVEL_HOURS_UPDATE, "Updated Reg Trav Hours to " + regTravHrs.toString());
            }
        } catch (Exception ex) {
            Log.e("TFM", ex.getMessage());
        }
    }

    /**
     * Commits overtime travel hours.
     */
    public void checkForOTTravHrsChanges() {
        try {
            Ticket oldTicket = getRefreshedTicket();
            EditText otTravHours = (EditText) rootView.findViewById(R.id.OTTrav);
            String otTravHrs = otTravHours.getText().toString();
            if (otTravHrs.equals("")) otTravHrs = "0";
            String existingHrs = oldTicket.getOvertimeTrav();
            if (!otTravHrs.equals(existingHrs)) {
                ticket.setOvertimeTrav(otTravHrs);
                DataHelper ds = getDB();
                ds.updateOTTravHours(ticket.getTs_id(), otTravHrs);
                updateTotalHours(true);
                updateLocation(GPS_TRAVEL_HOURS_UPDATE, "Updated OT Trav Hours to " + otTravHrs.toString());
            }
        } catch (Exception ex) {
            Log.e("TFM", ex.getMessage());
        }
    }

    /**
     * Commits NT travel hours; the host is notified before the totals refresh.
     */
    public void checkForNTTravHrsChanges() {
        try {
            Ticket oldTicket = getRefreshedTicket();
            EditText ntTravHours = (EditText) rootView.findViewById(R.id.NTTrav);
            String ntTravHrs = ntTravHours.getText().toString();
            if (ntTravHrs.equals("")) ntTravHrs = "0";
            String existingHrs = oldTicket.getNtTrav();
            if (!ntTravHrs.equals(existingHrs)) {
                ticket.setNtTrav(ntTravHrs);
                DataHelper ds = getDB();
                ds.updateNTTravHours(ticket.getTs_id(), ntTravHrs);
                updateLocation(GPS_TRAVEL_HOURS_UPDATE, "Updated 1.7 Trav Hours to " + ntTravHrs.toString());
                updateTotalHours(true);
            }
        } catch (Exception ex) {
            Log.e("TFM", ex.getMessage());
        }
    }

    /**
     * Commits doubletime travel hours, notifying the host before the totals refresh.
     */
    public void checkForDTTravHrsChanges() {
        try {
            Ticket oldTicket = getRefreshedTicket();
            EditText dtTravHours = (EditText) rootView.findViewById(R.id.DTTrav);
            String dtTravHrs = dtTravHours.getText().toString();
            if (dtTravHrs.equals("")) dtTravHrs = "0";
            String existingHrs = oldTicket.getDoubleTimeTrav();
            if (!dtTravHrs.equals(existingHrs)) {
                ticket.setDoubleTimeTrav(dtTravHrs);
                DataHelper ds = getDB();
                ds.updateDTTravHours(ticket.getTs_id(), dtTravHrs);
                updateLocation(GPS_TRAVEL_HOURS_UPDATE, "Updated DT Trav Hours to " + dtTravHrs.toString());
                updateTotalHours(true);
            }
        } catch (Exception ex) {
            Log.e("TFM", ex.getMessage());
        }
    }

    /**
     * The clear items for en route, on site and break are hidden under lockTimeStamps, and the
     * break item also when break time is off.
     */
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.ticket_hours_fragment, menu);
        MenuItem item = menu.findItem(R.id.clear_enroute);
        if (getTSPrefs().lockTimeStamps) item.setVisible(false);
        item = menu.findItem(R.id.clear_onsite);
        if (getTSPrefs().lockTimeStamps) item.setVisible(false);
        item = menu.findItem(R.id.clear_break);
        if (getTSPrefs().lockTimeStamps) item.setVisible(false);
        else if (getTSPrefs().useBreakTime != true) item.setVisible(false);
    }

    /**
     * Each clear item shows a toast on a locked ticket and otherwise asks for confirmation before
     * clearing; all three report the item as handled.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.clear_break:
                try {
                    if (ticketIsLocked()) {
                        TSFunction.showToastLong("This ticket has already been synced.", context);
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(rootView.getContext());
                        builder.setTitle(R.string.clear_break_title);
                        builder.setMessage(R.string.clear_break_message);
                        builder.setNegativeButton(R.string.no, null);
                        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Each clear saves the stamp and refreshes totals, so break hours
                                // drop to 0; the host then reloads its ticket.
                                updateBreakStartTime("");
                                updateBreakEndTime("");
                                if (mListener != null) {
                                    mListener.resetTicket();
                                }
                            }
                        });
                        builder.show();
                    }
                } catch (Exception ex) {
                    LogManager.insertLog("clear_break(TicketHoursFragment)", ex.getMessage(), context);
                }
                return true;
            case R.id.clear_enroute:
                try {
                    if (ticketIsLocked()) {
                        TSFunction.showToastLong("This ticket has already been synced.", context);
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(rootView.getContext());
                        builder.setTitle(R.string.clear_enroute_title);
                        builder.setMessage(R.string.clear_enroute_message);
                        builder.setNegativeButton(R.string.no, null);
                        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Cleared without an error toast. The travel recalculation returns
                                // early because en route is now empty, so travel hours keep their
                                // last value.
                                updateEnroute("", true, false);
                                if (mListener != null) {
                                    mListener.resetTicket();
                                }
                            }
                        });
                        builder.show();
                    }
                } catch (Exception ex) {
                    LogManager.insertLog("clear_enroute(TicketHoursFragment)", ex.getMessage(), context);
                }
                return true;
            case R.id.clear_onsite:
                try {
                    if (ticketIsLocked()) {
                        TSFunction.showToastLong("This ticket has already been synced.", context);
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(rootView.getContext());
                        builder.setTitle(R.string.clear_onsite_title);
                        builder.setMessage(R.string.clear_onsite_message);
                        builder.setNegativeButton(R.string.no, null);
                        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Both the labor and the travel recalculation return early on the
                                // empty on site time, so both keep their last values.
                                updateOnSite("", true, false);
                                if (mListener != null) {
                                    mListener.resetTicket();
                                }
                            }
                        });
                        builder.show();
                    }
                } catch (Exception ex) {
                    LogManager.insertLog("clear_onsite(TicketHoursFragment)", ex.getMessage(), context);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Without a listener it loads the stored ticket from the database by id.
     */
    public Ticket getRefreshedTicket() {
        // With a host, the host supplies the reloaded ticket for this id.
        if (mListener != null) {
            return mListener.refreshFragTicket(ticket.getTs_id());
        }
        return TSFunction.getTicketByID(ticket.getTs_id(), context);
    }

    /**
     * Preferences come from the host when attached, otherwise from the app-wide copy.
     */
    private TSPreferences getTSPrefs() {
        if (mListener != null) {
            return mListener.getTSPrefs();
        } else {
            return TFM3App.getTSPrefs(false);
        }
    }

    /**
     * Control data comes from the host when attached, otherwise from the app-wide copy.
     */
    private TSControl getTSCtrl() {
        if (mListener != null) {
            return mListener.getTSCtrl();
        } else {
            return TFM3App.getTSCtrl(false);
        }
    }

    private DataHelper getDB() {
        return TFM3App.getDB();
    }

    /**
     * The host decides when attached; otherwise a ticket whose sync-complete flag is 1 is locked,
     * and no ticket at all counts as unlocked.
     */
    private boolean ticketIsLocked() {
        if (mListener != null) {
            return mListener.isTicketLocked();
        } else if (ticket != null) {
            return ticket.getSyncComplete() == 1;
        }
        return false;
    }

    /**
     * Builds a time from the picker's 24-hour hour and minute extras, formatted as the helpers'
     * 12-hour hour, a colon, the minute, a space and the AM or PM marker. TIMETYPE selects which
     * stamp is updated and reported to the host; an unknown type does nothing, and a missing one
     * makes the string switch throw, which is logged.
     */
    public void updateTimeFromDialog(Intent intent) {
        try {
            // A missing extra is read as 0.
            int hour = intent.getIntExtra("HOUR_OF_DAY_INTENT", 0);
            int min = intent.getIntExtra("MINUTE_INTENT", 0);
            String timeType = intent.getStringExtra("TIMETYPE");
            String strWhichPM = TSFunction.getAMPM(hour, context);
            String time = TSFunction.getAMPMHour(hour, context) + ":" + TSFunction.getMinute(min, context) + " " + strWhichPM;
            switch (timeType) {
                case "TIMETYPE_ENROUTE":
                    updateEnroute(time, true, true);
                    updateLocation(GPS_ENROUTE_UPDATE, GPS_UPDATE_ENROUTE + time);
                    break;
                case "TIMETYPE_ONSITE":
                    updateOnSite(time, true, true);
                    updateLocation(GPS_ONSITE_UPDATE, GPS_UPDATE_ONSITE + time);
                    break;
                case "TIMETYPE_COMPLETE":
                    updateCompletedTime(time, true, true);
                    updateLocation(GPS_COMPLETED_UPDATE, GPS_UPDATE_COMPLETED + time);
                    break;
                case "TIMETYPE_BREAK_START":
                    updateBreakStartTime(time);
                    updateLocation(GPS_BREAKSTART_UPDATE, GPS_UPDATE_BREAKSTART + time);
                    break;
                case "TIMETYPE_BREAK_END":
                    updateBreakEndTime(time);
                    updateLocation(GPS_BREAKEND_UPDATE, GPS_UPDATE_BREAKEND + time);
                    break;
            }
        } catch (Exception ex) {
            Log.e("TFM", ex.getMessage());
        }
    }

    /**
     * The picker's month is zero-based, so 1 is added before formatting: month 0 becomes 1. The
     * date is built as month/day/year, and saving it recomputes labor hours.
     */
    public void updateCompleteDateFromDialog(Intent intent) {
        try {
            int day = intent.getIntExtra("DAY_INTENT", 0);
            int month = intent.getIntExtra("MONTH_INTENT", 0);
            int year = intent.getIntExtra("YEAR_INTENT", 0);
            String date = TSFunction.formatMonth(month + 1, context) + "/"
                    + TSFunction.formatDay(day, context) + "/" + year;
            updateCompletedDate(date, true);
        } catch (Exception ex) {
        }
    }
}
