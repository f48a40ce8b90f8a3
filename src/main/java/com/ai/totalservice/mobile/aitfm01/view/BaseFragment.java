/*
 * Base class for fragments that talk to their host activity through the BaseListener callback
 * interface. onAttach casts the host to BaseListener and fails fast if it does not implement it,
 * and onDetach clears the reference. Subclasses use mListener between those two calls for ticket
 * data, time updates, pictures and settings. Visibility hints are mirrored into mIsVisible, and
 * refresh, reLoadFragment and processPickerResults are empty hooks for subclasses to override.
 */
package com.ai.totalservice.mobile.aitfm01.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import com.ai.totalservice.mobile.aitfm01.model.TSControl;
import com.ai.totalservice.mobile.aitfm01.model.TSPreferences;
import com.ai.totalservice.mobile.aitfm01.model.Ticket;

public class BaseFragment extends Fragment {
    protected BaseListener mListener;
    protected boolean mIsVisible = false;
    protected Object selectedView;
    /**
     * Tag string for this fragment, replaceable through setFRAGTAG; it defaults to the base value.
     */
    public String mFRAGTAG = "TAG_BASE_FRAGMENT";

    protected String getFRAGTAG() {
        return mFRAGTAG;
    }

    protected void setFRAGTAG(String FRAGTAG) {
        this.mFRAGTAG = FRAGTAG;
    }

    public interface BaseListener {
        void viewUnitDetail();

        void placeCall(boolean isClient, String number);

        void takePicture(boolean tech);

        void setChosenTab(int tabNumber);

        void resetChosenTab();

        Ticket refreshFragTicket(long ticketId);

        void setTicket(Ticket ticket);

        void setOrientationLock();

        void resetTicket();

        void updateWeeklyHours();

        void updateUnit();

        void checkTicketForEdits();

        void updateServerEnroute(String inTime, long ticketId);

        void updateServerOnSite(String onTime, long ticketId);

        void updateServerComplete(String completeTime, long ticketId);

        void updateLocation(String latitude, String longitude);

        Context getContext();

        boolean isTicketLocked();

        void hideCheckListsMenuItem();

        TSPreferences getTSPrefs();

        TSControl getTSCtrl();

        void setViewerPagingEnabled(boolean setEnabled);

        int getAuditTab();

        Ticket getTicket();

        void getPicture(boolean camera);

        void getTechSignature();

        void editEnrouteTime(String newTime, int ticketId);

        void editOnSiteTime(String newTime, int ticketId);

        void editBreakStartTime(String newTime, int ticketId);

        void editBreakEndTime(String newTime, int ticketId);

        void editCompleteTime(String newTime, int ticketId);

        void editCompleteDate(String newDate, int ticketId);

        void updateHaveSig(boolean checkState);
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        if (context instanceof BaseListener) {
            mListener = (BaseListener) context;
        } else {
            // Throwing here stops the fragment from attaching to a host that cannot serve the
            // callbacks.
            throw new RuntimeException(context.toString()
                    + " must implement BaseListener or FragmentLifecycle! (in BaseFragment)");
        }
    }

    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mIsVisible = isVisibleToUser;
    }

    @Override
    public void onDetach() {
        // Cleared so the fragment holds no reference to a detached host; mListener is null outside
        // the attached period.
        mListener = null;
        super.onDetach();
    }

    protected ActionBar getActionBar() {

        // Casts the host to AppCompatActivity, so this throws ClassCastException for any other
        // host type and NullPointerException when the fragment is not attached.
        return ((AppCompatActivity) getActivity()).getSupportActionBar();
    }

    public void refresh() {
    }

    public void reLoadFragment() {
    }

    public void processPickerResults(Intent i) {

    }
}
