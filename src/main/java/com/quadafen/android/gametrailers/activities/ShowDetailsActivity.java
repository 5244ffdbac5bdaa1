/*
 * Reuses the main layout's pager and ad frame to page through a list of shows passed in the
 * intent, with the shows ad section and the same menus as the main screen.
 */
package com.quadafen.android.gametrailers.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.view.Menu;
import com.quadafen.android.gametrailers.AdUrls;
import com.quadafen.android.gametrailers.R;
import com.quadafen.android.gametrailers.listAdapters.ShowDetailsFragmentAdapter;
import com.quadafen.android.gametrailers.views.BentoFrameLayout;
import com.quadafen.android.gametrailers.vos.ShowItemVo;

import java.util.ArrayList;

/**
 * Pages through the shows given as the extra "showItemVos", starting at "selectedIndex".
 */
public class ShowDetailsActivity extends BaseActivity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        ((BentoFrameLayout) findViewById(R.id.ad_frame)).bind(AdUrls.TYPE_SHOWS);
        // The unchecked cast relies on the sender putting an ArrayList of ShowItemVo; an absent
        // extra gives null, which goes straight to the adapter.
        ArrayList<ShowItemVo> shows = (ArrayList<ShowItemVo>) getIntent().getSerializableExtra("showItemVos");
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new ShowDetailsFragmentAdapter(getSupportFragmentManager(), shows));
        // Only on first creation: after a recreate the ViewPager restores the page that was
        // showing.
        if (savedInstanceState == null) {
            pager.setCurrentItem(getIntent().getIntExtra("selectedIndex", 0));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.search, menu);
        getSupportMenuInflater().inflate(R.menu.main_open, menu);
        return true;
    }
}
