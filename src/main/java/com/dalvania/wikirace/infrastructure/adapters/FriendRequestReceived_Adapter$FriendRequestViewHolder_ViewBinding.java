/*
 * Attaches the sender name, the accept and decline buttons and their two progress bars of a friend
 * request row to the holder's fields, and detaches them on unbind. Binding runs inside the
 * holder's constructor before its click listeners are set, so the buttons are non-null by then. A
 * missing or mistyped view throws with the field name in the message.
 */
package com.dalvania.wikirace.infrastructure.adapters;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvania.wikirace.R;

public class FriendRequestReceived_Adapter$FriendRequestViewHolder_ViewBinding implements Unbinder {
  private FriendRequestReceived_Adapter.FriendRequestViewHolder target;

  public FriendRequestReceived_Adapter$FriendRequestViewHolder_ViewBinding(FriendRequestReceived_Adapter.FriendRequestViewHolder target,
      View source) {
    this.target = target;

    target.name_TextView = Utils.findRequiredViewAsType(source, R.id.sender_name, "field 'name_TextView'", TextView.class);
    target.acceptBtn = Utils.findRequiredViewAsType(source, R.id.acceptRequestBtn, "field 'acceptBtn'", ImageButton.class);
    target.declineBtn = Utils.findRequiredViewAsType(source, R.id.declineRequestBtn, "field 'declineBtn'", ImageButton.class);
    target.acceptProgressBar = Utils.findRequiredViewAsType(source, R.id.acceptProgressBar, "field 'acceptProgressBar'", ProgressBar.class);
    target.declineProgressBar = Utils.findRequiredViewAsType(source, R.id.declineProgressBar, "field 'declineProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    FriendRequestReceived_Adapter.FriendRequestViewHolder target = this.target;
    // A cleared target means unbind already ran, so repeating it throws rather than nulling the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name_TextView = null;
    target.acceptBtn = null;
    target.declineBtn = null;
    target.acceptProgressBar = null;
    target.declineProgressBar = null;
  }
}
