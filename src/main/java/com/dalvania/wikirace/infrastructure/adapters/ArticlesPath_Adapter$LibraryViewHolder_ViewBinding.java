/*
 * Wires the articles-path row holder to its title text and arrow image, and clears them again on
 * unbind. The constructor fetches each view by id from the row's root view and writes it into the
 * holder. findRequiredViewAsType throws if the id is absent or the view has another type, naming
 * the field in its message.
 */
package com.dalvania.wikirace.infrastructure.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvania.wikirace.R;

public class ArticlesPath_Adapter$LibraryViewHolder_ViewBinding implements Unbinder {
  private ArticlesPath_Adapter.LibraryViewHolder target;

  public ArticlesPath_Adapter$LibraryViewHolder_ViewBinding(ArticlesPath_Adapter.LibraryViewHolder target,
      View source) {
    this.target = target;

    target.articleTitle_textView = Utils.findRequiredViewAsType(source, R.id.articleTitle_textView, "field 'articleTitle_textView'", TextView.class);
    target.arrow = Utils.findRequiredViewAsType(source, R.id.articlesPathRow_Arrow, "field 'arrow'", ImageView.class);
  }

  @Override
  public void unbind() {
    ArticlesPath_Adapter.LibraryViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.articleTitle_textView = null;
    target.arrow = null;
  }
}
