/*
 * Connects each view field of a UserProfileLayout to the view with the matching id under a source
 * view, and later clears those fields. ButterKnife.bind in the UserProfileLayout constructor
 * creates it, and unbind may be called only once.
 */
package com.dalvania.wikirace.infrastructure.custom_views;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvania.wikirace.R;

public class UserProfileLayout_ViewBinding implements Unbinder {
  /**
   * Holds the bound layout until unbind; null afterwards marks the bindings as already cleared.
   */
  private UserProfileLayout target;

  /**
   * Each lookup searches source for the id and checks the view's type. A missing id or a wrong
   * type makes the lookup fail, and the quoted field description goes into that error message. All
   * thirteen annotated fields are set here.
   */
  public UserProfileLayout_ViewBinding(UserProfileLayout target, View source) {
    this.target = target;

    target.currentView = Utils.findRequiredViewAsType(source, R.id.user_info_layout, "field 'currentView'", ConstraintLayout.class);
    target.userNicknameTextView = Utils.findRequiredViewAsType(source, R.id.userNicknameTextView, "field 'userNicknameTextView'", TextView.class);
    target.userLevelTextView = Utils.findRequiredViewAsType(source, R.id.userLevelTextView, "field 'userLevelTextView'", TextView.class);
    target.userNextLevelTextView = Utils.findRequiredViewAsType(source, R.id.userNextLevelTextView, "field 'userNextLevelTextView'", TextView.class);
    target.countryFlagImageView = Utils.findRequiredViewAsType(source, R.id.countryFlag_imageView, "field 'countryFlagImageView'", ImageView.class);
    target.rankImageView = Utils.findRequiredViewAsType(source, R.id.rankImageView, "field 'rankImageView'", ImageView.class);
    target.userRankTextView = Utils.findRequiredViewAsType(source, R.id.userRankTextView, "field 'userRankTextView'", TextView.class);
    target.userCurrentExp = Utils.findRequiredViewAsType(source, R.id.userCurrentExp_TextView, "field 'userCurrentExp'", TextView.class);
    target.userCurrentExpToNextLevel = Utils.findRequiredViewAsType(source, R.id.userExpToNextLevel_TextView, "field 'userCurrentExpToNextLevel'", TextView.class);
    target.skillTextView = Utils.findRequiredViewAsType(source, R.id.skill_textView, "field 'skillTextView'", TextView.class);
    target.userWinsCount_TextView = Utils.findRequiredViewAsType(source, R.id.singleWinsCount_textView, "field 'userWinsCount_TextView'", TextView.class);
    target.userRefreshCount_TextView = Utils.findRequiredViewAsType(source, R.id.singleRefreshCount_textView, "field 'userRefreshCount_TextView'", TextView.class);
    target.expProgressBar = Utils.findRequiredViewAsType(source, R.id.expProgressBar, "field 'expProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    UserProfileLayout target = this.target;
    // The target is copied and then cleared before any field is touched, so a second call throws
    // instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the layout's references to its views, so the layout no longer
    // keeps that view hierarchy reachable.
    target.currentView = null;
    target.userNicknameTextView = null;
    target.userLevelTextView = null;
    target.userNextLevelTextView = null;
    target.countryFlagImageView = null;
    target.rankImageView = null;
    target.userRankTextView = null;
    target.userCurrentExp = null;
    target.userCurrentExpToNextLevel = null;
    target.skillTextView = null;
    target.userWinsCount_TextView = null;
    target.userRefreshCount_TextView = null;
    target.expProgressBar = null;
  }
}
