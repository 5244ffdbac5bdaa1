/*
 * Hosts a FiltersSettingsFragment in the shared layout and turns its changed flag into the
 * activity result inside finish, so every way out reports it: the done button, back and home all
 * end in finish.
 */
package com.quadafen.android.gametrailers.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.quadafen.android.gametrailers.R;
import com.quadafen.android.gametrailers.fragments.FiltersSettingsFragment;

/**
 * Edits the review filters. It closes on "done" or back, with RESULT_OK when a filter changed.
 */
public class ReviewFiltersActivity extends BaseActivity {

    private FiltersSettingsFragment filters;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_host);
        setTitle(R.string.Filters);
        findViewById(R.id.ad_frame).setVisibility(View.GONE);
        if (savedInstanceState == null) {
            filters = new FiltersSettingsFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, filters).commit();
        } else {
            // After a recreate the fragment manager has restored the fragment, so it is looked up
            // instead of made again, and the done listener goes onto whichever instance is
            // current.
            filters = (FiltersSettingsFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        }
        filters.setOnDoneClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void finish() {
        // filters is assigned in onCreate, so finish relies on onCreate having run.
        setResult(filters.isChanged() ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
        super.finish();
    }
}
