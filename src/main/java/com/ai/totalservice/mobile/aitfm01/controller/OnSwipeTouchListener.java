/*
 * Turns touches on a list into row-level gestures: down, tap, long press and horizontal fling each
 * call a hook with the position of the row under the finger. A GestureDetector feeds a private
 * listener, which maps event coordinates to a row through the ListView and then calls the matching
 * hook. Subclasses override only the hooks they need; the defaults do nothing.
 */
package com.ai.totalservice.mobile.aitfm01.controller;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * Listener for swipe touch listener ListView rows.
 *
 */
public class OnSwipeTouchListener implements View.OnTouchListener {

    private GestureDetector gestureDetector;
    private Context context;
    /**
     * Used to map touch points to rows; the no-argument constructor leaves it null, and getPostion
     * then falls back to position 0.
     */
    ListView list;

    /**
     * Leaves gestureDetector and list unset; onTouch creates the detector from the touched view's context.
     */
    public OnSwipeTouchListener () {
    }

    public OnSwipeTouchListener (Context ctx, ListView listView) {
        gestureDetector = new GestureDetector(ctx, new GestureListener());
        this.context = ctx;
        this.list = listView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // First touch creates the detector, which is then reused; the context comes from the
        // touched view only if none was given.
        if (gestureDetector == null) {
            if (context == null) {
                context = v.getContext();
            }
            gestureDetector = new GestureDetector(v.getContext(), new GestureListener());
        }
        // The detector's result decides whether the touch is consumed; down and tap return false,
        // so the view's own handling still runs for them.
        return gestureDetector.onTouchEvent(event);
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Thresholds are in raw pixels and pixels per second, not density-independent units.
         */
        private static final int SWIPE_THRESHOLD = 50;
        private static final int SWIPE_VELOCITY_THRESHOLD = 100;

        @Override
        public boolean onDown(MotionEvent e) {
            int position = getPostion(e);
            onDownEvent(position);
            // The down is reported to the hook but not consumed.
            return false;
        }

        private int getPostion (MotionEvent e)
        {
            int position;
            try
            {
                // A point that is not on any row gives ListView.INVALID_POSITION (-1), which is
                // passed to the hooks unchanged.
                position = list.pointToPosition((int)e.getX(),(int) e.getY());
            }
            catch (Exception e1)
            {
                LogManager.insertLog("getPostion(OnSwipeTouchListener)", e1.getMessage(), context);
                // Fallback 0 cannot be told apart from the first row by the hooks.
                position = 0;
            }
            return position;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
        {
            try
            {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();

                // Only mostly horizontal flings count: dx 80, dy 30 and velocityX 500 is a right
                // swipe, while dx 40 fails the distance check and is ignored.
                if (Math.abs(diffX) > Math.abs(diffY))
                {
                    if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD)
                    {
                        if (diffX > 0)
                        {
                            // Position comes from the starting event e1, so the swipe targets the
                            // row where the finger went down.
                            int position = getPostion(e1);
                            onSwipeRight(position);
                            return true;
                        } else
                        {
                            int position = getPostion(e1);
                            onSwipeLeft(position);
                            return true;
                        }
                    }
                }
                return false;
            }
            catch (Exception e)
            {
                LogManager.insertLog("onFling(OnSwipeTouchListener)", e.getMessage(), context);
                return false;
            }
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            int position = getPostion(e);
            onTap(position);
            // The tap is reported but not consumed.
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            int position = getPostion(e);
            onLongPressEvent(position);
        }
    }


    //**************************************
    //Methods to be overriden in activities
    //**************************************

    public void onSwipeRight(int position) {
    }

    public void onSwipeLeft(int position) {
    }

    /**
     * Called on every down, before any tap, long press or fling in the same touch.
     */
    public void onDownEvent(int position) {
    }

    public void onLongPressEvent(int position) {
    }

    public void onTap(int position){
    }
}
