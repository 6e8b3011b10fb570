/*
 * Binds and clears RecyclerViewFragment's four view fields: the constructor looks each one up by
 * id in the inflated layout and fails if any is missing or of the wrong type, and unbind sets them
 * back to null.
 */
package com.dalvania.wikirace.infrastructure.base_activities_and_fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvania.wikirace.R;

public class RecyclerViewFragment_ViewBinding implements Unbinder {
  /**
   * Held only until unbind, which releases the fragment.
   */
  private RecyclerViewFragment target;

  public RecyclerViewFragment_ViewBinding(RecyclerViewFragment target, View source) {
    this.target = target;

    target.loadingProgressBar = Utils.findRequiredViewAsType(source, R.id.loading_ProgressBar, "field 'loadingProgressBar'", ProgressBar.class);
    target.emptyListTextView = Utils.findRequiredViewAsType(source, R.id.emptyList_TextView, "field 'emptyListTextView'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.bottomImageView = Utils.findRequiredViewAsType(source, R.id.recyclerViewFragment_bottom_imageView, "field 'bottomImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    RecyclerViewFragment target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadingProgressBar = null;
    target.emptyListTextView = null;
    target.recyclerView = null;
    target.bottomImageView = null;
  }
}
