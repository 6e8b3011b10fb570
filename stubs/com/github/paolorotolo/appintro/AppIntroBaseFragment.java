package com.github.paolorotolo.appintro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Stand-in for AppIntro 4.x's AppIntroBaseFragment (the 4.x library is not served here): a slide
 * whose view is inflated from the layout its subclass names.
 */
public abstract class AppIntroBaseFragment extends Fragment {

    protected abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates; the library also fills in title, description and image.
        return inflater.inflate(getLayoutId(), container, false);
    }
}
