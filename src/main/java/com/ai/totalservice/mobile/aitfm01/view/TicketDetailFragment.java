/*
 * Shows one service ticket in an Android fragment and lets the technician stamp en route and on
 * site times, edit the scope of work, change the unit, and call or map the account. On each
 * resume, setupFragment loads the ticket from the host listener (mListener) or, when there is
 * none, by the ID saved in default shared preferences, then fills the views and wires their
 * handlers according to TSPreferences flags. Time changes go through updateEnroute and
 * updateOnSite. These check the stamp against the other stamp and the completed time, round it if
 * that is enabled, then write it to the view, the Ticket object, the local database and the
 * server, and recompute travel hours. When the ticket is locked, editing controls are hidden or
 * answer with a toast, and most methods catch Exception and log its message instead of letting it
 * propagate.
 */
package com.ai.totalservice.mobile.aitfm01.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ai.totalservice.mobile.aitfm01.R;
import com.ai.totalservice.mobile.aitfm01.controller.DataHelper;
import com.ai.totalservice.mobile.aitfm01.controller.ListenerEditText;
import com.ai.totalservice.mobile.aitfm01.controller.LogManager;
import com.ai.totalservice.mobile.aitfm01.controller.TFM3App;
import com.ai.totalservice.mobile.aitfm01.controller.TSFunction;
import com.ai.totalservice.mobile.aitfm01.controls.TFMTextView;
import com.ai.totalservice.mobile.aitfm01.model.TSControl;
import com.ai.totalservice.mobile.aitfm01.model.TSPreferences;
import com.ai.totalservice.mobile.aitfm01.model.Ticket;
import com.ai.totalservice.mobile.aitfm01.model.Unit;
import com.ai.totalservice.mobile.aitfm01.parsers.TFMDate;

import java.util.Date;

/**
 * Much of the work is handed to mListener. When it is null, preferences, control data and the lock
 * state come from TFM3App and the ticket itself, and host-only actions such as time editors,
 * server updates, calls and ticket resets are skipped.
 */
public class TicketDetailFragment extends BaseFragment {

    private static final String FRAGTAG = "TicketDetailFragment";
    /**
     * Inflated in onCreateView. Every view lookup in this class goes through it, so none of the
     * setup or update methods can run before onCreateView has returned.
     */
    private View rootView = null;
    /**
     * Set in setupFragment from the listener or the activity, and resolved again in
     * updateTimeFromDialog if still null. Toasts, logging, keyboard handling and time formatting
     * all use it.
     */
    private Context context = null;
    /**
     * The ticket on screen. setupFragment reassigns it on every resume, and edits write into this
     * same object before setDetailActivityTicket hands it back to the host.
     */
    private Ticket ticket = null;

    /**
     * The value set here lasts only until the next setupFragment. Both branches of setupFragment
     * assign the field again, from the listener or from the saved ticket ID.
     */
    public void setTicket(Ticket ticket) {
        this.ticket = ticket;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_ticket_detail, container, false);
        // Without this flag onCreateOptionsMenu is never called, and the clear en route and clear
        // on site menu items never appear.
        setHasOptionsMenu(true);

        return rootView;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Setup runs on every resume rather than once after inflation. This reloads the ticket and
        // re-reads the preferences, so changes made on other screens show when the user returns.
        setupFragment();
    }

    public void setupFragment() {

        try
        {
            // get the tsid of the last displayed ticket
            if (mListener != null)
                context = mListener.getContext();


            // With a host listener, the ticket comes from it. Otherwise the ID stored under
            // TICKET_DETAIL_ID is looked up, and the lookup uses 0 when nothing was saved.
            if(mListener != null) {
                ticket = mListener.getTicket();
            }
            else {
                context = getActivity();
                SharedPreferences prefs = PreferenceManager
                        .getDefaultSharedPreferences(context);
                long ticketID = prefs.getLong("TICKET_DETAIL_ID", 0);
                this.ticket = TSFunction.getTicketByID(ticketID, context);
            }

            TextView tv = (TextView) rootView.findViewById(R.id.label_syncDate);

            // A syncComplete of 1 marks the ticket as synced, and the sync date line is shown. If
            // the ticket failed to load, this call throws, the catch at the end logs it, and the
            // remaining views stay as inflated.
            if (ticket.getSyncComplete() == 1){
                tv.setText("Ticket Synced on " + ticket.getSyncDate());
                tv.setVisibility(View.VISIBLE);
            }
            else
            {
                tv.setVisibility(View.GONE);
            }

            // The time texts are copied from the ticket as stored. Later edits compare and compute
            // from these view texts, not from the ticket fields.
            TextView txtView = (TextView) rootView
                    .findViewById(R.id.enroute_time);
            txtView.setText(ticket.getEnrouteTime());

            txtView = (TextView) rootView.findViewById(R.id.onsite_time);
            txtView.setText(ticket.getOnSiteTime());

            // The editable box and the read-only text share one slot, and exactly one of them is
            // visible. The box is used only when the editSOW preference is on and the ticket is
            // not locked.
            ListenerEditText lBox = (ListenerEditText) rootView.findViewById(R.id.edit_scope_of_work);
            TextView sowBox = (TextView) rootView.findViewById(R.id.scope_of_work);

            if (getTSPrefs().editSOW && !ticketIsLocked()) {
                lBox.setText(ticket.getScopeOfWork());
                lBox.setVisibility(View.VISIBLE);
                sowBox.setVisibility(View.GONE);

                // The listeners below give four ways to save the scope of work: losing focus, the
                // Done action, the back key, and the host calling checkFieldsForChanges.
                lBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {

                        // On focus loss an empty box is not saved. The Done action, the back key
                        // and checkFieldsForChanges call updateSOW without that check, so clearing
                        // the text is only stored through those paths.
                        if (hasFocus == false) {

                            // The view is looked up again here instead of using the outer lBox, so
                            // the handler works on whatever box rootView holds at the time of the
                            // event.
                            ListenerEditText lBox = (ListenerEditText) rootView
                                    .findViewById(R.id.edit_scope_of_work);

                            if (lBox.getText().length() != 0)
                                updateSOW();

                            // The keyboard is hidden after focus leaves whether or not anything
                            // was saved.
                            TSFunction.hideKeyboard(lBox, context);
                        }
                    }

                });
                lBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // Returning false leaves the action unconsumed, so the editor's own Done
                        // handling still runs after the save.
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            updateSOW();
                        }
                        return false;
                    }
                });
                lBox.setKeyImeChangeListener(new ListenerEditText.KeyImeChange() {
                    @Override
                    public void onKeyIme(int keyCode, KeyEvent event) {

                        // Only the key-down half of a back press saves, so one press leads to a
                        // single updateSOW call rather than one for down and one for up.
                        if (keyCode == event.KEYCODE_BACK && (event.getAction() == event.ACTION_DOWN)) {
                            updateSOW();
                        }


                    }

                    @Override
                    public void onTextChange(CharSequence sequence, int i1, int i2, int i3) {

                    }
                });
                // The box is made focusable again on touch because it can be touched after losing
                // focus. Returning false passes the touch on to the box's normal handling, such as
                // placing the cursor.
                lBox.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {

                        view.setFocusable(true);
                        view.setFocusableInTouchMode(true);

                        return false;
                    }
                });

                // Tapping the label is a second way into editing. It records the tapped view, then
                // focuses the box and opens the keyboard, but only while the ticket is unlocked at
                // the moment of the tap.
                TextView tView = (TextView) rootView.findViewById(R.id.label_scope_of_work);
                tView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        setSelectedView(v);

                        if (!ticketIsLocked()) {
                            ListenerEditText lBox = (ListenerEditText) rootView.findViewById(R.id.edit_scope_of_work);

                            lBox.setFocusable(true);
                            lBox.setFocusableInTouchMode(true);
                            lBox.requestFocus();
                            // Passing the length as both selection bounds puts the cursor after
                            // the last character. For 12 characters both bounds are 12.
                            int textlen = lBox.getText().length();
                            lBox.setSelection(textlen, textlen);

                            // The keyboard is requested explicitly because requestFocus alone does
                            // not open it.
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(lBox, 0);
                        }
                    }
                });
            } else {
                // Locked tickets and the editSOW preference being off both end here, showing the
                // text without any edit handlers.
                lBox.setVisibility(View.GONE);
                sowBox.setVisibility(View.VISIBLE);
                sowBox.setText(ticket.getScopeOfWork());
            }

            txtView = (TextView) rootView.findViewById(R.id.account);
            // The account block puts the name on its first line, then address, city, comma, state
            // and zip on the second line, joined by the spaces and comma shown.
            txtView.setText(ticket.getName() + "\n" + ticket.getAddress() + " "
                    + ticket.getCity() + ", " + ticket.getState() + " "
                    + ticket.getZip());

            // updateUnit also hands the ticket to the listener through setDetailActivityTicket, so
            // the host's copy matches after each setup.
            updateUnit();
            TextView phone = (TextView) rootView.findViewById((R.id.phone));
            TextView contact = (TextView) rootView.findViewById(R.id.contactName);
            // The useTicketCaller preference picks the ticket's caller or the account contact. The
            // call button below makes the same choice, so the number dialed matches the one shown.
            if (getTSPrefs().useTicketCaller) {
                phone.setText(ticket.getCallerPhone());
                contact.setText(ticket.getCaller());
            } else {
                phone.setText(ticket.getPhone());
                contact.setText(ticket.getAcctContact());
            }

            txtView = (TextView) rootView.findViewById(R.id.ticket_id);
            txtView.setText(String.valueOf(ticket.getTs_id()));

            txtView = (TextView) rootView.findViewById(R.id.ticket_workorder);
            txtView.setText(ticket.getWorkOrder());

            txtView = (TextView) rootView.findViewById(R.id.scheduled_date);
            txtView.setText(ticket.geteDate());

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            // The remarks flag is stored as the string "true" or "false", not as a boolean. A
            // missing value is treated as "false", and any value other than "true" hides the
            // remarks and their label.
            String strRemarks = prefs.getString("SHOW_ACCOUNT_REMARKS", null);
            if (strRemarks == null) {
                strRemarks = "false";
            }
            TextView rem = (TextView) rootView.findViewById(R.id.remarks);
            TextView rem_label = (TextView) rootView.findViewById(R.id.label_acctRemarks);
            if (strRemarks.equals("true")) {
                rem.setVisibility(View.VISIBLE);
                rem_label.setVisibility(View.VISIBLE);
                rem.setText(ticket.getAcctRemarks());
            } else {
                rem.setVisibility(View.GONE);
                rem_label.setVisibility(View.GONE);
            }

            Button btn = (Button) rootView
                    .findViewById(R.id.buttonMapAccount);
            // The map button is hidden on locked tickets whatever the useAddressMapping preference
            // says. Its click handler is only attached when the button is shown.
            if (ticketIsLocked()) {
                btn.setVisibility(View.GONE);
            } else {
                if (getTSPrefs().useAddressMapping) {
                    btn.setVisibility(View.VISIBLE);
                    btn.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            setSelectedView(v);

                            Ticket t = ticket;
                            // Builds the map query as address, city, state, comma, zip from the
                            // ticket at the time of the click. TSFunction.viewOnMap turns it into
                            // the Intent that is started.
                            String searchString = t.getAddress() + " " + t.getCity() + " " + t.getState() + ", " + t.getZip();

                            Intent intent = TSFunction.viewOnMap(searchString);
                            startActivity(intent);
                        }
                    });
                } else {
                    btn.setVisibility(View.GONE);
                }
            }

            btn = (Button) rootView
                    .findViewById(R.id.buttonCallAccount);
            // The call button follows the same rule: hidden on locked tickets, and otherwise shown
            // only when allowContactCalling is set.
            if (ticketIsLocked()) {
                btn.setVisibility(View.GONE);
            } else {
                if (getTSPrefs().allowContactCalling) {
                    btn.setVisibility(View.VISIBLE);
                    btn.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            setSelectedView(v);

                            String phoneNumber = "";

                            // The preference is read at click time, so a change made after setup
                            // takes effect without re-running setup.
                            if (getTSPrefs().useTicketCaller) {
                                phoneNumber = ticket.getCallerPhone();
                            } else {
                                phoneNumber = ticket.getPhone();
                            }

                            // An empty number shows a toast instead of calling. A non-empty one is
                            // first passed through parsePhoneNumber. Without a listener nothing is
                            // dialed and no message appears.
                            if (phoneNumber.length() != 0) {
                                phoneNumber = TSFunction.parsePhoneNumber(phoneNumber, context);
                                if (mListener != null)
                                    mListener.placeCall(false, phoneNumber);
                            } else
                                TSFunction.showToast("No phone number listed for this ticket.", context);
                        }
                    });
                } else {
                    btn.setVisibility(View.GONE);
                }
            }

            // The en route and on site buttons stay visible on locked tickets but answer with a
            // toast. Otherwise they pass the displayed time to the edit logic.
            btn = (Button) rootView.findViewById(R.id.buttonEnroute);
            btn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    setSelectedView(v);

                    TextView enrTime = (TextView) rootView
                            .findViewById(R.id.enroute_time);
                    if (ticketIsLocked()) {
                        TSFunction.showToastLong("This ticket has already been synced.", context);
                    } else {
                        // The text on screen decides whether a time is already set, and an empty
                        // string means unset. This is why the view must match the ticket when it
                        // is clicked.
                        startEnrouteEdit(enrTime.getText().toString());
                    }
                }
            });

            btn = (Button) rootView.findViewById(R.id.buttonOnSite);
            btn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    setSelectedView(v);

                    TextView onsiteTime = (TextView) rootView
                            .findViewById(R.id.onsite_time);
                    if (ticketIsLocked()) {
                        TSFunction.showToastLong("This ticket has already been synced.", context);
                    } else {
                        startOnSiteEdit(onsiteTime.getText().toString());
                    }
                }
            });

            // Changing the unit asks for confirmation first. Choosing no does nothing because the
            // negative button has no listener.
            btn = (Button) rootView.findViewById(R.id.buttonChangeUnit);
            btn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    setSelectedView(v);

                    if (ticketIsLocked()) {
                        TSFunction.showToastLong("This ticket has already been synced.", context);
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                rootView.getContext());
                        builder.setTitle(R.string.change_unit_diag_title);
                        builder.setMessage(R.string.change_unit_diag_message);
                        builder.setNegativeButton(R.string.no, null);
                        builder.setPositiveButton(R.string.yes,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface arg0,
                                                        int arg1) {
                                        // Passes the change to the host's updateUnit. That is
                                        // separate from this class's updateUnit, which only
                                        // redraws the unit text; new unit data arrives through
                                        // setUnit.
                                        changeUnit();
                                    }
                                });
                        builder.show();
                    }

                }
            });

            // The unit detail button is not tied to the lock state: showUnitDetail only opens a
            // view and changes nothing.
            btn = (Button) rootView.findViewById(R.id.viewUnitDetail);
            if (getTSPrefs().showUnitDetail) {
                btn.setVisibility(View.VISIBLE);
                btn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        setSelectedView(v);

                        showUnitDetail();
                    }
                });
            } else {
                btn.setVisibility(View.GONE);
            }

            TextView tv_est = (TextView) rootView.findViewById(R.id.estTime);
            TextView tv_est_label = (TextView) rootView.findViewById(R.id.label_estTime);

            // The estimated time and its label are shown or hidden together so that a label never
            // appears without a value.
            if (getTSPrefs().showEstTime) {
                tv_est.setVisibility(View.VISIBLE);
                tv_est_label.setVisibility(View.VISIBLE);
                tv_est.setText(ticket.getEstTime());
            } else {
                tv_est.setVisibility(View.GONE);
                tv_est_label.setVisibility(View.GONE);
            }

            // Contract status and alerts are filled only when the mwsVersion preference is 3.38 or
            // higher. Below that both texts are blanked so no stale text remains from an earlier
            // ticket.
            if (getTSPrefs().mwsVersion >= 3.38) {
                if (ticket.getOnMaintenance() == 1) {
                    getAccountInfoText().setText("On Maintenance: " + ticket.getContractType());
                } else {
                    getAccountInfoText().setText("NOT On Maintenance");
                }

                // With displayDispatchAlerts off, or no alert on the account, the alert text
                // starts empty. That matters for the credit hold step below.
                if (getTSPrefs().displayDispatchAlerts) {
                    if (ticket.getAccountHasDispatchAlert() == 1) {
                        getTicketAlerts().setText("Dispatch Alert!");
                        // Each call to getTicketAlerts looks the view up again and may attach its
                        // click handler on the first call.
                        getTicketAlerts().setTextColor(ContextCompat.getColor(context, R.color.deep_red));
                    } else
                        getTicketAlerts().setText("");
                } else
                    getTicketAlerts().setText("");

                // Credit hold is added after any dispatch alert text with a space. With both flags
                // set the text reads "Dispatch Alert! CREDIT HOLD", and with only credit hold it
                // reads "CREDIT HOLD", in deep red in either case.
                if (ticket.getOnCreditHold() == 1) {
                    if (getTicketAlerts().getText().length() > 0) {
                        getTicketAlerts().setText(getTicketAlerts().getText() + " CREDIT HOLD");
                        getTicketAlerts().setTextColor(ContextCompat.getColor(context, R.color.deep_red));
                    } else {
                        getTicketAlerts().setText("CREDIT HOLD");
                        getTicketAlerts().setTextColor(ContextCompat.getColor(context, R.color.deep_red));
                    }
                }

            }
            else
            {
                getAccountInfoText().setText("");
                getTicketAlerts().setText("");
            }

            // Each check method has its own try, so a failure in one custom field is logged and
            // the remaining fields are still set up.
            checkAccountCustom1Visibility();
            checkAccountCustom2Visibility();
            checkAccountCustom3Visibility();
            checkAccountCustom4Visibility();
            checkAccountCustom5Visibility();

            checkJobTechAlertVisibility();
            checkJobCommentsVisibility();

            checkJobTFMCustom1Visibility();
            checkJobTFMCustom2Visibility();
            checkJobTFMCustom3Visibility();
            checkJobTFMCustom4Visibility();
            checkJobTFMCustom5Visibility();

        }
        catch(Exception e)
        {
            // Any exception above ends setup at that point. Views filled before it keep their new
            // values, and later ones keep whatever they showed before.
            LogManager.insertLog("setupFragment(TicketDetailFragment)", e.getMessage(), context);
        }
    }

    private TFMTextView getAccountInfoText()
    {
        // Looked up on each call instead of cached, so it always refers to the current rootView.
        return (TFMTextView)rootView.findViewById(R.id.account_contract_data);
    }

    private TFMTextView getTicketAlerts()
    {
        TFMTextView alerts = (TFMTextView)rootView.findViewById(R.id.ticket_alerts);
        // setupFragment calls this getter several times in a row and again on every resume. The
        // hasOnClickListeners check keeps a single handler attached, and a dispatch alert ID of 0
        // or less gets no handler.
        if (!alerts.hasOnClickListeners()
                && ticket.getAccountDispatchAlertID() > 0)
        {
            alerts.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectedView(v);

                    // The handler reads the ticket field when tapped, not the ticket present when
                    // it was attached, so it describes the ticket loaded at that moment. Nothing
                    // is shown when the alert type is null.
                    if (ticket.getDispatchAlertType() != null)
                        TSFunction.displayOKMessage(getActivity() ,"Alert Info", ticket.getDispatchAlertType() + ": "
                                + ticket.getDispatchAlertCommments());

                }
            });
        }

        return alerts;
    }
    /**
     * Lets the host flush the scope of work box, for example before leaving the screen. Locked
     * tickets are not written.
     */
    public void checkFieldsForChanges() {

        try
        {
            if (!ticketIsLocked())
                updateSOW();
        }
        catch (Exception e)
        {
            LogManager.insertLog("checkFieldsForChanges(TicketDetailFragment)", e.getMessage(), context);
        }
    }

    /**
     * Every path first reads the lockTimeStamps and restrictTimeStampsToRealTime preferences. An
     * empty enrTime means no en route time is set yet.
     */
    public void startEnrouteEdit(String enrTime) {

        try {
            //This function handles editing the enroute time from the ticket detail page.
            //It first determines edit restrictions using the preferences and then
            //either sets the time directly or hands it to the listener for editing.

            if (getTSPrefs().lockTimeStamps) {
                //the user cannot edit the enroute time once it is set
                if (getTSPrefs().restrictTimeStampsToRealTime) {
                    // Example: with both preferences on and an empty field, the current time is
                    // stamped through updateEnroute with warnings on and reported through
                    // updateLocation. No picker is shown, so the user cannot choose another time.
                    if (enrTime.length() == 0) {
                        //the enroute is not set (length equals 0)
                        //and RestrictTimeStampsToRealTime and LockTimeStamps are both true.
                        //set the enroute time to the current time.
                        String strTime = TSFunction.getCurrentTime(context);

                        updateEnroute(strTime, true);
                        updateLocation("En route time", "Updated en route time to " + strTime);
                    } else
                        //show a toast because the enroute is already set.
                        TSFunction.showToast("You cannot re-edit the en route time once it is set.", context);
                } else {
                    // retricttimestampstoRealTime is false //
                    if (enrTime.length() == 0) {
                        // With locking on but real-time restriction off, the host's picker opens
                        // prefilled with the current time. The second argument is 0 in every call
                        // from this class. Without a listener, the tap does nothing.
                        if (mListener != null)
                            mListener.editEnrouteTime(TSFunction.getCurrentTime(context), 0);
                    } else
                        //show a toast because the enroute is already set.
                        TSFunction.showToast("You cannot re-edit the en route time once it is set.", context);
                }
            } else {
                if (enrTime.length() == 0) {
                    //the enroute is not set (length equals 0)
                    //and LockTimeStamps is false.
                    //set the enroute time to the current time.

                    String strTime = TSFunction.getCurrentTime(context);
                    // The new stamp still goes through checkEnroute inside updateEnroute, so it
                    // can be replaced by the on site time if that is earlier.
                    updateEnroute(strTime, true);
                    updateLocation("En route time", "Updated en route time to " + strTime);
                } else {
                    //the enroute is set, and the user hasn't prevented re-editing enroute.
                    //warn the user before they modify the enroute time
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            rootView.getContext());
                    builder.setTitle(R.string.change_enroute_title);
                    builder.setMessage(R.string.change_enroute);
                    builder.setNegativeButton(R.string.no, null);
                    builder.setPositiveButton(R.string.yes,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface arg0,
                                                    int arg1) {
                                    //pass the enroute time to the listener for editing

                                    TextView enrTime = (TextView) rootView
                                            .findViewById(R.id.enroute_time);
                                    // The Yes handler reads the en route text again at the moment
                                    // of confirmation rather than using the enrTime argument. The
                                    // picker opens on whatever is displayed then.
                                    if (mListener != null)
                                        mListener.editEnrouteTime(enrTime.getText().toString(),0);

                                }
                            });
                    builder.show();
                }
            }
        }
        catch(Exception e)
        {
            LogManager.insertLog("startEnrouteEdit(TicketDetailFragment)", e.getMessage(), context);
        }
    }

    /**
     * Same decision tree as startEnrouteEdit, but for the on site time. Here updateOnSite also
     * checks the stamp against the completed time.
     */
    public void startOnSiteEdit(String onsiteTime) {

        //this function handles editing the onsite time from the ticket detail page.
        //it first determines edit restrictions using the preferences and then
        //either sets the time directly or hands it to the listener for editing.

        try {

            if (getTSPrefs().lockTimeStamps) {
                //the user cannot edit the onsite time once it is set
                if (getTSPrefs().restrictTimeStampsToRealTime) {

                    if (onsiteTime.length() == 0){
                        //the onsite is not set (length equals 0)
                        //and RestrictTimeStampsToRealTime and LockTimeStamps are both true.
                        //set the onsite time to the current time.

                        String strTime = TSFunction.getCurrentTime(context);
                        // Example: with both preferences on and an empty field, the current time
                        // is stamped directly. It is moved to the en route time if it comes
                        // earlier, or to the completed time if it comes later.
                        updateOnSite(strTime, true);
                        updateLocation("On site time", "Updated on site time to " + strTime);
                    } else
                        //show a toast because the onsite is already set.
                        TSFunction.showToast("You cannot re-edit the on site time once it is set.", context);
                } else {
                    // retricttimestampstoRealTime is false //
                    if (onsiteTime.length() == 0){
                        // The picker opens prefilled with the current time. Its result comes back
                        // through processPickerResults and updateTimeFromDialog.
                        if(mListener != null)
                            mListener.editOnSiteTime(TSFunction.getCurrentTime(context),0);
                    }
                    else {
                        //show a toast because the onsite is already set.
                        TSFunction.showToast("You cannot re-edit the on site time once it is set.", context);
                    }
                }
            } else {
                if (onsiteTime.length() == 0) {
                    //the onsite is not set (length equals 0)
                    //and LockTimeStamps is false.
                    //set the onsite time to the current time.
                    String strTime = TSFunction.getCurrentTime(context);
                    updateOnSite(strTime, true);
                    updateLocation("On site time", "Updated on site time to " + strTime);
                } else {
                    //the onsite is set, and the user hasn't prevented re-editing onsite.
                    //warn the user before they modify the onsite time
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            rootView.getContext());
                    builder.setTitle(R.string.change_onsite_title);
                    builder.setMessage(R.string.change_onsite);
                    builder.setNegativeButton(R.string.no, null);
                    builder.setPositiveButton(R.string.yes,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface arg0,
                                                    int arg1) {
                                    //pass the onsite time to the listener for editing
                                    TextView onsiteTime = (TextView) rootView
                                            .findViewById(R.id.onsite_time);
                                    // As in the en route dialog, the displayed on site text is
                                    // read when Yes is pressed and handed to the host's picker.
                                    if(mListener != null)
                                        mListener.editOnSiteTime(onsiteTime.getText().toString(),0);
                                }
                            });
                    builder.show();
                }
            }
        }
        catch(Exception e)
        {
            LogManager.insertLog("startOnSiteEdit(TicketDetailFragment)", e.getMessage(), context);
        }

    }

    public void updateUnit() {
        try {

            // TSFunction.getTicketUnitInfo builds the text from the ticket's unit fields, so
            // setUnit must update the ticket before calling this.
            String unitInfo = TSFunction.getTicketUnitInfo(ticket, context);

            TextView tv = (TextView) rootView.findViewById(R.id.unitID);
            tv.setText(unitInfo);

            // Handing the ticket to the host here keeps the host's copy in step after a unit
            // change as well as after setup.
            setDetailActivityTicket();
        }
        catch (Exception e)
        {
            LogManager.insertLog("updateUnit(TicketDetailFragment)", e.getMessage(), getActivity());
        }
    }

    public void changeUnit() {

        try {

            // Without a listener, confirming the dialog has no effect.
            if (mListener != null)
		        mListener.updateUnit();
        }
        catch (Exception e)
        {
            LogManager.insertLog("changeUnit(TicketDetailFragment)", e.getMessage(), getActivity());
        }
	}

    public void showUnitDetail() {

        try {

            // The unit detail screen belongs to the host. This only forwards the request.
            if(mListener != null)
		        mListener.viewUnitDetail();


        }
        catch (Exception e)
        {
            LogManager.insertLog("showUnitDetail(TicketDetailFragment)", e.getMessage(), getActivity());
        }
	}

    public void updateLocation(String location, String action)
    {
        // Each time stamp change in this class calls this after the stamp is applied, passing a
        // field name and a description that includes the new time. Failures are only written to
        // the log.
        try {
            if(mListener != null)
            {
                mListener.updateLocation(location, action);
            }

        } catch (Exception e)
        {
            Log.i("TFM", e.getMessage());
        }
    }
    private void updateSOW() {

        try {

            // The box is read even while it is hidden. When the ticket is locked,
            // checkFieldsForChanges does not call this method.
            ListenerEditText lBox = (ListenerEditText) rootView.findViewById(R.id.edit_scope_of_work);
            String sow = lBox.getText().toString();

            // Only a changed text is written, so repeated triggers such as focus loss followed by
            // Done cause one database write. If the ticket's value is null, any text, even empty,
            // counts as a change.
            if (!sow.equals(ticket.getScopeOfWork())) {

                ticket.setScopeOfWork(sow);

                // The database is keyed by the ticket's Ts_id, and the in-memory ticket is updated
                // first so both hold the same text.
                getDB().updateSOW(ticket.getTs_id(), sow);

                setDetailActivityTicket();

            }
        }
        catch (Exception e)
        {
            LogManager.insertLog("updateSOW(TicketDetailFragment)", e.getMessage(), context);
        }
    }

    /**
     * A Unit carries either a group only or a full unit. The ticket and database end up holding
     * one or the other, never a mix of old and new values.
     */
    public void setUnit(Unit unit) {

        try {

            // For a group-only unit the group is stored and every unit field is blanked, with
            // lelev set to 0.
            if (unit.isGroupOnly()) {
                ticket.setUnitGroup(unit.getGroup());
                ticket.setUnit("");
                ticket.setUnitSerial("");
                ticket.setUnitDescr("");
                ticket.setUnitCat("");
                ticket.setUnitType("");
                ticket.setLelev(0);

                // Store the group and clear the unit fields
                getDB().updateUnitGroup(ticket.getTs_id(), unit.getGroup());
                // Unit ID 0 and empty strings clear the unit columns, matching the ticket fields
                // cleared above. Note that descr comes before serial in this call's argument
                // order.
                getDB().updateUnit(ticket.getTs_id(), 0, "", "", "", "", "");

            } else {
                long lelev = unit.getId();
                String uNo = unit.getUnitID();
                String serial = unit.getSerial();
                String descr = unit.getDescription();
                String cat = unit.getCategory();
                String eq = unit.getType();

                // The unit's getId value is stored as lelev. It is the same number this method
                // writes as 0 when a group is chosen.
                ticket.setLelev(lelev);
                ticket.setUnit(uNo);
                ticket.setUnitSerial(serial);
                ticket.setUnitDescr(descr);
                ticket.setUnitCat(cat);
                ticket.setUnitType(eq);
                ticket.setUnitGroup("");

                // Store the unit fields and clear the group
                getDB().updateUnit(ticket.getTs_id(), lelev, uNo, descr, serial, cat, eq);
                // The group is cleared so the ticket keeps either a unit or a group, not both.
                getDB().updateUnitGroup(ticket.getTs_id(), "");

            }

            // Redraws the unit text from the updated ticket and hands the ticket to the host.
            updateUnit();



        }
        catch (Exception e)
        {
            LogManager.insertLog("setUnit(TicketDetailFragment)", e.getMessage(), this.getActivity());
        }
    }

    public void updateEnroute(String stamp, boolean warn)
    {
        try
        {
            // A null ticket makes this a no-op, as do a missing view and a null stamp below.
            if (ticket != null) {
                TextView tv = (TextView) rootView.findViewById(R.id.enroute_time);

                if (tv == null)
                    return;
                if (stamp == null)
                    return;

                // Only a non-empty stamp is checked against the on site time. An empty stamp means
                // the time is being cleared.
                if (stamp.length() != 0)
                {
                    // checkEnroute may return the on site time instead, or an empty string when
                    // the stamp cannot be parsed. An empty result is then handled exactly like a
                    // clear, including the midnight value sent to the server.
                    stamp = checkEnroute(stamp, warn);
                }

                //If user preferences are set to use stamp rounding
                // and the time stamp variable is not empty
                // then round the time stamp
                if (getTSPrefs() != null && stamp.length() > 0)
                {
                    if (getTSPrefs().useTimeStampRounding) {
                        stamp = TSFunction.roundTimeStamp(stamp, getTSPrefs().roundTimeStampsTo, context);
                    }
                }

                // The view is written first because checkEnroute, checkOnSiteforEnroute and
                // updateTravelCalcByOnSite read the times from the views, not from the ticket.
                tv.setText(stamp);
                ticket.setEnrouteTime(stamp);
                getDB().updateEnrouteTime(ticket.getTs_id(), stamp);

                if (stamp.length() == 0)
                {
                    //when the enroute is cleared, send midnight to the server
                    String midnight = "12:00 AM";
                    updateServerEnroute(midnight);

                    // After a clear the host is asked to re-check the ticket for edits. A
                    // non-empty stamp skips this step.
                    if (mListener != null)
					    mListener.checkTicketForEdits();
                }
                else
                {
                    updateServerEnroute(stamp);
                }

                // Must follow the view update above, because travel hours are recomputed from the
                // two displayed times. If either is empty, the stored hours are left as they were.
                updateTravelCalcByOnSite();
                setDetailActivityTicket();
            }
        }
        catch (Exception e)
        {
            Log.i("TFM", e.getMessage());
        }
    }

    public void updateOnSite(String stamp, boolean warn)
    {
        try
        {
            if(ticket != null) {
                // Unlike updateEnroute, this method does not guard against a null stamp or a
                // missing view. Callers here always pass a string.
                TextView tv = (TextView) rootView.findViewById(R.id.onsite_time);

                if (stamp.length() != 0) {

                    // Two checks run in order. Example: en route 8:00 AM and an on site pick of
                    // 7:45 AM give 8:00 AM; that value then has to be no later than the completed
                    // time, or it becomes the completed time.
                    stamp = checkOnSiteforEnroute(stamp, warn);
                    stamp = checkOnSiteforComplete(stamp, warn);
                }

                //If user preferences are set to use stamp rounding
                // and the time stamp variable is not empty
                // then round the time stamp
                if (getTSPrefs() != null && stamp.length() > 0) {
                    // Rounding also needs a context here, so a stamp applied before context is
                    // known is stored unrounded.
                    if (getTSPrefs().useTimeStampRounding && context != null) {
                        stamp = TSFunction.roundTimeStamp(stamp, getTSPrefs().roundTimeStampsTo, context);
                    }
                }

                tv.setText(stamp);

                ticket.setOnSiteTime(stamp);
                getDB().updateOnSiteTime(ticket.getTs_id(), stamp);

                if (stamp.length() == 0) {
                    //when the onsite is cleared, send midnight to the server
                    String midnight = "12:00 AM";
                    // Clearing sends the midnight value and asks the host to check the ticket for
                    // edits, as updateEnroute does.
                    updateServerOnSite(midnight);
                    if (mListener != null)
					    mListener.checkTicketForEdits();
                } else {
                    updateServerOnSite(stamp);
                }

                // Recomputes travel hours from the displayed times now that the on site text is
                // updated.
                updateTravelCalcByOnSite();
                setDetailActivityTicket();
            }

        }
        catch (Exception e)
        {
            Log.i("TFM", e.getMessage());
        }
    }

    /**
     * Returns the en route stamp to store. It returns the stamp itself when no on site time is
     * set, when the on site time cannot be parsed, or when it is not earlier than the stamp. It
     * returns the on site text when that is earlier, and an empty string when the view is missing,
     * the stamp cannot be parsed, or anything throws.
     */
    public String checkEnroute(String stamp, boolean warn) {

        String result = "";
        try
        {
            TextView tv = (TextView) rootView.findViewById(R.id.onsite_time);

            if (tv == null){
                return result;
            }

            // With no on site time there is nothing to compare, so the stamp is accepted as given.
            if (tv.getText().toString().length() == 0)
            {
                return stamp;
            }
            String onsiteStr = (String) tv.getText();

            // The true flag is passed to every TFMDate.parseDate call in this class. An unparsable
            // en route stamp yields an empty result, which updateEnroute treats as a clear.
            Date enroute = TFMDate.parseDate(stamp, true);
            if (enroute == null) {
                result = "";
                return result;
            }

            Date onsite = TFMDate.parseDate(onsiteStr, true);
            if (onsite == null) {
                result = stamp;
                return result;
            }

            // Example: on site 9:00 AM and new en route 9:15 AM gives onsite.before(enroute) true,
            // so "9:00 AM" is returned. Equal times are not "before", so the stamp is kept.
            if (onsite.before(enroute)) {

				if (warn)
                {
                    TSFunction.showToast("En route time cannot occur before on site time.", getActivity());
                }
                result = onsiteStr;
                return result;
            }

            result = stamp;
            return result;
        }
        catch (Exception e)
        {
            Log.i("TFM", e.getMessage());
        }
        return result;
    }

    /**
     * The mirror of checkEnroute for the on site stamp. It returns the displayed en route text
     * when the stamp is earlier, the stamp when there is no parsable en route time, and an empty
     * string when the stamp itself cannot be parsed or the view is missing.
     */
    public String checkOnSiteforEnroute(String stamp, boolean warn) {

        String result = "";
        try
        {
            TextView tv = (TextView) rootView.findViewById(R.id.enroute_time);

            if (tv == null){
                return result;
            }

            if (tv.getText().toString().length() == 0)
            {
                return stamp;
            }
            String enrouteStr = (String) tv.getText();

            // An en route text that cannot be parsed cannot be compared, so the stamp passes
            // unchanged.
            Date enroute = TFMDate.parseDate(enrouteStr, true);
            if (enroute == null) {
                result = stamp;
                return result;
            }

            Date onsite = TFMDate.parseDate(stamp, true);
            if (onsite == null) {
                result = "";
                return result;
            }

            // Example: en route 10:30 AM and on site 10:15 AM gives "10:30 AM", with a toast only
            // when warn is true. At 10:30 AM exactly, the stamp is kept.
            if (onsite.before(enroute)) {

                if (warn)
                {
                    TSFunction.showToast("On site time cannot occur before en route time.", getActivity());
                }
                result = enrouteStr;
                return result;
            }

            result = stamp;
            return result;
        }
        catch (Exception e)
        {
            Log.i("TFM", e.getMessage());
        }
        return result;
    }

    /**
     * Compares against the ticket's completed time rather than a view. An on site time later than
     * completion is pulled back to the completed time.
     */
    public String checkOnSiteforComplete(String stamp, boolean warn) {

        String result = "";

        try
        {

            // A ticket with no completed time puts no upper bound on the on site time.
            if (ticket.getCompletedTime().length() == 0)
            {
                return stamp;
            }
            String completeStr = ticket.getCompletedTime();

            Date complete = TFMDate.parseDate(completeStr, true);
            if (complete == null) {
                result = stamp;
                return result;
            }

            // An on site stamp that cannot be parsed becomes empty. updateOnSite then stores an
            // empty time and treats it as a clear.
            Date onsite = TFMDate.parseDate(stamp, true);
            if (onsite == null) {
                result = "";
                return result;
            }

            // Example: completed 4:00 PM and on site 4:20 PM gives onsite.after(complete) true, so
            // "4:00 PM" is returned. Equal times pass unchanged.
            if (onsite.after(complete)) {

                if (warn)
                {
                    TSFunction.showToast("On site time cannot occur after complete time.", getActivity());
                }
                result = completeStr;
                return result;
            }

            result = stamp;
            return result;
        }
        catch (Exception e)
        {
            Log.i("TFM", e.getMessage());
        }


        return result;
    }

    /**
     * Derives travel hours from the displayed en route and on site times. It returns early,
     * leaving the stored hours unchanged, when either text is empty or cannot be parsed.
     */
    public void updateTravelCalcByOnSite() {

        try
        {
            TextView onsiteBox = (TextView) rootView
                    .findViewById(R.id.onsite_time);
            if (onsiteBox.getText().toString().length() == 0){
                return;
            }
            String onsite = (String) onsiteBox.getText();

            TextView enrouteBox = (TextView) rootView
                    .findViewById(R.id.enroute_time);
            if (enrouteBox.getText().toString().length() == 0){
                return;
            }
            String enroute = (String) enrouteBox.getText();
            Date eDate = TFMDate.parseDate(enroute, true);
            if (eDate == null){
                return;
            }
            Date oDate = TFMDate.parseDate(onsite, true);
            if (oDate == null){
                return;
            }
            // Example: en route 8:00 AM and on site 9:30 AM differ by 5,400,000 ms, which is 90
            // minutes and 1.5 hours before TSFunction.roundFloat formats the number.
            long diff = oDate.getTime() - eDate.getTime();
            // The division by 60,000 is done in long arithmetic, so partial minutes are dropped
            // before the float conversion. A gap of 59,999 ms counts as 0 minutes.
            float diffMin = (float) (diff / (1000 * 60));
            float diffHrs = diffMin / 60f;

            String str = TSFunction.roundFloat(diffHrs);

            // The result goes to the regular travel field only when
            // updateRegTravHoursFromTimeStamps is on and the control's multi-travel flag is the
            // string "1". Otherwise it goes to the general travel hours. Both the ticket and the
            // database are updated.
            if (getTSPrefs().updateRegTravHoursFromTimeStamps && getTSCtrl().getMultiTravel().equals("1")) {

                ticket.setRegTrav(str);
                getDB().updateRegTravHours(ticket.getTs_id(), str);
            } else {
                ticket.setTravelHours(str);
                getDB().updateTravelHours(ticket.getTs_id(), str);
            }
        }
        catch( Exception e)
        {
            Log.i("TFM", e.getMessage());
        }

    }

    private void updateServerEnroute(String enrTime)
    {
        try
        {
        // The ticket ID comes from the current ticket field, so this must not run before a ticket
        // is loaded. Without a listener, nothing reaches the server.
        if (mListener != null)
            mListener.updateServerEnroute(enrTime, ticket.getTs_id());
        }
        catch (Exception e)
        {
            Log.i("TFM", e.getMessage());
        }
    }

    private void updateServerOnSite(String onsiteTime)
    {
        try
        {
            // Same as updateServerEnroute, but for the on site time. The empty case sends the
            // midnight value chosen in updateOnSite.
            if (mListener != null)
                mListener.updateServerOnSite(onsiteTime, ticket.getTs_id());
        }
        catch (Exception e)
        {
            Log.i("TFM", e.getMessage());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.ticket_detail_fragment, menu);

        // The clear items are hidden when time stamps are locked or the ticket is locked at the
        // time the menu is built. onOptionsItemSelected checks the lock again in case it changed
        // since then.
        MenuItem resetEnroute = menu.findItem(R.id.clear_enroute);
        if (getTSPrefs().lockTimeStamps || ticketIsLocked())
            resetEnroute.setVisible(false);

        MenuItem resetOnSite = menu.findItem(R.id.clear_onsite);
        if (getTSPrefs().lockTimeStamps || ticketIsLocked())
            resetOnSite.setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.clear_enroute:

                try
                {
                    // Locked tickets get a toast, and nothing is cleared.
                    if (ticketIsLocked()) {
                        TSFunction.showToastLong("This ticket has already been synced.", context);
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                rootView.getContext());
                        builder.setTitle(R.string.clear_enroute_title);
                        builder.setMessage(R.string.clear_enroute_message);
                        builder.setNegativeButton(R.string.no, null);
                        builder.setPositiveButton(R.string.yes,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface arg0,
                                                        int arg1) {

                                        // An empty stamp skips the order checks and rounding in
                                        // updateEnroute, which then sends midnight to the server.
                                        // warn is false because no toast applies to a clear. The
                                        // host resets the ticket afterwards.
                                        updateEnroute("", false);
                                        if (mListener != null)
                                            mListener.resetTicket();

                                    }
                                });
                        builder.show();
                    }
                }
                catch(Exception e)
                {
                    LogManager.insertLog("onOptionsItemSelected:ClearEnroute(TicketDetailFragment)", e.getMessage(), context);
                }

                // Returning true marks the item as handled, so the activity and other fragments do
                // not handle it again.
                return true;

            case R.id.clear_onsite:
                try
                {
                    if (ticketIsLocked()) {
                        TSFunction.showToastLong("This ticket has already been synced.", context);
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                rootView.getContext());
                        builder.setTitle(R.string.clear_onsite_title);
                        builder.setMessage(R.string.clear_onsite_message);
                        builder.setNegativeButton(R.string.no, null);
                        builder.setPositiveButton(R.string.yes,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface arg0,
                                                        int arg1) {

                                        // Clearing on site follows the same sequence as the en
                                        // route clear.
                                        updateOnSite("", false);
                                        if (mListener != null)
                                            mListener.resetTicket();
                                    }
                                });
                        builder.show();
                    }
                }
                catch(Exception e)
                {
                    LogManager.insertLog("onOptionsItemSelected:ClearOnSite(TicketDetailFragment)", e.getMessage(), context);
                }
                return true;
        }

        // Items other than the two clear actions are left to the default handling.
        return super.onOptionsItemSelected(item);
    }

    private TSPreferences getTSPrefs()
    {
        // Preferences come from the host when there is one. Otherwise TFM3App supplies them, so
        // every getTSPrefs() call in this class gets a value from one of the two.
        if (mListener != null)
            return mListener.getTSPrefs();
        else
            return TFM3App.getTSPrefs(false);
    }

    private void setDetailActivityTicket(){
        // Pushes the edited ticket object to the host after unit, scope of work and time changes,
        // so the host and this fragment share the same state.
        if (mListener != null)
            mListener.setTicket(ticket);
    }

    private TSControl getTSCtrl()
    {
        // Control data, such as custom field labels and the multi-travel flag, comes from the host
        // or from TFM3App, following the same rule as getTSPrefs.
        if (mListener != null)
            return mListener.getTSCtrl();
        else
            return TFM3App.getTSCtrl(false);
    }

    /**
     * Always the application-wide database from TFM3App, with or without a host.
     */
    private DataHelper getDB()
    {
        return TFM3App.getDB();
    }

    private boolean ticketIsLocked()
    {
        // The host decides the lock state when present. Without one, a loaded ticket with
        // syncComplete of 1 is locked, and a missing ticket counts as unlocked.
        if (mListener != null)
            return mListener.isTicketLocked();
        else{
            if (ticket != null){
                if (ticket.getSyncComplete() == 1)
                    return true;
                else
                    return false;
            }
            else{
                return false;
            }
        }
    }


    /**
     * Turns the picker's hour and minute into a time string and applies it as en route or on site,
     * depending on the TIMETYPE extra. The tgroupId argument is not read here.
     */
    public void updateTimeFromDialog(Intent timeData, long tgroupId) {

        try
        {
            // Missing extras fall back to 0. An intent without the hour or minute gives hour 0 or
            // minute 0 rather than failing.
            int hour = timeData.getIntExtra("HOUR_OF_DAY_INTENT", 0);
            int minute = timeData.getIntExtra("MINUTE_INTENT", 0);
            String timetype = timeData.getStringExtra("TIMETYPE");

            // The result can arrive before setupFragment has set context. It is then taken from
            // the listener or from the last activity known to TFM3App, and the update is dropped
            // if neither exists.
            if (context == null){
                if (mListener != null)
                    context = mListener.getContext();
                else{
                    context = TFM3App.getLastActivity();
                    if (context == null){
                        Log.e("TFM3", "ERROR RETRIEVING TIME UPDATE");
                        return;
                    }
                }
            }

            String ampm =  TSFunction.getAMPM(hour, context);
            String hourStr = TSFunction.getAMPMHour(hour, context);
            String min = TSFunction.getMinute(minute, context);

            // The text is built from the TSFunction helpers as hour, colon, minute, space, then
            // the AM/PM marker. This is the same shape that the parse and round steps read back.
            String newTime = hourStr + ":" + min + " " + ampm;


            // Only the two known time types are handled, and any other TIMETYPE value changes
            // nothing. updateLocation runs after the stamp is applied, with the picked time, even
            // if the order checks changed the stored value.
            switch (timetype) {
                case "TIMETYPE_ENROUTE":
                    //set the enroute time to the new string
                    updateEnroute(newTime, true);
                    updateLocation("En route time", "Updated en route time to " + newTime);
                    break;
                case "TIMETYPE_ONSITE":
                    //set the on site time to the new string
                    updateOnSite(newTime, true);
                    updateLocation("On site time", "Updated on site time to " + newTime);

                    break;
            }
        }
        catch(Exception ex)
        {
            LogManager.insertLog("updateTimeFromDialog(TicketDetailFragment)", ex.getMessage(), context);
        }
    }

    /**
     * Results from the time picker arrive here. They are applied only when a view was recorded
     * through setSelectedView, which every click handler in this class does before acting.
     */
    @Override
    public void processPickerResults(Intent timeData) {

        try
        {
            // If the selectedView is null, don't process any data.
            if (getSelectedView() == null) {
                Log.e("TFM3", "The selectedView was null in TicketDetailFragment. Process Picker Results Error.", null);
                return;
            }

            // The ticket ID is passed along, but updateTimeFromDialog takes the target ticket from
            // the field.
            updateTimeFromDialog(timeData, ticket.getTs_id());
        }
        catch(Exception e)
        {
            LogManager.insertLog("processPickerResults(TicketDetailFragment)", e.getMessage(), context);
        }
    }

    private void setSelectedView(Object view)
    {
        // The tapped view is kept both on this fragment and in TFM3App, so the picker result can
        // be matched after the fragment is recreated.
        selectedView = view;
        TFM3App.setLastSelectedView(view);
    }

    private Object getSelectedView()
    {
        return selectedView;
    }

    // Account Custom 1

    private void checkAccountCustom1Visibility()
    {
        try
        {
            // The layout row is shown or hidden by its preference, and its label and value are
            // loaded only when shown. The same pattern repeats for every custom field below.
            if(getTSPrefs().displayAccountCustom1) {
                getAccountCustom1Layout().setVisibility(View.VISIBLE);
                loadAccountCustom1();
            }
            else
                getAccountCustom1Layout().setVisibility(View.GONE);
        }
        catch (Exception e)
        {
            LogManager.insertLog("checkAccountCustom1Visibility(TicketDetailFragment)", e.getMessage(), context);
        }
    }

    private LinearLayout getAccountCustom1Layout()
    {
        // Each of these getters looks the view up in rootView on every call, so they always match
        // the current inflated layout.
        return (LinearLayout)rootView.findViewById(R.id.ll_account_custom_1);
    }

    private TextView getAccountCustom1Label()
    {
        return (TextView)rootView.findViewById(R.id.label_account_custom_1);
    }

    private TextView getAccountCustom1View()
    {
        return (TextView)rootView.findViewById(R.id.account_custom_1);
    }

    private void loadAccountCustom1()
    {
        try
        {
           // A label from the control gets a colon appended. Without one, the fixed "Account
           // Custom 1:" text is used.
           if(getTSCtrl().getAccountCustomLabel01() != null)
                getAccountCustom1Label().setText(getTSCtrl().getAccountCustomLabel01() + ":");
            else
                getAccountCustom1Label().setText("Account Custom 1:");

            // A null value leaves the view's existing text in place rather than blanking it.
            if(ticket.getAccountCustom1() != null) {
                getAccountCustom1View().setText(ticket.getAccountCustom1());
            }
        }
        catch (Exception e)
        {
            LogManager.insertLog("loadAccountCustom1(TicketDetailFragment)", e.getMessage(), context);
        }
    }

    // Account Custom 2

    private void checkAccountCustom2Visibility()
    {
        try
        {
            // Second account field, gated by displayAccountCustom2 and loaded only when shown.
            if(getTSPrefs().displayAccountCustom2) {
                getAccountCustom2Layout().setVisibility(View.VISIBLE);
                loadAccountCustom2();
            }
            else
                getAccountCustom2Layout().setVisibility(View.GONE);
        }
        catch (Exception e)
        {
            LogManager.insertLog("checkAccountCustom2Visibility(TicketDetailFragment)", e.getMessage(), context);
        }
    }

    private LinearLayout getAccountCustom2Layout()
    {
        return (LinearLayout)rootView.findViewById(R.id.ll_account_custom_2);
    }

    private TextView getAccountCustom2Label()
    {
        return (TextView)rootView.findViewById(R.id.label_account_custom_2);
    }

    private TextView getAccountCustom2View()
    {
        return (TextView)rootView.findViewById(R.id.account_custom_2);
    }

    private void loadAccountCustom2()
    {
        try
        {
            // Uses the control's second account label with a colon, or "Account Custom 2:" when
            // the control has none.
            if(getTSCtrl().getAccountCustomLabel02() != null)
                getAccountCustom2Label().setText(getTSCtrl().getAccountCustomLabel02() + ":");
            else
                getAccountCustom2Label().setText("Account Custom 2:");

            // Set only for a non-null value, as with the first field.
            if(ticket.getAccountCustom2() != null) {
                getAccountCustom2View().setText(ticket.getAccountCustom2());
            }
        }
        catch (Exception e)
        {
            LogManager.insertLog("loadAccountCustom2(TicketDetailFragment)", e.getMessage(), context);
        }
    }

    // Account Custom 3

    private void checkAccountCustom3Visibility()
    {
        try
        {
            // Third account field, shown and loaded only when displayAccountCustom3 is on.
            if(getTSPrefs().displayAccountCustom3) {
                getAccountCustom3Layout().setVisibility(View.VISIBLE);
                loadAccountCustom3();
            }
            else
                getAccountCustom3Layout().setVisibility(View.GONE);
        }
        catch (Exception e)
        {
            LogManager.insertLog("checkAccountCustom3Visibility(TicketDetailFragment)", e.getMessage(), context);
        }
    }

    private LinearLayout getAccountCustom3Layout()
    {
        return (LinearLayout)rootView.findViewById(R.id.ll_account_custom_3);
    }

    private TextView getAccountCustom3Label()
    {
        return (TextView)rootView.findViewById(R.id.label_account_custom_3);
    }

    private TextView getAccountCustom3View()
    {
        return (TextView)rootView.findViewById(R.id.account_custom_3);
    }

    private void loadAccountCustom3()
    {
        try
        {
            // The label falls back to "Account Custom 3:" when the control gives null.
            if(getTSCtrl().getAccountCustomLabel03() != null)
                getAccountCustom3Label().setText(getTSCtrl().getAccountCustomLabel03() + ":");
            else
                getAccountCustom3Label().setText("Account Custom 3:");

            // A null third value keeps whatever the view already showed.
            if(ticket.getAccountCustom3() != null) {
                getAccountCustom3View().setText(ticket.getAccountCustom3());
            }
        }
        catch (Exception e)
        {
            LogManager.insertLog("loadAccountCustom3(TicketDetailFragment)", e.getMessage(), context);
        }
    }

    // Account Custom 4

    private void checkAccountCustom4Visibility()
    {
        try
        {
            // Fourth account field, following the same visibility and loading rule.
            if(getTSPrefs().displayAccountCustom4) {
                getAccountCustom4Layout().setVisibility(View.VISIBLE);
                loadAccountCustom4();
            }
            else
                getAccountCustom4Layout().setVisibility(View.GONE);
        }
        catch (Exception e)
        {
            LogManager.insertLog("checkAccountCustom4Visibility(TicketDetailFragment)", e.getMessage(), context);
        }
    }

    private LinearLayout getAccountCustom4Layout()
    {
        return (LinearLayout)rootView.findViewById(R.id.ll_account_custom_4);
    }

    private TextView getAccountCustom4Label()
    {
        return (TextView)rootView.findViewById(R.id.label_account_custom_4);
    }

    private TextView getAccountCustom4View()
    {
        return (TextView)rootView.findViewById(R.id.account_custom_4);
    }

    private void loadAccountCustom4()
    {
        try
        {
            // The control's fourth label gets a colon appended, otherwise the default text is
            // used.
            if(getTSCtrl().getAccountCustomLabel04() != null)
                getAccountCustom4Label().setText(getTSCtrl().getAccountCustomLabel04() + ":");
            else
                getAccountCustom4Label().setText("Account Custom 4:");

            // The value is copied only when present.
            if(ticket.getAccountCustom4() != null) {
                getAccountCustom4View().setText(ticket.getAccountCustom4());
            }
        }
        catch (Exception e)
        {
            LogManager.insertLog("loadAccountCustom4(TicketDetailFragment)", e.getMessage(), context);
        }
    }

    // Account Custom 5

    private void checkAccountCustom5Visibility()
    {
        try
        {
            // Fifth account field, gated by displayAccountCustom5.
            if(getTSPrefs().displayAccountCustom5) {
                getAccountCustom5Layout().setVisibility(View.VISIBLE);
                loadAccountCustom5();
            }
            else
                getAccountCustom5Layout().setVisibility(View.GONE);
        }
        catch (Exception e)
        {
            LogManager.insertLog("checkAccountCustom5Visibility(TicketDetailFragment)", e.getMessage(), context);
        }
    }

    private LinearLayout getAccountCustom5Layout()
    {
        return (LinearLayout)rootView.findViewById(R.id.ll_account_custom_5);
    }

    private TextView getAccountCustom5Label()
    {
        return (TextView)rootView.findViewById(R.id.label_account_custom_5);
    }

    private TextView getAccountCustom5View()
    {
        return (TextView)rootView.findViewById(R.id.account_custom_5);
    }

    private void loadAccountCustom5()
    {
        try
        {
            // The label falls back to "Account Custom 5:" when the control has no label.
            if(getTSCtrl().getAccountCustomLabel05() != null)
                getAccountCustom5Label().setText(getTSCtrl().getAccountCustomLabel05() + ":");
            else
                getAccountCustom5Label().setText("Account Custom 5:");

            // A null fifth value leaves the previous text in place.
            if(ticket.getAccountCustom5() != null) {
                getAccountCustom5View().setText(ticket.getAccountCustom5());
            }
        }
        catch (Exception e)
        {
            LogManager.insertLog("loadAccountCustom5(TicketDetailFragment)", e.getMessage(), context);
        }
    }

    // Job Tech Alert

    private void checkJobTechAlertVisibility()
    {
        try
        {
            // The tech alert row has no configurable label, only the visibility preference and the
            // value.
            if(getTSPrefs().displayJobTechAlert) {
                getJobTechAlertLayout().setVisibility(View.VISIBLE);
                loadJobTechAlert();
            }
            else
                getJobTechAlertLayout().setVisibility(View.GONE);
        }
        catch (Exception e)
        {
            LogManager.insertLog("checkJobTechAlertVisibility(TicketDetailFragment)", e.getMessage(), context);
        }
    }

    private LinearLayout getJobTechAlertLayout()
    {
        return (LinearLayout)rootView.findViewById(R.id.ll_job_tech_alert);
    }

    private TextView getJobTechAlertView()
    {
        return (TextView)rootView.findViewById(R.id.job_tech_alert);
    }

    private void loadJobTechAlert()
    {
        try
        {
            // The text is copied only when the ticket has a non-null tech alert.
            if(ticket.getJobTechAlert() != null) {
                getJobTechAlertView().setText(ticket.getJobTechAlert());
            }
        }
        catch (Exception e)
        {
            LogManager.insertLog("loadJobTechAlert(TicketDetailFragment)", e.getMessage(), context);
        }
    }

    // Job Comments
    private void checkJobCommentsVisibility()
    {
        try
        {
            // Job comments follow the tech alert pattern: a visibility flag and a value, with no
            // label lookup.
            if(getTSPrefs().displayJobComments) {
                getJobCommentsLayout().setVisibility(View.VISIBLE);
                loadJobComments();
            }
            else
                getJobCommentsLayout().setVisibility(View.GONE);
        }
        catch (Exception e)
        {
            LogManager.insertLog("checkJobCommentsVisibility(TicketDetailFragment)", e.getMessage(), context);
        }
    }

    private LinearLayout getJobCommentsLayout()
    {
        return (LinearLayout)rootView.findViewById(R.id.ll_job_comments);
    }

    private TextView getJobCommentsView()
    {
        return (TextView)rootView.findViewById(R.id.job_comments);
    }

    private void loadJobComments()
    {
        try
        {
            // A null comment leaves the view unchanged.
            if(ticket.getJobComments() != null) {
                getJobCommentsView().setText(ticket.getJobComments());
            }
        }
        catch (Exception e)
        {
            LogManager.insertLog("loadJobComments(TicketDetailFragment)", e.getMessage(), context);
        }
    }

    // Job TFM Custom1
    private void checkJobTFMCustom1Visibility()
    {
        try
        {
            // Job TFM custom fields are gated by their own displayJobTFMCustom preferences,
            // separate from the account fields.
            if(getTSPrefs().displayJobTFMCustom1) {
                getJobTFMCustom1Layout().setVisibility(View.VISIBLE);
                loadJobTFMCustom1();
            }
            else
                getJobTFMCustom1Layout().setVisibility(View.GONE);
        }
        catch (Exception e)
        {
            LogManager.insertLog("checkJobTFMCustom1Visibility(TicketDetailFragment)", e.getMessage(), context);
        }
    }

    private LinearLayout getJobTFMCustom1Layout()
    {
        return (LinearLayout)rootView.findViewById(R.id.ll_job_tfm_custom_1);
    }

    private TextView getJobTFMCustom1Label()
    {
        return (TextView)rootView.findViewById(R.id.label_job_tfm_custom_1);
    }

    private TextView getJobTFMCustom1View()
    {
        return (TextView)rootView.findViewById(R.id.job_tfm_custom_1);
    }

    private void loadJobTFMCustom1()
    {
        try
        {
            // The label comes from the control's job label with a colon, or "Job TFM Custom 1:"
            // when the control has none.
            if(getTSCtrl().getJobTFMCustomLabel01() != null)
                getJobTFMCustom1Label().setText(getTSCtrl().getJobTFMCustomLabel01() + ":");
            else
                getJobTFMCustom1Label().setText("Job TFM Custom 1:");

            // The value is shown only when non-null.
            if(ticket.getJobTFMCustom1() != null) {
                getJobTFMCustom1View().setText(ticket.getJobTFMCustom1());
            }
        }
        catch (Exception e)
        {
            LogManager.insertLog("loadJobTFMCustom1(TicketDetailFragment)", e.getMessage(), context);
        }
    }

    // Job TFM Custom2

    private void checkJobTFMCustom2Visibility()
    {
        try
        {
            // Second job field, shown and loaded only when its preference is on.
            if(getTSPrefs().displayJobTFMCustom2) {
                getJobTFMCustom2Layout().setVisibility(View.VISIBLE);
                loadJobTFMCustom2();
            }
            else
                getJobTFMCustom2Layout().setVisibility(View.GONE);
        }
        catch (Exception e)
        {
            LogManager.insertLog("checkJobTFMCustom2Visibility(TicketDetailFragment)", e.getMessage(), context);
        }
    }

    private LinearLayout getJobTFMCustom2Layout()
    {
        return (LinearLayout)rootView.findViewById(R.id.ll_job_tfm_custom_2);
    }

    private TextView getJobTFMCustom2Label()
    {
        return (TextView)rootView.findViewById(R.id.label_job_tfm_custom_2);
    }

    private TextView getJobTFMCustom2View()
    {
        return (TextView)rootView.findViewById(R.id.job_tfm_custom_2);
    }

    private void loadJobTFMCustom2()
    {
        try
        {
            // Falls back to "Job TFM Custom 2:" when the control has no label.
            if(getTSCtrl().getJobTFMCustomLabel02() != null)
                getJobTFMCustom2Label().setText(getTSCtrl().getJobTFMCustomLabel02() + ":");
            else
                getJobTFMCustom2Label().setText("Job TFM Custom 2:");

            // A null value keeps the view's earlier text.
            if(ticket.getJobTFMCustom2() != null) {
                getJobTFMCustom2View().setText(ticket.getJobTFMCustom2());
            }
        }
        catch (Exception e)
        {
            LogManager.insertLog("loadJobTFMCustom2(TicketDetailFragment)", e.getMessage(), context);
        }
    }

    // Job TFM Custom 3

    private void checkJobTFMCustom3Visibility()
    {
        try
        {
            // Third job field, with the same rule.
            if(getTSPrefs().displayJobTFMCustom3) {
                getJobTFMCustom3Layout().setVisibility(View.VISIBLE);
                loadJobTFMCustom3();
            }
            else
                getJobTFMCustom3Layout().setVisibility(View.GONE);
        }
        catch (Exception e)
        {
            LogManager.insertLog("checkJobTFMCustom3Visibility(TicketDetailFragment)", e.getMessage(), context);
        }
    }

    private LinearLayout getJobTFMCustom3Layout()
    {
        return (LinearLayout)rootView.findViewById(R.id.ll_job_tfm_custom_3);
    }

    private TextView getJobTFMCustom3Label()
    {
        return (TextView)rootView.findViewById(R.id.label_job_tfm_custom_3);
    }

    private TextView getJobTFMCustom3View()
    {
        return (TextView)rootView.findViewById(R.id.job_tfm_custom_3);
    }

    private void loadJobTFMCustom3()
    {
        try
        {
            // The control's label is used with a colon, otherwise the fixed default text.
            if(getTSCtrl().getJobTFMCustomLabel03() != null)
                getJobTFMCustom3Label().setText(getTSCtrl().getJobTFMCustomLabel03() + ":");
            else
                getJobTFMCustom3Label().setText("Job TFM Custom 3:");

            // Copied only when non-null.
            if(ticket.getJobTFMCustom3() != null) {
                getJobTFMCustom3View().setText(ticket.getJobTFMCustom3());
            }
        }
        catch (Exception e)
        {
            LogManager.insertLog("loadJobTFMCustom3(TicketDetailFragment)", e.getMessage(), context);
        }
    }

    // Job TFM Custom 4

    private void checkJobTFMCustom4Visibility()
    {
        try
        {
            // Fourth job field, shown as a checkbox rather than a text pair.
            if(getTSPrefs().displayJobTFMCustom4) {
                getJobTFMCustom4Layout().setVisibility(View.VISIBLE);
                loadJobTFMCustom4();
            }
            else
                getJobTFMCustom4Layout().setVisibility(View.GONE);
        }
        catch (Exception e)
        {
            LogManager.insertLog("checkJobTFMCustom4Visibility(TicketDetailFragment)", e.getMessage(), context);
        }
    }

    private LinearLayout getJobTFMCustom4Layout()
    {
        return (LinearLayout)rootView.findViewById(R.id.ll_job_tfm_custom_4);
    }

    private CheckBox getJobTFMCustom4Checkbox()
    {
        // The checkbox carries the label itself, so there is no separate label view.
        return (CheckBox)rootView.findViewById(R.id.job_tfm_custom_4);
    }

    private void loadJobTFMCustom4()
    {
        try
        {
            // Unlike the text fields, no colon is appended to the checkbox label.
            if(getTSCtrl().getJobTFMCustomLabel04() != null)
                getJobTFMCustom4Checkbox().setText(getTSCtrl().getJobTFMCustomLabel04());
            else
                getJobTFMCustom4Checkbox().setText("Job TFM Custom 4");

            // The box is checked only for a value of 1. Any other value unchecks it, so it always
            // matches the ticket even when the view is reused.
            if(ticket.getJobTFMCustom4() == 1) {
                getJobTFMCustom4Checkbox().setChecked(true);
            }
            else
                getJobTFMCustom4Checkbox().setChecked(false);
        }
        catch (Exception e)
        {
            LogManager.insertLog("loadJobTFMCustom4(TicketDetailFragment)", e.getMessage(), context);
        }
    }

    // Job TFM Custom 5

    private void checkJobTFMCustom5Visibility()
    {
        try
        {
            // Fifth job field, also a checkbox, gated by displayJobTFMCustom5.
            if(getTSPrefs().displayJobTFMCustom5) {
                getJobTFMCustom5Layout().setVisibility(View.VISIBLE);
                loadJobTFMCustom5();
            }
            else
                getJobTFMCustom5Layout().setVisibility(View.GONE);
        }
        catch (Exception e)
        {
            LogManager.insertLog("checkJobTFMCustom5Visibility(TicketDetailFragment)", e.getMessage(), context);
        }
    }

    private LinearLayout getJobTFMCustom5Layout()
    {
        return (LinearLayout)rootView.findViewById(R.id.ll_job_tfm_custom_5);
    }

    private CheckBox getJobTFMCustom5Checkbox()
    {
        return (CheckBox)rootView.findViewById(R.id.job_tfm_custom_5);
    }

    private void loadJobTFMCustom5()
    {
        try
        {
            // The checkbox label comes from the control, or "Job TFM Custom 5" when none is set.
            if(getTSCtrl().getJobTFMCustomLabel05() != null)
                getJobTFMCustom5Checkbox().setText(getTSCtrl().getJobTFMCustomLabel05());
            else
                getJobTFMCustom5Checkbox().setText("Job TFM Custom 5");

            // A value of 1 checks the box and anything else clears it, so the box never keeps a
            // state from an earlier ticket.
            if(ticket.getJobTFMCustom5() == 1) {
                getJobTFMCustom5Checkbox().setChecked(true);
            }
            else
                getJobTFMCustom5Checkbox().setChecked(false);
        }
        catch (Exception e)
        {
            LogManager.insertLog("loadJobTFMCustom5(TicketDetailFragment)", e.getMessage(), context);
        }
    }
}
