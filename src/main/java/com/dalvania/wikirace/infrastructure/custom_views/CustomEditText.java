/*
 * An AppCompat edit text that watches for the back key before the input method handles it, calls
 * onResume on its hosting FullScreenActivity to restore full-screen mode, and then lets normal key
 * handling continue.
 */
package com.dalvania.wikirace.infrastructure.custom_views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

import com.dalvania.wikirace.infrastructure.base_activities_and_fragments.FullScreenActivity;

public class CustomEditText extends AppCompatEditText {

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            FullScreenActivity activity = (FullScreenActivity)getContext();
            if(activity != null){
                // UI is updated - "reset" full screen
                activity.onResume();
            }

        }
        // Returns the superclass result, so the back event is not consumed here and still goes
        // through its usual handling.
        return super.onKeyPreIme(keyCode, event);
    }

}
