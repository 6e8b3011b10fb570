/*
 * Handles a tap on a notification posted by the messaging service by opening SplashActivity when
 * ApplicationLifecycleHandler.isAppBackgroundOrForeground returns false, and MainActivity
 * otherwise, copying the two tab extras across.
 */
package com.dalvania.wikirace.firebase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalvania.wikirace.MainActivity;
import com.dalvania.wikirace.R;
import com.dalvania.wikirace.infrastructure.ApplicationLifecycleHandler;
import com.dalvania.wikirace.login_and_setting_activities.SplashActivity;

public class NotificationBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent receivedIntent) {
        Intent intent;
        if(!ApplicationLifecycleHandler.isAppBackgroundOrForeground())
            intent = new Intent(context, SplashActivity.class);
        else
            intent = new Intent(context, MainActivity.class);

        // NEW_TASK is required because a receiver's context is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Missing extras, as with notification-payload messages, fall back to the home tab and the
        // challenges sub-tab.
        intent.putExtra("tabSelectCode", receivedIntent.getIntExtra("tabSelectCode", R.id.navigation_home));
        intent.putExtra("multiplayerTabCode", receivedIntent.getIntExtra("multiplayerTabCode", R.id.navigation_challenges));
        context.startActivity(intent);
    }
}
