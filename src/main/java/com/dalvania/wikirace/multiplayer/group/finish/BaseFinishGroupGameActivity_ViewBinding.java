/*
 * Connects the winner text and winner picture of a finish screen to its layout views, on top of
 * the views the parent binding already fills. unbind clears the fields so a finished screen no
 * longer holds its views.
 */
package com.dalvania.wikirace.multiplayer.group.finish;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.dalvania.wikirace.R;
import com.dalvania.wikirace.multiplayer.BaseFinishMultiplayerGame_ViewBinding;

public class BaseFinishGroupGameActivity_ViewBinding extends BaseFinishMultiplayerGame_ViewBinding {
  private BaseFinishGroupGameActivity target;

  public BaseFinishGroupGameActivity_ViewBinding(BaseFinishGroupGameActivity target) {
    // With no source view given, views are looked up in the window's decor view, which is the
    // whole screen.
    this(target, target.getWindow().getDecorView());
  }

  public BaseFinishGroupGameActivity_ViewBinding(BaseFinishGroupGameActivity target, View source) {
    super(target, source);

    this.target = target;

    // A missing view id or a view of the wrong type fails here, when the binding is created, not
    // later when the field is used.
    target.winnerName_TextView = Utils.findRequiredViewAsType(source, R.id.winnerName_TextView, "field 'winnerName_TextView'", TextView.class);
    target.wonGame_ImageView = Utils.findRequiredViewAsType(source, R.id.wonGame_ImageView, "field 'wonGame_ImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    BaseFinishGroupGameActivity target = this.target;
    // A second unbind fails, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears this class's fields before the parent clears its own.
    target.winnerName_TextView = null;
    target.wonGame_ImageView = null;

    super.unbind();
  }
}
