/*
 * Binds the five score TextView fields of a SuccessSingleActivity.GameScoreLayout to views found
 * under a given root, and clears them again on unbind. The constructor must run before unbind, and
 * each instance serves one binding, because unbind clears its target.
 */
package com.dalvania.wikirace.single_player;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvania.wikirace.R;

public class SuccessSingleActivity$GameScoreLayout_ViewBinding implements Unbinder {
  private SuccessSingleActivity.GameScoreLayout target;

  public SuccessSingleActivity$GameScoreLayout_ViewBinding(SuccessSingleActivity.GameScoreLayout target,
      View source) {
    this.target = target;

    // Each lookup throws at once, naming the field, when the id is missing under source or its
    // view is not a TextView, so a layout change fails here instead of leaving a null field.
    target.stepsCountTextView = Utils.findRequiredViewAsType(source, R.id.stepsCountTextView, "field 'stepsCountTextView'", TextView.class);
    target.time_TextView = Utils.findRequiredViewAsType(source, R.id.time_TextView, "field 'time_TextView'", TextView.class);
    target.timePointsTextView = Utils.findRequiredViewAsType(source, R.id.timePointsTextView, "field 'timePointsTextView'", TextView.class);
    target.stepsPointsTextView = Utils.findRequiredViewAsType(source, R.id.stepsPointsTextView, "field 'stepsPointsTextView'", TextView.class);
    target.finishLinePointsTextView = Utils.findRequiredViewAsType(source, R.id.finishLinePointsTextView, "field 'finishLinePointsTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    SuccessSingleActivity.GameScoreLayout target = this.target;
    // Clearing target before the fields makes a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.stepsCountTextView = null;
    target.time_TextView = null;
    target.timePointsTextView = null;
    target.stepsPointsTextView = null;
    target.finishLinePointsTextView = null;
  }
}
