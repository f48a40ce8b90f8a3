/*
 * Feeds a ViewPager one fragment per page, keeping live fragments in a position-indexed list and,
 * for pages scrolled away, their saved instance state and tag so the page can be rebuilt later
 * with its old state. instantiateItem and destroyItem only queue add and remove operations on one
 * shared transaction, opened lazily, which finishUpdate commits and executes at once.
 * setPrimaryItem moves the menu and user-visible flags to the page currently shown. saveState and
 * restoreState carry the saved states, tags and live fragments through one Bundle so the pager
 * survives recreation of its host. Most callbacks catch and log exceptions rather than throw them.
 */
package com.ai.totalservice.mobile.aitfm01.controls;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;

/* the main idea of how this works is that each page has a separate fragment created.
*/ 

public abstract class FixedFragmentStatePagerAdapter extends PagerAdapter {
    private static final String TAG = "FragmentStatePagerAdapter";
    private static final boolean DEBUG = true;

    private final FragmentManager mFragmentManager;
    private FragmentTransaction mCurTransaction = null;
    
    /**
     * Indexed by page position: the state captured when that page's fragment was destroyed, or
     * null where no page was destroyed.
     */
    private ArrayList<Fragment.SavedState> mSavedState = new ArrayList<Fragment.SavedState>();
    /**
     * Kept the same length as mSavedState; holds the tag each state was saved under, so a state is
     * only reapplied while getTag still gives the same tag for that position.
     */
    private ArrayList<String> mSavedFragmentTags = new ArrayList<String>();
    /**
     * Live fragments by position, null where a page was destroyed or never created.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
    
    public Fragment mCurrentPrimaryItem = null;

    public FixedFragmentStatePagerAdapter(FragmentManager fm) {
        mFragmentManager = fm;
    }

    /**
     * Return the Fragment associated with a specified position.
     */
    public abstract Fragment getItem(int position);
    
    /**
     * Return a tag to be associated with a specified position.
     */
    public String getTag(int position) {
    	// With no tag, fragments are added untagged, so destroyItem records a null tag too and
    	// TextUtils.equals(null, null) still lets the saved state match.
    	return null;
    }

    @Override
    public void startUpdate(ViewGroup container) {
    }
    
    @Override
    public void notifyDataSetChanged() {
    	super.notifyDataSetChanged();
   }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Stays null if anything below throws, because the catch only logs, so the pager then
        // receives null for this page.
        Fragment fragment = null;
        try {
            // If we already have this item instantiated, there is nothing
            // to do.  This can happen when we are restoring the entire pager
            // from its saved state, where the fragment manager has already
            // taken care of restoring the fragments we previously had instantiated.
        	if (mFragments.size() > position) {
        		Fragment f = mFragments.get(position);
        		if (f != null) {
        			if (DEBUG) Log.i("TFM3", "FragmentStatePagerAdapter" + "Returning existing item #" + position + ": f=" + f + " t=" + getTag(position));
        			return f;
        		}
        	}
        	
        	// One transaction collects every add and remove of an update pass; it is only
        	// committed in finishUpdate.
        	if (mCurTransaction == null) 
        		mCurTransaction = mFragmentManager.beginTransaction();
    		fragment = getItem(position);
    		String tag = getTag(position);

            if (DEBUG) Log.i("TFM3", "FragmentStatePagerAdapter" + "Adding item #" + position + ": f=" + fragment + " t=" + tag);
            // Reapplies state only for a position destroyed earlier with a matching tag; e.g. page
            // 3 destroyed untagged and getTag(3) still null, so its SavedState seeds the new
            // fragment before it is added.
            if (mSavedState.size() > position && TextUtils.equals(tag, mSavedFragmentTags.get(position))) {
                Fragment.SavedState fss = mSavedState.get(position);
                if (fss != null)
                	fragment.setInitialSavedState(fss);
            }
            // Pads with nulls so set(position) is in range; e.g. size 2 and position 4 add three
            // nulls.
            while (mFragments.size() <= position) {
                mFragments.add(null);
            }
            if (DEBUG) Log.i("TFM3", "FragmentStatePagerAdapter" + "Setting user Visible Hint to false for item #" + position + ": f=" + fragment + " t=" + tag);
            // New pages start hidden; setPrimaryItem turns the flags on for the current page only.
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
            mFragments.set(position, fragment);
            mCurTransaction.add(container.getId(), fragment, tag);
        } catch(Exception ex) {
        	Log.e("TFM3", "FragmentStatePagerAdapter.instantiateItem:", ex);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        try {
        	Fragment fragment = (Fragment)object;
        	if (mCurTransaction == null)
        		mCurTransaction = mFragmentManager.beginTransaction();

        	if (DEBUG) Log.i("TFM3", "FragmentStatePagerAdapter" + "Removing item #" + position + ": f=" + object
        			+ " v=" + ((Fragment) object).getView() + " t=" + fragment.getTag());

        	// Pads both lists together so they stay the same length and indexes line up.
        	while (mSavedState.size() <= position) {
        		mSavedState.add(null);
        		mSavedFragmentTags.add(null);
        	}
        	// State is captured before the remove is queued, while the fragment is still held by
        	// the manager.
        	mSavedState.set(position, mFragmentManager.saveFragmentInstanceState(fragment));
        	mSavedFragmentTags.set(position, fragment.getTag());
			// Clearing the live slot makes the next instantiateItem for this position build a
			// fresh fragment and apply the state saved above.
			mFragments.set(position, null);

        	mCurTransaction.remove(fragment);
        } catch(Exception ex) {
        	Log.e("TFM3", "FragmentStatePagerAdapter.destroyItem:", ex);
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        try {
            Fragment fragment = (Fragment)object;
            // Acts only when the primary page changes: the old page loses its menu and visible
            // hint, the new one gains them.
            if (fragment != mCurrentPrimaryItem) {
                if (mCurrentPrimaryItem != null) {
                    mCurrentPrimaryItem.setMenuVisibility(false);
                    mCurrentPrimaryItem.setUserVisibleHint(false);
                }
                if (fragment != null) {
                    fragment.setMenuVisibility(true);
                    fragment.setUserVisibleHint(true);
                }
                mCurrentPrimaryItem = (Fragment)object;
            }
        } catch(Exception ex) {
        	Log.e("TFM3", "FragmentStatePagerAdapter.setPrimaryItem:", ex);
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        try {
        	if (mCurTransaction != null) {
       			// commitAllowingStateLoss still commits after the host has saved its state;
       			// executing pending transactions right away means added fragments have their views
       			// before the pager lays them out, and the field is cleared first so the next pass
       			// opens a new transaction.
       			mCurTransaction.commitAllowingStateLoss();
                    mCurTransaction = null;
                    mFragmentManager.executePendingTransactions();
        	}
        } catch(Exception ex) {
        	Log.e("TFM3", "FragmentStatePagerAdapter.finishUpdate:", ex);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page view belongs to the fragment whose own view it is.
        return ((Fragment)object).getView() == view;
    }
    
    @Override
    public Parcelable saveState() {
        Bundle state = null;
        try {
        	// state stays null, and null is returned, when there is neither saved state nor a live
        	// fragment.
        	if (mSavedState.size() > 0) {
        		state = new Bundle();
        		Fragment.SavedState[] fss = new Fragment.SavedState[mSavedState.size()];
        		mSavedState.toArray(fss);
        		// The keys "states" and "tags" must match the ones read in restoreState.
        		state.putParcelableArray("states", fss);
        		state.putStringArrayList("tags", mSavedFragmentTags);
        	}
        	for (int i=0; i<mFragments.size(); i++) {
        		Fragment f = mFragments.get(i);
        		if (f != null) {
        			if (state == null)
        				state = new Bundle();
        			// Each live fragment goes under "f" plus its position, e.g. position 2 as
        			// "f2"; restoreState parses the number back out.
        			String key = "f" + i;
        			mFragmentManager.putFragment(state, key, f);
        		}
        	}
        } catch(Exception ex) {
        	Log.e("TFM3", "FragmentStatePagerAdapter.saveState:", ex);
        }
        return state;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    	if (state != null) {
    		try {
    			Bundle bundle = (Bundle)state;
    			// The class loader is set before reading so the saved fragment states can be
    			// unparceled.
    			bundle.setClassLoader(loader);
    			Parcelable[] fss = bundle.getParcelableArray("states");
    			mSavedState.clear();
    			ArrayList<String> tags = bundle.getStringArrayList("tags");
    			mFragments.clear();
    			if (tags != null) {
    				// Adopts the bundle's list itself as the tag list.
    				mSavedFragmentTags = tags;
    			} else {
    				mSavedFragmentTags.clear();
    			}
    			if (fss != null) {
    				for (int i=0; i<fss.length; i++) {
    					mSavedState.add((Fragment.SavedState)fss[i]);
    				}
    			}
    			Iterator<String> keys = bundle.keySet().iterator();
    			while (keys.hasNext()) {
    				String key = keys.next();
    				// Any key starting with "f" is taken as a fragment key; "states" and "tags" do
    				// not match, and "f2" gives index 2.
    				if (key.startsWith("f")) {
    					int index = Integer.parseInt(key.substring(1));
    					Fragment f = mFragmentManager.getFragment(bundle, key);
    					if (f != null) {

    						while (mFragments.size() <= index) {
    							mFragments.add(null);
    						}
    						// Only the menu is hidden here; setPrimaryItem turns it back on for
    						// the page shown.
    						f.setMenuVisibility(false);
    						mFragments.set(index, f);
    					} else {
    						Log.e("TFM3", "FragmentStatePagerAdapter" + "Bad fragment at key " + key);
    					}
    				}
    			}
    		} catch(Exception ex) {
    			Log.e("TFM3", "FragmentStatePagerAdapter.restoreState:", ex);
    		}
    	}
    }
}
