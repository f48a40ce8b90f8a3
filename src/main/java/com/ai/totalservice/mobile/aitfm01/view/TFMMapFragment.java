/*
 * Lets a screen react when the user presses or lifts a finger on the map. onCreateView places the
 * map view inside a full-size TouchableWrapper, whose dispatchTouchEvent calls the listener on
 * ACTION_DOWN and ACTION_UP and then passes every event on to the map. mListener is used with no
 * null check, so setListener has to be called before the map is first touched.
 */
package com.ai.totalservice.mobile.aitfm01.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.MapFragment;

/**
 * MapFragment that reports touch-down and touch-up to a listener through a transparent wrapper
 * around the map.
 */
public class TFMMapFragment extends MapFragment {
  private OnTouchListener mListener;
  public class TouchableWrapper extends FrameLayout 
  {
    public TouchableWrapper(Context context) 
    {
        super(context);
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) 
    {
      switch (event.getAction()) 
      {
      case MotionEvent.ACTION_DOWN:
          TFMMapFragment.this.mListener.onTouch();
          break;
      case MotionEvent.ACTION_UP:
          TFMMapFragment.this.mListener.onTouch();
          break;
      }
      // Handing every event to super keeps the map's own pan and zoom working.
      return super.dispatchTouchEvent(event);
    }
  }
  public interface OnTouchListener                                                                       
  {
    /**
     * No event is passed, so a listener cannot tell a press from a release.
     */
    public void onTouch();
  }
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
  {
    View mView = super.onCreateView(inflater, container, savedInstanceState);
    TouchableWrapper wrapper = new TouchableWrapper(this.getActivity());
    wrapper.setBackgroundColor(getResources().getColor(android.R.color.transparent));
    // MATCH_PARENT makes the map fill the wrapper, so every touch on the map goes through
    // dispatchTouchEvent.
    wrapper.addView(mView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    return wrapper;
  }
  public void setListener(OnTouchListener listener) 
  {
    mListener = listener;
  }
}
