/*
 * Links UserProfileFragment's @BindView fields to views looked up by id under the given root view,
 * and clears those links again on unbind. The constructor calls findRequiredViewAsType for each
 * id. The quoted field name is used in the error it raises when the view is missing or has the
 * wrong type. unbind can run only once per instance: it clears its stored target first, so a
 * second call throws IllegalStateException.
 */
package com.dalvania.wikirace.multiplayer;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvania.wikirace.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class UserProfileFragment_ViewBinding implements Unbinder {
  /**
   * This is the fragment whose fields are filled in. It is set to null on unbind, which marks the
   * bindings as cleared.
   */
  private UserProfileFragment target;

  public UserProfileFragment_ViewBinding(UserProfileFragment target, View source) {
    this.target = target;

    // The ids and types here must match the @BindView declarations in UserProfileFragment.
    // Otherwise binding fails while the fragment inflates its view.
    target.sendFriendRequest_FAB = Utils.findRequiredViewAsType(source, R.id.sendFriendRequest_FAB, "field 'sendFriendRequest_FAB'", FloatingActionButton.class);
    target.removeFriendFAB = Utils.findRequiredViewAsType(source, R.id.removeFriend_FAB, "field 'removeFriendFAB'", ImageButton.class);
    target.thisFragmentLayout = Utils.findRequiredViewAsType(source, R.id.fragment_user_profile, "field 'thisFragmentLayout'", ConstraintLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.profile_progressBar, "field 'progressBar'", ProgressBar.class);
    target.loadingProgressBar = Utils.findRequiredViewAsType(source, R.id.loading_ProgressBar, "field 'loadingProgressBar'", ProgressBar.class);
    target.youVersus = Utils.findRequiredViewAsType(source, R.id.you_versus_TextView, "field 'youVersus'", TextView.class);
    target.youWon_TextView = Utils.findRequiredViewAsType(source, R.id.you_won_textView, "field 'youWon_TextView'", TextView.class);
    target.youLost_TextView = Utils.findRequiredViewAsType(source, R.id.you_lost_textView, "field 'youLost_TextView'", TextView.class);
    target.youVersusLayout = Utils.findRequiredViewAsType(source, R.id.youVersus_Layout, "field 'youVersusLayout'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    UserProfileFragment target = this.target;
    // The check and the reset below make unbind idempotent-fail: the first call succeeds, and any
    // later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each bound field is nulled so the fragment no longer holds its old views.
    target.sendFriendRequest_FAB = null;
    target.removeFriendFAB = null;
    target.thisFragmentLayout = null;
    target.progressBar = null;
    target.loadingProgressBar = null;
    target.youVersus = null;
    target.youWon_TextView = null;
    target.youLost_TextView = null;
    target.youVersusLayout = null;
  }
}
