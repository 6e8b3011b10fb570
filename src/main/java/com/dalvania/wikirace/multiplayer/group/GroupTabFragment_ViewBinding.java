/*
 * Assigns the six views of the group tab layout to GroupTabFragment's fields by ID and clears them
 * again in unbind. The constructor must run on the UI thread with the inflated root view. unbind
 * may be called only once, after which the fragment no longer refers to those views.
 */
package com.dalvania.wikirace.multiplayer.group;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvania.wikirace.R;
import com.dalvania.wikirace.infrastructure.custom_views.CustomEditText;

/**
 * Binds the views of {@link GroupTabFragment}.
 */

public class GroupTabFragment_ViewBinding implements Unbinder {
    private GroupTabFragment target;

    /**
     * findRequiredViewAsType throws when an ID is absent or the view has another type, so a layout
     * change fails at binding instead of later.
     */
    @UiThread
    public GroupTabFragment_ViewBinding(GroupTabFragment target, View source) {
        this.target = target;

        target.createGroupGame_Btn = Utils.findRequiredViewAsType(
                source, R.id.createGroupGame_Btn, "field 'createGroupGame_Btn'", Button.class);
        target.joinGroupGame_Btn = Utils.findRequiredViewAsType(
                source, R.id.joinGroupGame_Btn, "field 'joinGroupGame_Btn'", Button.class);

        target.loadingProgressBar = Utils.findRequiredViewAsType(
                source, R.id.loading_ProgressBar, "field 'loadingProgressBar'", ProgressBar.class);
        target.gameCode_EditText = Utils.findRequiredViewAsType(
                source, R.id.gameCode_editText, "field 'gameCode_EditText'", CustomEditText.class);
        target.joinGame_ImageButton = Utils.findRequiredViewAsType(
                source, R.id.joinGame_imageButton, "field 'joinGame_ImageButton'", ImageButton.class);

        target.groupGameDescription_TextView = Utils.findRequiredViewAsType(
                source, R.id.groupGame_description, "field 'groupGameDescription_TextView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GroupTabFragment target = this.target;
        // The target is cleared before the fields, so a second unbind throws instead of running
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.createGroupGame_Btn = null;
        target.joinGroupGame_Btn = null;

        target.loadingProgressBar = null;
        target.gameCode_EditText = null;
        target.joinGame_ImageButton = null;

        target.groupGameDescription_TextView = null;
    }
}
