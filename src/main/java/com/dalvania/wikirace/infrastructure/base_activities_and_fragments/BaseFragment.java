/*
 * Base for the app's fragments: onAttach records the host as mContext, takes the logged-in user
 * from the BaseActivity host or else from shared preferences, and sets TAG to the package name.
 * Toasting, error logging and fragment changes are forwarded to the BaseActivity helpers, and the
 * back-stack helper falls back to a fresh change when nothing can be popped. revealView toggles
 * isRecyclerViewScrollable, which RecyclerViewFragment's layout manager reads to block scrolling
 * while the list fades in.
 */
package com.dalvania.wikirace.infrastructure.base_activities_and_fragments;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dalvania.wikirace.MainActivity;
import com.dalvania.wikirace.infrastructure.SaveSharedPreference;
import com.dalvania.wikirace.infrastructure.custom_views.CustomProgressDialog;
import com.dalvania.wikirace.infrastructure.objects.User;

public abstract class BaseFragment extends Fragment {

    /**
     * Static, so one flag is shared by every fragment; popFragmentFromBackstack and
     * RecyclerViewFragment.onAttach set it back to true.
     */
    public static boolean isRecyclerViewClickable = true;
    public CustomProgressDialog customProgressDialog;
    /**
     * Static like loggedUser, so each onAttach overwrites the values for all fragments.
     */
    public static String loggedEmail;
    public static User loggedUser;
    public boolean isRecyclerViewScrollable = false;
    public Context mContext;
    ConnectivityManager cm;
    public String TAG = "";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException for a host that is not a BaseActivity, so the else
        // branch below runs only when context itself is null.
        final BaseActivity baseActivity = (BaseActivity)context;
        if(baseActivity != null){
            mContext = baseActivity;
            if(baseActivity.getLoggedUser() != null) {
                loggedUser = baseActivity.getLoggedUser();
                loggedEmail = loggedUser.getEmail();
            }else{
                getLoggedUserFromSharedPref(mContext);
            }
            TAG = baseActivity.getPackageName();
        }else{
            if(getActivity() != null) {
                mContext = getActivity();
                TAG = getActivity().getPackageName();
            }else{
                mContext = getContext();
            }
            getLoggedUserFromSharedPref(mContext);
        }
    }

    public void toastMessage(Context baseContext, String message){
        BaseActivity baseActivity = (BaseActivity)baseContext;
        if(baseActivity != null)
            baseActivity.toastMessage(message);
    }

    public void logAndToastError(Context baseContext, String errorMessage, boolean toastMessage) {
        BaseActivity baseActivity = (BaseActivity)baseContext;
        if(baseActivity != null)
            baseActivity.logAndToastError(errorMessage, toastMessage);
    }

    /**
     * Leaves both loggedUser and loggedEmail null when no user is stored, as BaseActivity does.
     */
    private void getLoggedUserFromSharedPref(Context context){
        loggedUser = SaveSharedPreference.getLoggedUser(context);
        loggedEmail = loggedUser != null ? loggedUser.getEmail() : null;
    }

    public FragmentManager getParentFragment_ChildFragmentManager(){
        return this.getParentFragment().getChildFragmentManager();
    }

    public FragmentManager getParentActivity_SupportFragmentManager(){
        return this.getActivity().getSupportFragmentManager();
    }

    /**
     * Pops the top back-stack entry of childFragMan when there is one, otherwise shows newFragment
     * through changeFragment; in both cases list clicks are enabled again.
     */
    public void popFragmentFromBackstack(int fragmentContainerId, BaseFragment currentFragment, Fragment newFragment, FragmentManager childFragMan, boolean zoomInOutAnimation){
        if(childFragMan.getBackStackEntryCount() > 0) {
            childFragMan.popBackStack();
        }else{
            changeFragment(fragmentContainerId, currentFragment, newFragment, childFragMan, zoomInOutAnimation);
        }
        isRecyclerViewClickable = true;
    }

    public void changeFragment(int fragmentContainerId, Fragment mCurFragment, Fragment fragment, FragmentManager childFragMan, boolean zoomInOut){
        // Does nothing once the fragment is detached and getActivity returns null.
        BaseActivity baseActivity = (BaseActivity)getActivity();
        if(baseActivity != null)
            baseActivity.setFragment(fragmentContainerId, mCurFragment, fragment, childFragMan, zoomInOut);
    }

    public void errorGoToMain(Context baseContext, String errorMessage){
        // Always toasts as well as logs before leaving for MainActivity.
        logAndToastError(baseContext, errorMessage, true);
        Intent intent = new Intent(baseContext, MainActivity.class);
        // Started from the context, which a fragment the user has already left still holds.
        baseContext.startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Unlike BaseActivity.revealView, this uses no hardware layer and no callback; scrolling of a
     * RecyclerViewFragment list stays off from the start of the animation until its end, when the
     * view is made VISIBLE.
     */
    public void revealView(final View view, int duration){
        AlphaAnimation alphaAnimation = new AlphaAnimation(0,1);
        alphaAnimation.setDuration(duration);
        view.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isRecyclerViewScrollable = false;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.VISIBLE);
                isRecyclerViewScrollable = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    public boolean isConnected(){
        // Reads mContext, so it works only after onAttach; any active network counts as connected.
        cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }

    public void showProgressDialog(){
        // Creates a new dialog on each call and keeps only the latest one in customProgressDialog.
        customProgressDialog = new CustomProgressDialog(mContext);
        customProgressDialog.show();
    }
}
