/*
 * Reuses the shared fragment host layout with its ad frame hidden, and places one of two fragments
 * in its container.
 */
package com.quadafen.android.gametrailers.activities;

import android.os.Bundle;
import android.view.View;

import com.quadafen.android.gametrailers.R;
import com.quadafen.android.gametrailers.fragments.GTEverywhereFragment;
import com.quadafen.android.gametrailers.fragments.OtherAppsFragment;

/**
 * Hosts one of the "More" screens, chosen by the extra "whichFragment": 0 the social links, 1 the
 * related apps.
 */
public class GenericActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_host);
        findViewById(R.id.ad_frame).setVisibility(View.GONE);
        // Only on first creation: after a recreate the fragment manager restores the fragment it
        // already holds, and adding another would stack a second one.
        if (savedInstanceState == null) {
            // Any value other than 1, a missing extra included, shows the social links fragment.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, getIntent().getIntExtra("whichFragment", 0) == 1
                            ? new OtherAppsFragment() : new GTEverywhereFragment())
                    .commit();
        }
    }
}
