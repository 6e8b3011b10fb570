/*
 * Shows the licences screen as the only content of its layout and closes when back is pressed.
 */
package com.dalvania.wikirace.login_and_setting_activities;

import android.os.Bundle;

import com.dalvania.wikirace.R;
import com.dalvania.wikirace.infrastructure.base_activities_and_fragments.BaseActivity;

/**
 * Hosts the LicencesFragment for the settings' about item.
 */
public class AboutActivity extends BaseActivity {

    @Override
    public void onBackPressed() {
        // Back finishes the activity at once rather than going through the default back handling.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setFragment(R.id.about_fragment_container, null, new LicencesFragment(), getSupportFragmentManager(), false);
    }
}
