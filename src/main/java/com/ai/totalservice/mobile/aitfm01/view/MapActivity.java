/*
 * Shows the locally stored service tickets as markers on a map, with filter and sort spinners
 * whose choices persist in the default shared preferences. onCreate sets up location handling and
 * then loadUI, which reads preferences, computes week and month ranges, fills both spinners and
 * calls loadList. loadList cancels any pending LoadListTask and starts a new one. The task queries
 * the ticket database by filter label, search text and order clause, and for distance sorts looks
 * up missing coordinates and ranks tickets by travel distance. Its onPostExecute stores the list,
 * updates the totals and redraws the markers. Long-pressing a marker's info window opens a dialog
 * that writes an en route, on-site or completed time stamp and then reloads the list.
 */
package com.ai.totalservice.mobile.aitfm01.view;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ai.totalservice.mobile.aitfm01.R;
import com.ai.totalservice.mobile.aitfm01.controller.LatLngInterpolator;
import com.ai.totalservice.mobile.aitfm01.controller.LogManager;
import com.ai.totalservice.mobile.aitfm01.controller.MasterSyncController;
import com.ai.totalservice.mobile.aitfm01.controller.TFM3App;
import com.ai.totalservice.mobile.aitfm01.controller.TSFunction;
import com.ai.totalservice.mobile.aitfm01.controls.TFMButton;
import com.ai.totalservice.mobile.aitfm01.controls.TFMTextView;
import com.ai.totalservice.mobile.aitfm01.model.DistanceCalc;
import com.ai.totalservice.mobile.aitfm01.model.TSControl;
import com.ai.totalservice.mobile.aitfm01.model.Ticket;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnSuccessListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class MapActivity extends AppCompatActivity
        implements GoogleMap.OnMyLocationButtonClickListener,
        GoogleMap.OnMyLocationClickListener,
        GoogleMap.OnCameraIdleListener,
        GoogleMap.OnMarkerClickListener,
        GoogleMap.OnInfoWindowLongClickListener,
        GoogleMap.OnMapClickListener,
        OnMapReadyCallback {
    public static final String TAG = "MapActivity";
    private boolean mPermissionDenied = false;

    /**
     * Static, so every instance of this activity shares it. onCameraIdle stores the latest camera
     * zoom here, and updateCurrentPositionMarker zooms to it when it first centres on the user, so
     * a reopened map comes back at the last zoom (15 before any camera move).
     */
    public static float zoom = 15;
    /**
     * This holds the map handed to this instance. It is null until onMapReady; methods that use
     * it catch the resulting exception.
     */
    private GoogleMap mMap;

    private static final int REQUEST_ACCESS_NETWORK = 2003;

    /**
     * While this is true, both spinner listeners and the Tools button ignore events, so the
     * selections made during setup do not start extra loads. loadUI clears it in its finally block
     * and LoadListTask clears it when it finishes.
     */
    private boolean isLoading = true;

    /**
     * Holds the most recently started LoadListTask. loadList cancels it before replacing it; the
     * spinner listeners replace it without cancelling.
     */
    private LoadListTask taskListLoad;

    /**
     * Supplies tsPref, which holds showSyncTickets, lockTimeStamps and the rounding settings.
     * loadUI builds it before loadSortOptions and loadTicketFilters, which read those settings.
     */
    private MasterSyncController sCtrl;

    public static String SUBTITLE = "Trip Planning";
    /**
     * True while the Tools panel is expanded. setLayoutOne turns this into the panel's visibility
     * and the button text.
     */
    private boolean llOneVisible = false;
    private TFMButton btnLayoutOne;
    private LinearLayout llLayoutOne;

    private LinearLayout llLayoutSort;

    private TFMTextView txtStatus;
    private TFMTextView txtTotal;

    /**
     * Markers currently on the map, one per ticket that has coordinates. completeLoadList empties
     * it together with the map; setTotalInfo refills it, and setInitialMapView fits the camera to
     * its positions.
     */
    private List<Marker> mMarkers = new ArrayList<>();
    /**
     * Bound to the main thread's looper and created only once, in onCreate.
     */
    private Handler handler;

    private FusedLocationProviderClient mFusedLocationClient;
    private LatLngInterpolator mLatLngInterpolator;
    /**
     * Static, so it outlives this instance. enableMyLocation sets it, and onCreate of a later
     * instance then asks for location updates straight away.
     */
    private static boolean mRequestingLocationUpdates;

    private static Location locationSelected;
    private LocationRequest mLocationRequest;
    private static final int REQUEST_CHECK_SETTINGS = 2006;
    /**
     * Most recent fix as a map coordinate. It stays null until the first location arrives, and
     * updateCurrentPositionMarker does nothing while it is null.
     */
    private LatLng mCurrentLatLng;
    private LocationCallback mLocationCallback;

    /**
     * These three values equal the positions of En Route, On Site and Completed in the time stamp
     * dialog, so the index the dialog reports can be stored and compared directly.
     */
    private static final int timestampEnRoute = 0;
    private static final int timestampOnSite = 1;
    private static final int timestampCompleted = 2;

    private Marker mSelectedMarker;
    /**
     * When true, the next location fix centres the camera on the user. The first fix clears it,
     * and the my-location button sets it again.
     */
    private boolean isInitialLoad = true;

    /**
     * Index of the choice made in the time stamp dialog. loadMarkerPopupMenu resets it to en route
     * each time the dialog opens.
     */
    private int selectedTimeStamp = 0;
    private Spinner spinFilter;
    /**
     * Label of the active filter. LoadListTask switches on this exact text, so the labels added to
     * the spinner lists and the case labels must match character for character.
     */
    private String spinFilterText = "Show All Tickets";
    private Spinner spinSort;

    public static final String TEXT_STEP1 = "Tools";
    public static final String TEXT_SPACER = "   ";
    public static final String TEXT_UP_ARROW = " ^ ";
    public static final String TEXT_DOWN_ARROW = " ";

    /**
     * Order clause passed to every database query, for example "city ASC ". It is stored under
     * TICKET_LIST_SORT_ORDER.
     */
    private String sortOrder;
    private String weekSt = "";
    /**
     * When either flag is true, LoadListTask re-sorts the queried list by travel distance. The
     * sort listener sets at most one of them; the task clears both when it cannot compute
     * distances.
     */
    private boolean useDistanceClose;
    private boolean useDistanceFar;

    private List<Ticket> list;
    /**
     * Epoch-millisecond bounds of the current week and of the week before, filled by
     * updateWeekDates and used by the week filters.
     */
    private long curWeekStart;
    private long curWeekEnd;
    private long curWeekLastStart;
    private long curWeekLastEnd;

    /**
     * Epoch-millisecond bounds of the current and the previous month, filled by updateMonthDates
     * and used by the month filters.
     */
    private long curMonthStart;
    private long curMonthEnd;
    private long curMonthLastStart;
    private long curMonthLastEnd;

    /**
     * Restriction settings read from preferences in loadUI. restrictTickets hides the sort panel
     * and limits the filter choices; the others are passed to getRestrictedTickets.
     */
    private boolean restrictTickets;
    private boolean editRestrictedTickets;
    private int ticketAllowance;
    private boolean requireLaborHours;
    private boolean enforceNoTicketEdits;
    private boolean createFUTickets;
    /**
     * Tag under which updateTicketLocation adds its request to the app's request queue.
     */
    private static final String SYNC_REQUEST_TAG = "SPECIAL_SYNC";

    /**
     * One-shot flag. When it is set, the next setInitialMapView clears it and leaves the camera
     * where it is instead of fitting all markers.
     */
    private boolean refreshingList = false;
    /**
     * These labels are both the sort spinner's items and the listener's case labels. Their order
     * in loadSortOptions must line up with the clause list used there to restore the selection.
     */
    private static final String SORT_DISTANCE_CLOSEST = "Sort By Distance (closest 1st)";
    private static final String SORT_DISTANCE_FARTHEST = "Sort By Distance (farthest 1st)";
    private static final String SORT_HIGH_PRIORITY = "Sort By High Priority";
    private static final String SORT_ACCOUNT_NAME_ASC = "Sort by Account Name Ascending";
    private static final String SORT_ACCOUNT_NAME_DESC = "Sort By Account Name Descending";
    private static final String SORT_CITY_ASC = "Sort By City Ascending";
    private static final String SORT_CITY_DESC = "Sort By City Descending";
    private static final String SORT_SCHEDULE_DATE_ASC = "Sort By Schedule Date Ascending";
    private static final String SORT_SCHEDULE_DATE_DESC = "Sort By Schedule Date Descending";

    private static final int REQUEST_ACCESS_LOCATION = 2004;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        try {
            // Because the client is already built here, the null check in initializeUI fails on
            // this path. Its getLastLocation request is therefore skipped and only its callback
            // setup runs.
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(TFM3App.getInstance());
            try {
                if (handler == null)
                    handler = new Handler(Looper.getMainLooper());

                //start location updates
                if (mRequestingLocationUpdates)
                    startLocationUpdates();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // initializeUI creates mLocationCallback, which startLocationUpdates hands to the
            // fused client later. loadUI then starts the map and the first list load.
            initializeUI();
            loadUI();
        } catch (Exception ex) {
            // Any failure during setup is written to the app log instead of crashing the activity.
            LogManager.insertLog("MapActivity.onCreate:", ex.getMessage(), this);
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the callback so the fused client stops delivering fixes to a destroyed activity.
        stopLocationUpdates();
        super.onDestroy();
    }

    /**
     * Creates the fused client only when none exists yet. In that case it also asks for the last
     * known location, but only if fine location is granted. It then builds the callback shared by
     * all later update requests. Both paths route fixes to updateCurrentPositionMarker, and only
     * the first fix after isInitialLoad is set moves the camera.
     */
    private void initializeUI() {
        try {
            if (mFusedLocationClient == null) {
                mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    mFusedLocationClient.getLastLocation()
                        .addOnSuccessListener(this, new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            // Got last known location. In some rare situations this can be null.
                            if (location != null) {
                                if (isInitialLoad) {
                                    isInitialLoad = false;
                                    updateCurrentPositionMarker(location, true);
                                } else {
                                    updateCurrentPositionMarker(location, false);
                                }
                            }
                        }
                    });
                }
            }

            if (mLocationCallback == null) {
                // A result can carry several locations. Each non-null one is handled in order, so
                // only the first of a batch can recentre the camera; the rest just refresh
                // mCurrentLatLng.
                mLocationCallback = new LocationCallback() {
                    @Override
                    public void onLocationResult(LocationResult locationResult) {
                        for (Location location : locationResult.getLocations()) {
                            if (location != null) {
                                if (isInitialLoad) {
                                    isInitialLoad = false;
                                    updateCurrentPositionMarker(location, true);
                                } else {
                                    updateCurrentPositionMarker(location, false);
                                }
                            }
                        }
                    }

                };
            }
        } catch (Exception ex) {
            LogManager.insertLog("MapActivity.initializeUI:", ex.getMessage(), this);
        }
    }

    /**
     * Wires the map fragment, the Tools panel, the controller, the date ranges and the stored
     * settings, then fills the spinners. Filling the filter spinner starts the first list load.
     * isLoading stays true for the whole setup so that selecting items in code does not start
     * loads of its own.
     */
    private void loadUI() {
        try {
            isLoading = true;
            //setup map callback
            TFMMapFragment mapFragment = (TFMMapFragment) getFragmentManager().findFragmentById(R.id.map);
            if (mapFragment != null) {
                mapFragment.setListener(new TFMMapFragment.OnTouchListener() {
                    @Override
                    public void onTouch() {
                    }
                });
                mapFragment.getMapAsync(this);
            } else
                TFM3App.displayOKMessage("Error Loading Map", "There was an error loading the Google Map");

            //setup button controls
            loadLayoutOne(false);

            //load controller
            sCtrl = new MasterSyncController(this);

            // Both ranges must exist before loadTicketFilters starts a load, because the week,
            // month and last-period filters query with them.
            updateWeekDates();
            updateMonthDates();

            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
            String ticketSortOrder = sp.getString("TICKET_LIST_SORT_ORDER", null);
            // Reads the stored distance flags before loadSortOptions uses them to choose the sort
            // spinner's position.
            getDistanceSort();
            restrictTickets=sp.getBoolean("RESTRICT_TICKETS", false);
            editRestrictedTickets=sp.getBoolean("EDIT_RESTRICTED_TICKETS", false);
            ticketAllowance=sp.getInt("TICKET_ALLOWANCE", 0);
            requireLaborHours = sp.getBoolean("REQUIRE_LABOR_HOURS", true);
            enforceNoTicketEdits = sp.getBoolean("ENFORCE_NO_TICKET_EDITING", false);
            createFUTickets=sp.getBoolean("CREATE_FOLLOW_UP_TICKETS", false);

            // On first use the priority clause becomes the stored default, so later reads always
            // find a clause.
            if (ticketSortOrder == null) {
                ticketSortOrder = "priority DESC, edate2 ASC ";
                SharedPreferences.Editor spe = sp.edit();
                spe.putString("TICKET_LIST_SORT_ORDER", ticketSortOrder);
                spe.commit();
            }
            sortOrder = ticketSortOrder;
            weekSt = sp.getString("STARTOFWEEK", null);

            loadSortOptions();
            loadTicketFilters();
        } catch (Exception ex) {
            LogManager.insertLog("MapActivity.loadUI:", ex.getMessage(), this);
        } finally {
            isLoading = false;
        }
    }

    /**
     * Sets the distance flags from preferences. When distance sorting is stored as on, any type
     * other than DISTANCE CLOSE, including the empty default, counts as farthest first. Only the
     * chosen flag is set to true here; the other keeps whatever value it already had.
     */
    public void getDistanceSort() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if(prefs.getBoolean("TICKET_LIST_SORT_DISTANCE",false) == true){
            String ticketDistanceSortType= prefs.getString("TICKET_LIST_SORT_DISTANCE_TYPE","");
            if(ticketDistanceSortType.equalsIgnoreCase("DISTANCE CLOSE"))
                useDistanceClose=true;
            else
                useDistanceFar=true;
        }
        else{
            useDistanceFar=false;
            useDistanceClose=false;
        }
    }

    /**
     * Fills the filter spinner with the choices allowed for the user's mode, restores the stored
     * filter when it is offered, and then calls loadList. Errors are printed rather than logged.
     * Every path through the try block ends by starting a load.
     */
    private void loadTicketFilters() {
        try {

            // Restricted users who may not see synced tickets get no filter choice. The filter is
            // forced to all tickets and the spinner is hidden before the list is loaded.
            if (this.restrictTickets && !sCtrl.tsPref.showSyncTickets) {
                this.spinFilterText = "Show All Tickets";
                this.getFilterSpinner().setVisibility(View.GONE);
                loadList();
            }else{

                List<String> filterItems;
                if (this.restrictTickets) {
                    filterItems = getSpinnerItemsForRestricted();
                } else {
                    filterItems = getSpinnerItemsForUnRestricted();
                }
                // The adapter shows exactly the strings in filterItems, so spinner positions equal
                // list indexes, which setSelection relies on below.
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, filterItems);
                // Drop down layout style - list view with radio button
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                this.getFilterSpinner().setAdapter(dataAdapter);

                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
                // Falls back to all tickets when no filter has been stored yet.
                this.spinFilterText = sp.getString("TICKET_LIST_FILTER", "Show All Tickets");

                if (this.spinFilterText != null) {


                    // A stored filter that is not offered in the current list falls back to all
                    // tickets. That happens, for example, with a filter saved while unrestricted
                    // and now read in restricted mode.
                    if (!filterItems.contains(this.spinFilterText))
                        this.spinFilterText = "Show All Tickets";
                    this.getFilterSpinner().setSelection(filterItems.indexOf(this.spinFilterText));
                } else {
                    // This branch also writes the default back to preferences, so the next visit
                    // finds a stored value.
                    this.spinFilterText = "Show All Tickets";
                    SharedPreferences.Editor spe = sp.edit();
                    spe.putString("TICKET_LIST_FILTER", this.spinFilterText);
                    spe.commit();
                    this.getFilterSpinner().setSelection(filterItems.indexOf(this.spinFilterText));
                }
                // At this point spinFilterText holds a label that LoadListTask recognises for the
                // current mode.
                loadList();
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Restricted users get no sort choice, and the whole sort panel is hidden. Otherwise the
     * spinner lists the nine sort labels and selects the one that matches the stored order clause
     * or distance flags.
     */
    private void loadSortOptions() {

        if (this.restrictTickets) {
            this.getSortLayout().setVisibility(View.GONE);
        } else {
            this.getSortLayout().setVisibility(View.VISIBLE);
            List<String> sortItems = new ArrayList<String>();
            sortItems.add(SORT_DISTANCE_CLOSEST);
            sortItems.add(SORT_DISTANCE_FARTHEST);
            sortItems.add(SORT_HIGH_PRIORITY);
            sortItems.add(SORT_ACCOUNT_NAME_ASC);
            sortItems.add(SORT_ACCOUNT_NAME_DESC);
            sortItems.add(SORT_CITY_ASC);
            sortItems.add(SORT_CITY_DESC);
            sortItems.add(SORT_SCHEDULE_DATE_ASC);
            sortItems.add(SORT_SCHEDULE_DATE_DESC);
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, sortItems);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            this.getSortSpinner().setAdapter(dataAdapter);

            // The stored value is the order clause that the sort cases write, at the label's
            // position. The two distance sorts share the priority clause and are told apart by
            // the distance flags.
            if (this.sortOrder != null) {
                List<String> sortClauses = Arrays.asList("", "", "priority DESC, edate2 ASC ", "accounttag ASC ",
                        "accounttag DESC ", "city ASC ", "city DESC ", "edate2 ASC ", "edate2 DESC ");
                // The distance flags take precedence. For example, useDistanceFar selects position
                // 1 even though the stored clause is the priority one. Otherwise a stored "city
                // ASC " is found at index 5, which selects Sort By City Ascending.
                this.getSortSpinner().setSelection(useDistanceClose ? 0 : useDistanceFar ? 1 : sortClauses.indexOf(this.sortOrder));
            } else {
                this.sortOrder = "Sort By High Priority";
                updateSortOrder(this.sortOrder);
                this.getSortSpinner().setSelection(sortItems.indexOf(this.sortOrder));
            }
        }

    }

    /**
     * Sets the current week's bounds and then shifts both back one week. Whatever the sign of the
     * difference from TSFunction, the calendar always moves back by its size; a difference of 3 or
     * -3 both go back three days. The end is six days after the start at 11:59 PM, so a week
     * beginning on a Monday at 12:00 AM ends the following Sunday at 11:59 PM.
     */
    private void updateWeekDates() {
        try {
            // The current date string is parsed with this pattern, and the same pattern formats
            // the boundary strings passed to convertDateTimeToLong.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
            String curDate = TSFunction.getCurrentDate(this);

            Date d=null;
            try {
                d = simpleDateFormat.parse(curDate);
            } catch (ParseException e) {
                LogManager.insertLog("updateWeekDates:ParseCurrentDate(TicketHoursFragment)", e.getMessage(), this);
            }
            int newDay = TSFunction.calcDayOfWeek(this.weekSt, this);
            Calendar c = Calendar.getInstance();
            c.setTime(d);
            int curDay = c.get(Calendar.DAY_OF_WEEK);
            int dif = TSFunction.getWeekDayDifference(curDay, newDay);
            if (dif < 0) {
                c.add(Calendar.DAY_OF_WEEK, dif);
            } else {
                c.add(Calendar.DAY_OF_WEEK, -dif);
            }
            //first day of the week
            Date weekStart = c.getTime();
            String weekBegin = simpleDateFormat.format(weekStart) + " 12:00:00 AM";
            long weekBeginLong = TSFunction.convertDateTimeToLong(weekBegin);

            //last day of the week
            c.add(Calendar.DAY_OF_WEEK, 6);
            Date weekEnd = c.getTime();
            String weekEnding = simpleDateFormat.format(weekEnd) + " 11:59:00 PM";
            long weekEndingLong = TSFunction.convertDateTimeToLong(weekEnding);


            curWeekStart = weekBeginLong;
            curWeekEnd = weekEndingLong;

            // Subtracting one WEEK_OF_YEAR moves a time back seven days. That gives last week's
            // start and end with the same time of day as this week's.
            Calendar lastWeek = Calendar.getInstance();
            long lastWeekLong = this.curWeekStart;
            lastWeek.setTimeInMillis(lastWeekLong);
            lastWeek.add(Calendar.WEEK_OF_YEAR, -1);
            lastWeekLong = lastWeek.getTimeInMillis();
            this.curWeekLastStart = lastWeekLong;
            Log.i("TFM3", "Week Last Start:" + new Date(lastWeekLong).toString());

            lastWeek.setTimeInMillis(this.curWeekEnd);
            lastWeek.add(Calendar.WEEK_OF_YEAR, -1);
            lastWeekLong = lastWeek.getTimeInMillis();
            this.curWeekLastEnd = lastWeekLong;
            Log.i("TFM3", "Week Last End:" + new Date(lastWeekLong).toString());

        } catch (Exception ex) {
            LogManager.insertLog("updateWeekDates(ListTicketsActivity)", ex.getMessage(), this);
        }
    }

    /**
     * Sets the current and previous month bounds from date strings supplied by TSFunction. The
     * first-day strings go through convertDateToLong and the last-day strings through
     * convertDateTimeToLong.
     */
    private void updateMonthDates() {
        String curDate = TSFunction.getFirstDayOfCurrentMonth();
        String endDate = TSFunction.getLastDayOfCurrentMonth();
        long startLong = TSFunction.convertDateToLong(curDate);
        long endLong = TSFunction.convertDateTimeToLong(endDate);
        this.curMonthStart = startLong;
        this.curMonthEnd = endLong;

        curDate = TSFunction.getFirstDayOfLastMonth();
        endDate = TSFunction.getLastDayOfLastMonth();
        startLong = TSFunction.convertDateToLong(curDate);
        endLong = TSFunction.convertDateTimeToLong(endDate);
        this.curMonthLastStart = startLong;
        this.curMonthLastEnd = endLong;
    }

    /**
     * Looks the spinner up once and attaches its listener the first time. Later calls return the
     * cached view.
     */
    private Spinner getFilterSpinner() {
        if (this.spinFilter == null) {
            this.spinFilter = (Spinner) findViewById(R.id.spinnerFilter);
            this.spinFilter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    String filter = (String) parent.getItemAtPosition(pos);
                    // Empty labels and selections made while isLoading is true are ignored, so
                    // restoring the stored filter during setup does not start a second load.
                    if (filter.length() > 0 && !isLoading) {
                        // The new filter is stored before the task starts, because the task reads
                        // spinFilterText when it runs. The task is started here directly rather
                        // than through loadList, so the previous task is not cancelled; the field
                        // is simply replaced.
                        updateFilter(filter);
                        taskListLoad = new LoadListTask();
                        taskListLoad.execute("");
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    // Another interface callback
                }
            });
        }
        return this.spinFilter;
    }

    /**
     * Stores the label both in memory and under TICKET_LIST_FILTER. commit writes to disk
     * synchronously, so the value is saved before the reload runs.
     */
    public void updateFilter(String val) {
        try {
            this.spinFilterText = val;
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor spe = sp.edit();
            spe.putString("TICKET_LIST_FILTER", val);
            spe.commit();
        } catch (Exception ex) {
            LogManager.insertLog("updateFilter(ListTicketsActivity)", ex.getMessage(), this);
        }
    }

    /**
     * Persists only the given clause. Callers assign sortOrder themselves.
     */
    public void updateSortOrder(String val) {
        try {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor spe = sp.edit();
            spe.putString("TICKET_LIST_SORT_ORDER", val);
            spe.commit();
        } catch (Exception ex) {
            LogManager.insertLog("updateSortOrder(ListTicketsActivity)", ex.getMessage(), this);
        }
    }

    /**
     * Restricted mode offers all tickets plus, when synced tickets may be shown, the five
     * synced-period filters.
     */
    private List<String> getSpinnerItemsForRestricted() {
        List<String> filterItems = new ArrayList<String>();
        filterItems.add("Show All Tickets");

        if (this.sCtrl.tsPref.showSyncTickets) {
            filterItems.add("Show Synced Tickets For Last Week");
            filterItems.add("Show Synced Tickets For Last Month");
            filterItems.add("Show Synced Tickets For Today");
            filterItems.add("Show Synced Tickets For The Week");
            filterItems.add("Show Synced Tickets For The Month");
        }
        return filterItems;
    }

    /**
     * Every label here has a matching case in both unrestricted branches of LoadListTask. A label
     * without a case falls through to the all-tickets query.
     */
    private List<String> getSpinnerItemsForUnRestricted() {
        List<String> filterItems = new ArrayList<String>();
        filterItems.add("Show All Tickets");
        filterItems.add("Show OnMaintenance Tickets Only");
        filterItems.add("Show Scheduled Tickets For Today");
        filterItems.add("Show OnMaint.Scheduled Tickets For Today");
        filterItems.add("Show Scheduled Tickets For The Week");
        filterItems.add("Show OnMaint.Scheduled Tickets For The Week");
        filterItems.add("Show Scheduled Tickets For The Month");
        filterItems.add("Show OnMaint.Scheduled Tickets For The Month");
        filterItems.add("Show High Priority Only");
        filterItems.add("Show Edited Tickets Only");
        filterItems.add("Show Unedited Tickets Only");
        filterItems.add("Show Ready-To-Sync Tickets");
        filterItems.add("Show Ready-To-Sync & Edited Tickets");
        filterItems.add("Show Tickets with No Schedule Date");
        filterItems.add("Show Tickets For Today with Completed Date");
        filterItems.add("Show Tickets For The Week with Completed Date");
        filterItems.add("Show Tickets For The Month with Completed Date");
        if (this.sCtrl.tsPref.showSyncTickets) {
            filterItems.add("Show Synced Tickets For Last Week");
            filterItems.add("Show Synced Tickets For Last Month");
            filterItems.add("Show Synced Tickets For Today");
            filterItems.add("Show Synced Tickets For The Week");
            filterItems.add("Show Synced Tickets For The Month");
        }
        return filterItems;
    }

    /**
     * Looks the spinner up once and attaches its listener. Each case sets the distance flags and
     * the order clause, persists them and reloads.
     */
    private Spinner getSortSpinner() {
        if (this.spinSort == null) {
            spinSort = (Spinner) findViewById(R.id.spinnerSort);
            spinSort.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    String sortValue = (String) parent.getItemAtPosition(pos);
                    if (sortValue.length() > 0 && !isLoading) {
                        switch (sortValue) {
                            case MapActivity.SORT_DISTANCE_CLOSEST:
                                useDistanceClose = true;
                                useDistanceFar = false;
                                updateDistanceSortType("DISTANCE CLOSE");
                                updateIfDistanceSort(true);
                                // The distance sorts still store a database order clause. The
                                // distance ranking is applied after the query, in LoadListTask.
                                sortOrder = "priority DESC, edate2 ASC ";
                                updateSortOrder(sortOrder);
                                loadList();
                                break;
                            case MapActivity.SORT_DISTANCE_FARTHEST:
                                useDistanceClose = false;
                                useDistanceFar = true;
                                updateDistanceSortType("DISTANCE FAR");
                                updateIfDistanceSort(true);
                                sortOrder = "priority DESC, edate2 ASC ";
                                updateSortOrder(sortOrder);
                                loadList();
                                break;
                            case MapActivity.SORT_HIGH_PRIORITY:
                                useDistanceClose = false;
                                useDistanceFar = false;
                                sortOrder = "priority DESC, edate2 ASC ";
                                updateSortOrder(sortOrder);
                                loadList();
                                break;
                            case MapActivity.SORT_ACCOUNT_NAME_ASC:
                                useDistanceClose = false;
                                useDistanceFar = false;
                                sortOrder = "accounttag ASC ";
                                updateSortOrder(sortOrder);
                                loadList();
                                break;
                            case MapActivity.SORT_ACCOUNT_NAME_DESC:
                                useDistanceClose = false;
                                useDistanceFar = false;
                                sortOrder = "accounttag DESC ";
                                updateSortOrder(sortOrder);
                                loadList();
                                break;
                            case MapActivity.SORT_CITY_ASC:
                                useDistanceClose = false;
                                useDistanceFar = false;
                                sortOrder = "city ASC ";
                                updateSortOrder(sortOrder);
                                loadList();
                                break;
                            case MapActivity.SORT_CITY_DESC:
                                useDistanceClose = false;
                                useDistanceFar = false;
                                sortOrder = "city DESC ";
                                updateSortOrder(sortOrder);
                                loadList();
                                break;
                            case MapActivity.SORT_SCHEDULE_DATE_ASC:
                                useDistanceClose = false;
                                useDistanceFar = false;
                                sortOrder = "edate2 ASC ";
                                updateSortOrder(sortOrder);
                                loadList();
                                break;
                            case MapActivity.SORT_SCHEDULE_DATE_DESC:
                                useDistanceClose = false;
                                useDistanceFar = false;
                                sortOrder = "edate2 DESC ";
                                updateSortOrder(sortOrder);
                                loadList();
                                break;
                        }
                        // This stores the in-memory order clause under the same key again, and
                        // whether it is a distance sort. A second task is started here in
                        // addition to the one loadList started.
                        updateSortOrder(sortOrder);
                        updateIfDistanceSort(useDistanceClose || useDistanceFar);
                        taskListLoad = new LoadListTask();
                        taskListLoad.execute("");
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    // Another interface callback
                }
            });
        }
        return this.spinSort;
    }

    /**
     * Sets the initial panel state and attaches the toggle. Calling this again replaces the
     * earlier click listener rather than adding another.
     */
    private void loadLayoutOne(boolean visible) {
        llOneVisible=visible;
        setLayoutOne();
        getLayoutOneButton().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!isLoading) {
                    // Toggling is ignored while a list is loading.
                    llOneVisible = !llOneVisible;
                    setLayoutOne();
                }
            }
        });


    }

    /**
     * Builds the button text from the arrow, spacer and label. Expanded gives " ^    Tools";
     * collapsed gives "    Tools", because the down arrow constant is a single space.
     */
    private void setLayoutOne() {
        if (llOneVisible) {
            getLayoutOneLayout().setVisibility(View.VISIBLE);
            String btnText = TEXT_UP_ARROW + TEXT_SPACER + TEXT_STEP1;
            this.getLayoutOneButton().setText(btnText);
        } else {
            getLayoutOneLayout().setVisibility(View.GONE);
            String btnText = TEXT_DOWN_ARROW + TEXT_SPACER + TEXT_STEP1;
            this.getLayoutOneButton().setText(btnText);
        }
    }

    /**
     * These getters each look up their view once by id and cache it in a field.
     */
    private TFMButton getLayoutOneButton() {
        if (this.btnLayoutOne == null) {
            this.btnLayoutOne = (TFMButton) findViewById(R.id.btn_layout_one);
        }
        return this.btnLayoutOne;
    }

    private LinearLayout getLayoutOneLayout() {
        if (this.llLayoutOne == null) {
            this.llLayoutOne = (LinearLayout) findViewById(R.id.ll_layout_one);
        }
        return this.llLayoutOne;
    }

    private LinearLayout getSortLayout(){
        if(this.llLayoutSort==null){
            this.llLayoutSort=(LinearLayout)findViewById(R.id.ll_layout_sort);
        }
        return this.llLayoutSort;
    }



    /**
     * The argument is the type text that getDistanceSort later compares with DISTANCE CLOSE; any
     * other value is read back as farthest first.
     */
    public void updateDistanceSortType(String useDistanceClose) {
        try {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor spe = sp.edit();
            spe.putString("TICKET_LIST_SORT_DISTANCE_TYPE", useDistanceClose);
            spe.commit();
        } catch (Exception ex) {
            LogManager.insertLog("updateSortOrder(MapActivity)", ex.getMessage(), this);
        }
    }

    /**
     * Stores whether a distance sort is active. getDistanceSort reads this flag before it looks at
     * the type.
     */
    public void updateIfDistanceSort(boolean useDistanceSort) {
        try {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor spe = sp.edit();
            spe.putBoolean("TICKET_LIST_SORT_DISTANCE", useDistanceSort);
            spe.commit();
        } catch (Exception ex) {
            LogManager.insertLog("updateSortOrder(ListTicketsActivity)", ex.getMessage(), this);
        }
    }

    /**
     * Keeps the map, turns on the location layer and listeners when allowed, installs the custom
     * info window and enables the built-in controls and gestures. Markers appear only after a
     * later list load calls completeLoadList on the ready map.
     */
    @Override
    public void onMapReady(GoogleMap map) {
        try {
            this.mMap = map;
            //set permissions..
            enableMyLocation();
            //get the custom info window
            mMap.setInfoWindowAdapter(new CustomInfoWindowAdapter());
            mMap.setOnCameraIdleListener(this);
            mMap.getUiSettings().setCompassEnabled(true);
            mMap.getUiSettings().setZoomControlsEnabled(true);
            mMap.getUiSettings().setMapToolbarEnabled(true);
            mMap.getUiSettings().setScrollGesturesEnabled(true);
            mMap.getUiSettings().setZoomGesturesEnabled(true);
            mMap.getUiSettings().setRotateGesturesEnabled(true);
            mMap.getUiSettings().setTiltGesturesEnabled(true);
            mMap.getUiSettings().setAllGesturesEnabled(true);
            mMap.getUiSettings().setIndoorLevelPickerEnabled(true);
            mMap.setContentDescription("Map with tickets for markers.");
        }catch(Exception ex){
            LogManager.insertLog("MapActivity.onMapReady:", ex.getMessage(), this);
        }
    }

    /**
     * Does nothing unless location is enabled on the device and the map is ready. The
     * marker-click, map-click and info-window long-click listeners are registered only here, so
     * with location off markers get no selection or time stamp handling. Returns whether setup
     * ran.
     */
    private boolean enableMyLocation() {
        boolean enabled = false;
        try {
            if (TFM3App.isLocationEnabled(this)) {
                if (mMap != null) {
                    mMap.setMyLocationEnabled(true);
                    mMap.setOnMyLocationButtonClickListener(this);
                    mMap.setOnMyLocationClickListener(this);
                    mMap.setMyLocationEnabled(true);
                    mMap.setOnMarkerClickListener(this);
                    mMap.setOnMapClickListener(this);
                    mMap.setOnInfoWindowLongClickListener(this);
                    //set the flag..
                    mRequestingLocationUpdates = true;
                    createLocationRequest();
                    enabled = true;
                }
            }
        }catch(SecurityException ex){
            LogManager.insertLog("MapActivity.enableMyLocation:", ex.getMessage(), this);
        }
        return enabled;
    }

    /**
     * Requests high-accuracy fixes about every 10 seconds, accepting them as often as every 5
     * seconds. The device settings are checked first, and updates start only in the success
     * listener, so nothing is requested when the check fails.
     */
    protected void createLocationRequest() {
        try {
            mLocationRequest = new LocationRequest();
            mLocationRequest.setInterval(10000);
            mLocationRequest.setFastestInterval(5000);
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                    .addLocationRequest(mLocationRequest);

            SettingsClient client = LocationServices.getSettingsClient(TFM3App.getInstance());
            com.google.android.gms.tasks.Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());

            task.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                @Override
                public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                    startLocationUpdates();
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Safe to call before any request was made, because a missing client is skipped and errors are
     * only printed.
     */
    private void stopLocationUpdates() {
        try {
            if (mFusedLocationClient != null)
                mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Needs mLocationRequest and mLocationCallback to have been built. When no client exists,
     * initializeUI creates one first. A missing location permission raises SecurityException,
     * which is caught and printed.
     */
    private void startLocationUpdates() {
        try {
            if (mFusedLocationClient != null) {
                mFusedLocationClient.requestLocationUpdates(mLocationRequest,
                        mLocationCallback, null);
            } else {
                initializeUI();
                mFusedLocationClient.requestLocationUpdates(mLocationRequest,
                        mLocationCallback, null);
            }
        }catch(SecurityException e){
            e.printStackTrace();
        }
    }

    /**
     * Resetting isInitialLoad makes the next fix recentre the camera. Returning false lets the map
     * also run its default move to the user's location.
     */
    @Override
    public boolean onMyLocationButtonClick() {
        isInitialLoad=true;
        startLocationUpdates();
        return false;
    }

    @Override
    public void onMyLocationClick(Location location) {
    }



    /**
     * Keeps the zoom the user last settled on, so a later recentring restores it.
     */
    @Override
    public void onCameraIdle() {
        //if view is idle...
        zoom=mMap.getCameraPosition().zoom;
    }


    /**
     * Tapping the selected marker again clears the selection and returns true, which consumes the
     * tap so the map skips its default centring and info window. Tapping any other marker selects
     * it and returns false, so the default behaviour runs.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        //if you click the marker again, it should be unselected..
        if(marker.equals(mSelectedMarker)){
            mSelectedMarker=null;
            return true;
        }else {
            mSelectedMarker = marker;
        }
        return false;
    }

    @Override
    public void onMapClick(LatLng latLng) {
    }



    /**
     * Converts the fix to a map coordinate and stores it, then hands over to the overload that
     * moves the camera. A null location returns before anything changes.
     */
    private void updateCurrentPositionMarker(Location location, boolean isFirstTime) {
        if (location == null)return;
        try {
            mCurrentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            updateCurrentPositionMarker(isFirstTime);

        } catch (Exception ex) {
            LogManager.insertLog("MapActivity.updateCurrentPositionMarker:", ex.getMessage(), this);
        }
    }

    /**
     * Moves the camera only when isFirstTime is true. It centres on the stored coordinate and then
     * animates to the saved zoom; with false the call has no visible effect.
     */
    private void updateCurrentPositionMarker(boolean isFirstTime) {
        try {
            if (mCurrentLatLng == null) return;
            if (isFirstTime) {
                mMap.moveCamera(CameraUpdateFactory.newLatLng(mCurrentLatLng));
                mMap.animateCamera(CameraUpdateFactory.zoomTo(zoom));
            }
        }catch (Exception ex){
            LogManager.insertLog("MapActivity.updateCurrentPositionMarker:", ex.getMessage(), this);
        }
    }

    @Override
    public void onInfoWindowLongClick(Marker marker) {
        // A long press on an info window is the only way the time stamp dialog opens.
        loadMarkerPopupMenu(marker);
    }


    /**
     * Stamps the marker's ticket en route, on site or completed at the current time, as the ticket
     * screen does; a synced ticket, or a set stamp under locked time stamps, is refused.
     */
    private void loadMarkerPopupMenu(Marker marker) {
        try {
            // The marker tag is the ticket id that setTotalInfo attached, boxed as a Long, and it
            // is used to re-read the ticket from the database.
            final Ticket ticket = TFM3App.getDB().getTicket((Long) marker.getTag());
            if (ticket.getSyncComplete() == 1) {
                TSFunction.showToastLong("This ticket has already been synced.", this);
                return;
            }
            // Each dialog starts on En Route regardless of the previous choice, because the dialog
            // is shown with this index as its checked item.
            selectedTimeStamp = timestampEnRoute;
            AlertDialog.Builder adb = new AlertDialog.Builder(this);
            adb.setTitle(marker.getTitle());
            adb.setSingleChoiceItems(new String[]{"En Route", "On Site", "Completed"}, selectedTimeStamp,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // which is the position of the tapped choice, matching the timestamp
                            // constants.
                            selectedTimeStamp = which;
                        }
                    });
            adb.setNegativeButton("Cancel", null);
            adb.setPositiveButton("Time Stamp", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The ticket captured when the dialog opened is stamped. It is not re-read, so
                    // the lock check uses the times as they were then.
                    timeStampTicket(ticket);
                }
            });
            adb.show();
        } catch (Exception ex) {
            LogManager.insertLog("MapActivity.loadMarkerPopupMenu:", ex.getMessage(), this);
        }
    }

    /**
     * Reads the time already stored for the chosen kind. With locked time stamps, a non-empty
     * value refuses the edit; a null or empty value lets it through. The current time, rounded
     * when rounding is on, is written to the matching database column.
     */
    private void timeStampTicket(Ticket ticket) {
        String set = selectedTimeStamp == timestampEnRoute ? ticket.getEnrouteTime()
                : selectedTimeStamp == timestampOnSite ? ticket.getOnSiteTime() : ticket.getCompletedTime();
        if (sCtrl.tsPref.lockTimeStamps && set != null && set.length() > 0) {
            TSFunction.showToast("You cannot re-edit this time once it is set.", this);
            return;
        }
        String stamp = TSFunction.getCurrentTime(this);
        if (sCtrl.tsPref.useTimeStampRounding)
            stamp = TSFunction.roundTimeStamp(stamp, sCtrl.tsPref.roundTimeStampsTo, this);
        if (selectedTimeStamp == timestampEnRoute) {
            TFM3App.getDB().updateEnrouteTime(ticket.getTs_id(), stamp);
        } else if (selectedTimeStamp == timestampOnSite) {
            TFM3App.getDB().updateOnSiteTime(ticket.getTs_id(), stamp);
        } else if (selectedTimeStamp == timestampCompleted) {
            // Completing also fills the completed date with today, but only when the ticket has
            // none; an existing date is kept.
            if (ticket.getCompletedDate() == null || ticket.getCompletedDate().length() == 0)
                TFM3App.getDB().updateCompletedDate(ticket.getTs_id(), TSFunction.getCurrentDate(this));
            TFM3App.getDB().updateCompletedTime(ticket.getTs_id(), stamp);
        }
        // the camera stays where the user left it
        refreshingList = true;
        // The reload rebuilds the markers from the updated database rows.
        loadList();
    }

    /**
     * Both views are inflated once, and each marker renders into them again whenever the map asks
     * for its window.
     */
    class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
        private final View mWindow;
        private final View mContents;
        CustomInfoWindowAdapter() {
            mWindow = getLayoutInflater().inflate(R.layout.custom_info_window, null);
            mContents = getLayoutInflater().inflate(R.layout.custom_info_contents, null);
        }

        @Override
        public View getInfoWindow(Marker marker) {
            render(marker, mWindow);
            return mWindow;
        }

        @Override
        public View getInfoContents(Marker marker) {
            render(marker, mContents);
            return mContents;
        }

        /**
         * Titles are forced to black. Snippets of 12 characters or fewer are blanked. setTotalInfo
         * joins four fields with three spaces, so a snippet whose fields are all empty strings has
         * three characters and shows nothing.
         */
        private void render(Marker marker, View view) {
            String title = marker.getTitle();
            TextView tv = ((TextView) view.findViewById(R.id.title));
            if(title != null)
            {
                // Spannable string allows us to edit the formatting of the text.
                SpannableString titleText = new SpannableString(title);
                titleText.setSpan(new ForegroundColorSpan(Color.BLACK), 0, titleText.length(), 0);
                tv.setText(titleText);
            }
            else
            {
                tv.setText("");
            }

            String snippet = marker.getSnippet();
            TextView snippetUi = ((TextView) view.findViewById(R.id.snippet));
            if(snippet != null && snippet.length() > 12)
            {
                SpannableString snippetText = new SpannableString(snippet);
                snippetUi.setText(snippetText);
            }
            else
            {
                snippetUi.setText("");
            }
        }
    }

    /**
     * Orders tickets by ascending numeric distance. LoadListTask reverses the sorted list for
     * farthest-first.
     */
    public class TicketDistanceComparator implements Comparator<Ticket> {
        @Override
        public int compare(Ticket left, Ticket right) {
            return Double.compare(left.getDistanceFromNumber(), right.getDistanceFromNumber());
        }
    }

    /**
     * Draws the drawable at its intrinsic size onto an ARGB_8888 bitmap, which keeps transparency,
     * and wraps it as a marker icon. createBitmap throws for a width or height below 1, so the
     * drawable must report a positive intrinsic size.
     */
    private static BitmapDescriptor getMarkerIconFromDrawable(Drawable drawable) {
        Canvas canvas = new Canvas();
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        canvas.setBitmap(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    /**
     * Cancels any pending task before starting a fresh one. A cancelled AsyncTask never reaches
     * onPostExecute, so only the newest load updates the list and the map, even though
     * doInBackground does not check for cancellation.
     */
    private void loadList(){
        if(this.taskListLoad==null) {
            this.taskListLoad = new LoadListTask();
        }else{
            this.taskListLoad.cancel(true);
            this.taskListLoad=new LoadListTask();
        }
        this.taskListLoad.execute("");
    }

    /**
     * Writes the totals text for the current list, or an empty string when there is no list.
     */
    public void computeTicketTotals(){
        try{
            TextView txtView=(TextView)findViewById(R.id.total_hours);
            String txtTotal="";
            if(this.list!=null){
                txtTotal= TSFunction.computeTicketListTotals(this.list,sCtrl.tsPref,this);
            }
            txtView.setText(txtTotal);
        }catch(Exception ex){
            LogManager.insertLog("computeTicketTotals(ListTicketsActivity)", ex.getMessage(), this);
        }
    }

    /**
     * Clears the map and the marker list, then adds a marker for each located ticket, sets the
     * status line and fits the camera. Running on the main thread after a load, it depends on mMap
     * being ready; any failure is logged.
     */
    private void completeLoadList(){

        try {

            mMap.clear();
            mMarkers.clear();

            // With false this only re-checks the stored coordinate and leaves the camera
            // unchanged.
            updateCurrentPositionMarker(false);
            setTotalInfo();
            updateToolStatus("Checking Ticket Geo-coding...");

            setInitialMapView();
        }catch(Exception ex){
            LogManager.insertLog("MapActivity.completeLoadList:", ex.getMessage(), this);
        }

    }


    /**
     * Fits the camera so that every marker is visible, with 50 pixels of padding at the edges.
     * This is skipped when there are no markers or when a time stamp reload asked to keep the
     * view. moveCamera with bounds throws if the map has not been laid out yet; that case is
     * caught and logged.
     */
    private void setInitialMapView(){
        try {
            if (refreshingList) {
                refreshingList = false;
            } else {
                if(mMarkers.size()>0) {
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    for (Marker marker : mMarkers) {
                        builder.include(marker.getPosition());
                    }
                    LatLngBounds bounds = builder.build();
                    int padding = 50;
                    CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);

                    mMap.moveCamera(cu);
                }
            }
        }catch(Exception ex){
            LogManager.insertLog("MapActivity.setInitialMapView:", ex.getMessage(), this);
        }

    }

    /**
     * One marker per ticket with coordinates, tagged with its ticket id; the total line counts them.
     */
    private void setTotalInfo(){
        try {
            if (list != null) {
                // The icon is rendered once and shared by every marker in this pass.
                BitmapDescriptor icon = getMarkerIconFromDrawable(ContextCompat.getDrawable(this, R.drawable.ic_map_marker));
                for (Ticket t : list) {
                    // A ticket is skipped when either coordinate is exactly zero. A ticket at
                    // latitude 0 with a real longitude gets no marker either.
                    if (t.getLattitude() == 0.0F || t.getLongitude() == 0.0F)
                        continue;
                    Marker marker = mMap.addMarker(new MarkerOptions()
                            .position(new LatLng(t.getLattitude(), t.getLongitude()))
                            .title("Ticket #" + t.getTs_id() + ": " + t.getName())
                            .snippet(t.getAddress() + " " + t.getCity() + " " + t.getState() + " " + t.getZip())
                            .icon(icon));
                    marker.setTag(t.getTs_id());
                    mMarkers.add(marker);
                }
            }
            getTotalTextView().setText("Tickets on map: " + mMarkers.size());
        } catch (Exception ex) {
            LogManager.insertLog("MapActivity.setTotalInfo:", ex.getMessage(), this);
        }
    }


    /**
     * Sends a coordinate found on the device to the web service as a GET request. For ticket 42 at
     * 1.5, 2.5 the query ends with "&t=42&lat=1.5&lon=2.5". Without a network connection it
     * returns at once, and the response and error listeners are empty, so the result is not
     * checked.
     */
    public void updateTicketLocation(LatLng location, long marker_id) {
        try{
            if(!TSFunction.isNetworkConnected(this))return;
            TSControl tsCtrl = TFM3App.getTSCtrl(false);
            String paramsOnly = "&t=" + String.valueOf(marker_id) + "&lat=" + location.latitude + "&lon=" + location.longitude;
            String url = tsCtrl.webService + "/UpdateTicketLocation" + tsCtrl.urlCredentials + paramsOnly;

            StringRequest req = new StringRequest(url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    }
            );

            TFM3App.addToRequestQueue(req,SYNC_REQUEST_TAG);
        } catch (Exception ex) {
            LogManager.insertLog("updateTicketLocation(ListTicketsActivity)", ex.getMessage(), this);
        }
    }

    private TFMTextView getStatusTextView(){
        if(this.txtStatus==null){
            this.txtStatus=(TFMTextView)findViewById(R.id.tools_status);
        }
        return this.txtStatus;
    }

    /**
     * The total line is clickable; a tap passes the current ticket list to the trip planning
     * prompt.
     */
    private TFMTextView getTotalTextView(){
        if(this.txtTotal==null){
            this.txtTotal=(TFMTextView)findViewById(R.id.tools_total);
            this.txtTotal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TSFunction.promptForTripPlanForAll(list, MapActivity.this);
                }
            });
        }
        return this.txtTotal;
    }

    /**
     * An empty message hides the status line, and any other text shows it.
     */
    private void updateToolStatus(String msg){
        try{
            getStatusTextView().setText(msg);
            if(msg.length()==0)
                getStatusTextView().setVisibility(View.GONE);
            else
                getStatusTextView().setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            LogManager.insertLog("MapActivity.updateToolStatus:", ex.getMessage(), this);
        }
    }

    /**
     * Loads tickets off the main thread using the activity's filter, sort, date range and
     * restriction fields as they are when doInBackground runs. It optionally annotates and
     * re-sorts them by distance, then updates the activity on the main thread.
     */
    private class LoadListTask extends AsyncTask<String, String, List<Ticket>> {

        /**
         * Holds the failure from doInBackground, so it is logged on the main thread in
         * onPostExecute.
         */
        private Exception exception;
        /**
         * Set by doInBackground when a distance sort had to be dropped; onPostExecute shows a
         * toast for it and clears it.
         */
        private boolean showNoLocationMsg = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                updateToolStatus("Loading Ticket Data...");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected List<Ticket> doInBackground(String... srchTxt) {
            // This local list shadows the activity's list field. The field is replaced only in
            // onPostExecute, on the main thread.
            List<Ticket> list = null;
            try {
                String cannedSearch = srchTxt[0];

                // Restricted mode knows only all tickets and the synced-period filters. Any other
                // label yields null, which leaves no markers.
                if (restrictTickets) {
                    switch (spinFilterText) {
                        case "Show All Tickets":
                            // The restricted all-tickets query takes the allowance and editing
                            // flags rather than the order clause.
                            list = TFM3App.getDB().getRestrictedTickets(ticketAllowance, editRestrictedTickets, requireLaborHours, enforceNoTicketEdits);
                            break;
                        case "Show Synced Tickets For Today":
                            if (cannedSearch.length() == 0)
                                list = TFM3App.getDB().getAllTicketsSyncedForToday(sortOrder);
                            else
                                list = TFM3App.getDB().searchAllTicketsSyncedForToday(cannedSearch, sortOrder);
                            break;
                        case "Show Synced Tickets For The Week":
                            if (cannedSearch.length() == 0)
                                list = TFM3App.getDB().getAllTicketsSyncedForDateRange(curWeekStart, curWeekEnd, sortOrder);
                            else
                                list = TFM3App.getDB().searchAllTicketsSyncedForDateRange(cannedSearch, curWeekStart, curWeekEnd, sortOrder);
                            break;
                        case "Show Synced Tickets For The Month":
                            if (cannedSearch.length() == 0)
                                list = TFM3App.getDB().getAllTicketsSyncedForDateRange(curMonthStart, curMonthEnd, sortOrder);
                            else
                                list = TFM3App.getDB().searchAllTicketsSyncedForDateRange(cannedSearch, curMonthStart, curMonthEnd, sortOrder);
                            break;
                        case "Show Synced Tickets For Last Month":
                            if (cannedSearch.length() == 0)
                                list = TFM3App.getDB().getAllTicketsSyncedForDateRange(curMonthLastStart, curMonthLastEnd, sortOrder);
                            else
                                list = TFM3App.getDB().searchAllTicketsSyncedForDateRange(cannedSearch, curMonthLastStart, curMonthLastEnd, sortOrder);
                            break;
                        case "Show Synced Tickets For Last Week":
                            if (cannedSearch.length() == 0)
                                list = TFM3App.getDB().getAllTicketsSyncedForDateRange(curWeekLastStart, curWeekLastEnd, sortOrder);
                            else
                                list = TFM3App.getDB().searchAllTicketsSyncedForDateRange(cannedSearch, curWeekLastStart, curWeekLastEnd, sortOrder);
                            break;
                        default:
                            list = null;
                            break;
                    }
                } else if (cannedSearch.length() != 0) {
                    switch (spinFilterText) {
                        case "Show All Tickets":
                            list = TFM3App.getDB().searchAllTickets(cannedSearch, sortOrder, null);
                            break;
                        case "Show OnMaintenance Tickets Only":
                            list = TFM3App.getDB().searchAllMaintenanceTickets(cannedSearch, sortOrder, null);
                            break;
                        case "Show Scheduled Tickets For Today":
                            list = TFM3App.getDB().searchAllTicketsForToday(cannedSearch, sortOrder, null);
                            break;
                        case "Show OnMaint.Scheduled Tickets For Today":
                            list = TFM3App.getDB().searchAllMaintenanceTicketsForToday(cannedSearch, sortOrder, null);
                            break;
                        case "Show Scheduled Tickets For The Week":
                            list = TFM3App.getDB().searchAllTicketsForDateRange(cannedSearch, curWeekStart, curWeekEnd, sortOrder, null);
                            break;
                        case "Show OnMaint.Scheduled Tickets For The Week":
                            list = TFM3App.getDB().searchAllMaintenanceTicketsForDateRange(cannedSearch, curWeekStart, curWeekEnd, sortOrder, null);
                            break;
                        case "Show Scheduled Tickets For The Month":
                            list = TFM3App.getDB().searchAllTicketsForDateRange(cannedSearch, curMonthStart, curMonthEnd, sortOrder, null);
                            break;
                        case "Show OnMaint.Scheduled Tickets For The Month":
                            list = TFM3App.getDB().searchAllMaintenanceTicketsForDateRange(cannedSearch, curMonthStart, curMonthEnd, sortOrder, null);
                            break;
                        case "Show High Priority Only":
                            list = TFM3App.getDB().searchAllPriorityTickets(cannedSearch, sortOrder, null);
                            break;
                        case "Show Edited Tickets Only":
                            list = TFM3App.getDB().searchAllEditedTickets(cannedSearch, sortOrder, null);
                            break;
                        case "Show Unedited Tickets Only":
                            list = TFM3App.getDB().searchAllUnEditedTickets(cannedSearch, sortOrder, null);
                            break;
                        case "Show Ready-To-Sync Tickets":
                            list = TFM3App.getDB().searchAllReadyToSyncTickets(cannedSearch, sortOrder, null);
                            break;
                        case "Show Ready-To-Sync & Edited Tickets":
                            list = TFM3App.getDB().searchAllEditedAndSyncReadyTickets(cannedSearch, sortOrder, null);
                            break;
                        case "Show Tickets with No Schedule Date":
                            list = TFM3App.getDB().searchAllNoSchedDateTickets(cannedSearch, sortOrder, null);
                            break;
                        case "Show Tickets For Today with Completed Date":
                            list = TFM3App.getDB().searchAllTicketsCompletedForToday(cannedSearch, sortOrder, null);
                            break;
                        case "Show Tickets For The Week with Completed Date":
                            list = TFM3App.getDB().searchAllTicketsCompletedForDateRange(cannedSearch, curWeekStart, curWeekEnd, sortOrder, null);
                            break;
                        case "Show Tickets For The Month with Completed Date":
                            list = TFM3App.getDB().searchAllTicketsCompletedForDateRange(cannedSearch, curMonthStart, curMonthEnd, sortOrder, null);
                            break;
                        case "Show Synced Tickets For Today":
                            list = TFM3App.getDB().searchAllTicketsSyncedForToday(cannedSearch, sortOrder);
                            break;
                        case "Show Synced Tickets For The Week":
                            list = TFM3App.getDB().searchAllTicketsSyncedForDateRange(cannedSearch, curWeekStart, curWeekEnd, sortOrder);
                            break;
                        case "Show Synced Tickets For The Month":
                            list = TFM3App.getDB().searchAllTicketsSyncedForDateRange(cannedSearch, curMonthStart, curMonthEnd, sortOrder);
                            break;
                        case "Show Synced Tickets For Last Month":
                            list = TFM3App.getDB().searchAllTicketsSyncedForDateRange(cannedSearch, curMonthLastStart, curMonthLastEnd, sortOrder);
                            break;
                        case "Show Synced Tickets For Last Week":
                            list = TFM3App.getDB().searchAllTicketsSyncedForDateRange(cannedSearch, curWeekLastStart, curWeekLastEnd, sortOrder);
                            break;
                        default:
                            list = TFM3App.getDB().searchAllTickets(cannedSearch, sortOrder, null);
                            break;
                    }
                } else {
                    // Without search text, each label maps to its plain get query. A label that is
                    // not listed falls back to all tickets.
                    switch (spinFilterText) {
                        case "Show All Tickets":
                            list = TFM3App.getDB().getAllTickets(sortOrder, null);
                            break;
                        case "Show OnMaintenance Tickets Only":
                            list = TFM3App.getDB().getAllMaintenanceTickets(sortOrder, null);
                            break;
                        case "Show Scheduled Tickets For Today":
                            list = TFM3App.getDB().getAllTicketsForToday(sortOrder, null);
                            break;
                        case "Show OnMaint.Scheduled Tickets For Today":
                            list = TFM3App.getDB().getAllMaintTicketsForToday(sortOrder, null);
                            break;
                        case "Show Scheduled Tickets For The Week":
                            list = TFM3App.getDB().getAllTicketsForDateRange(curWeekStart, curWeekEnd, sortOrder, null);
                            break;
                        case "Show OnMaint.Scheduled Tickets For The Week":
                            list = TFM3App.getDB().getAllMaintenanceTicketsForDateRange(curWeekStart, curWeekEnd, sortOrder, null);
                            break;
                        case "Show Scheduled Tickets For The Month":
                            list = TFM3App.getDB().getAllTicketsForDateRange(curMonthStart, curMonthEnd, sortOrder, null);
                            break;
                        case "Show OnMaint.Scheduled Tickets For The Month":
                            list = TFM3App.getDB().getAllMaintenanceTicketsForDateRange(curMonthStart, curMonthEnd, sortOrder, null);
                            break;
                        case "Show High Priority Only":
                            list = TFM3App.getDB().getAllPriorityTickets(sortOrder, null);
                            break;
                        case "Show Edited Tickets Only":
                            list = TFM3App.getDB().getAllEditedTickets(sortOrder, null);
                            break;
                        case "Show Unedited Tickets Only":
                            list = TFM3App.getDB().getAllUnEditedTickets(sortOrder, null);
                            break;
                        case "Show Ready-To-Sync Tickets":
                            list = TFM3App.getDB().getAllReadyToSyncTickets(sortOrder, null);
                            break;
                        case "Show Ready-To-Sync & Edited Tickets":
                            list = TFM3App.getDB().getAllEditedAndSyncReadyTickets(sortOrder, null);
                            break;
                        case "Show Tickets with No Schedule Date":
                            list = TFM3App.getDB().getAllTicketsWithNoSchedDate(sortOrder, null);
                            break;
                        case "Show Tickets For Today with Completed Date":
                            list = TFM3App.getDB().getAllTicketsCompletedForToday(sortOrder, null);
                            break;
                        case "Show Tickets For The Week with Completed Date":
                            list = TFM3App.getDB().getAllTicketsCompletedForDateRange(curWeekStart, curWeekEnd, sortOrder, null);
                            break;
                        case "Show Tickets For The Month with Completed Date":
                            list = TFM3App.getDB().getAllTicketsCompletedForDateRange(curMonthStart, curMonthEnd, sortOrder, null);
                            break;
                        case "Show Synced Tickets For Today":
                            list = TFM3App.getDB().getAllTicketsSyncedForToday(sortOrder);
                            break;
                        case "Show Synced Tickets For The Week":
                            list = TFM3App.getDB().getAllTicketsSyncedForDateRange(curWeekStart, curWeekEnd, sortOrder);
                            break;
                        case "Show Synced Tickets For The Month":
                            list = TFM3App.getDB().getAllTicketsSyncedForDateRange(curMonthStart, curMonthEnd, sortOrder);
                            break;
                        case "Show Synced Tickets For Last Month":
                            list = TFM3App.getDB().getAllTicketsSyncedForDateRange(curMonthLastStart, curMonthLastEnd, sortOrder);
                            break;
                        case "Show Synced Tickets For Last Week":
                            list = TFM3App.getDB().searchAllTicketsSyncedForDateRange(cannedSearch, curWeekLastStart, curWeekLastEnd, sortOrder);
                            break;
                        default:
                            list = TFM3App.getDB().getAllTickets(sortOrder, null);
                            break;
                    }
                }
            } catch (Exception e) {
                exception = e;
                return null;
            }

            // Distance step: without a distance sort the queried order is returned as is.
            try {
                if (!useDistanceClose && !useDistanceFar)
                    return list;

                // Distances need both a known current location from the app's location service and
                // a non-empty API key. When either is missing, the distance sort is dropped below.
                if (TFM3App.getLocationService().getLocation() != null
                        && TFM3App.getTSCtrl(false).getGoogleAPIKey().length() > 0) {
                    LatLng srcCoords = new LatLng(TFM3App.getLocationService().getLocation().getLatitude(),
                            TFM3App.getLocationService().getLocation().getLongitude());
                    for (Ticket t : list) {
                        //look up the coordinates of tickets that have none
                        if (t.getLattitude() == 0.0F || t.getLongitude() == 0.0F) {
                            String addr = t.getAddress() + " " + t.getCity() + " " + t.getState() + " " + t.getZip();
                            JSONObject joLocation = TSFunction.getLocationInfo(addr);
                            if (joLocation != null) {
                                LatLng dstCoords = TSFunction.getLatLong(joLocation);
                                if (dstCoords != null) {
                                    t.setLattitude((float) dstCoords.latitude);
                                    t.setLongitude((float) dstCoords.longitude);
                                    TFM3App.getDB().updateLocation(t.getTs_id(), dstCoords);
                                    updateTicketLocation(dstCoords, t.getTs_id());
                                }
                            }
                        }
                        // The distance response fills the ticket's display distance, travel time
                        // and the numeric distance that the comparator sorts on.
                        JSONObject joDistance = TSFunction.getDistanceBetween(srcCoords,
                                new LatLng(t.getLattitude(), t.getLongitude()));
                        if (joDistance != null) {
                            DistanceCalc dc = TSFunction.getDistanceBetweenFromJSON(joDistance);
                            t.setDistanceFrom(dc.getDistanceFrom());
                            t.setTimeToDestination(dc.getTimeToDestination());
                            t.setDistanceFromNumber(dc.getDistanceFromNumber());
                        }
                    }
                    //sort by distance..
                    Collections.sort(list, new TicketDistanceComparator());
                    if (useDistanceFar) {
                        Collections.reverse(list);
                    }
                    return list;
                }

                // Only the in-memory flags are cleared. The preferences still say distance, so the
                // next loadUI restores the distance sort and tries again.
                useDistanceClose = false;
                useDistanceFar = false;
                showNoLocationMsg = true;
                return list;
            } catch (Exception e) {
                exception = e;
            }
            // After a failure in the distance step, the list comes back as far as it got: queried,
            // possibly partly annotated, and not re-sorted.
            return list;
        }

        @Override
        protected void onPostExecute(List<Ticket> items) {
            // Runs on the main thread, in this order: log any failure, show the location toast,
            // store the list, then update the totals and redraw the map.
            try {
                //handle exceptions
                if(exception!=null)
                    LogManager.insertLog("doInBackground(MapActivity)", exception.getMessage(), MapActivity.this);

                if(showNoLocationMsg){
                    showNoLocationMsg=false;
                    String msg="Current Location not known-cannot compute distances...refresh list to try again..";
                    // The toast uses the app's last activity as its context rather than this one.
                    TSFunction.showToast(msg,TFM3App.getLastActivity());
                }
                // items is null after a query failure or an unmatched restricted filter.
                // computeTicketTotals and setTotalInfo both treat null as no tickets.
                list = items;
                //compute totals
                computeTicketTotals();
                //update map
                completeLoadList();
            } catch (Exception ex) {
                LogManager.insertLog("onPostExecute(ListTicketsActivity)", ex.getMessage(), MapActivity.this);
            } finally {
                // Clearing the flag here re-enables the spinners and the Tools button even when
                // the update failed.
                isLoading = false;
            }
        }
    }
}
