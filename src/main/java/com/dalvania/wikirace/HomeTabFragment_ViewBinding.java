/*
 * Connects HomeTabFragment to its inflated layout for ButterKnife. The constructor looks up four
 * required views and assigns them to the fragment's fields. unbind nulls those fields and drops
 * the fragment reference.
 */
package com.dalvania.wikirace;

import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class HomeTabFragment_ViewBinding implements Unbinder {
  private HomeTabFragment target;

  @UiThread
  public HomeTabFragment_ViewBinding(HomeTabFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type; the
    // quoted field name goes into that error message.
    target.latestGamesFAB = Utils.findRequiredViewAsType(source, R.id.latestGames_FAB, "field 'latestGamesFAB'", FloatingActionButton.class);
    target.settingsFAB = Utils.findRequiredViewAsType(source, R.id.settings_FAB, "field 'settingsFAB'", FloatingActionButton.class);
    target.statisticsFAB = Utils.findRequiredViewAsType(source, R.id.statistics_FAB, "field 'statisticsFAB'", FloatingActionButton.class);
    target.playButton = Utils.findRequiredViewAsType(source, R.id.singlePlayerBtn, "field 'playButton'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeTabFragment target = this.target;
    // Clearing target first makes a second unbind fail here, so the fields are never cleared twice
    // and the binding cannot be reused.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.latestGamesFAB = null;
    target.settingsFAB = null;
    target.statisticsFAB = null;
    target.playButton = null;
  }
}
