/*
 * Connects the six views of a latest-game row to the fields of
 * LatestGames_Adapter.LatestGamesViewHolder, and unbind sets those fields back to null. A holder
 * can read its fields only after this constructor has run. unbind can succeed only once per
 * binding, because the target is nulled on the first call and a repeat call throws.
 */
package com.dalvania.wikirace.infrastructure.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvania.wikirace.R;

public class LatestGames_Adapter$LatestGamesViewHolder_ViewBinding implements Unbinder {
  private LatestGames_Adapter.LatestGamesViewHolder target;

  public LatestGames_Adapter$LatestGamesViewHolder_ViewBinding(
      LatestGames_Adapter.LatestGamesViewHolder target, View source) {
    this.target = target;

    // Each id is looked up under source and cast to the given view class. The quoted field name
    // labels the exception raised when the row layout lacks that id.
    target.playerNameTextView = Utils.findRequiredViewAsType(source, R.id.playerName_TextView, "field 'playerNameTextView'", TextView.class);
    target.playerCountryImageView = Utils.findRequiredViewAsType(source, R.id.playerCountry_ImageView, "field 'playerCountryImageView'", ImageView.class);
    target.thumbnailImageView = Utils.findRequiredViewAsType(source, R.id.gameThumbnail_ImageView, "field 'thumbnailImageView'", ImageView.class);
    target.gameTime_TextView = Utils.findRequiredViewAsType(source, R.id.gameTime_TextView, "field 'gameTime_TextView'", TextView.class);
    target.gameSteps_TextView = Utils.findRequiredViewAsType(source, R.id.gameSteps_TextView, "field 'gameSteps_TextView'", TextView.class);
    target.timeTextView = Utils.findRequiredViewAsType(source, R.id.time_TextView, "field 'timeTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    LatestGames_Adapter.LatestGamesViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields is what makes a repeat unbind hit the exception above.
    this.target = null;

    target.playerNameTextView = null;
    target.playerCountryImageView = null;
    target.thumbnailImageView = null;
    target.gameTime_TextView = null;
    target.gameSteps_TextView = null;
    target.timeTextView = null;
  }
}
