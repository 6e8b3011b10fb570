/*
 * Looks up nine views of the race-setup screen by resource id and stores them in the fields of the
 * given BaseActivityRaceGenerator, then sets those fields back to null on unbind. The one-argument
 * constructor searches from the activity window's decor view, so the content view must already be
 * set when it runs. Each lookup is required: a missing id or a view of another type makes
 * Utils.findRequiredViewAsType throw, and the quoted field description appears in the error.
 */
package com.dalvania.wikirace.multiplayer.races;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvania.wikirace.R;

public class BaseActivityRaceGenerator_ViewBinding implements Unbinder {
  /**
   * Held only between binding and unbind; once nulled it marks the binding as cleared, which is
   * how unbind detects a second call.
   */
  private BaseActivityRaceGenerator target;

  public BaseActivityRaceGenerator_ViewBinding(BaseActivityRaceGenerator target) {
    // Uses the decor view as the root so the lookups cover the whole window, not just one subtree.
    this(target, target.getWindow().getDecorView());
  }

  public BaseActivityRaceGenerator_ViewBinding(BaseActivityRaceGenerator target, View source) {
    this.target = target;

    target.senderName_TextView = Utils.findRequiredViewAsType(source, R.id.senderName_TextView, "field 'senderName_TextView'", TextView.class);
    target.receiverName_TextView = Utils.findRequiredViewAsType(source, R.id.receiverName_TextView, "field 'receiverName_TextView'", TextView.class);
    target.senderConnection_TextView = Utils.findRequiredViewAsType(source, R.id.senderConnection_TextView, "field 'senderConnection_TextView'", TextView.class);
    target.receiverConnection_TextView = Utils.findRequiredViewAsType(source, R.id.receiverConnection_TextView, "field 'receiverConnection_TextView'", TextView.class);
    target.receiverSpinner = Utils.findRequiredViewAsType(source, R.id.receiver_progressBar, "field 'receiverSpinner'", ProgressBar.class);
    target.senderSpinner = Utils.findRequiredViewAsType(source, R.id.sender_progressBar, "field 'senderSpinner'", ProgressBar.class);
    target.gameStartSpinner = Utils.findRequiredViewAsType(source, R.id.gameStart_progressBar, "field 'gameStartSpinner'", ProgressBar.class);
    target.receiverReady_ImageView = Utils.findRequiredViewAsType(source, R.id.receiverReady_imageView, "field 'receiverReady_ImageView'", ImageView.class);
    target.senderReady_ImageView = Utils.findRequiredViewAsType(source, R.id.senderReady_imageView, "field 'senderReady_ImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    BaseActivityRaceGenerator target = this.target;
    // A second unbind throws instead of doing nothing, because the first call already nulled
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field means the activity holds no view references after unbind.
    target.senderName_TextView = null;
    target.receiverName_TextView = null;
    target.senderConnection_TextView = null;
    target.receiverConnection_TextView = null;
    target.receiverSpinner = null;
    target.senderSpinner = null;
    target.gameStartSpinner = null;
    target.receiverReady_ImageView = null;
    target.senderReady_ImageView = null;
  }
}
