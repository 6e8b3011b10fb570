/*
 * Base for the app's activities: on creation it loads the stored user from shared preferences into
 * loggedUser and loggedEmail, and it offers helpers for connectivity checks, fade-in reveals,
 * fragment swaps, navigation, Crashlytics logging with optional toasts, and Firebase Realtime
 * Database cleanup. The enableFragmentTransaction flag is set true in onCreate and onResume and
 * false in onSaveInstanceState, and setFragment commits only while it is true. BaseFragment
 * reaches these helpers by casting its context or host activity to this class.
 */
package com.dalvania.wikirace.infrastructure.base_activities_and_fragments;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dalvania.wikirace.ConnectionErrorActivity;
import com.dalvania.wikirace.MainActivity;
import com.dalvania.wikirace.R;
import com.dalvania.wikirace.infrastructure.SaveSharedPreference;
import com.dalvania.wikirace.infrastructure.interfaces.AnimationCallback;
import com.dalvania.wikirace.infrastructure.objects.User;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.DatabaseReference;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Gate for setFragment commits; it is false between onSaveInstanceState and the next onResume,
     * when a commit would throw IllegalStateException.
     */
    boolean enableFragmentTransaction = false;
    public User loggedUser;
    public String loggedEmail;
    ConnectivityManager cm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFragmentTransaction = true;
        routineLog("STARTED ACTIVITY: " + this.getClass().getCanonicalName());
        try {
            // If no user is stored, loggedUser and loggedEmail both stay null and the failure is
            // only logged, never toasted.
            loggedUser = SaveSharedPreference.getLoggedUser(this);
            if(loggedUser != null) {
                loggedEmail = loggedUser.getEmail();
            }else{
                logAndToastError("NULL user received", false);
            }
        }catch(NullPointerException npe) {
            logAndToastError("NULL user received", false);
        }
    }

    /**
     * Counts any active network as connected without checking its state; returns false when the
     * service is unavailable or there is no active network, and logs only the latter case.
     */
    public boolean isConnected(){
        cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if(cm != null){
            boolean connected = cm.getActiveNetworkInfo() != null;
            if(connected)
                return true;
            else
                routineLog("NOT CONNECTED");
        }
        return false;
    }

    /**
     * Fades the view from fully transparent to opaque over duration milliseconds, drawing it on a
     * hardware layer while it animates; at the end it drops the layer, marks the view VISIBLE and
     * calls animationCallback, which is used without a null check.
     */
    public void revealView(final View view, int duration, final AnimationCallback animationCallback){
        AlphaAnimation alphaAnimation = new AlphaAnimation(0,1);
        alphaAnimation.setDuration(duration);
        view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        view.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setLayerType(View.LAYER_TYPE_NONE, null);
                view.setVisibility(View.VISIBLE);
                animationCallback.onAnimationFinished();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        enableFragmentTransaction = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Cleared before the superclass saves state, so a setFragment call that arrives afterwards
        // builds its transaction but does not commit it.
        enableFragmentTransaction = false;
        super.onSaveInstanceState(outState);
    }

    /**
     * With a current fragment, hides it and adds the new one, so the old one keeps its state
     * underneath; with none, replaces the container's content. Either way the step goes on the
     * back stack so popBackStack reverses it, and zoomInOut picks slide-left animations instead of
     * fades.
     */
    public void setFragment(int fragmentContainerId, Fragment mCurFragment, Fragment fragment, FragmentManager childFragMan, boolean zoomInOut){
        FragmentTransaction ft = childFragMan.beginTransaction();
        if(zoomInOut){
            ft.setCustomAnimations(R.anim.anim_slide_in_left,R.anim.anim_slide_out_left,R.anim.anim_slide_in_left,R.anim.anim_slide_out_left);
        }else{
            ft.setCustomAnimations(R.anim.fade_in,R.anim.fade_out,R.anim.fade_in,R.anim.fade_out);
        }

        if (mCurFragment != null) {
            ft.hide(mCurFragment);
            ft.add(fragmentContainerId, fragment).addToBackStack(null);
        } else {
            ft.replace(fragmentContainerId, fragment).addToBackStack(null);
        }

        if (enableFragmentTransaction) {
            ft.commit();
        }

    }

    public void startMainActivity(){
        Intent intent = new Intent(BaseActivity.this, MainActivity.class);
        startActivity(intent);
    }

    public void startMainActivityWithMessage(String message){
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        // The toast is shown once here and false is passed, so logAndToastError logs the message
        // without a second toast.
        logAndToastError(message, false);
        startMainActivity();
    }

    public User getLoggedUser() {
        return loggedUser;
    }

    public void startConnectionErrorActivity(){
        Intent intent = new Intent(this, ConnectionErrorActivity.class);
        startActivity(intent);
    }

    public void routineLog(String log){
        FirebaseCrashlytics.getInstance().log(log);
    }

    public void toastMessage(String message){
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Appending an empty string turns a null message into the text "null" before it reaches
     * Crashlytics and Logcat; the log tag is the concrete subclass's canonical name.
     */
    public void logAndToastError(String errorMessage, boolean toastMessage){
        String errorFileOrigin = this.getClass().getCanonicalName();
        errorMessage =  errorMessage + "";
        FirebaseCrashlytics.getInstance().log(errorMessage);
        Log.i(errorFileOrigin, errorMessage);
        if (toastMessage)
            toastMessage(errorMessage);
    }

    /**
     * With true, asks the Firebase server to delete the value when this client disconnects; with
     * false, cancels any disconnect operations queued at that location. A null reference is
     * ignored.
     */
    public void onDisconnectRemoveValue(DatabaseReference databaseRef, boolean onDisconnectRemoveValue) {
        if (databaseRef != null){
            if(onDisconnectRemoveValue)
                databaseRef.onDisconnect().removeValue();
            else
                databaseRef.onDisconnect().cancel();
        }
    }

    public void removeDatabaseReferenceValue(DatabaseReference databaseRef) {
        if(databaseRef != null)
            databaseRef.removeValue();
    }
}
