/*
 * Shows a connection-error screen and toasts the error on creation; startSplashActivity takes a
 * View so it can act as a click handler, and it restarts at the splash screen only when a
 * connection is available, otherwise repeating the toast.
 */
package com.dalvania.wikirace;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalvania.wikirace.infrastructure.base_activities_and_fragments.FullScreenActivity;
import com.dalvania.wikirace.login_and_setting_activities.SplashActivity;

public class ConnectionErrorActivity extends FullScreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_connection_error);
        toastMessage(getString(R.string.connection_error));
    }

    public void startSplashActivity(View v){
        if (isConnected()) {
            startActivity(new Intent(ConnectionErrorActivity.this, SplashActivity.class));
        } else {
            toastMessage(getString(R.string.connection_error));

        }
    }
}
