/*
 * Binds the rematch views of BaseFinishRaceActivity's layout to its fields and releases them
 * again. The constructor first lets the parent binding attach the base screen's views. It then
 * looks up each rematch view by id and type. unbind clears these fields before the parent clears
 * its own.
 */
package com.dalvania.wikirace.multiplayer.races.finish;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.Utils;

import com.dalvania.wikirace.R;
import com.dalvania.wikirace.multiplayer.BaseFinishMultiplayerGame_ViewBinding;

public class BaseFinishRaceActivity_ViewBinding extends BaseFinishMultiplayerGame_ViewBinding {
  private BaseFinishRaceActivity target;

  public BaseFinishRaceActivity_ViewBinding(BaseFinishRaceActivity target) {
    // With no source view given, lookups run against the activity window's decor view, which holds
    // the whole layout.
    this(target, target.getWindow().getDecorView());
  }

  public BaseFinishRaceActivity_ViewBinding(BaseFinishRaceActivity target, View source) {
    // The parent binds its fields first, so the base views are in place before the rematch views
    // are set.
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws when the id is missing from the layout or the view has another
    // type, naming the field in the message.
    target.rematchReady_imageButton = Utils.findRequiredViewAsType(source, R.id.rematchReady_imageButton, "field 'rematchReady_imageButton'", ImageButton.class);
    target.rematchNotReady_imageButton = Utils.findRequiredViewAsType(source, R.id.rematchNotReady_imageButton, "field 'rematchNotReady_imageButton'", ImageButton.class);
    target.opponentRematch_ImageView = Utils.findRequiredViewAsType(source, R.id.opponentRematch_ImageView, "field 'opponentRematch_ImageView'", ImageView.class);
    target.opponentRematch_ProgressBar = Utils.findRequiredViewAsType(source, R.id.opponentRematch_ProgressBar, "field 'opponentRematch_ProgressBar'", ProgressBar.class);
    target.opponentName_TextView = Utils.findRequiredViewAsType(source, R.id.opponentName_textView, "field 'opponentName_TextView'", TextView.class);
    target.rematchLayout = Utils.findRequiredViewAsType(source, R.id.raceRematch_constraintLayout, "field 'rematchLayout'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    BaseFinishRaceActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rematchReady_imageButton = null;
    target.rematchNotReady_imageButton = null;
    target.opponentRematch_ImageView = null;
    target.opponentRematch_ProgressBar = null;
    target.opponentName_TextView = null;
    target.rematchLayout = null;

    // The parent's fields are cleared last, mirroring the order used when binding.
    super.unbind();
  }
}
