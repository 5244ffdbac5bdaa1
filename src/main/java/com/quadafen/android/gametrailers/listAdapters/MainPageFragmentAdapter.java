/*
 * Supplies the main pager's four pages: featured, latest, reviews and shows. A new fragment is
 * created whenever the pager asks for a page, and the last created shows fragment is kept so
 * launchShowDetailsFragment can reach it. That static helper finds the pager in the activity and
 * stores the requested show id on both the adapter and ShowFragment. It then switches to the shows
 * page.
 */
package com.quadafen.android.gametrailers.listAdapters;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.quadafen.android.gametrailers.R;
import com.quadafen.android.gametrailers.fragments.FeaturedFragment;
import com.quadafen.android.gametrailers.fragments.LatestFragment;
import com.quadafen.android.gametrailers.fragments.ListPagedDataFragment;
import com.quadafen.android.gametrailers.fragments.ReviewsFragment;
import com.quadafen.android.gametrailers.fragments.ShowFragment;

public class MainPageFragmentAdapter extends FragmentStatePagerAdapter {

    String showLaunchId;

    ShowFragment showFragment;

    FragmentManager fragmentManager;

    public MainPageFragmentAdapter(FragmentManager fm) {
        super(fm);
        fragmentManager = fm;
    }

    public void setShowLaunchId(String showId) {
        showLaunchId = showId;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged
        // instead of keeping the existing fragments.
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int i) {
        ListPagedDataFragment fragment = null;
        switch (i) {
            case 0:
                fragment = new FeaturedFragment();
                break;
            case 1:
                fragment = new LatestFragment();
                break;
            case 2:
                fragment = new ReviewsFragment();
                break;
            case 3:
                // Remembered so that a later launchShowDetailsFragment call can reach the shows
                // page. It is replaced each time the pager recreates that page.
                showFragment = new ShowFragment();
                fragment = showFragment;
                break;
            // Cannot be reached while getCount returns 4; any other index would return a null
            // fragment.
            default:
                break;
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return 4;
    }

    public static void launchShowDetailsFragment(Activity activity, String showId) {
        ViewPager menu = (ViewPager) activity.findViewById(R.id.pager);
        MainPageFragmentAdapter adapter = (MainPageFragmentAdapter) menu.getAdapter();
        // Keeps one page on each side of the current page alive.
        menu.setOffscreenPageLimit(1);
        adapter.setShowLaunchId(showId);
        // The id is also stored on ShowFragment itself, so it does not depend on this adapter
        // already holding a shows fragment.
        ShowFragment.startingShowId = showId;
        // Index 3 is the shows page built by getItem.
        menu.setCurrentItem(3);
        // A Shows page that already holds its shows loads nothing, so it is asked to open the
        // show now; one still loading opens it when its content arrives.
        if (adapter.showFragment != null) {
            adapter.showFragment.launchShowItem();
        }
    }

}
