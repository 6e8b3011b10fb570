/*
 * Connects ArticlesPathFragment's four annotated fields to their views under a given root, after
 * the base binding handles the inherited fields, and clears them again on unbind.
 */
package com.dalvania.wikirace.single_player;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.dalvania.wikirace.R;
import com.dalvania.wikirace.infrastructure.base_activities_and_fragments.RecyclerViewFragment_ViewBinding;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class ArticlesPathFragment_ViewBinding extends RecyclerViewFragment_ViewBinding {
  private ArticlesPathFragment target;

  public ArticlesPathFragment_ViewBinding(ArticlesPathFragment target, View source) {
    // The super call first binds the base list fragment's views from the same root.
    super(target, source);
    this.target = target;

    // Each lookup fails with an exception naming the field if the id is missing or the view has
    // another type.
    target.goBackFAB = Utils.findRequiredViewAsType(source, R.id.goBack_FAB, "field 'goBackFAB'", FloatingActionButton.class);
    target.randomArticleB_TextView = Utils.findRequiredViewAsType(source, R.id.random_B_title_TextView, "field 'randomArticleB_TextView'", TextView.class);
    target.randomArticleB_Info_TextView = Utils.findRequiredViewAsType(source, R.id.randomArticleB_Info_TextView, "field 'randomArticleB_Info_TextView'", TextView.class);
    target.thumbnailImageView = Utils.findRequiredViewAsType(source, R.id.gameThumbnail_ImageView, "field 'thumbnailImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    ArticlesPathFragment target = this.target;
    // Unbinding twice throws; the base unbind runs last so inherited fields are cleared as well.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.goBackFAB = null;
    target.randomArticleB_TextView = null;
    target.randomArticleB_Info_TextView = null;
    target.thumbnailImageView = null;

    super.unbind();
  }
}
