/*
 * Binds the five views of a friend row to the fields of FriendsList_Adapter.FriendViewHolder and
 * clears them again in unbind. The constructor must run before the holder reads any of those
 * fields. unbind works once per binding, because a second call finds the target already cleared
 * and throws.
 */
package com.dalvania.wikirace.infrastructure.adapters;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvania.wikirace.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class FriendsList_Adapter$FriendViewHolder_ViewBinding implements Unbinder {
  private FriendsList_Adapter.FriendViewHolder target;

  public FriendsList_Adapter$FriendViewHolder_ViewBinding(
      FriendsList_Adapter.FriendViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType looks each id up under source and casts it to the given class. The
    // quoted field name goes into the exception raised when the row layout lacks that id.
    target.name_TextView = Utils.findRequiredViewAsType(source, R.id.friend_name_TextView, "field 'name_TextView'", TextView.class);
    target.friendsProgressBar = Utils.findRequiredViewAsType(source, R.id.friend_ProgressBar, "field 'friendsProgressBar'", ProgressBar.class);
    target.raceProgressBar = Utils.findRequiredViewAsType(source, R.id.race_ProgressBar, "field 'raceProgressBar'", ProgressBar.class);
    target.challengeBtn = Utils.findRequiredViewAsType(source, R.id.friend_challenge_Btn, "field 'challengeBtn'", FloatingActionButton.class);
    target.raceBtn = Utils.findRequiredViewAsType(source, R.id.race_btn, "field 'raceBtn'", FloatingActionButton.class);
  }

  @Override
  public void unbind() {
    FriendsList_Adapter.FriendViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so that any later call reaches the throw above.
    this.target = null;

    target.name_TextView = null;
    target.friendsProgressBar = null;
    target.raceProgressBar = null;
    target.challengeBtn = null;
    target.raceBtn = null;
  }
}
