/*
 * Activity base that hides the status and navigation bars in sticky immersive mode, reapplying the
 * flags on every onResume so they are set again whenever the activity returns to the foreground.
 */
package com.dalvania.wikirace.infrastructure.base_activities_and_fragments;

import android.view.View;

public abstract class FullScreenActivity extends BaseActivity {


    @Override
    public void onResume(){
        super.onResume();
        getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN );
    }
}
