/*
 * Binds the title text and remove button of a saved-article row to
 * SavedArticles_Adapter.RankedViewHolder by id, and nulls both fields on unbind. A second unbind
 * throws, because target is cleared by the first.
 */
package com.dalvania.wikirace.infrastructure.adapters;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvania.wikirace.R;

public class SavedArticles_Adapter$RankedViewHolder_ViewBinding implements Unbinder {
  private SavedArticles_Adapter.RankedViewHolder target;

  public SavedArticles_Adapter$RankedViewHolder_ViewBinding(
      SavedArticles_Adapter.RankedViewHolder target,
      View source
  ) {
    this.target = target;

    target.articleTitle = Utils.findRequiredViewAsType(
        source,
        R.id.savedArticleTitle_TextView,
        "field 'articleTitle'",
        TextView.class
    );
    // The lookup also checks the view's type, so the layout must use an ImageButton for this id.
    target.removeButton = Utils.findRequiredViewAsType(
        source,
        R.id.removeSavedArticleBtn,
        "field 'removeButton'",
        ImageButton.class
    );
  }

  @Override
  public void unbind() {
    SavedArticles_Adapter.RankedViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Setting target to null before clearing the fields is what makes the check above catch
    // repeated calls.
    this.target = null;

    target.articleTitle = null;
    target.removeButton = null;
  }
}
