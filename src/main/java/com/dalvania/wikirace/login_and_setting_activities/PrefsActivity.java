/*
 * Hosts PreferenceFragment in the activity_prefs container through the inherited setFragment. Back
 * just finishes this activity.
 */
package com.dalvania.wikirace.login_and_setting_activities;

import android.os.Bundle;

import com.dalvania.wikirace.R;
import com.dalvania.wikirace.infrastructure.base_activities_and_fragments.BaseActivity;

public class PrefsActivity extends BaseActivity {

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prefs);
        setFragment(R.id.activity_prefs, null, new PreferenceFragment(), getSupportFragmentManager(), false);
    }
}
