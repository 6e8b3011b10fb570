/*
 * Fills the WebView and close-button fields of a ShowArticleActivity by looking up their ids under
 * a root view, which defaults to the window's decor view, and sets them to null on unbind. Each
 * lookup is required, so a layout lacking either id fails at bind time, and unbind throws if the
 * target was already cleared.
 */
package com.dalvania.wikirace;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ShowArticleActivity_ViewBinding implements Unbinder {
  private ShowArticleActivity target;

  @UiThread
  public ShowArticleActivity_ViewBinding(ShowArticleActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShowArticleActivity_ViewBinding(ShowArticleActivity target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.savedArticles_WebView, "field 'webView'", WebView.class);
    target.closeSavedArticleButton = Utils.findRequiredViewAsType(source, R.id.closeSavedArticle_Button, "field 'closeSavedArticleButton'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShowArticleActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.closeSavedArticleButton = null;
  }
}
