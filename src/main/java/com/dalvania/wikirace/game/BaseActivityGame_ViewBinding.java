/*
 * Finds each view the game activity uses under a root view and stores it in the activity's fields,
 * then clears those fields again on unbind. The one-argument constructor uses the activity
 * window's decor view as the root. Binding happens once per instance, and unbind may succeed only
 * once.
 */
package com.dalvania.wikirace.game;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvania.wikirace.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class BaseActivityGame_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null to mark the bindings cleared.
   */
  private BaseActivityGame target;

  public BaseActivityGame_ViewBinding(BaseActivityGame target) {
    // The decor view is the root of the whole window, so ids inside the activity's content layout
    // are found from it.
    this(target, target.getWindow().getDecorView());
  }

  public BaseActivityGame_ViewBinding(BaseActivityGame target, View source) {
    this.target = target;

    // Each lookup casts the view found by id to the given class, and the quoted field name is used
    // in the exception if the id is missing or the view has another type.
    target.horizontalLoadingProgressBar = Utils
        .findRequiredViewAsType(source, R.id.game_horizontal_progressBar, "field 'horizontalLoadingProgressBar'", ProgressBar.class);
    target.timerTextView = Utils.findRequiredViewAsType(source, R.id.timerTextView, "field 'timerTextView'", TextView.class);
    target.target_article_Txt = Utils.findRequiredViewAsType(source, R.id.targetArticle_Txt, "field 'target_article_Txt'", TextView.class);
    target.stepsTextView = Utils.findRequiredViewAsType(source, R.id.stepsTextView, "field 'stepsTextView'", TextView.class);
    target.navigationView = Utils.findRequiredViewAsType(source, R.id.navigation, "field 'navigationView'", BottomNavigationView.class);
    target.gameTitle_TextView = Utils.findRequiredViewAsType(source, R.id.gameTitle_TextView, "field 'gameTitle_TextView'", TextView.class);
    target.editTextSearch = Utils.findRequiredViewAsType(source, R.id.editTextSearch, "field 'editTextSearch'", EditText.class);
    target.searchFloating_Top = Utils
        .findRequiredViewAsType(source, R.id.searchFloating_Top, "field 'searchFloating_Top'", FloatingActionButton.class);
    target.findNextFloating = Utils.findRequiredViewAsType(source, R.id.findNext_Floating, "field 'findNextFloating'", FloatingActionButton.class);
    target.closeSearchFloating = Utils
        .findRequiredViewAsType(source, R.id.closeSearchFloating, "field 'closeSearchFloating'", FloatingActionButton.class);
    target.resetSearchFloating = Utils
        .findRequiredViewAsType(source, R.id.resetSearchFloating_Top, "field 'resetSearchFloating'", FloatingActionButton.class);
    target.saveArticleForLaterFloat = Utils
        .findRequiredViewAsType(source, R.id.saveArticle_FAB, "field 'saveArticleForLaterFloat'", FloatingActionButton.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.wikiWebView, "field 'webView'", WebView.class);
    // Bound as a plain View with no type check, so any view type with this id is accepted.
    target.fragmentPreviewArticle = Utils.findRequiredView(source, R.id.articlePreviewFragment, "field 'fragmentPreviewArticle'");
  }

  @Override
  public void unbind() {
    BaseActivityGame target = this.target;
    // A second unbind finds null here and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind, every bound field in the activity is null, so any later use of these views
    // there would get null.
    target.horizontalLoadingProgressBar = null;
    target.timerTextView = null;
    target.target_article_Txt = null;
    target.stepsTextView = null;
    target.navigationView = null;
    target.gameTitle_TextView = null;
    target.editTextSearch = null;
    target.searchFloating_Top = null;
    target.findNextFloating = null;
    target.closeSearchFloating = null;
    target.resetSearchFloating = null;
    target.saveArticleForLaterFloat = null;
    target.webView = null;
    target.fragmentPreviewArticle = null;
  }
}
