/*
 * Binds the twelve @BindView fields of BaseActivityRandomArticles. The constructor looks up each
 * id in a source view, checks its type and assigns it to the target. unbind clears the target
 * reference and nulls every field, and it can succeed only once per binding.
 */
package com.dalvania.wikirace.random_articles_generators;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvania.wikirace.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public class BaseActivityRandomArticles_ViewBinding implements Unbinder {
  private BaseActivityRandomArticles target;

  public BaseActivityRandomArticles_ViewBinding(BaseActivityRandomArticles target) {
    // Uses the window's decor view as the source, so every id in the content set by setContentView
    // can be found; the binding must happen after that call.
    this(target, target.getWindow().getDecorView());
  }

  public BaseActivityRandomArticles_ViewBinding(BaseActivityRandomArticles target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException, naming the field in the quoted text, if the id is
    // missing or the view has the wrong type.
    target.timerTextView = Utils.findRequiredViewAsType(source, R.id.timerTextView_SinglePlayer, "field 'timerTextView'", TextView.class);
    target.navigationView = Utils.findRequiredViewAsType(source, R.id.navigation, "field 'navigationView'", BottomNavigationView.class);
    target.challengedPlayer_TextView = Utils.findRequiredViewAsType(source, R.id.challengedPlayer_TextView, "field 'challengedPlayer_TextView'", TextView.class);
    target.skill_textView = Utils.findRequiredViewAsType(source, R.id.skill_textView_Single, "field 'skill_textView'", TextView.class);
    target.skill_icon = Utils.findRequiredViewAsType(source, R.id.skill_icon_small, "field 'skill_icon'", ImageView.class);
    target.refreshTextView = Utils.findRequiredViewAsType(source, R.id.refresh_textView_Single, "field 'refreshTextView'", TextView.class);
    target.refresh_icon = Utils.findRequiredViewAsType(source, R.id.refresh_icon_small, "field 'refresh_icon'", ImageView.class);
    target.arrowDown = Utils.findRequiredViewAsType(source, R.id.arrowDown, "field 'arrowDown'", ImageView.class);
    target.timerIconSmall = Utils.findRequiredViewAsType(source, R.id.timerIconSmall, "field 'timerIconSmall'", ImageView.class);
    target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", ProgressBar.class);
    target.horizontal_progress_small = Utils.findRequiredViewAsType(source, R.id.horizontalSmall, "field 'horizontal_progress_small'", ProgressBar.class);
    target.articlePreview_WebView = Utils.findRequiredViewAsType(source, R.id.preview_WebView, "field 'articlePreview_WebView'", WebView.class);
  }

  @Override
  public void unbind() {
    BaseActivityRandomArticles target = this.target;
    // A second unbind call fails here, because the target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields are nulled, so any later unbind is rejected.
    this.target = null;

    target.timerTextView = null;
    target.navigationView = null;
    target.challengedPlayer_TextView = null;
    target.skill_textView = null;
    target.skill_icon = null;
    target.refreshTextView = null;
    target.refresh_icon = null;
    target.arrowDown = null;
    target.timerIconSmall = null;
    target.spinner = null;
    target.horizontal_progress_small = null;
    target.articlePreview_WebView = null;
  }
}
