/*
 * Keeps the action bar tabs, the ViewPager and the ad frame in step. A tab selection moves the
 * pager, and a page selection marks the matching tab and rebinds the ad frame to that page's
 * section. Both arrays are read by position, so their order is the page order the tabs and ads
 * follow.
 */
package com.quadafen.android.gametrailers.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.quadafen.android.gametrailers.AdUrls;
import com.quadafen.android.gametrailers.R;
import com.quadafen.android.gametrailers.listAdapters.MainPageFragmentAdapter;
import com.quadafen.android.gametrailers.views.BentoFrameLayout;

/**
 * The launcher: the Featured, Latest, Reviews and Shows pages, as tabs and swipes, with an ad
 * frame bound to the page shown and the search and app menu.
 */
public class MainActivity extends BaseActivity implements ActionBar.TabListener, ViewPager.OnPageChangeListener {

    private static final int[] PAGE_TITLES = {R.string.Featured, R.string.Latest, R.string.Reviews, R.string.Shows};
    private static final String[] PAGE_AD_SECTIONS = {AdUrls.TYPE_HOME, AdUrls.TYPE_LATEST, AdUrls.TYPE_REVIEWS,
            AdUrls.TYPE_SHOWS};

    private ViewPager pager;
    private BentoFrameLayout adFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new MainPageFragmentAdapter(getSupportFragmentManager()));
        pager.setOnPageChangeListener(this);
        adFrame = (BentoFrameLayout) findViewById(R.id.ad_frame);
        // The page listener hears only later changes, so the section of the first page is bound
        // here.
        adFrame.bind(PAGE_AD_SECTIONS[0]);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        // The pager is set up before the tabs, because adding the first tab selects it and
        // onTabSelected moves the pager at once.
        for (int title : PAGE_TITLES) {
            actionBar.addTab(actionBar.newTab().setText(title).setTabListener(this));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Search and the shared app menu are merged into one menu, the same pair
        // ShowDetailsActivity inflates.
        getSupportMenuInflater().inflate(R.menu.search, menu);
        getSupportMenuInflater().inflate(R.menu.main_open, menu);
        return true;
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        // Setting the page that is already current fires no page selection, which ends the
        // exchange started by a swipe.
        pager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onPageSelected(int position) {
        // Selecting the tab that is already selected fires only onTabReselected, which does
        // nothing, so a tap and a swipe do not keep calling each other.
        getSupportActionBar().setSelectedNavigationItem(position);
        // A position past the fourth entry would throw, so the pager must have no more pages than
        // this array.
        adFrame.bind(PAGE_AD_SECTIONS[position]);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
