/*
 * Connects SuccessSingleActivity's three button fields to their views and clears them on unbind;
 * the one-argument constructor uses the activity window's decor view as the root to search.
 */
package com.dalvania.wikirace.single_player;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvania.wikirace.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class SuccessSingleActivity_ViewBinding implements Unbinder {
  private SuccessSingleActivity target;

  @UiThread
  public SuccessSingleActivity_ViewBinding(SuccessSingleActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SuccessSingleActivity_ViewBinding(SuccessSingleActivity target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing or the view is not a
    // FloatingActionButton.
    target.showArticlesPathFAB = Utils.findRequiredViewAsType(source, R.id.showArticlesPath_FAB, "field 'showArticlesPathFAB'", FloatingActionButton.class);
    target.homeFAB = Utils.findRequiredViewAsType(source, R.id.home_FAB, "field 'homeFAB'", FloatingActionButton.class);
    target.newGameFAB = Utils.findRequiredViewAsType(source, R.id.newGame_FAB, "field 'newGameFAB'", FloatingActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SuccessSingleActivity target = this.target;
    // A second unbind throws; @CallSuper expects any override to call this one so the fields are
    // still cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.showArticlesPathFAB = null;
    target.homeFAB = null;
    target.newGameFAB = null;
  }
}
