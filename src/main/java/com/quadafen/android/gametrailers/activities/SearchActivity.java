/*
 * Places a SearchFragment for the intent's query in the shared host layout, with the ad frame
 * bound to the search section.
 */
package com.quadafen.android.gametrailers.activities;

import android.os.Bundle;

import com.quadafen.android.gametrailers.AdUrls;
import com.quadafen.android.gametrailers.R;
import com.quadafen.android.gametrailers.fragments.SearchFragment;
import com.quadafen.android.gametrailers.views.BentoFrameLayout;

/**
 * The results of the search given as the extra "query".
 */
public class SearchActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_host);
        ((BentoFrameLayout) findViewById(R.id.ad_frame)).bind(AdUrls.TYPE_SEARCH);
        // Only on first creation, so a recreate does not add a second results fragment; a missing
        // extra passes a null query.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, new SearchFragment(getIntent().getStringExtra("query")))
                    .commit();
        }
    }
}
