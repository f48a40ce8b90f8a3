/*
 * Loads accounts from the app database into a list, filtered by a search string and ordered by a
 * stored sort clause, and sends a tapped account either to the new-ticket screen or back to the
 * ticket list. onCreate restores the calling screen, the sort order and the search filter from
 * default SharedPreferences, then handleIntent applies any search query and starts a
 * ListAccountsTask. That task queries off the UI thread and installs a fresh AccountArrayAdapter
 * when it finishes. The options menu shows the current filter and a clear-search item through
 * checkFilterState, and the long-press menu rewrites the sort order and reloads. onPause saves the
 * calling screen and the filter so that a later launch without extras comes back to the same
 * state.
 */
package com.ai.totalservice.mobile.aitfm01.view;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SearchView;

import com.ai.totalservice.mobile.aitfm01.R;
import com.ai.totalservice.mobile.aitfm01.controller.AccountArrayAdapter;
import com.ai.totalservice.mobile.aitfm01.controller.LogManager;
import com.ai.totalservice.mobile.aitfm01.controller.TFM3App;
import com.ai.totalservice.mobile.aitfm01.controller.TSFunction;
import com.ai.totalservice.mobile.aitfm01.model.Account;

import java.util.ArrayList;
import java.util.List;

public class ListAccountsActivity extends Activity {
    private ProgressBar pb;
    private ListAccountsTask listTask;
    private MenuItem clearSearch, searchText;
    /**
     * sortOrder is an ORDER BY fragment such as "city DESC " that is passed straight to the
     * database queries. An empty searchFilter means the full list is shown rather than search
     * results. callingActivity decides where a tap and the home button navigate.
     */
    private String sortOrder, searchFilter = "", callingActivity = "";
    /**
     * Set only while onCreateOptionsMenu runs checkFilterState, so that invalidateOptionsMenu is
     * not requested for a menu that is still being built.
     */
    private boolean creatingMenu = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_accounts);

        TFM3App.setLastActivity(this);

        try {
            Intent intent = getIntent();
            // The intent extra takes priority. When the activity is started without it, the value
            // that onPause saved is used, and it defaults to empty, which selects the ticket-list
            // route.
            callingActivity = intent.getStringExtra("ACCOUNT_ACTIVITY_SOURCE");
            if (callingActivity == null) {
                SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
                callingActivity = settings.getString("ACCOUNT_CALLING_ACTIVITY", "");
            }

            pb = (ProgressBar) findViewById(R.id.progressBarAccounts);
            pb.setVisibility(View.GONE);

            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);;
            // On first run the default "accounttag ASC " is written back, so later launches always
            // find a stored order.
            sortOrder = settings.getString("ACCOUNT_SORT_ORDER", null);
            if (sortOrder == null) {
                sortOrder = "accounttag ASC ";
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("ACCOUNT_SORT_ORDER", sortOrder);
                editor.commit();
            }

            // The filter saved by onPause is restored here. A later search intent in handleIntent
            // overrides it.
            String search = settings.getString("ACCOUNT_LIST_SEARCH", null);
            if (search != null) {
                searchFilter = search;
            } else {
                searchFilter = "";
            }

            ListView listView = (ListView) findViewById(R.id.list);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    Account a = (Account) parent.getItemAtPosition(position);

                    Intent intent;
                    // Only "NEW_TICKET_ACTIVITY" passes the chosen Account along as the "Account"
                    // extra. Any other value, including empty, opens the ticket list without the
                    // account.
                    switch (callingActivity) {
                        case "NEW_TICKET_ACTIVITY":
                            intent = new Intent(getApplicationContext(), NewTicketActivity.class);
                            intent.putExtra("Account", a);
                            startActivity(intent);
                            break;
                        default:
                            intent = new Intent(getApplicationContext(), ListTicketsActivity.class);
                            //Clear the activity stack so that we don't end up with a huge backstack
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            break;
                    }
                }
            });

            // A long press on the list opens the sort menu built in onCreateContextMenu.
            registerForContextMenu(listView);


            // This runs for every launch. A non-search intent leaves the restored filter in place
            // and simply loads the list with it.
            handleIntent(intent);


        } catch (Exception e) {
            LogManager.insertLog("onCreate(ListAccountsActivity)",
                    e.getMessage(), this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        try {
           /*
            Here we will persist the value for the calling activity and search. This will
            allow the user to open a ticket from this list view and be taken back to the ticket list
            view.
            */

            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);

            // These are the values onCreate falls back to when the launching intent lacks the
            // source extra.
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("ACCOUNT_CALLING_ACTIVITY", callingActivity);
            editor.commit();

            editor.putString("ACCOUNT_LIST_SEARCH", searchFilter);
            editor.commit();
        } catch(Exception e){
            LogManager.insertLog("onPause(ListAccountsActivity)",
                    e.getMessage(), this);
        }

    }


    @Override
    protected void onDestroy() {
        // Closes the database handle from TFM3App.getDB(), which is the same handle
        // ListAccountsTask queries.
        TFM3App.getDB().close();


        super.onDestroy();
    }


    /*
     * Applies the search query of a search intent, if any, and
     * triggers a new query against the database for the results.
     */
    private void handleIntent(Intent intent) {

        try {
            // A new task is created for every load, because an AsyncTask instance can only be
            // executed once. The same pattern is used for clear-search and for each sort choice.
            listTask = new ListAccountsTask();

            if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
                // The query is trimmed, so " main " and "main" search alike. A query made only of
                // spaces becomes empty, which the task treats as no search.
                searchFilter = intent.getStringExtra(SearchManager.QUERY).trim();
            }

            checkFilterState();
            listTask.execute(searchFilter);

        } catch (Exception e) {
            LogManager.insertLog("handleIntent(ListAccountsActivity)",
                    e.getMessage(), this);
        }
    }

    private void checkFilterState() {

        // The menu items are null until onCreateOptionsMenu has run, so the call from onCreate is
        // skipped. The menu creation repeats the call with the items in place.
        if(clearSearch != null){
            //Update the action bar state based on if the filter is empty
            if (searchFilter.equals("")) {
                clearSearch.setVisible(false);
                //Text appended to the search dropdown menu
                searchText.setTitle("");
            } else {
                clearSearch.setVisible(true);
                //Text appended to the search dropdown menu
                searchText.setTitle(searchFilter);
            }
            // Asks the action bar to redraw with the new visibility and title. This is skipped
            // during menu creation, where the changes are already part of the menu being built.
            if (!creatingMenu) {
                invalidateOptionsMenu();
            }
        }
    }

    /**
     * Create the main options menu for the list activity
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.list_accounts, menu);

        try {
            getActionBar().setHomeButtonEnabled(true);

            // Get the SearchView and set the searchable configuration
            SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
            SearchView searchView = (SearchView)
                    menu.findItem(R.id.search).getActionView();
            // Links the SearchView to this activity's searchable configuration, so a submitted
            // query arrives as an ACTION_SEARCH intent for handleIntent.
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

            clearSearch = menu.findItem(R.id.action_clear_search);

            searchText = menu.findItem(R.id.searchText);

            // The finally block resets the flag even if checkFilterState throws, so later calls
            // still refresh the menu.
            creatingMenu = true;
            try {
                checkFilterState();
            } finally {
                creatingMenu = false;
            }
        } catch (Exception e) {
            LogManager.insertLog("ListAccountsActivity(ListAccountsActivity)",
                    e.getMessage(), this);
        }
        return true;
    }

    /**
     * User options menu item selector here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        Intent intent;

        switch (menuItem.getItemId()) {
            case android.R.id.home:
                // app icon in action bar clicked; go back to the calling screen
                switch (callingActivity) {
                    case "NEW_TICKET_ACTIVITY":
                        intent = new Intent(this, NewTicketActivity.class);
                        startActivity(intent);
                        break;
                    default:
                        intent = new Intent(this, ListTicketsActivity.class);
                        //Clear the activity stack so that we don't end up with a huge backstack
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        break;
                }
                return true;
            case R.id.action_clear_search:
                // Empties the filter, hides the clear item and reloads the unfiltered list.
                // onPause then saves the empty filter.
                searchFilter = "";
                checkFilterState();
                listTask = new ListAccountsTask();
                listTask.execute(searchFilter);
                return true;
            case R.id.action_help:
                intent = new Intent(this, HelpActivity.class);
                startActivity(intent);
                return true;
            case R.id.action_settings:
                intent = new Intent(this, GroupSettingsActivity.class);
                startActivity(intent);
                return true;
            case R.id.action_sync:
                TSFunction.openSyncActivity(this, false);
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    /**
     * User long clicks an item in the list view to interact with the
     * context menu options
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.account_sort_context, menu);
    }

    /**
     * Context menu item selected
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Each case sets the ORDER BY fragment and saves it through updateSortOrder so that
            // onCreate restores it. It then reruns the query with the current filter. The task
            // reads the sortOrder field when it queries.
            case R.id.sort_account_asc:
                sortOrder = "accounttag ASC ";
                updateSortOrder(sortOrder);
                listTask = new ListAccountsTask();
                listTask.execute(searchFilter);
                return true;
            case R.id.sort_account_desc:
                sortOrder = "accounttag DESC ";
                updateSortOrder(sortOrder);
                listTask = new ListAccountsTask();
                listTask.execute(searchFilter);
                return true;
            case R.id.sort_address_asc:
                sortOrder = "address ASC ";
                updateSortOrder(sortOrder);
                listTask = new ListAccountsTask();
                listTask.execute(searchFilter);
                return true;
            case R.id.sort_address_desc:
                sortOrder = "address DESC ";
                updateSortOrder(sortOrder);
                listTask = new ListAccountsTask();
                listTask.execute(searchFilter);
                return true;
            case R.id.sort_city_asc:
                sortOrder = "city ASC ";
                updateSortOrder(sortOrder);
                listTask = new ListAccountsTask();
                listTask.execute(searchFilter);
                return true;
            case R.id.sort_city_desc:
                sortOrder = "city DESC ";
                updateSortOrder(sortOrder);
                listTask = new ListAccountsTask();
                listTask.execute(searchFilter);
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    /*
     * Set the sort order so that we can remember it
     */
    public void updateSortOrder(String sortOrder) {
        try {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("ACCOUNT_SORT_ORDER", sortOrder);
            editor.commit();
        } catch (Exception e) {
            LogManager.insertLog("updateSortOrder(ListAccountsActivity)",
                    e.getMessage(), this);
        }
    }

    /**
     * Takes the search string as its single argument and reads the outer sortOrder. It runs the
     * query in doInBackground and updates the list and progress bar on the UI thread.
     */
    public class ListAccountsTask extends AsyncTask<String, String, List<Account>> {
        /**
         * An error is captured on the background thread and logged later in onPostExecute, on the
         * UI thread.
         */
        private Exception exception;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The bar stays visible until onPostExecute hides it.
            pb.setVisibility(View.VISIBLE);
        }

        @Override
        protected List<Account> doInBackground(String... searchArg) {
            List<Account> psList = null;

            try {
                //Populate the list view
                //If accounts on credit hold are not to be displayed
                if (!(TFM3App.getTSPrefs(false).displayOnCreditHold)) {
                    if (searchArg[0].length() == 0) {
                        //Show all accounts except those on credit hold
                        psList = TFM3App.getDB().getAllAccountsNoCreditHolds(sortOrder);
                    } else {
                        //Show search results except accounts on credit hold
                        psList = TFM3App.getDB().searchAllAccountsNoCreditHolds(searchArg[0], sortOrder);
                    }
                } else {
                    if (searchArg[0].length() == 0) {
                        //Show all accounts
                        psList = TFM3App.getDB().getAllAccounts(sortOrder);
                    } else {
                        //Show search results
                        psList = TFM3App.getDB().searchAllAccounts(searchArg[0], sortOrder);
                    }
                }
            } catch (Exception e) {
                this.exception = e;
                // On failure an empty list is returned, so the adapter is given an empty list
                // instead of null.
                psList = new ArrayList<Account>();
            }
            return psList;
        }

        @Override
        protected void onPostExecute(List<Account> psList) {
            try {
                if (exception != null) {
                    LogManager.insertLog("doInBackground(ListAccountsActivity)",
                            exception.getMessage(), ListAccountsActivity.this);
                }

                // Clear the existing adapter if we have one.
                ListView listView = (ListView) findViewById(R.id.list);
                // The old adapter is detached before the new one built from psList is set.
                listView.setAdapter(null);

                // We have a new list of accounts, so create a new adapter
                // and set it as the list adapter.
                listView.setAdapter(new AccountArrayAdapter(ListAccountsActivity.this, psList));

                //Hide the progress bar
                pb.setVisibility(View.GONE);
            } catch (Exception e) {
                LogManager.insertLog("onPostExecute(ListAccountsActivity)",
                        e.getMessage(), ListAccountsActivity.this);
            }
        }
    }
}
