/*
 * Connects the image and four text views of a race row to the fields of
 * RacesFeed_Adapter.RaceViewHolder, and unbind clears them. The fields hold views only after this
 * constructor runs. unbind succeeds once per binding, since a second call finds the target null
 * and throws.
 */
package com.dalvania.wikirace.infrastructure.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvania.wikirace.R;

public class RacesFeed_Adapter$RaceViewHolder_ViewBinding implements Unbinder {
  private RacesFeed_Adapter.RaceViewHolder target;

  public RacesFeed_Adapter$RaceViewHolder_ViewBinding(RacesFeed_Adapter.RaceViewHolder target,
      View source) {
    this.target = target;

    // The field names differ from the ids: image comes from row_ImageView, and the name field from
    // title_TextView.
    target.image = Utils.findRequiredViewAsType(source, R.id.row_ImageView, "field 'image'", ImageView.class);
    target.inviter_invited_Name_TextView = Utils.findRequiredViewAsType(source, R.id.title_TextView, "field 'inviter_invited_Name_TextView'", TextView.class);
    target.randomArticleA_title_TextView = Utils.findRequiredViewAsType(source, R.id.random_A_title_TextView, "field 'randomArticleA_title_TextView'", TextView.class);
    target.randomArticleB_title_TextView = Utils.findRequiredViewAsType(source, R.id.random_B_title_TextView, "field 'randomArticleB_title_TextView'", TextView.class);
    target.status_TextView = Utils.findRequiredViewAsType(source, R.id.status_TextView, "field 'status_TextView'", TextView.class);
  }

  @Override
  public void unbind() {
    RacesFeed_Adapter.RaceViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before the fields are nulled, which is what makes a second unbind
    // throw.
    this.target = null;

    target.image = null;
    target.inviter_invited_Name_TextView = null;
    target.randomArticleA_title_TextView = null;
    target.randomArticleB_title_TextView = null;
    target.status_TextView = null;
  }
}
