/*
 * Shows the fixed maintenance layout full screen. Back sends the task to the background instead of
 * finishing this activity.
 */
package com.dalvania.wikirace.login_and_setting_activities;

import android.os.Bundle;

import com.dalvania.wikirace.R;
import com.dalvania.wikirace.infrastructure.base_activities_and_fragments.FullScreenActivity;

public class MaintenanceActivity extends FullScreenActivity {

    @Override
    public void onBackPressed(){
        moveTaskToBack(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_maintenance);
    }
}
