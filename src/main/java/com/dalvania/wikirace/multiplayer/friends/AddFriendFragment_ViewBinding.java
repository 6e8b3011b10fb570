/*
 * Fills each view field of AddFriendFragment from the inflated layout and later clears them;
 * ButterKnife.bind(this, view) in that fragment's onCreateView creates this binding. The
 * constructor looks up every id in source, checks its type and assigns the field. unbind sets
 * every field to null, and the binding can be cleared only once.
 */
package com.dalvania.wikirace.multiplayer.friends;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvania.wikirace.R;
import com.dalvania.wikirace.infrastructure.custom_views.CustomEditText;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class AddFriendFragment_ViewBinding implements Unbinder {
  /**
   * A null target marks the binding as already cleared.
   */
  private AddFriendFragment target;

  public AddFriendFragment_ViewBinding(AddFriendFragment target, View source) {
    this.target = target;

    // The quoted field description appears in the exception raised when the id is missing or the
    // view has another type, which shows which field failed.
    target.addFriendEditText = Utils.findRequiredViewAsType(source, R.id.addFriend_EditText, "field 'addFriendEditText'", CustomEditText.class);
    target.searchFriend_FAB = Utils.findRequiredViewAsType(source, R.id.searchFriend_FAB, "field 'searchFriend_FAB'", FloatingActionButton.class);
    target.sendFriendRequest_FAB = Utils.findRequiredViewAsType(source, R.id.sendFriendRequest_FAB, "field 'sendFriendRequest_FAB'", FloatingActionButton.class);
    target.newSearchBtn = Utils.findRequiredViewAsType(source, R.id.newSearchBtn, "field 'newSearchBtn'", Button.class);
    target.searchProgressBar = Utils.findRequiredViewAsType(source, R.id.searchFriend_ProgressBar, "field 'searchProgressBar'", ProgressBar.class);
    target.addFriendProgressBar = Utils.findRequiredViewAsType(source, R.id.addFriend_ProgressBar, "field 'addFriendProgressBar'", ProgressBar.class);
    target.foundUserDisplayName_TextView = Utils.findRequiredViewAsType(source, R.id.foundUserDisplayName_TextView, "field 'foundUserDisplayName_TextView'", TextView.class);
    target.userWasFound_TextView = Utils.findRequiredViewAsType(source, R.id.userWasFound_TextView, "field 'userWasFound_TextView'", TextView.class);
  }

  @Override
  public void unbind() {
    AddFriendFragment target = this.target;
    // A second unbind call fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addFriendEditText = null;
    target.searchFriend_FAB = null;
    target.sendFriendRequest_FAB = null;
    target.newSearchBtn = null;
    target.searchProgressBar = null;
    target.addFriendProgressBar = null;
    target.foundUserDisplayName_TextView = null;
    target.userWasFound_TextView = null;
  }
}
