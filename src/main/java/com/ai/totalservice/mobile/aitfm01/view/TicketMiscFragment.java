/*
 * Shows and edits the miscellaneous part of one ticket: technician comments and signature, toll,
 * zone and other expenses, a chargeable flag, text and checkbox custom fields, and a weekly hours
 * total. On every resume, setupFragment loads the ticket from the host or the database, then each
 * visibility method shows or hides its widgets by preference flag and fills them from the ticket.
 * Save listeners are wired only while the ticket is unlocked. Text fields save on focus loss or
 * the IME Done action, most of them also on the back key, and checkboxes save on each toggle; each
 * of these saves updates the working ticket, writes one column to the database, then hands the
 * ticket to the host. onPause runs the text checks once more so an edit still in a focused field
 * is kept. When a host is attached it supplies preferences, labels, lock state and fresh ticket
 * copies; without one, app-level getters and shared preferences are used.
 */
package com.ai.totalservice.mobile.aitfm01.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Relies on mListener, inherited rather than declared here, as its link to the host screen. Nearly
 * every helper first asks mListener and only falls back to app-level getters or the stored ticket
 * when it is null, so the fragment also works detached from a host.
 */
public class TicketMiscFragment extends BaseFragment {
    /**
     * Working copy of the ticket on screen. Save methods change it in place before writing the
     * database, so it can run ahead of the stored row; for that reason the change checks compare
     * field text against getRefreshedTicket and not against this object.
     */
    private Ticket ticket;
    /**
     * Inflated layout root; every widget getter calls findViewById on it. It stays null if
     * inflation failed, and any getter then throws into the caller's catch block.
     */
    private View rootView;
    /**
     * Set from getActivity at the start of setupFragment, so it is null before the first resume.
     * It feeds logging, the shared-preference fallback, database lookups and keyboard hiding.
     */
    private Context context;
    /**
     * True from construction and for the whole of setupFragment. Every focus listener skips its
     * selectAll call while it is true, so focus moves caused by filling the views do not select a
     * field's text.
     */
    private boolean fragIsLoading = true;

    /**
     * Sets the working copy directly. loadTicket replaces it on every resume, so a ticket passed
     * here lasts only until setupFragment runs again.
     */
    public void setTicket(Ticket ticket) {
        this.ticket = ticket;
    }

    /**
     * Saving happens before super.onPause because a field can still hold focus when the screen is
     * left; its focus-loss listener has not fired, so the typed text would otherwise never be
     * compared or written.
     */
    @Override
    public void onPause() {
        checkFieldsForChanges();
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Runs the full setup each time the fragment returns to the foreground, so values changed
     * elsewhere while it was paused are loaded again and the widgets rebuilt.
     */
    @Override
    public void onResume() {
        super.onResume();
        setupFragment();
    }

    /**
     * Hands the updated working copy back to the host after each write so the host and any sibling
     * screens see the new values. Without a host nothing is passed on; the database write already
     * happened.
     */
    private void setDetailActivityTicket() {
            if (mListener != null)
                mListener.setTicket(ticket);
    }

    /**
     * Final pass that writes any text edits not yet saved by a listener. Checkbox fields are left
     * out because each toggle is stored at once by its own update method.
     */
    public void checkFieldsForChanges() {

        try {
            // A locked ticket's inputs are disabled and have no save listeners, so there is
            // nothing to compare; returning here also avoids the database reads that each check
            // would make.
            if(ticketIsLocked())
                return;

            // Each expense and comments check runs with no preference test; every check reads its
            // field from rootView and catches its own exceptions, so a hidden field is still
            // compared against the stored value.
            if (ticket != null) {
                checkForTechCommentsChanges();
                checkForTollExpenseChanges();
                checkForZoneExpenseChanges();
                checkForOtherExpenseChanges();
                if (getTSPrefs().displayTicketCustom1) {
                    // Null asks the check to look the field up itself, since no listener is
                    // supplying one. Only shown custom text fields are checked, so a field hidden
                    // by preference is never written from here.
                    checkCustom1ForChanges(null);
                }
                if (getTSPrefs().displayTicketCustom2) {
                    checkCustom2ForChanges(null);
                }
                if (getTSPrefs().displayTicketCustom3) {
                    checkCustom3ForChanges(null);
                }
                if (getTSPrefs().displayTicketCustom4) {
                    checkCustom4ForChanges(null);
                }
                if (getTSPrefs().displayTicketCustom5) {
                    checkCustom5ForChanges(null);
                }
                if (getTSPrefs().displayTicketTFMCustom1) {
                    checkTFMCustom1ForChanges(null);
                }
                if (getTSPrefs().displayTicketTFMCustom2) {
                    checkTFMCustom2ForChanges(null);
                }
                if (getTSPrefs().displayTicketTFMCustom3) {
                    checkTFMCustom3ForChanges(null);
                }
            }

        } catch (Exception e) {
        }
    }

    /**
     * Only inflates the layout. All filling and listener wiring happens later in setupFragment
     * from onResume, so this view has no data until the first resume completes.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        try {
            rootView = inflater.inflate(R.layout.fragment_ticket_misc, container, false);
        } catch (Exception ex) {
            // On the first creation context is still null here, because setupFragment sets it; the
            // log call receives whatever context holds.
            LogManager.insertLog("onCreateView(TicketMiscFragment)", ex.getMessage(), context);
        }
        return rootView;
    }

    /**
     * Rebuilds the whole screen from the ticket. Called from onResume and public so a host can run
     * it again, for example after the ticket changed elsewhere.
     */
    public void setupFragment() {
        try {
            fragIsLoading = true;

            // Must come before loadTicket, whose shared-preference fallback needs a context, and
            // before every visibility method that logs or hides the keyboard.
            context = getActivity();
            // Runs before all visibility methods because each reads fields of ticket; if it failed
            // and ticket is null, each of them throws into its own catch and logs.
            loadTicket();

            // The visibility methods are independent of each other: each catches its own
            // exceptions, so one failing section does not stop the rest from being set up.
            checkTechCommentsVisibility();
            checkTechSignatureVisibility();
            checkTollExpenseVisibility();
            checkZoneExpenseVisibility();
            checkOtherExpenseVisibility();
            checkChargeableVisibility();
            checkCustom1Visibility();
            checkCustom2Visibility();
            checkCustom3Visibility();
            checkCustom4Visibility();
            checkCustom5Visibility();
            checkCustom6Visibility();
            checkCustom7Visibility();
            checkCustom8Visibility();
            checkCustom9Visibility();
            checkCustom10Visibility();
            checkTFMCustom1Visibility();
            checkTFMCustom2Visibility();
            checkTFMCustom3Visibility();
            checkTFMCustom4Visibility();
            checkTFMCustom5Visibility();

            // Runs last so the weekly total reflects the ticket state just loaded; it reads the
            // lock state to choose which week to total.
            updateWeeklyHours();

        } catch (Exception e) {
            LogManager.insertLog("setupFragment(TicketMiscFragment)", e.getMessage(), context);
        }
        finally {
            // Reset in finally so a failed setup cannot leave the flag set, which would stop every
            // focus listener from selecting text.
            fragIsLoading = false;
        }
    }

    /**
     * Prefers the host's current ticket. Without a host it reads the ticket id that the detail
     * screen stores under TICKET_DETAIL_ID and loads that ticket from the database.
     */
    private void loadTicket () {
        try {
            if (mListener != null) {
                ticket = mListener.getTicket();
            } else {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                // Falls back to 0 when no id was stored; getTicketByID is then asked for id 0.
                long ticketID = prefs.getLong("TICKET_DETAIL_ID",0);
                ticket = TSFunction.getTicketByID(ticketID,context);
            }
        } catch (Exception e) {
            LogManager.insertLog("loadTicket(TicketMiscFragment)", e.getMessage(), context);
        }
    }

    /**
     * Asks the host for a current copy of this ticket by id. The change checks then compare
     * against what is stored rather than against the local copy, which this fragment updates as it
     * writes. Without a host it loads the stored ticket from the database by id.
     */
    public Ticket getRefreshedTicket() {
        if (mListener != null) {
            return mListener.refreshFragTicket(ticket.getTs_id());

        }
        return TSFunction.getTicketByID(ticket.getTs_id(), context);
    }

    /**
     * Fills and wires the comments area. A locked ticket shows only the read-only text view; an
     * unlocked one shows the editor with three save triggers and a tappable label. With comments
     * turned off in preferences, both the editor and its label are hidden.
     */
    private void checkTechCommentsVisibility() {
        try {
            if (getTSPrefs().useTechComments) {
                // Both views receive the text so whichever one the lock state leaves visible
                // already shows the stored comments.
                getCommentsTextView().setText(ticket.getComments());
                getCommentsReadOnlyTextView().setText(ticket.getComments());
                if (ticketIsLocked()) {
                    // TYPE_NULL stops the soft keyboard from offering input, and disabling the
                    // view blocks focus and edits; the editor is then hidden in favour of the
                    // read-only view.
                    getCommentsTextView().setInputType(InputType.TYPE_NULL);
                    getCommentsTextView().setEnabled(false);
                    getCommentsReadOnlyTextView().setVisibility(View.VISIBLE);
                    getCommentsTextView().setVisibility(View.GONE);
                } else {
                    getCommentsReadOnlyTextView().setVisibility(View.GONE);
                    getCommentsTextView().setVisibility(View.VISIBLE);
                    // Losing focus saves the comments and hides the keyboard. Gaining focus
                    // selects all text so typing replaces it, except during setup when
                    // fragIsLoading is true.
                    getCommentsTextView().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (!hasFocus) {
                                checkForTechCommentsChanges();
                                TSFunction.hideKeyboard(getCommentsTextView(), context);
                            } else if (!fragIsLoading) {
                                EditText textView = (EditText) v;
                                textView.selectAll();
                            }
                        }
                    });

                    // Done on the keyboard triggers a save. Returning false leaves the event
                    // unconsumed, so the platform's default handling of Done still runs after the
                    // save.
                    getCommentsTextView().setOnEditorActionListener(new EditText.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            boolean handled = false;
                            if (actionId == EditorInfo.IME_ACTION_DONE) {
                                checkForTechCommentsChanges();
                            }
                            return handled;
                        }
                    });

                    // ListenerEditText reports raw IME key events. The back key closes the
                    // keyboard without moving focus, so no focus-loss save would run; saving on
                    // its ACTION_DOWN covers that path. Text changes are ignored.
                    getCommentsTextView().setKeyImeChangeListener(new ListenerEditText.KeyImeChange() {
                        @Override
                        public void onTextChange(CharSequence text, int start, int before, int after) {

                        }

                        @Override
                        public void onKeyIme(int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                                checkForTechCommentsChanges();
                            }
                        }
                    });


                    // Tapping the label focuses the editor, places the caret at the end and opens
                    // the keyboard.
                    getCommentsLabelView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // requestFocus runs the focus listener first, which selects all text;
                            // the setSelection that follows then replaces that selection with a
                            // caret at the end.
                            getCommentsTextView().requestFocus();
                            // Put the cursor at the end and pop up the keyboard
                            int pos = getCommentsTextView().getText().length();
                            getCommentsTextView().setSelection(pos, pos);
                            // getActivity is not null-checked; a tap arriving while the fragment
                            // is detached throws from this click handler.
                            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.showSoftInput(getCommentsTextView(), 0);
                        }
                    });
                }
            } else {
                getCommentsTextView().setVisibility(View.GONE);
                getCommentsLabelView().setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogManager.insertLog("checkTechCommentsVisibility(TicketMiscFragment)", e.getMessage(), context);
        }
    }

    private TextView getCommentsLabelView() {
        TextView textView = (TextView) rootView.findViewById(R.id.label_internalcomments);
        return textView;
    }

    /**
     * The layout view must be a ListenerEditText; the cast throws if it is a plain EditText, and
     * the key listener wiring depends on it.
     */
    private ListenerEditText getCommentsTextView() {
        ListenerEditText editText = (ListenerEditText) rootView.findViewById(R.id.comments);
        return editText;
    }

    private TextView getCommentsReadOnlyTextView() {
        TextView textView = (TextView) rootView.findViewById(R.id.readonly_comments);
        return textView;
    }

    /**
     * With signatures turned off, both buttons and the image are hidden; otherwise
     * loadTechSignature decides which of them show from the lock state and the stored bytes.
     */
    private void checkTechSignatureVisibility() {
        try {
            if (getTSPrefs().useTechSignature) {
                loadTechSignature();
            } else {
                getTechDeleteSigButton().setVisibility(View.GONE);
                getTechSigButton().setVisibility(View.GONE);
                getTechSigView().setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogManager.insertLog("checkTechSignatureVisibility(TicketMiscFragment)", e.getMessage(), context);
        }
    }

    /**
     * A locked ticket hides both buttons, so the signature can be neither added nor removed; the
     * image still shows a stored signature. An unlocked ticket shows exactly one button: delete
     * together with the image when signature bytes exist, add otherwise.
     */
    private void loadTechSignature() {
        try {
            if(ticketIsLocked()) {
                getTechDeleteSigButton().setVisibility(View.GONE);
                getTechSigButton().setVisibility(View.GONE);
                if (ticket.getTechSignature() != null) {
                    getTechSigView().setVisibility(View.VISIBLE);
                    // decodeByteArray returns null for bytes it cannot decode, which leaves the
                    // image view empty while it is still marked visible.
                    getTechSigView().setImageBitmap(BitmapFactory.decodeByteArray(ticket.getTechSignature(), 0, ticket.getTechSignature().length));
                }
            } else {

                if (ticket.getTechSignature() != null) {
                    getTechSigButton().setVisibility(View.GONE);
                    getTechDeleteSigButton().setVisibility(View.VISIBLE);
                    getTechSigView().setVisibility(View.VISIBLE);
                    getTechSigView().setImageBitmap(BitmapFactory.decodeByteArray(ticket.getTechSignature(), 0, ticket.getTechSignature().length));
                } else {
                    getTechSigButton().setVisibility(View.VISIBLE);
                    getTechDeleteSigButton().setVisibility(View.GONE);
                    getTechSigView().setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            LogManager.insertLog("loadTechSignature(TicketMiscFragment)", e.getMessage(), context);
        }
    }

    private ImageView getTechSigView() {
        ImageView techSig = (ImageView) rootView.findViewById(R.id.techSignature);
        return techSig;
    }

    /**
     * The guard attaches the click listener only once, although this getter is called on every
     * setup and on every visibility change of the button.
     */
    private Button getTechSigButton() {
        Button button = (Button) rootView.findViewById(R.id.buttonAddTechSignature);
        if (!button.hasOnClickListeners()) {
            button.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View v) {
                                              // The lock state is checked again at click time
                                              // because the ticket can become locked after the
                                              // listener was attached.
                                              if(!ticketIsLocked()) {
                                                  if (mListener != null) {
                                                      // The host collects the signature; without a host
                                                      // the button does nothing.
                                                      mListener.getTechSignature();
                                                  }
                                              }
                                          }
                                      }
            );
        }

        return button;
    }

    /**
     * Same single-attach guard as the add button. A click opens a confirmation dialog and only the
     * positive answer clears the signature.
     */
    private Button getTechDeleteSigButton() {
        Button button = (Button) rootView.findViewById(R.id.buttonDeleteTechSignature);
        if (!button.hasOnClickListeners()) {
            button.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View v) {
                                              if(!ticketIsLocked()) {
                                                  // Ask for confirmation before deleting the signature
                                                  AlertDialog.Builder expenseDialogBuilder = new AlertDialog.Builder(rootView.getContext());
                                                  expenseDialogBuilder.setTitle("Delete Technician Signature");
                                                  expenseDialogBuilder.setMessage(R.string.delete_signature_msg);
                                                  // A null listener on the negative button just
                                                  // dismisses the dialog and leaves the signature in
                                                  // place.
                                                  expenseDialogBuilder.setNegativeButton(R.string.no, null);
                                                  expenseDialogBuilder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                                      public void onClick(DialogInterface dialog, int whichButton) {
                                                          clearTechSignature();
                                                      }
                                                  });
                                                  expenseDialogBuilder.show();
                                              }
                                          }
                                      }
            );
        }

        return button;
    }

    /**
     * Clears the signature in three places in order: the working ticket, the database row for this
     * ticket id, and the image.
     */
    private void clearTechSignature() {
        try{

            ticket.setTechSignature(null);
            getDB().clearTechSignature(ticket.getTs_id());
            getTechSigView().setImageBitmap(null);
            // Re-runs the visibility logic. With the bytes now null, loadTechSignature shows the
            // add button and hides the delete button and image on an unlocked ticket.
            checkTechSignatureVisibility();

        } catch (Exception e) {
            LogManager.insertLog("clearTechSignature(TicketMiscFragment)", e.getMessage(), context);
        }
    }

    /**
     * Shows the total hours for the seven-day week that contains the ticket's schedule date when
     * locked, or today otherwise. The week starts on the day set under STARTOFWEEK. Public so the
     * host can refresh the total after hours change.
     */
    public void updateWeeklyHours() {
        try {
            // Before the first setup context is null, so this call then does nothing and the label
            // keeps its layout text.
            if (context != null && getTSPrefs() != null) {

                SimpleDateFormat formatter3 = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
                String currentDate;
                // A locked ticket totals the week it was scheduled in, so the figure stays tied to
                // that ticket rather than moving with the calendar.
                if(ticketIsLocked()) {
                    currentDate = ticket.getScheduleDate();
                } else {
                    currentDate = TSFunction.getCurrentDate(context);
                }

                Date dateToday = null;
                try {
                    // The format is MM/dd/yyyy; a string in another shape throws ParseException,
                    // which is logged, and dateToday stays null.
                    dateToday = formatter3.parse(currentDate);

                } catch (ParseException e) {
                    LogManager.insertLog("updateWeeklyHours:ParseDateCurrent(TicketHoursFragment)", e.getMessage(), context);
                }
                // calcDayOfWeek turns the stored week-start setting into a day number; with no
                // setting it receives null.
                int dayOfWeekSelected = TSFunction.calcDayOfWeek(PreferenceManager.getDefaultSharedPreferences(context).getString("STARTOFWEEK",null),context);

                // Create a calendar object with today date.
                Calendar calendar = Calendar.getInstance();
                // A null date from a failed parse makes setTime throw; the outer catch swallows
                // it, so neither the total nor the label is updated.
                calendar.setTime(dateToday);
                // Calendar.DAY_OF_WEEK runs from Sunday as 1 to Saturday as 7.
                int todayDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
                // The offset from the start of the week to the chosen date comes back from
                // getWeekDayDifference and may be signed.
                int dayCount = TSFunction.getWeekDayDifference(todayDayOfWeek, dayOfWeekSelected);
                // Move back to the configured start of the week
                if (dayCount < 0) {
                    calendar.add(Calendar.DAY_OF_WEEK, dayCount);
                } else {
                    calendar.add(Calendar.DAY_OF_WEEK, -dayCount);
                }

                String beginningDate = formatter3.format(calendar.getTime());
                // Move to the last day of the week
                calendar.add(Calendar.DAY_OF_WEEK, 6);
                String endingDate = formatter3.format(calendar.getTime());

                // Loads every ticket whose date falls in the range and asks
                // computeTicketListTotals to format their hours under the current preferences; the
                // returned string is shown as is.
                String totalWeekHours = TSFunction.computeTicketListTotals(TSFunction.getTicketsForDateRange(context, beginningDate, endingDate), getTSPrefs(), context);

                TextView totalWeekHoursTxtView = (TextView) rootView.findViewById(R.id.total_week_hours);
                totalWeekHoursTxtView.setText(totalWeekHours);

                TextView totalHoursLabel = (TextView) rootView.findViewById(R.id.total_weekHours_label);
                // The label names both ends of the range in the same MM/dd/yyyy form used for the
                // query.
                totalHoursLabel.setText("Weekly Hours (" + beginningDate + " to " + endingDate + ")");

            }
        } catch (Exception e) {
        }

    }

    /**
     * Shows the toll expense row when preferences allow it and fills it from the ticket. A locked
     * ticket gets a disabled field; an unlocked one saves on focus loss or Done, and its label
     * focuses the field.
     */
    private void checkTollExpenseVisibility() {
        try {
            LinearLayout linearLayoutTollExpense = (LinearLayout) rootView.findViewById(R.id.linearLayoutTollExp);
            if (getTSPrefs().useTollExp) {
                linearLayoutTollExpense.setVisibility(View.VISIBLE);
                EditText tollExpense = (EditText) rootView.findViewById(R.id.tollExpense);
                // setText takes the stored value directly; a null value clears the field.
                tollExpense.setText(ticket.getTollExpense());

                if(ticketIsLocked()) {
                    // TYPE_NULL stops keyboard input and setEnabled(false) blocks focus, so the
                    // value can be read but not changed.
                    tollExpense.setInputType(InputType.TYPE_NULL);
                    tollExpense.setEnabled(false);
                } else {

                    // Selects the whole amount when the field gains focus so a new figure replaces
                    // the old one instead of being appended to it.
                    tollExpense.setSelectAllOnFocus(true);

                    tollExpense.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            // Focus loss is the main save path; the field is found again by id
                            // rather than captured, then the keyboard is hidden.
                            if (!hasFocus) {
                                checkForTollExpenseChanges();
                                EditText editText = (EditText) rootView.findViewById(R.id.tollExpense);
                                TSFunction.hideKeyboard(editText, context);
                            } else if (!fragIsLoading) {
                                EditText textView = (EditText) v;
                                textView.selectAll();
                            }
                        }
                    });

                    tollExpense.setOnEditorActionListener(new EditText.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            boolean handled = false;
                            // Done saves, and returning false lets default Done handling continue.
                            if (actionId == EditorInfo.IME_ACTION_DONE) {
                                checkForTollExpenseChanges();
                            }
                            return handled;
                        }
                    });

                    TextView lblToll = (TextView) rootView.findViewById(R.id.label_TollExp);
                    // Tapping the label focuses the field with the caret at the end and opens the
                    // keyboard, the same pattern as the comments label.
                    lblToll.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            EditText editText = (EditText) rootView.findViewById(R.id.tollExpense);
                            editText.requestFocus();

                            int pos = editText.getText().length();
                            editText.setSelection(pos, pos);

                            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.showSoftInput(editText, 0);
                        }
                    });
                }

            } else {
                linearLayoutTollExpense.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogManager.insertLog("checkTollExpenseVisibility(TicketMiscFragment)", e.getMessage(), context);
        }
    }

    /**
     * Same layout, input handling and save triggers as the toll row, applied to the zone expense
     * field and its label.
     */
    private void checkZoneExpenseVisibility() {
        try {
            LinearLayout linearLayoutZoneExpense = (LinearLayout) rootView.findViewById(R.id.linearLayoutZoneExp);
            if (getTSPrefs().useZoneExp) {
                linearLayoutZoneExpense.setVisibility(View.VISIBLE);
                EditText zoneExpense = (EditText) rootView.findViewById(R.id.zoneExpense);
                // Fills from the ticket's zone expense; a null value clears the field.
                zoneExpense.setText(ticket.getZoneExpense());

                if(ticketIsLocked()) {
                    zoneExpense.setInputType(InputType.TYPE_NULL);
                    zoneExpense.setEnabled(false);
                } else {

                    zoneExpense.setSelectAllOnFocus(true);

                    zoneExpense.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (!hasFocus) {
                                checkForZoneExpenseChanges();
                                EditText editText = (EditText) rootView.findViewById(R.id.zoneExpense);
                                TSFunction.hideKeyboard(editText, context);
                            } else if (!fragIsLoading) {
                                EditText textView = (EditText) v;
                                textView.selectAll();
                            }
                        }
                    });

                    zoneExpense.setOnEditorActionListener(new EditText.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            boolean handled = false;
                            if (actionId == EditorInfo.IME_ACTION_DONE) {
                                checkForZoneExpenseChanges();
                            }
                            return handled;
                        }
                    });

                    TextView lblToll = (TextView) rootView.findViewById(R.id.label_ZoneExp);
                    lblToll.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            EditText editText = (EditText) rootView.findViewById(R.id.zoneExpense);
                            editText.requestFocus();

                            int pos = editText.getText().length();
                            editText.setSelection(pos, pos);

                            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.showSoftInput(editText, 0);
                        }
                    });

                }
            } else {
                linearLayoutZoneExpense.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogManager.insertLog("checkZoneExpenseVisibility(TicketMiscFragment)", e.getMessage(), context);
        }
    }

    /**
     * Same layout, input handling and save triggers as the toll row, applied to the other expense
     * field and its label.
     */
    private void checkOtherExpenseVisibility() {
        try {
            LinearLayout linearLayoutOtherExpense = (LinearLayout) rootView.findViewById(R.id.linearLayoutOtherExp);
            if (getTSPrefs().useOtherExp) {
                linearLayoutOtherExpense.setVisibility(View.VISIBLE);
                EditText otherExpense = (EditText) rootView.findViewById(R.id.otherExpense);
                // Fills from the ticket's other expense; a null value clears the field.
                otherExpense.setText(ticket.getOtherExpense());

                if(ticketIsLocked()) {
                    otherExpense.setInputType(InputType.TYPE_NULL);
                    otherExpense.setEnabled(false);
                } else {

                    otherExpense.setSelectAllOnFocus(true);

                    otherExpense.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (!hasFocus) {
                                checkForOtherExpenseChanges();
                                EditText editText = (EditText) rootView.findViewById(R.id.otherExpense);
                                TSFunction.hideKeyboard(editText, context);
                            } else if (!fragIsLoading) {
                                EditText textView = (EditText) v;
                                textView.selectAll();
                            }
                        }
                    });

                    otherExpense.setOnEditorActionListener(new EditText.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            boolean handled = false;
                            if (actionId == EditorInfo.IME_ACTION_DONE) {
                                checkForOtherExpenseChanges();
                            }
                            return handled;
                        }
                    });

                    TextView lblToll = (TextView) rootView.findViewById(R.id.label_OtherExp);
                    lblToll.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            EditText editText = (EditText) rootView.findViewById(R.id.otherExpense);
                            editText.requestFocus();

                            int pos = editText.getText().length();
                            editText.setSelection(pos, pos);

                            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.showSoftInput(editText, 0);
                        }
                    });
                }

            } else {
                linearLayoutOtherExpense.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogManager.insertLog("checkOtherExpenseVisibility(TicketMiscFragment)", e.getMessage(), context);
        }
    }

    /**
     * Shows the chargeable checkbox when the preference allows it. Only a stored value of exactly
     * 1 shows as checked, so 0 or any other number shows unchecked.
     */
    private void checkChargeableVisibility() {
        try {
            LinearLayout linearLayoutChargeable = (LinearLayout) rootView.findViewById(R.id.linearLayoutCharge);
            if (getTSPrefs().displayChargeable) {
                linearLayoutChargeable.setVisibility(View.VISIBLE);
                CheckBox chargeable = (CheckBox) rootView.findViewById(R.id.checkBoxCharge);
                if(ticket.getChargeable()== 1L) {
                    chargeable.setChecked(true);
                } else {
                    chargeable.setChecked(false);
                }

                // Disabled on a locked ticket, but the listener below is still attached; it fires
                // only if the checked state changes from code.
                if(ticketIsLocked()) {
                    chargeable.setEnabled(false);
                }
                // The listener is attached after setChecked, so on the first setup the initial
                // state is not written. A listener from an earlier resume is still attached during
                // later setChecked calls and then writes the loaded state.
                chargeable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        updateChargeable(isChecked);
                    }
                });
            } else {
                linearLayoutChargeable.setVisibility(View.GONE);
            }
        } catch(Exception e) {
            LogManager.insertLog("checkOtherExpenseVisibility(TicketMiscFragment)", e.getMessage(), context);
        }

    }


    /**
     * Compares the comments editor text with the stored comments and, when they differ, updates
     * the working ticket, writes the database and informs the host. The text is stored untrimmed.
     */
    public void checkForTechCommentsChanges() {
        try {
            // Taken fresh on every check because the working ticket may already hold the new text
            // from an earlier save and would then hide a real difference.
            Ticket refreshedTicket = getRefreshedTicket();
            // Update the SQL db when there is a change
            ListenerEditText editText = (ListenerEditText) rootView.findViewById(R.id.comments);
            String easyEditComment = editText.getText().toString();
            // Plain string equality: a stored null against an empty field counts as a change and
            // writes an empty string, and a whitespace-only edit is also written.
            if (!easyEditComment.equals(refreshedTicket.getComments())) {
                ticket.setComments(easyEditComment);
                getDB().updateTechComments(ticket.getTs_id(), easyEditComment);
                setDetailActivityTicket();
            }


        } catch (Exception e) {
            LogManager.insertLog("checkForTechCommentsChanges(TicketMiscFragment)", e.getMessage(), context);
        }
    }

    /**
     * Saves the toll expense when the field's value differs from the stored one, after treating
     * blank on either side as zero.
     */
    public void checkForTollExpenseChanges() {
        try {
            Ticket refreshedTicket = getRefreshedTicket();
            // Update the SQL db when there is a change
            EditText editText = (EditText) rootView.findViewById(R.id.tollExpense);
            String newTollExpVal = editText.getText().toString();
            String curTollExpVal = refreshedTicket.getTollExpense();
            // A stored null or empty value and an empty field both become "0" so that clearing the
            // field and leaving an unset value alone compare equal.
            if (curTollExpVal == null || curTollExpVal.equals(""))
                curTollExpVal = "0";
            if (newTollExpVal.equals(""))
                newTollExpVal = "0";

            // Text comparison, not numeric: stored "5" against typed "5.00" differs and writes
            // "5.00", while stored empty against typed "0" is equal and writes nothing.
            if (!newTollExpVal.equals(curTollExpVal)) {
                ticket.setTollExpense(newTollExpVal);
                getDB().updateTollExpense(ticket.getTs_id(), newTollExpVal);
                setDetailActivityTicket();
            }

        } catch (Exception e) {
            LogManager.insertLog("checkForTechCommentsChanges(TicketMiscFragment)", e.getMessage(), context);
        }
    }

    /**
     * Same blank-as-zero rule and text comparison as the toll check, applied to the other expense
     * column.
     */
    public void checkForOtherExpenseChanges() {
        try {
            Ticket refreshedTicket = getRefreshedTicket();
            // Update the SQL db when there is a change
            EditText editText = (EditText) rootView.findViewById(R.id.otherExpense);
            String newOtherExpVal = editText.getText().toString();
            String curOtherExpVal = refreshedTicket.getOtherExpense();
            if (curOtherExpVal == null || curOtherExpVal.equals(""))
                curOtherExpVal = "0";
            if (newOtherExpVal.equals(""))
                newOtherExpVal = "0";

            // When they differ, a cleared field is written as "0", not as an empty string.
            if (!newOtherExpVal.equals(curOtherExpVal)) {
                ticket.setOtherExpense(newOtherExpVal);
                getDB().updateOtherExpense(ticket.getTs_id(), newOtherExpVal);
                setDetailActivityTicket();
            }

        } catch (Exception e) {
            LogManager.insertLog("checkForTechCommentsChanges(TicketMiscFragment)", e.getMessage(), context);
        }
    }

    /**
     * Same blank-as-zero rule and text comparison as the toll check, applied to the zone expense
     * column.
     */
    public void checkForZoneExpenseChanges() {
        try {
            Ticket refreshedTicket = getRefreshedTicket();
            // Update the SQL db when there is a change
            EditText editText = (EditText) rootView.findViewById(R.id.zoneExpense);
            String newZoneExpVal = editText.getText().toString();
            String curZoneExpVal = refreshedTicket.getZoneExpense();
            if (curZoneExpVal == null || curZoneExpVal.equals(""))
                curZoneExpVal = "0";
            if (newZoneExpVal.equals(""))
                newZoneExpVal = "0";

            // When they differ, a cleared field is written as "0", not as an empty string.
            if (!newZoneExpVal.equals(curZoneExpVal)) {
                ticket.setZoneExpense(newZoneExpVal);
                getDB().updateZoneExpense(ticket.getTs_id(), newZoneExpVal);
                setDetailActivityTicket();
            }

        } catch (Exception e) {
            LogManager.insertLog("checkForTechCommentsChanges(TicketMiscFragment)", e.getMessage(), context);
        }
    }

    /**
     * Maps the checkbox state to 1 for checked and 0 for unchecked, the same values loading treats
     * as checked and unchecked.
     */
    public void updateChargeable(boolean setCharge) {
        long newChargeValue = 0;
        if(setCharge)
            newChargeValue = 1;

        try {
            // Writes with no comparison, so each toggle produces one update of the working ticket,
            // one database write and one hand-off to the host.
            ticket.setChargeable(newChargeValue);
            getDB().updateChargeable(ticket.getTs_id(), newChargeValue);
            setDetailActivityTicket();

        } catch (Exception e) {
            LogManager.insertLog("updateChargeable(TicketHoursFragment)", e.getMessage(), context);
        }
    }

    /**
     * Shows or hides the first custom text field and its label together; loading its text and
     * label runs only when shown.
     */
    private void checkCustom1Visibility() {
        try {
            if (getTSPrefs().displayTicketCustom1) {
                getCustom1Label().setVisibility(View.VISIBLE);
                // Calling getCustom1View here also attaches its save listeners when the ticket is
                // unlocked, before loadCustom1 fills the text.
                getCustom1View().setVisibility(View.VISIBLE);
                loadCustom1();
            } else {
                getCustom1Label().setVisibility(View.GONE);
                getCustom1View().setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogManager.insertLog("checkCustom1Visibility(TicketMiscFragment)", e.getMessage(), context);
        }
    }

    private TFMTextView getCustom1Label() {
        TFMTextView textView = (TFMTextView) rootView.findViewById(R.id.label_ticket_custom1);
        return textView;
    }

    /**
     * Returns the first custom text field, wiring its save listeners on an unlocked ticket: focus
     * loss saves and hides the keyboard, Done saves, and the back key saves.
     */
    private ListenerEditText getCustom1View() {
        final ListenerEditText ttCustom1 = (ListenerEditText) rootView.findViewById(R.id.ticket_custom1);
        if (!ttCustom1.hasOnClickListeners()) {
            // A locked ticket gets no save listeners here, so its text can be shown but no path in
            // this class writes it.
            if(!ticketIsLocked()) {
                ttCustom1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus) {
                            // The captured field is passed in, so the change check does not need
                            // to look it up again.
                            checkCustom1ForChanges(ttCustom1);
                            TSFunction.hideKeyboard(ttCustom1, context);
                        } else if (!fragIsLoading) {
                            EditText textView = (EditText) v;
                            textView.selectAll();
                        }
                    }
                });

                ttCustom1.setOnEditorActionListener(new EditText.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        boolean handled = false;
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            checkCustom1ForChanges(ttCustom1);
                        }
                        return handled;
                    }
                });

                ttCustom1.setKeyImeChangeListener(new ListenerEditText.KeyImeChange() {
                    @Override
                    public void onTextChange(CharSequence text, int start, int before, int after) {

                    }

                    @Override
                    public void onKeyIme(int keyCode, KeyEvent event) {

                        // Only the key-down half of the back press saves, so one press causes one
                        // check.
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                            checkCustom1ForChanges(ttCustom1);

                        }
                    }
                });
            }
        }
        return ttCustom1;
    }

    /**
     * Uses the label from TSControl when one is set and falls back to the text "Custom1" when it
     * is null.
     */
    private void loadCustom1() {
        try {

            if (getTSCtrl().getTicketCustomLabel01() != null) {
                getCustom1Label().setText(getTSCtrl().getTicketCustomLabel01());
            } else {
                getCustom1Label().setText("Custom1");
            }

            // Text is set only when the stored value is non-null; a null value leaves the field
            // holding whatever text it already had.
            if (ticket.getCustom01() != null) {
                getCustom1View().setText(ticket.getCustom01());
            }
        } catch (Exception e) {
            LogManager.insertLog("loadCustom1(TicketMiscFragment)", e.getMessage(), context);
        }
    }

    /**
     * Looks the field up when called with null, as from checkFieldsForChanges, then compares it
     * with the stored value and saves on a difference.
     */
    private void checkCustom1ForChanges(ListenerEditText editText) {
        try {

            if (editText == null)
                editText = getCustom1View();

            if (editText == null)
                return;

            // The stored copy is read after the field is known so the comparison uses the latest
            // database value.
            Ticket refreshedTicket = getRefreshedTicket();
            // Update the SQL db when there is a change
            if (!editText.getText().equals(refreshedTicket.getCustom01())) {
                // The stored value is trimmed: typing "  A12 " saves "A12", and the database write
                // reads it back from the working ticket so both hold the same trimmed text.
                ticket.setCustom01(editText.getText().toString().trim());
                getDB().updateTicketCustom01(ticket.getTs_id(), ticket.getCustom01());
                setDetailActivityTicket();
            }

        } catch (Exception e) {
            LogManager.insertLog("checkCustom1ForChanges(TicketMiscFragment)", e.getMessage(), context);
        }
    }

    /**
     * Shows or hides the second custom text field and its label together; calling the view getter
     * also wires its save listeners on an unlocked ticket.
     */
    private void checkCustom2Visibility() {
        try {
            if (getTSPrefs().displayTicketCustom2) {
                getCustom2Label().setVisibility(View.VISIBLE);
                getCustom2View().setVisibility(View.VISIBLE);
                loadCustom2();
            } else {
                getCustom2Label().setVisibility(View.GONE);
                getCustom2View().setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogManager.insertLog("checkCustom2Visibility(TicketMiscFragment)", e.getMessage(), context);
        }
    }

    private TFMTextView getCustom2Label() {
        TFMTextView textView = (TFMTextView) rootView.findViewById(R.id.label_ticket_custom2);
        return textView;
    }

    /**
     * Same listener wiring as the first custom field, each trigger passing this field to
     * checkCustom2ForChanges.
     */
    private ListenerEditText getCustom2View() {
        final ListenerEditText ttCustom2 = (ListenerEditText) rootView.findViewById(R.id.ticket_custom2);

        if (!ttCustom2.hasOnClickListeners()) {
            if(!ticketIsLocked()) {
                ttCustom2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus) {
                            checkCustom2ForChanges(ttCustom2);
                            TSFunction.hideKeyboard(ttCustom2, context);
                        } else if (!fragIsLoading) {
                            EditText textView = (EditText) v;
                            textView.selectAll();
                        }
                    }
                });

                ttCustom2.setOnEditorActionListener(new EditText.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        boolean handled = false;
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            checkCustom2ForChanges(ttCustom2);
                        }
                        return handled;
                    }
                });

                ttCustom2.setKeyImeChangeListener(new ListenerEditText.KeyImeChange() {
                    @Override
                    public void onTextChange(CharSequence text, int start, int before, int after) {

                    }

                    @Override
                    public void onKeyIme(int keyCode, KeyEvent event) {

                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                            checkCustom2ForChanges(ttCustom2);

                        }
                    }
                });
            }
        }
        return ttCustom2;
    }



    /**
     * Label from TSControl or "Custom2" when unset; the field text is set only when the stored
     * value is non-null.
     */
    private void loadCustom2() {
        try {
            if (getTSCtrl().getTicketCustomLabel02() != null) {
                getCustom2Label().setText(getTSCtrl().getTicketCustomLabel02());
            } else {
                getCustom2Label().setText("Custom2");
            }
            if (ticket.getCustom02() != null) {
                getCustom2View().setText(ticket.getCustom02());
            }
        } catch (Exception e) {
            LogManager.insertLog("loadCustom2(TicketMiscFragment)", e.getMessage(), context);
        }
    }

    /**
     * Same null lookup, fresh stored comparison and trimmed save as the first custom field,
     * writing the second custom column.
     */
    private void checkCustom2ForChanges(ListenerEditText editText) {
        try {

            if (editText == null)
                editText = getCustom2View();

            if (editText == null)
                return;

            Ticket refreshedTicket = getRefreshedTicket();
            // Update the SQL db when there is a change
            if (!editText.getText().equals(refreshedTicket.getCustom02())) {
                ticket.setCustom02(editText.getText().toString().trim());
                getDB().updateTicketCustom02(ticket.getTs_id(), ticket.getCustom02());
                setDetailActivityTicket();
            }
        } catch (Exception e) {
            LogManager.insertLog("checkCustom2ForChanges(TicketMiscFragment)", e.getMessage(), context);
        }
    }

    /**
     * Shows or hides the third custom text field and its label together; the view getter also
     * wires its save listeners on an unlocked ticket.
     */
    private void checkCustom3Visibility() {
        try {
            if (getTSPrefs().displayTicketCustom3) {
                getCustom3Label().setVisibility(View.VISIBLE);
                getCustom3View().setVisibility(View.VISIBLE);
                loadCustom3();
            } else {
                getCustom3Label().setVisibility(View.GONE);
                getCustom3View().setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogManager.insertLog("checkCustom3Visibility(TicketMiscFragment)", e.getMessage(), context);
        }
    }

    private TFMTextView getCustom3Label() {
        TFMTextView textView = (TFMTextView) rootView.findViewById(R.id.label_ticket_custom3);
        return textView;
    }

    /**
     * Same listener wiring as the first custom field, each trigger passing this field to
     * checkCustom3ForChanges.
     */
    private ListenerEditText getCustom3View() {
        final ListenerEditText ttCustom3 = (ListenerEditText) rootView.findViewById(R.id.ticket_custom3);
        if (!ttCustom3.hasOnClickListeners()) {

            if(!ticketIsLocked()) {
                ttCustom3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus) {
                            checkCustom3ForChanges(ttCustom3);
                            TSFunction.hideKeyboard(ttCustom3, context);
                        } else if (!fragIsLoading) {
                            EditText textView = (EditText) v;
                            textView.selectAll();
                        }
                    }
                });

                ttCustom3.setOnEditorActionListener(new EditText.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        boolean handled = false;
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            checkCustom3ForChanges(ttCustom3);
                        }
                        return handled;
                    }
                });

                ttCustom3.setKeyImeChangeListener(new ListenerEditText.KeyImeChange() {
                    @Override
                    public void onTextChange(CharSequence text, int start, int before, int after) {

                    }

                    @Override
                    public void onKeyIme(int keyCode, KeyEvent event) {

                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                            checkCustom3ForChanges(ttCustom3);

                        }
                    }
                });
            }
        }
        return ttCustom3;
    }

    /**
     * Label from TSControl or "Custom3" when unset; the field text is set only when the stored
     * value is non-null.
     */
    private void loadCustom3() {
        try {
            if (getTSCtrl().getTicketCustomLabel03() != null) {
                getCustom3Label().setText(getTSCtrl().getTicketCustomLabel03());
            } else {
                getCustom3Label().setText("Custom3");
            }
            if (ticket.getCustom03() != null) {
                getCustom3View().setText(ticket.getCustom03());
            }
        } catch (Exception e) {
            LogManager.insertLog("loadCustom3(TicketMiscFragment)", e.getMessage(), context);
        }
    }

    /**
     * Same null lookup, fresh stored comparison and trimmed save as the first custom field,
     * writing the third custom column.
     */
    private void checkCustom3ForChanges(ListenerEditText editText) {
        try {

            if (editText == null)
                editText = getCustom3View();

            if (editText == null)
                return;

            Ticket refreshedTicket = getRefreshedTicket();

            if (!editText.getText().equals(refreshedTicket.getCustom03())) {
                ticket.setCustom03(editText
                        .getText().toString().trim());
                getDB().updateTicketCustom03(ticket.getTs_id(),
                        ticket.getCustom03());
                setDetailActivityTicket();
            }

        } catch (Exception e) {
            LogManager.insertLog("checkCustom3ForChanges(TicketMiscFragment)", e.getMessage(), context);
        }
    }

    /**
     * Shows or hides the fourth custom text field and its label together; the view getter also
     * wires its save listeners on an unlocked ticket.
     */
    private void checkCustom4Visibility() {
        try {
            if (getTSPrefs().displayTicketCustom4) {
                getCustom4Label().setVisibility(View.VISIBLE);
                getCustom4View().setVisibility(View.VISIBLE);
                loadCustom4();
            } else {
                getCustom4Label().setVisibility(View.GONE);
                getCustom4View().setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogManager.insertLog("checkCustom4Visibility(TicketMiscFragment)", e.getMessage(), context);
        }
    }

    private TFMTextView getCustom4Label() {
        TFMTextView textView = (TFMTextView) rootView.findViewById(R.id.label_ticket_custom4);
        return textView;
    }

    /**
     * Same listener wiring as the first custom field, each trigger passing this field to
     * checkCustom4ForChanges.
     */
    private ListenerEditText getCustom4View() {
        final ListenerEditText ttCustom4 = (ListenerEditText) rootView.findViewById(R.id.ticket_custom4);
        if (!ttCustom4.hasOnClickListeners()) {

            if(!ticketIsLocked()) {
                ttCustom4.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus) {
                            checkCustom4ForChanges(ttCustom4);
                            TSFunction.hideKeyboard(ttCustom4, context);
                        } else if (!fragIsLoading) {
                            EditText textView = (EditText) v;
                            textView.selectAll();
                        }
                    }
                });

                ttCustom4.setOnEditorActionListener(new EditText.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        boolean handled = false;
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            checkCustom4ForChanges(ttCustom4);
                        }
                        return handled;
                    }
                });

                ttCustom4.setKeyImeChangeListener(new ListenerEditText.KeyImeChange() {
                    @Override
                    public void onTextChange(CharSequence text, int start, int before, int after) {

                    }

                    @Override
                    public void onKeyIme(int keyCode, KeyEvent event) {

                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                            checkCustom4ForChanges(ttCustom4);

                        }
                    }
                });
            }
        }
        return ttCustom4;
    }

    /**
     * Label from TSControl or "Custom4" when unset; the field text is set only when the stored
     * value is non-null.
     */
    private void loadCustom4() {
        try {

            if (getTSCtrl().getTicketCustomLabel04() != null) {
                getCustom4Label().setText(getTSCtrl().getTicketCustomLabel04());
            } else {
                getCustom4Label().setText("Custom4");
            }

            if (ticket.getCustom04() != null) {
                getCustom4View().setText(ticket.getCustom04());
            }

        } catch (Exception e) {
            LogManager.insertLog("loadCustom4(TicketMiscFragment)", e.getMessage(), context);
        }
    }

    /**
     * Same null lookup, fresh stored comparison and trimmed save as the first custom field,
     * writing the fourth custom column.
     */
    private void checkCustom4ForChanges(ListenerEditText editText) {
        try {

            if (editText == null)
                editText = getCustom4View();

            if (editText == null)
                return;

            Ticket refreshedTicket = getRefreshedTicket();

            if (!editText.getText().equals(refreshedTicket.getCustom04())) {
                ticket.setCustom04(editText
                        .getText().toString().trim());
                getDB().updateTicketCustom04(ticket.getTs_id(),
                        ticket.getCustom04());
                setDetailActivityTicket();
            }

        } catch (Exception e) {
            LogManager.insertLog("checkCustom4ForChanges(TicketMiscFragment)", e.getMessage(), context);
        }
    }

    /**
     * Shows or hides the fifth custom text field and its label together; the view getter also
     * wires its save listeners on an unlocked ticket.
     */
    private void checkCustom5Visibility() {
        try {
            if (getTSPrefs().displayTicketCustom5) {
                getCustom5Label().setVisibility(View.VISIBLE);
                getCustom5View().setVisibility(View.VISIBLE);
                loadCustom5();
            } else {
                getCustom5Label().setVisibility(View.GONE);
                getCustom5View().setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogManager.insertLog("checkCustom5Visibility(TicketMiscFragment)", e.getMessage(), context);
        }
    }

    private TFMTextView getCustom5Label() {
        TFMTextView textView = (TFMTextView) rootView.findViewById(R.id.label_ticket_custom5);
        return textView;
    }

    /**
     * Same listener wiring as the first custom field, each trigger passing this field to
     * checkCustom5ForChanges.
     */
    private ListenerEditText getCustom5View() {
        final ListenerEditText ttCustom5 = (ListenerEditText) rootView.findViewById(R.id.ticket_custom5);
        if (!ttCustom5.hasOnClickListeners()) {
            if(!ticketIsLocked()) {

                ttCustom5.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus) {
                            checkCustom5ForChanges(ttCustom5);
                            TSFunction.hideKeyboard(ttCustom5, context);
                        } else if (!fragIsLoading) {
                            EditText textView = (EditText) v;
                            textView.selectAll();
                        }
                    }
                });

                ttCustom5.setOnEditorActionListener(new EditText.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        boolean handled = false;
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            checkCustom5ForChanges(ttCustom5);
                        }
                        return handled;
                    }
                });

                ttCustom5.setKeyImeChangeListener(new ListenerEditText.KeyImeChange() {
                    @Override
                    public void onTextChange(CharSequence text, int start, int before, int after) {

                    }

                    @Override
                    public void onKeyIme(int keyCode, KeyEvent event) {

                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                            checkCustom5ForChanges(ttCustom5);

                        }
                    }
                });
            }
        }
        return ttCustom5;
    }

    /**
     * Label from TSControl or "Custom5" when unset; the field text is set only when the stored
     * value is non-null.
     */
    private void loadCustom5() {
        try {

            if (getTSCtrl().getTicketCustomLabel05() != null) {
                getCustom5Label().setText(getTSCtrl().getTicketCustomLabel05());
            } else {
                getCustom5Label().setText("Custom5");
            }
            if (ticket.getCustom05() != null) {
                getCustom5View().setText(ticket.getCustom05());
            }

        } catch (Exception e) {
            LogManager.insertLog("loadCustom5(TicketMiscFragment)", e.getMessage(), context);
        }
    }

    /**
     * Same null lookup, fresh stored comparison and trimmed save as the first custom field,
     * writing the fifth custom column.
     */
    private void checkCustom5ForChanges(ListenerEditText editText) {
        try {

            if (editText == null)
                editText = getCustom5View();

            if (editText == null)
                return;

            Ticket refreshedTicket = getRefreshedTicket();

            if (!editText.getText().equals(refreshedTicket.getCustom05())) {
                ticket.setCustom05(editText
                        .getText().toString().trim());
                getDB().updateTicketCustom05(ticket.getTs_id(),
                        ticket.getCustom05());
                setDetailActivityTicket();
            }

        } catch (Exception e) {
            LogManager.insertLog("checkCustom5ForChanges(TicketMiscFragment)", e.getMessage(), context);
        }
    }

    /**
     * Shows the sixth custom field as a checkbox whose own text serves as its label, so there is
     * no separate label view to hide.
     */
    private void checkCustom6Visibility() {
        try {
            if (getTSPrefs().displayTicketCustom6) {
                getCustom6CheckBox().setVisibility(View.VISIBLE);
                // Locking disables the box rather than leaving out the listener, unlike the text
                // fields.
                getCustom6CheckBox().setEnabled(!ticketIsLocked());
                // The listener is attached before loadCustom6, so a state change made by loading
                // also reaches updateCustom6, which writes 1 or 0 for the state just shown.
                getCustom6CheckBox().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        updateCustom6(isChecked);
                    }
                });
                loadCustom6();
            } else {
                getCustom6CheckBox().setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogManager.insertLog("checkCustom6Visibility(TicketMiscFragment)", e.getMessage(), context);
        }
    }

    private CheckBox getCustom6CheckBox() {
        CheckBox checkBox = (CheckBox) rootView.findViewById(R.id.ticket_custom6);
        return checkBox;
    }

    private void loadCustom6() {
        try {
            if (getTSCtrl().getTicketCustomLabel06() != null) {
                getCustom6CheckBox().setText(getTSCtrl().getTicketCustomLabel06());
            } else {
                getCustom6CheckBox().setText("Custom6");
            }
            // Only exactly 1 counts as checked; 0 or any other stored number shows unchecked.
            if (ticket.getCustom06() == 1L) {
                getCustom6CheckBox().setChecked(true);
            } else {
                getCustom6CheckBox().setChecked(false);
            }
        } catch (Exception e) {
            LogManager.insertLog("loadCustom6(TicketMiscFragment)", e.getMessage(), context);
        }
    }

    /**
     * Maps checked to 1 and unchecked to 0, writes without comparing, and hands the ticket to the
     * host.
     */
    public void updateCustom6(boolean setCustom) {
        long newValue = 0;
        if (setCustom)
            newValue = 1;

        try {
            ticket.setCustom06(newValue);
            getDB().updateTicketCustom06(ticket.getTs_id(), ticket.getCustom06());
            setDetailActivityTicket();
        } catch (Exception e) {
            LogManager.insertLog("updateCustom6(TicketHoursFragment)", e.getMessage(), context);
        }
    }

    /**
     * Checkbox custom field seven: same label source, lock handling and listener-before-load order
     * as field six.
     */
    private void checkCustom7Visibility() {
        try {
            if (getTSPrefs().displayTicketCustom7) {
                getCustom7CheckBox().setVisibility(View.VISIBLE);
                getCustom7CheckBox().setEnabled(!ticketIsLocked());
                getCustom7CheckBox().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        updateCustom7(isChecked);
                    }
                });
                loadCustom7();
            } else {
                getCustom7CheckBox().setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogManager.insertLog("checkCustom7Visibility(TicketMiscFragment)", e.getMessage(), context);
        }
    }

    private CheckBox getCustom7CheckBox() {
        CheckBox checkBox = (CheckBox) rootView.findViewById(R.id.ticket_custom7);
        return checkBox;
    }

    private void loadCustom7() {
        try {
            if (getTSCtrl().getTicketCustomLabel07() != null) {
                getCustom7CheckBox().setText(getTSCtrl().getTicketCustomLabel07());
            } else {
                getCustom7CheckBox().setText("Custom7");
            }
            // Only exactly 1 counts as checked; any other stored number shows unchecked.
            if (ticket.getCustom07() == 1L) {
                getCustom7CheckBox().setChecked(true);
            } else {
                getCustom7CheckBox().setChecked(false);
            }
        } catch (Exception e) {
            LogManager.insertLog("loadCustom7(TicketMiscFragment)", e.getMessage(), context);
        }
    }

    /**
     * Writes 1 or 0 for the new state with no comparison, then hands the ticket to the host.
     */
    public void updateCustom7(boolean setCustom) {
        long newValue = 0;
        if (setCustom)
            newValue = 1;

        try {
            ticket.setCustom07(newValue);
            getDB().updateTicketCustom07(ticket.getTs_id(), ticket.getCustom07());
            setDetailActivityTicket();
        } catch (Exception e) {
            LogManager.insertLog("updateCustom7(TicketHoursFragment)", e.getMessage(), context);
        }
    }

    /**
     * Checkbox custom field eight: same label source, lock handling and listener-before-load order
     * as field six.
     */
    private void checkCustom8Visibility() {
        try {
            if (getTSPrefs().displayTicketCustom8) {
                getCustom8CheckBox().setVisibility(View.VISIBLE);
                getCustom8CheckBox().setEnabled(!ticketIsLocked());
                getCustom8CheckBox().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        updateCustom8(isChecked);
                    }
                });
                loadCustom8();
            } else {
                getCustom8CheckBox().setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogManager.insertLog("checkCustom8Visibility(TicketMiscFragment)", e.getMessage(), context);
        }
    }

    private CheckBox getCustom8CheckBox() {
        CheckBox checkBox = (CheckBox) rootView.findViewById(R.id.ticket_custom8);
        return checkBox;
    }

    private void loadCustom8() {
        try {
            if (getTSCtrl().getTicketCustomLabel08() != null) {
                getCustom8CheckBox().setText(getTSCtrl().getTicketCustomLabel08());
            } else {
                getCustom8CheckBox().setText("Custom8");
            }
            // Only exactly 1 counts as checked; any other stored number shows unchecked.
            if (ticket.getCustom08() == 1L) {
                getCustom8CheckBox().setChecked(true);
            } else {
                getCustom8CheckBox().setChecked(false);
            }
        } catch (Exception e) {
            LogManager.insertLog("loadCustom8(TicketMiscFragment)", e.getMessage(), context);
        }
    }

    /**
     * Writes 1 or 0 for the new state with no comparison, then hands the ticket to the host.
     */
    public void updateCustom8(boolean setCustom) {
        long newValue = 0;
        if (setCustom)
            newValue = 1;

        try {
            ticket.setCustom08(newValue);
            getDB().updateTicketCustom08(ticket.getTs_id(), ticket.getCustom08());
            setDetailActivityTicket();
        } catch (Exception e) {
            LogManager.insertLog("updateCustom8(TicketHoursFragment)", e.getMessage(), context);
        }
    }

    /**
     * Checkbox custom field nine: same label source, lock handling and listener-before-load order
     * as field six.
     */
    private void checkCustom9Visibility() {
        try {
            if (getTSPrefs().displayTicketCustom9) {
                getCustom9CheckBox().setVisibility(View.VISIBLE);
                getCustom9CheckBox().setEnabled(!ticketIsLocked());
                getCustom9CheckBox().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        updateCustom9(isChecked);
                    }
                });
                loadCustom9();
            } else {
                getCustom9CheckBox().setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogManager.insertLog("checkCustom9Visibility(TicketMiscFragment)", e.getMessage(), context);
        }
    }

    private CheckBox getCustom9CheckBox() {
        CheckBox checkBox = (CheckBox) rootView.findViewById(R.id.ticket_custom9);
        return checkBox;
    }

    private void loadCustom9() {
        try {
            if (getTSCtrl().getTicketCustomLabel09() != null) {
                getCustom9CheckBox().setText(getTSCtrl().getTicketCustomLabel09());
            } else {
                getCustom9CheckBox().setText("Custom9");
            }
            // Only exactly 1 counts as checked; any other stored number shows unchecked.
            if (ticket.getCustom09() == 1L) {
                getCustom9CheckBox().setChecked(true);
            } else {
                getCustom9CheckBox().setChecked(false);
            }
        } catch (Exception e) {
            LogManager.insertLog("loadCustom9(TicketMiscFragment)", e.getMessage(), context);
        }
    }

    /**
     * Writes 1 or 0 for the new state with no comparison, then hands the ticket to the host.
     */
    public void updateCustom9(boolean setCustom) {
        long newValue = 0;
        if (setCustom)
            newValue = 1;

        try {
            ticket.setCustom09(newValue);
            getDB().updateTicketCustom09(ticket.getTs_id(), ticket.getCustom09());
            setDetailActivityTicket();
        } catch (Exception e) {
            LogManager.insertLog("updateCustom9(TicketHoursFragment)", e.getMessage(), context);
        }
    }

    /**
     * Checkbox custom field ten: same label source, lock handling and listener-before-load order
     * as field six.
     */
    private void checkCustom10Visibility() {
        try {
            if (getTSPrefs().displayTicketCustom10) {
                getCustom10CheckBox().setVisibility(View.VISIBLE);
                getCustom10CheckBox().setEnabled(!ticketIsLocked());
                getCustom10CheckBox().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        updateCustom10(isChecked);
                    }
                });
                loadCustom10();
            } else {
                getCustom10CheckBox().setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogManager.insertLog("checkCustom10Visibility(TicketMiscFragment)", e.getMessage(), context);
        }
    }

    private CheckBox getCustom10CheckBox() {
        CheckBox checkBox = (CheckBox) rootView.findViewById(R.id.ticket_custom10);
        return checkBox;
    }

    private void loadCustom10() {
        try {
            if (getTSCtrl().getTicketCustomLabel10() != null) {
                getCustom10CheckBox().setText(getTSCtrl().getTicketCustomLabel10());
            } else {
                getCustom10CheckBox().setText("Custom10");
            }
            // Only exactly 1 counts as checked; any other stored number shows unchecked.
            if (ticket.getCustom10() == 1L) {
                getCustom10CheckBox().setChecked(true);
            } else {
                getCustom10CheckBox().setChecked(false);
            }
        } catch (Exception e) {
            LogManager.insertLog("loadCustom10(TicketMiscFragment)", e.getMessage(), context);
        }
    }

    /**
     * Writes 1 or 0 for the new state with no comparison, then hands the ticket to the host.
     */
    public void updateCustom10(boolean setCustom) {
        long newValue = 0;
        if (setCustom)
            newValue = 1;

        try {
            ticket.setCustom10(newValue);
            getDB().updateTicketCustom10(ticket.getTs_id(), ticket.getCustom10());
            setDetailActivityTicket();
        } catch (Exception e) {
            LogManager.insertLog("updateCustom10(TicketHoursFragment)", e.getMessage(), context);
        }
    }

    /**
     * Shows or hides the first TFM custom text field and its label; it follows the same pattern as
     * the plain custom text fields but reads its own preference flag, label and ticket column.
     */
    private void checkTFMCustom1Visibility() {
        try {
            if (getTSPrefs().displayTicketTFMCustom1) {
                getTFMCustom1Label().setVisibility(View.VISIBLE);
                getTFMCustom1View().setVisibility(View.VISIBLE);
                loadTFMCustom1();
            } else {
                getTFMCustom1Label().setVisibility(View.GONE);
                getTFMCustom1View().setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogManager.insertLog("checkTFMCustom1Visibility(TicketMiscFragment)", e.getMessage(), context);
        }
    }

    private TFMTextView getTFMCustom1Label() {
        TFMTextView textView = (TFMTextView) rootView.findViewById(R.id.label_ticket_tfmcustom1);
        return textView;
    }

    /**
     * Same three save triggers as the custom text fields, passing this field to
     * checkTFMCustom1ForChanges; no listeners on a locked ticket.
     */
    private ListenerEditText getTFMCustom1View() {
        final ListenerEditText ttTFMCustom1 = (ListenerEditText) rootView.findViewById(R.id.ticket_tfmcustom1);
        if (!ttTFMCustom1.hasOnClickListeners()) {

            if(!ticketIsLocked()) {
                ttTFMCustom1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus) {
                            checkTFMCustom1ForChanges(ttTFMCustom1);
                            TSFunction.hideKeyboard(ttTFMCustom1, context);
                        } else if (!fragIsLoading) {
                            EditText textView = (EditText) v;
                            textView.selectAll();
                        }
                    }
                });

                ttTFMCustom1.setOnEditorActionListener(new EditText.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        boolean handled = false;
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            checkTFMCustom1ForChanges(ttTFMCustom1);
                        }
                        return handled;
                    }
                });

                ttTFMCustom1.setKeyImeChangeListener(new ListenerEditText.KeyImeChange() {
                    @Override
                    public void onTextChange(CharSequence text, int start, int before, int after) {

                    }

                    @Override
                    public void onKeyIme(int keyCode, KeyEvent event) {

                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                            checkTFMCustom1ForChanges(ttTFMCustom1);

                        }
                    }
                });
            }
        }
        return ttTFMCustom1;
    }

    private void loadTFMCustom1() {
        try {

            // Label from the TFM label slot of TSControl, with "TFMCustom1" when unset; the text
            // is set only when the stored value is non-null.
            if (getTSCtrl().getTicketTFMCustomLabel01() != null) {
                getTFMCustom1Label().setText(getTSCtrl().getTicketTFMCustomLabel01());
            } else {
                getTFMCustom1Label().setText("TFMCustom1");
            }

            if (ticket.getTfmCustom1() != null) {
                getTFMCustom1View().setText(ticket.getTfmCustom1());
            }
        } catch (Exception e) {
            LogManager.insertLog("loadTFMCustom1(TicketMiscFragment)", e.getMessage(), context);
        }
    }

    /**
     * Same null lookup, fresh stored comparison and trimmed save as the custom text fields,
     * writing the first TFM custom column.
     */
    private void checkTFMCustom1ForChanges(ListenerEditText editText) {
        try {

            if (editText == null)
                editText = getTFMCustom1View();

            if (editText == null)
                return;

            Ticket refreshedTicket = getRefreshedTicket();

            if (!editText.getText().equals(refreshedTicket.getTfmCustom1())) {
                ticket.setTfmCustom1(editText.getText().toString().trim());
                getDB().updateTicketTFMCustom01(ticket.getTs_id(), ticket.getTfmCustom1());
                setDetailActivityTicket();
            }
        } catch (Exception e) {
            LogManager.insertLog("checkTFMCustom1ForChanges(TicketMiscFragment)", e.getMessage(), context);
        }
    }

    /**
     * Second TFM custom text field; shown and hidden with its label, listeners wired through the
     * view getter.
     */
    private void checkTFMCustom2Visibility() {
        try {
            if (getTSPrefs().displayTicketTFMCustom2) {
                getTFMCustom2Label().setVisibility(View.VISIBLE);
                getTFMCustom2View().setVisibility(View.VISIBLE);
                loadTFMCustom2();
            } else {
                getTFMCustom2Label().setVisibility(View.GONE);
                getTFMCustom2View().setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogManager.insertLog("checkTFMCustom2Visibility(TicketMiscFragment)", e.getMessage(), context);
        }
    }

    private TFMTextView getTFMCustom2Label() {
        TFMTextView textView = (TFMTextView) rootView.findViewById(R.id.label_ticket_tfmcustom2);
        return textView;
    }

    /**
     * Same save triggers as the first TFM field, passing this field to checkTFMCustom2ForChanges.
     */
    private ListenerEditText getTFMCustom2View() {
        final ListenerEditText ttTFMCustom2 = (ListenerEditText) rootView.findViewById(R.id.ticket_tfmcustom2);
        if (!ttTFMCustom2.hasOnClickListeners()) {

            if(!ticketIsLocked()) {
                ttTFMCustom2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus) {
                            checkTFMCustom2ForChanges(ttTFMCustom2);
                            TSFunction.hideKeyboard(ttTFMCustom2, context);
                        } else if (!fragIsLoading) {
                            EditText textView = (EditText) v;
                            textView.selectAll();
                        }
                    }
                });

                ttTFMCustom2.setOnEditorActionListener(new EditText.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        boolean handled = false;
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            checkTFMCustom2ForChanges(ttTFMCustom2);
                        }
                        return handled;
                    }
                });

                ttTFMCustom2.setKeyImeChangeListener(new ListenerEditText.KeyImeChange() {
                    @Override
                    public void onTextChange(CharSequence text, int start, int before, int after) {

                    }

                    @Override
                    public void onKeyIme(int keyCode, KeyEvent event) {

                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                            checkTFMCustom2ForChanges(ttTFMCustom2);

                        }
                    }
                });
            }
        }
        return ttTFMCustom2;
    }

    /**
     * Label from TSControl or "TFMCustom2" when unset; text set only when the stored value is
     * non-null.
     */
    private void loadTFMCustom2() {
        try {

            if (getTSCtrl().getTicketTFMCustomLabel02() != null) {
                getTFMCustom2Label().setText(getTSCtrl().getTicketTFMCustomLabel02());
            } else {
                getTFMCustom2Label().setText("TFMCustom2");
            }

            if (ticket.getTfmCustom2() != null) {
                getTFMCustom2View().setText(ticket.getTfmCustom2());
            }
        } catch (Exception e) {
            LogManager.insertLog("loadTFMCustom2(TicketMiscFragment)", e.getMessage(), context);
        }
    }

    /**
     * Same null lookup, fresh stored comparison and trimmed save, writing the second TFM custom
     * column.
     */
    private void checkTFMCustom2ForChanges(ListenerEditText editText) {
        try {

            if (editText == null)
                editText = getTFMCustom2View();

            if (editText == null)
                return;

            Ticket refreshedTicket = getRefreshedTicket();

            if (!editText.getText().equals(refreshedTicket.getTfmCustom2())) {
                ticket.setTfmCustom2(editText.getText().toString().trim());
                getDB().updateTicketTFMCustom02(ticket.getTs_id(), ticket.getTfmCustom2());
                setDetailActivityTicket();
            }
        } catch (Exception e) {
            LogManager.insertLog("checkTFMCustom2ForChanges(TicketMiscFragment)", e.getMessage(), context);
        }
    }

    /**
     * Third TFM custom text field; shown and hidden with its label, listeners wired through the
     * view getter.
     */
    private void checkTFMCustom3Visibility() {
        try {
            if (getTSPrefs().displayTicketTFMCustom3) {
                getTFMCustom3Label().setVisibility(View.VISIBLE);
                getTFMCustom3View().setVisibility(View.VISIBLE);
                loadTFMCustom3();
            } else {
                getTFMCustom3Label().setVisibility(View.GONE);
                getTFMCustom3View().setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogManager.insertLog("checkTFMCustom3Visibility(TicketMiscFragment)", e.getMessage(), context);
        }
    }

    private TFMTextView getTFMCustom3Label() {
        TFMTextView textView = (TFMTextView) rootView.findViewById(R.id.label_ticket_tfmcustom3);
        return textView;
    }

    /**
     * Same save triggers as the first TFM field, passing this field to checkTFMCustom3ForChanges.
     */
    private ListenerEditText getTFMCustom3View() {
        final ListenerEditText ttTFMCustom3 = (ListenerEditText) rootView.findViewById(R.id.ticket_tfmcustom3);
        if (!ttTFMCustom3.hasOnClickListeners()) {

            if(!ticketIsLocked()) {
                ttTFMCustom3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus) {
                            checkTFMCustom3ForChanges(ttTFMCustom3);
                            TSFunction.hideKeyboard(ttTFMCustom3, context);
                        } else if (!fragIsLoading) {
                            EditText textView = (EditText) v;
                            textView.selectAll();
                        }
                    }
                });

                ttTFMCustom3.setOnEditorActionListener(new EditText.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        boolean handled = false;
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            checkTFMCustom3ForChanges(ttTFMCustom3);
                        }
                        return handled;
                    }
                });

                ttTFMCustom3.setKeyImeChangeListener(new ListenerEditText.KeyImeChange() {
                    @Override
                    public void onTextChange(CharSequence text, int start, int before, int after) {

                    }

                    @Override
                    public void onKeyIme(int keyCode, KeyEvent event) {

                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                            checkTFMCustom3ForChanges(ttTFMCustom3);

                        }
                    }
                });
            }
        }
        return ttTFMCustom3;
    }

    /**
     * Label from TSControl or "TFMCustom3" when unset; text set only when the stored value is
     * non-null.
     */
    private void loadTFMCustom3() {
        try {

            if (getTSCtrl().getTicketTFMCustomLabel03() != null) {
                getTFMCustom3Label().setText(getTSCtrl().getTicketTFMCustomLabel03());
            } else {
                getTFMCustom3Label().setText("TFMCustom3");
            }

            if (ticket.getTfmCustom3() != null) {
                getTFMCustom3View().setText(ticket.getTfmCustom3());
            }
        } catch (Exception e) {
            LogManager.insertLog("loadTFMCustom3(TicketMiscFragment)", e.getMessage(), context);
        }
    }

    /**
     * Same null lookup, fresh stored comparison and trimmed save, writing the third TFM custom
     * column.
     */
    private void checkTFMCustom3ForChanges(ListenerEditText editText) {
        try {

            if (editText == null)
                editText = getTFMCustom3View();

            if (editText == null)
                return;

            Ticket refreshedTicket = getRefreshedTicket();

            if (!editText.getText().equals(refreshedTicket.getTfmCustom3())) {
                ticket.setTfmCustom3(editText.getText().toString().trim());
                getDB().updateTicketTFMCustom03(ticket.getTs_id(), ticket.getTfmCustom3());
                setDetailActivityTicket();
            }
        } catch (Exception e) {
            LogManager.insertLog("checkTFMCustom3ForChanges(TicketMiscFragment)", e.getMessage(), context);
        }
    }

    /**
     * Fourth TFM custom field is a checkbox: same label source, disabled-when-locked rule and
     * listener-before-load order as custom field six.
     */
    private void checkTFMCustom4Visibility() {
        try {
            if (getTSPrefs().displayTicketTFMCustom4) {
                getTFMCustom4CheckBox().setVisibility(View.VISIBLE);
                getTFMCustom4CheckBox().setEnabled(!ticketIsLocked());
                getTFMCustom4CheckBox().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        updateTFMCustom4(isChecked);
                    }
                });
                loadTFMCustom4();
            } else {
                getTFMCustom4CheckBox().setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogManager.insertLog("checkTFMCustom4Visibility(TicketMiscFragment)", e.getMessage(), context);
        }
    }

    private CheckBox getTFMCustom4CheckBox() {
        CheckBox checkBox = (CheckBox) rootView.findViewById(R.id.ticket_tfmcustom4);
        return checkBox;
    }

    private void loadTFMCustom4() {
        try {
            if (getTSCtrl().getTicketTFMCustomLabel04() != null) {
                getTFMCustom4CheckBox().setText(getTSCtrl().getTicketTFMCustomLabel04());
            } else {
                getTFMCustom4CheckBox().setText("TFMCustom4");
            }
            // Only exactly 1 counts as checked; any other stored number shows unchecked.
            if (ticket.getTfmCustom4() == 1L) {
                getTFMCustom4CheckBox().setChecked(true);
            } else {
                getTFMCustom4CheckBox().setChecked(false);
            }
        } catch (Exception e) {
            LogManager.insertLog("loadTFMCustom4(TicketMiscFragment)", e.getMessage(), context);
        }
    }

    /**
     * Writes 1 or 0 for the new state to the fourth TFM column, then hands the ticket to the host.
     */
    public void updateTFMCustom4(boolean setCustom) {
        long newValue = 0;
        if (setCustom)
            newValue = 1;

        try {
            ticket.setTfmCustom4(newValue);
            getDB().updateTicketTFMCustom04(ticket.getTs_id(), ticket.getTfmCustom4());
            setDetailActivityTicket();
        } catch (Exception e) {
            LogManager.insertLog("updateTFMCustom4(TicketHoursFragment)", e.getMessage(), context);
        }
    }

    /**
     * Fifth TFM custom field is a checkbox: same label source, disabled-when-locked rule and
     * listener-before-load order as custom field six.
     */
    private void checkTFMCustom5Visibility() {
        try {
            if (getTSPrefs().displayTicketTFMCustom5) {
                getTFMCustom5CheckBox().setVisibility(View.VISIBLE);
                getTFMCustom5CheckBox().setEnabled(!ticketIsLocked());
                getTFMCustom5CheckBox().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        updateTFMCustom5(isChecked);
                    }
                });
                loadTFMCustom5();
            } else {
                getTFMCustom5CheckBox().setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogManager.insertLog("checkTFMCustom5Visibility(TicketMiscFragment)", e.getMessage(), context);
        }
    }

    private CheckBox getTFMCustom5CheckBox() {
        CheckBox checkBox = (CheckBox) rootView.findViewById(R.id.ticket_tfmcustom5);
        return checkBox;
    }

    private void loadTFMCustom5() {
        try {
            if (getTSCtrl().getTicketTFMCustomLabel05() != null) {
                getTFMCustom5CheckBox().setText(getTSCtrl().getTicketTFMCustomLabel05());
            } else {
                getTFMCustom5CheckBox().setText("TFMCustom5");
            }
            // Only exactly 1 counts as checked; any other stored number shows unchecked.
            if (ticket.getTfmCustom5() == 1L) {
                getTFMCustom5CheckBox().setChecked(true);
            } else {
                getTFMCustom5CheckBox().setChecked(false);
            }
        } catch (Exception e) {
            LogManager.insertLog("loadTFMCustom5(TicketMiscFragment)", e.getMessage(), context);
        }
    }

    /**
     * Writes 1 or 0 for the new state to the fifth TFM column, then hands the ticket to the host.
     */
    public void updateTFMCustom5(boolean setCustom) {
        long newValue = 0;
        if (setCustom)
            newValue = 1;

        try {
            ticket.setTfmCustom5(newValue);
            getDB().updateTicketTFMCustom05(ticket.getTs_id(), ticket.getTfmCustom5());
            setDetailActivityTicket();
        } catch (Exception e) {
            LogManager.insertLog("updateTFMCustom5(TicketHoursFragment)", e.getMessage(), context);
        }
    }

    /**
     * Preference flags decide which sections are shown and which text fields onPause checks. The
     * host's copy wins when attached; otherwise the app-level getter is asked.
     */
    private TSPreferences getTSPrefs() {
        if(mListener != null) {
            return mListener.getTSPrefs();
        } else {
            return TFM3App.getTSPrefs(false);
        }
    }

    /**
     * Source of the custom field labels, taken from the host when attached and from the app-level
     * getter otherwise.
     */
    private TSControl getTSCtrl() {
        if(mListener != null) {
            return mListener.getTSCtrl();
        } else {
            return TFM3App.getTSCtrl(false);
        }
    }

    /**
     * Every write in this class goes through this app-level database helper, host or not.
     */
    private DataHelper getDB() {

        return TFM3App.getDB();

    }

    /**
     * Asks the host when attached. Without a host, a ticket counts as locked only when its
     * sync-complete value is exactly 1; a missing ticket or any other value counts as unlocked.
     */
    private boolean ticketIsLocked() {
        if(mListener != null) {
            return mListener.isTicketLocked();
        } else {
            if(ticket != null) {
                if(ticket.getSyncComplete() == 1L)
                    return true;
            }

            return false;
        }
    }


}
