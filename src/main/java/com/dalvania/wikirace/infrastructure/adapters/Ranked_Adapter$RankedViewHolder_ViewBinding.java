/*
 * Binds the four views of a ranking row to the fields of Ranked_Adapter.RankedViewHolder, looking
 * each one up by id in the row's root view. The constructor does every lookup once, and unbind
 * nulls the fields again. A binding can be cleared only once, because unbind throws once target is
 * null.
 */
package com.dalvania.wikirace.infrastructure.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvania.wikirace.R;

public class Ranked_Adapter$RankedViewHolder_ViewBinding implements Unbinder {
  private Ranked_Adapter.RankedViewHolder target;

  public Ranked_Adapter$RankedViewHolder_ViewBinding(
      Ranked_Adapter.RankedViewHolder target,
      View source
  ) {
    this.target = target;

    // The quoted text names the field in the error ButterKnife raises when the id is missing from
    // the layout or the view has a different type.
    target.ranked_name = Utils.findRequiredViewAsType(
        source,
        R.id.ranked_user_name_TextView,
        "field 'ranked_name'",
        TextView.class
    );
    target.ranked_index = Utils.findRequiredViewAsType(
        source,
        R.id.ranked_index_TextView,
        "field 'ranked_index'",
        TextView.class
    );
    target.rank_points = Utils.findRequiredViewAsType(
        source,
        R.id.user_rank_points_TextView,
        "field 'rank_points'",
        TextView.class
    );
    target.countryFlagImageView = Utils.findRequiredViewAsType(
        source,
        R.id.countryFlag_imageView,
        "field 'countryFlagImageView'",
        ImageView.class
    );
  }

  @Override
  public void unbind() {
    Ranked_Adapter.RankedViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes the null check above reject any second unbind call.
    this.target = null;

    target.ranked_name = null;
    target.ranked_index = null;
    target.rank_points = null;
    target.countryFlagImageView = null;
  }
}
