/*
 * Fills the five view fields of a challenge feed row holder from the row layout, and nulls them
 * again when the binding is released. Each lookup is required, so a missing id or a wrong view
 * class throws when the holder is bound. The failure does not wait until convert later writes to
 * the field.
 */
package com.dalvania.wikirace.infrastructure.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvania.wikirace.R;

public class ChallengesFeed_Adapter$ChallengeViewHolder_ViewBinding implements Unbinder {
  private ChallengesFeed_Adapter.ChallengeViewHolder target;

  public ChallengesFeed_Adapter$ChallengeViewHolder_ViewBinding(ChallengesFeed_Adapter.ChallengeViewHolder target,
      View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.row_ImageView, "field 'image'", ImageView.class);
    target.challenger_challenged_Name_TextView = Utils.findRequiredViewAsType(source, R.id.title_TextView, "field 'challenger_challenged_Name_TextView'", TextView.class);
    target.randomArticleA_title_TextView = Utils.findRequiredViewAsType(source, R.id.random_A_title_TextView, "field 'randomArticleA_title_TextView'", TextView.class);
    target.randomArticleB_title_TextView = Utils.findRequiredViewAsType(source, R.id.random_B_title_TextView, "field 'randomArticleB_title_TextView'", TextView.class);
    target.status_TextView = Utils.findRequiredViewAsType(source, R.id.status_TextView, "field 'status_TextView'", TextView.class);
  }

  @Override
  public void unbind() {
    ChallengesFeed_Adapter.ChallengeViewHolder target = this.target;
    // Clearing the target first makes unbind a one-shot call: a second call finds null and throws
    // instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.challenger_challenged_Name_TextView = null;
    target.randomArticleA_title_TextView = null;
    target.randomArticleB_title_TextView = null;
    target.status_TextView = null;
  }
}
