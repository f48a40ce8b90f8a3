/*
 * Shows the completed-ticket history as a list that the user can filter by search text and by
 * category, and re-sort from a long-press menu; tapping a row opens that ticket's details.
 * onCreate restores the saved search text, sort order and delay flag from the default shared
 * preferences. CategoryTask then loads the categories off the UI thread and fills the spinner, and
 * each real spinner selection stores the category in spinFilter and starts a ListTicketTask.
 * ListTicketTask reads the shared fields searchFilter (passed as its parameter), spinFilter,
 * sortOrder and delayHistoryLoad to pick one of four database queries, then binds the result to
 * the list. Each change of filter or sort is written to preferences, so the screen reopens in the
 * same state.
 */
package com.ai.totalservice.mobile.aitfm01.view;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;

import com.ai.totalservice.mobile.aitfm01.R;
import com.ai.totalservice.mobile.aitfm01.controller.HistoryTicketArrayAdapter;
import com.ai.totalservice.mobile.aitfm01.controller.LogManager;
import com.ai.totalservice.mobile.aitfm01.controller.TFM3App;
import com.ai.totalservice.mobile.aitfm01.controller.TSFunction;
import com.ai.totalservice.mobile.aitfm01.model.TicketHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * An activity representing a list of ticket history items, which when touched,
 * lead to a {@link TicketHistoryActivity} representing
 * item details.
 */
public class ListHistoryActivity extends Activity {

    /**
     * Prefix for the labels passed to LogManager.insertLog.
     */
    public static final String TAG = "ListHistoryActivity";
    private EditText searchText;
    /**
     * Column-and-direction string handed unchanged to every history query, e.g. "completedDateSort
     * DESC ". It is loaded from preferences in onCreate and replaced by the context-menu choices.
     */
    private String sortOrder;
    /**
     * Current search text, trimmed when it comes from the search box. An empty string means no
     * text filter. It is also the parameter given to each ListTicketTask.
     */
    private String searchFilter = "";
    /**
     * Either the category picked in the spinner or "<All Categories>". It is set only through
     * updateCategoryFilter and read by ListTicketTask on its background thread.
     */
    private String spinFilter = "";
    private ImageButton clearSearch;
    private ProgressBar pb;
    private CategoryTask catTask;
    /**
     * Latest list load. A new instance is created for every reload because an AsyncTask can
     * execute only once, and onPause and onResume act only on this reference.
     */
    private ListTicketTask listTask;
    /**
     * When true, the all-categories view with no search text is not queried, so the list stays
     * empty until the user searches or picks a category.
     */
    private boolean delayHistoryLoad;

    @Override
    protected void onPause() {
        super.onPause();
        //Cancel the task(s) if the activity is suspended.
        if (listTask != null && listTask.getStatus() != AsyncTask.Status.FINISHED) {
            // A cancelled AsyncTask skips onPostExecute, so the list stays cleared and the
            // progress bar stays shown until onResume starts a new load.
            listTask.cancel(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //Restart the list task if it was cancelled while the activity was suspended.
        if (listTask != null && listTask.isCancelled()) {
            // The cancelled instance can't be re-executed, so a fresh task reloads using the
            // current searchFilter, spinFilter and sortOrder.
            listTask = new ListTicketTask();
            listTask.execute(searchFilter);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_list_history);

        TFM3App.setLastActivity(this);

        //Clear the scroll index, since we just came from another activity.
        TFM3App.clearTicketListScrollIndex();

        // Any exception below is logged and the rest of the setup is skipped, so later listeners,
        // preferences and the spinner load may not be in place.
        try {

            pb = (ProgressBar) findViewById(R.id.progressBarHistory);

            //Setup the list (the list-items in it, in particular)
            ListView lv = (ListView) findViewById(R.id.list);

            lv.setOnItemClickListener(new ListView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> a, View v, int i, long id) {

                    // The clicked TicketHistory is passed whole as an extra, so TicketHistory has
                    // to be Parcelable or Serializable for putExtra to accept it.
                    TicketHistory t = (TicketHistory) a.getItemAtPosition(i);

                    //When clicked, open the history details for the selected ticket
                    Intent myIntent = new Intent(getApplicationContext(),
                            TicketHistoryActivity.class);

                    myIntent.putExtra("ACTIVITY_TAG", "ListHistoryActivity");

                    myIntent.putExtra("TicketHistory", t);

                    startActivity(myIntent);
                }
            });

            // Long-pressing the list opens the sort menu built in onCreateContextMenu.
            registerForContextMenu(lv);

            searchText = (EditText) findViewById(R.id.searchCriteria);
            searchText.setSelectAllOnFocus(true);

            searchText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    // Hides the soft keyboard whenever the search box loses focus.
                    if (!hasFocus) {

                        TSFunction.hideKeyboard((EditText) findViewById(R.id.searchCriteria), ListHistoryActivity.this);

                    }
                }
            });


            ImageButton search = (ImageButton) findViewById(R.id.buttonSearch);
            search.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    searchHistory();

                }
            });

            clearSearch = (ImageButton) findViewById(R.id.buttonClear);
            clearSearch.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Clearing empties the text filter and saves the empty value so it is not
                    // restored next time. checkFilterState then hides the clear button.
                    searchFilter = "";

                    searchText.setText(searchFilter);

                    updateFilter();
                    checkFilterState();

                    //Fetch list?
                    if (!delayHistoryLoad) {

                        listTask = new ListTicketTask();
                        listTask.execute(searchFilter);

                    } else {

                        //Just clear the list
                        ((ListView) findViewById(R.id.list)).setAdapter(null);

                    }

                }
            });


            //Get the saved sort order
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
            sortOrder = sharedPref.getString("LIST_HISTORY_SORT_ORDER", null);
            // Read once per onCreate, so a changed setting takes effect only when the activity is
            // created again.
            delayHistoryLoad = sharedPref.getBoolean("DELAY_HISTORY_SCREEN_LOAD", false);

            // On first use, the default newest-completed-first order is stored so later launches
            // find it.
            if (sortOrder == null) {

                //Default the sort order if not set
                sortOrder = "completedDateSort DESC ";

                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putString("LIST_HISTORY_SORT_ORDER", sortOrder);
                editor.commit();

            }

            //Restore the search filter, if there was one.
            String prevFilter = sharedPref.getString("LIST_HISTORY_SEARCH", null);

            // Null means no search has been saved yet. A saved empty string restores as no filter.
            if (prevFilter != null) {

                searchFilter = prevFilter;

                searchText.setText(searchFilter);

            }


            //Pre-populate the category spinner.
            catTask = new CategoryTask();
            // The list is not fetched here. It loads when the spinner reports a selection after
            // populateCategorySpinner has set the adapter and the saved position.
            catTask.execute("");


            //Set a listener on the spinner to update the history list when it changes.
            Spinner sp = (Spinner) findViewById(R.id.spinnerCategory);

            sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                    // The entries are "<All Categories>" and category names, so the length check
                    // skips only an empty category name. Example: choosing "HVAC" stores it in
                    // preferences and spinFilter, then reloads the list for HVAC with the current
                    // search text.
                    String selCat = (String) arg0.getItemAtPosition(arg2);

                    //Only do anything, if it actually got set to a real value.
                    if (selCat.length() > 0) {

                        //Update the saved value so it can be used in the list task.
                        updateCategoryFilter(selCat);
                        checkFilterState();

                        //Fetch the ticket list once the category has been picked
                        listTask = new ListTicketTask();
                        listTask.execute(searchFilter);

                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });


            // Hidden once setup ends; ListTicketTask shows it again while each query runs.
            pb.setVisibility(android.view.View.GONE);

        } catch (Exception e) {

            LogManager.insertLog("onCreate(" + TAG + ")", e.getMessage(), ListHistoryActivity.this);

        }
    }

    /**
     * Closes the database held by TFM3App before the framework teardown in super.onDestroy.
     */
    protected void onDestroy() {

        //Ensure the database doesn't stay open
        TFM3App.getDB().close();

        super.onDestroy();
    }

    public void searchHistory() {

        try {

            // Trimmed before use and before saving, e.g. "  A12 " becomes "A12".
            searchFilter = searchText.getText().toString().trim();

            updateFilter();
            checkFilterState();

            // Started before the keyboard is hidden, so the query begins even if hiding the
            // keyboard throws.
            listTask = new ListTicketTask();
            listTask.execute(searchFilter);

            TSFunction.hideKeyboard(searchText, this);

        } catch (Exception e) {

            LogManager.insertLog("searchHistory(" + TAG + ")", e.getMessage(), ListHistoryActivity.this);

        }
    }

    private void checkFilterState() {

        // Rewrites the box from searchFilter so it shows the trimmed text. The clear button is
        // visible only while a filter is set.
        searchText.setText(searchFilter);

        if (searchFilter.equals("")) {

            clearSearch.setVisibility(android.view.View.GONE);

        } else {

            clearSearch.setVisibility(android.view.View.VISIBLE);

        }


    }

    /**
     * updateSortOrder - called to save the user's selected search order.
     * Done this way, because it is automatically re-loaded as the preferred sort
     * order every time this activity is re-started.
     */
    public void updateSortOrder(String newSortOrder) {

        try {

            // commit writes synchronously, so the new order is saved before the reload that
            // follows in onContextItemSelected.
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("LIST_HISTORY_SORT_ORDER", newSortOrder);
            editor.commit();

        } catch (Exception e) {

            LogManager.insertLog("updateSortOrder(" + TAG + ")", e.getMessage(), ListHistoryActivity.this);

        }
    }


    /**
     * updateFilter - called to save the user's last search criteria.  Done this way,
     * because it is automatically re-loaded as the search critera for the history screen.
     */
    public void updateFilter() {

        try {

            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = sharedPref.edit();
            // Saves the searchFilter field, so callers must assign it first, as searchHistory and
            // the clear button do.
            editor.putString("LIST_HISTORY_SEARCH", searchFilter);
            editor.commit();

        } catch (Exception e) {

            LogManager.insertLog("updateFilter(" + TAG + ")", e.getMessage(), ListHistoryActivity.this);

        }
    }


    /**
     * updateCategoryFilter - called to save the user's selected filter.  Done this way,
     * because it is automatically re-loaded as the saved preference for the category filter.
     */
    public void updateCategoryFilter(String newFilter) {

        try {

            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("LIST_HISTORY_CAT_FILTER", newFilter);
            editor.commit();

            // spinFilter is set only after the commit. If saving throws, spinFilter keeps its old
            // value and the next load uses the previous category.
            spinFilter = newFilter;

        } catch (Exception e) {

            LogManager.insertLog("updateCategoryFilter(" + "ServiceCodeActivity" + ")", e.getMessage(), ListHistoryActivity.this);

        }
    }

    /**
     * Builds the spinner entries with "<All Categories>" first and catResult after it in order. A
     * null or empty input gives just that one entry. Example: ["Plumbing","HVAC"] gives position 0
     * "<All Categories>", 1 "Plumbing" and 2 "HVAC".
     */
    public void populateCategorySpinner(List<String> catResult) {

        try {

            List<String> spinList = new ArrayList<String>();
            List<String> catList = new ArrayList<String>();;

            //Check if it came back
            if ((catResult != null)  && (!catResult.isEmpty())) {

                catList = catResult;

            }

            // This label must match the comparison in ListTicketTask.doInBackground exactly,
            // because that comparison selects the all-categories queries.
            String val = "<All Categories>";

            spinList.add(val);

            if (catList.size() > 0) {

                for (String cat : catList) {

                    String newVal = cat;

                    spinList.add(newVal);

                }
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                    android.R.layout.simple_spinner_item, spinList);

            Spinner spinner = (Spinner) findViewById(R.id.spinnerCategory);

            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            spinner.setAdapter(adapter);


            //get the saved filter, if there is one.
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
            String holder = sharedPref.getString("LIST_HISTORY_CAT_FILTER", null);

            // With "HVAC" saved and the example list above, indexOf gives 2 and the spinner starts
            // on HVAC. With nothing saved, it stays at position 0.
            if (holder != null) {

                //Position the spinner on the saved category.
                int newPos = spinList.indexOf(holder);
                spinner.setSelection(newPos);

            }

        } catch (Exception e) {

            LogManager.insertLog("populateCategorySpinner(" + TAG + ")", e.getMessage(), ListHistoryActivity.this);

        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.list_history, menu);

        try {

            // getActionBar returns null when the activity has no action bar. The resulting
            // exception is caught and logged, and the menu is still shown.
            getActionBar().setHomeButtonEnabled(true);

        } catch (Exception e) {

            LogManager.insertLog("onCreateOptionsMenu(" + TAG + ")", e.getMessage(), ListHistoryActivity.this);

        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_sync:

                TSFunction.openSyncActivity(this, false);

                return true;

            case R.id.action_help:

                Intent helpIntent = new Intent(this, HelpActivity.class);

                startActivity(helpIntent);

                return true;

            case R.id.action_settings:

                Intent configIntent = new Intent(this, GroupSettingsActivity.class);

                startActivity(configIntent);

                return true;

            case android.R.id.home:
                // Respond to the action bar's Up/Home button so it goes back to the ticket list
                Intent parentActivityIntent = new Intent(this, ListTicketsActivity.class);
                // If ListTicketsActivity is already in the task, the activities above it,
                // including this one, are finished and it comes to the front instead of a new copy
                // stacking up.
                parentActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(parentActivityIntent);
                return true;

            default:

                return super.onOptionsItemSelected(item);

        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {

        super.onCreateContextMenu(menu, v, menuInfo);

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.list_history_sort_context, menu);

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // Handle item selection
        switch (item.getItemId()) {
            // Each sort choice sets sortOrder, saves it and reloads with the current search text
            // and category. The string is passed unchanged to the database methods.
            case R.id.sort_cdate_asc:

                sortOrder = "completedDateSort ASC ";
                updateSortOrder(sortOrder);

                listTask = new ListTicketTask();
                listTask.execute(searchFilter);

                return true;

            case R.id.sort_cdate_desc:

                sortOrder = "completedDateSort DESC ";
                updateSortOrder(sortOrder);

                listTask = new ListTicketTask();
                listTask.execute(searchFilter);

                return true;

            case R.id.sort_account_asc:

                sortOrder = "accounttag ASC ";
                updateSortOrder(sortOrder);

                listTask = new ListTicketTask();
                listTask.execute(searchFilter);

                return true;

            case R.id.sort_account_desc:

                sortOrder = "accounttag DESC ";
                updateSortOrder(sortOrder);

                listTask = new ListTicketTask();
                listTask.execute(searchFilter);

                return true;

            case R.id.sort_category_asc:

                sortOrder = "category ASC ";
                updateSortOrder(sortOrder);

                listTask = new ListTicketTask();
                listTask.execute(searchFilter);

                return true;

            case R.id.sort_category_desc:

                sortOrder = "category DESC ";
                updateSortOrder(sortOrder);

                listTask = new ListTicketTask();
                listTask.execute(searchFilter);

                return true;

            case R.id.sort_unit_asc:

                sortOrder = "unit ASC ";
                updateSortOrder(sortOrder);

                listTask = new ListTicketTask();
                listTask.execute(searchFilter);

                return true;

            case R.id.sort_unit_desc:

                sortOrder = "unit DESC ";
                updateSortOrder(sortOrder);

                listTask = new ListTicketTask();
                listTask.execute(searchFilter);

                return true;

            default:

                return super.onContextItemSelected(item);

        }
    }


    /**
     * Loads the history categories on a background thread and fills the spinner on the UI thread.
     * The String parameter is ignored.
     */
    public class CategoryTask extends AsyncTask<String, String, List<String>> {

        private Exception exception;

        protected List<String> doInBackground(String... params) {

            List<String> result = null;

            try {

                result = TFM3App.getDB().getHistoryTicketCategories();

            } catch (Exception e) {

                // On failure the result stays null, so the spinner gets only "<All Categories>".
                this.exception = e;

            }

            return result;
        }

        protected void onPostExecute(List<String> result) {

            try {

                //Check for error
                if (exception != null) {

                    LogManager.insertLog("doInBackgroundCategoryTask(ServiceCodeActivity)", exception.getMessage(), ListHistoryActivity.this);

                }

                populateCategorySpinner(result);

            } catch (Exception e) {

                LogManager.insertLog("onPostExecuteCategoryTask(ServiceCodeActivity)", e.getMessage(), ListHistoryActivity.this);

            }

        }

    }


    /**
     * Runs one history query on a background thread. params[0] is the search text, and the
     * category, sort and delay flag come from the activity's fields.
     */
    public class ListTicketTask extends AsyncTask<String, String, List<TicketHistory>> {

        private Exception exception;

        protected void onPreExecute() {

            super.onPreExecute();

            ListView theList = (ListView) findViewById(R.id.list);
            // Runs on the UI thread before the query. Emptying the list now hides the old rows
            // while loading, and the list stays empty if the query yields null.
            theList.setAdapter(null);

            pb.setVisibility(android.view.View.VISIBLE);
        }

        protected List<TicketHistory> doInBackground(String... params) {

            List<TicketHistory> result = null;

            try {

                //true when "<All Categories> is selected."
                if (spinFilter.equals("<All Categories>")) {

                    //Check whether filtering by search text
                    if (params[0].length() == 0) {

                        if (!delayHistoryLoad) {

                            result = TFM3App.getDB().getAllHistoryTickets(sortOrder);

                        }

                    } else {

                        result = TFM3App.getDB().searchAllHistoryTickets(params[0], sortOrder);

                    }

                } else {

                    //Check whether filtering by search text
                    if (params[0].length() == 0) {

                        //No search text, list every ticket in the selected category.
                        result = TFM3App.getDB().getHistoryTicketsByCategory(spinFilter, sortOrder);


                    } else {

                        result = TFM3App.getDB().searchAllHistoryTicketsByCategory(spinFilter, params[0], sortOrder);

                    }

                }

            } catch (Exception e) {

                // The exception is kept for onPostExecute to log. The result stays null, so
                // nothing is bound.
                this.exception = e;

            }

            return result;

        }

        protected void onPostExecute(List<TicketHistory> result) {

            try {

                //Check for error
                if (exception != null) {

                    LogManager.insertLog("doInBackground(" + TAG + ")", exception.getMessage(), ListHistoryActivity.this);

                }

                // Hidden even after a failure, so the bar doesn't stay on an empty list.
                pb.setVisibility(android.view.View.GONE);

                // A null result leaves the list empty from onPreExecute rather than showing stale
                // rows.
                if (result != null) {

                    ListView theList = (ListView) findViewById(R.id.list);
                    theList.setAdapter(new HistoryTicketArrayAdapter(ListHistoryActivity.this, result, true));

                }

            } catch (Exception e) {

                LogManager.insertLog("onPostExecute(" + TAG + ")", e.getMessage(), ListHistoryActivity.this);

            }

        }

    }
}
