/*
 * Connects the six views that VoteForArticlesLayout declares itself to the views with matching ids
 * under a source view, and clears them on unbind. Fields of the parent RandomArticlesLayout are
 * not touched here, because its constructor finds them with findViewById.
 */
package com.dalvania.wikirace.infrastructure.custom_views;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvania.wikirace.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class VoteForArticlesLayout_ViewBinding implements Unbinder {
  private VoteForArticlesLayout target;

  /**
   * A missing id or a wrong view type makes the lookup fail, with the quoted field description in
   * the message.
   */
  public VoteForArticlesLayout_ViewBinding(VoteForArticlesLayout target, View source) {
    this.target = target;

    target.raceStatus_TextView = Utils.findRequiredViewAsType(source, R.id.raceStatus_TextView, "field 'raceStatus_TextView'", TextView.class);
    target.spinner = Utils.findRequiredViewAsType(source, R.id.race_spinner, "field 'spinner'", ProgressBar.class);
    target.currentUserReadyBtn = Utils.findRequiredViewAsType(source, R.id.currentUserReady_imageButton, "field 'currentUserReadyBtn'", ImageButton.class);
    target.currentUserSkipBtn = Utils.findRequiredViewAsType(source, R.id.currentUserSkip_imageButton, "field 'currentUserSkipBtn'", ImageButton.class);
    target.preview_FAB = Utils.findRequiredViewAsType(source, R.id.racePreview_FAB, "field 'preview_FAB'", FloatingActionButton.class);
    target.previewWebView = Utils.findRequiredViewAsType(source, R.id.preview_WebView, "field 'previewWebView'", WebView.class);
  }

  @Override
  public void unbind() {
    VoteForArticlesLayout target = this.target;
    // Clearing the target before the fields makes a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.raceStatus_TextView = null;
    target.spinner = null;
    target.currentUserReadyBtn = null;
    target.currentUserSkipBtn = null;
    target.preview_FAB = null;
    target.previewWebView = null;
  }
}
