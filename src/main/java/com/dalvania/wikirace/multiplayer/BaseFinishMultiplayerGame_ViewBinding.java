/*
 * Copies the finish screen's five shared views out of a root view into the activity's public
 * fields, and nulls those fields again on unbind. Construction fails at once if any ID is missing
 * from the layout or has the wrong view type. Unbind works once per binding, because it drops its
 * target before it clears the fields.
 */
package com.dalvania.wikirace.multiplayer;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvania.wikirace.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Binds the finish screen's shared views by ID and fails fast if the layout lacks any of them.
 */
public class BaseFinishMultiplayerGame_ViewBinding implements Unbinder {
  private BaseFinishMultiplayerGame target;

  public BaseFinishMultiplayerGame_ViewBinding(BaseFinishMultiplayerGame target) {
    // The search starts at the window's decor view, so setContentView must already have run, as it
    // does in BaseFinishMultiplayerGame.onCreate before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  public BaseFinishMultiplayerGame_ViewBinding(BaseFinishMultiplayerGame target, View source) {
    this.target = target;

    // The quoted field name goes into the exception that findRequiredViewAsType throws when the
    // view is absent or is not of the given class.
    target.bottom_FAB = Utils.findRequiredViewAsType(source, R.id.bottom_FAB, "field 'bottom_FAB'", FloatingActionButton.class);
    target.bottom_FAB_description = Utils.findRequiredViewAsType(source, R.id.bottom_FAB_description, "field 'bottom_FAB_description'", TextView.class);
    target.youWonLost_TextView = Utils.findRequiredViewAsType(source, R.id.youWonLost_TextView, "field 'youWonLost_TextView'", TextView.class);
    target.topImageView = Utils.findRequiredViewAsType(source, R.id.topImageView, "field 'topImageView'", ImageView.class);
    target.loadingProgressBar = Utils.findRequiredViewAsType(source, R.id.loadingProgressBar, "field 'loadingProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseFinishMultiplayerGame target = this.target;
    // A second call throws here, so the fields of a target the binding no longer holds are never
    // touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bottom_FAB = null;
    target.bottom_FAB_description = null;
    target.youWonLost_TextView = null;
    target.topImageView = null;
    target.loadingProgressBar = null;
  }
}
