/*
 * Connects BaseGroupGeneratorActivity to its layout by finding each annotated view by id and
 * storing it in the matching field, then clears those fields again on unbind.
 */
package com.dalvania.wikirace.multiplayer.group;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvania.wikirace.R;

public class BaseGroupGeneratorActivity_ViewBinding implements Unbinder {
  private BaseGroupGeneratorActivity target;

  /**
   * Uses the window's decor view as the root, so the activity's content view must already be set
   * when this runs.
   */
  public BaseGroupGeneratorActivity_ViewBinding(BaseGroupGeneratorActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BaseGroupGeneratorActivity_ViewBinding(BaseGroupGeneratorActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an error naming the field if the id is missing or the view
    // has another type.
    target.playersCount_ImageView = Utils.findRequiredViewAsType(source, R.id.playersCount_ImageView, "field 'playersCount_ImageView'", ImageView.class);
    target.playersCount_TextView = Utils.findRequiredViewAsType(source, R.id.playersCount_TextView, "field 'playersCount_TextView'", TextView.class);
    target.readyPlayersCount_TextView = Utils.findRequiredViewAsType(source, R.id.readyPlayersCount_TextView, "field 'readyPlayersCount_TextView'", TextView.class);
    target.notReadyPlayersCount_TextView = Utils.findRequiredViewAsType(source, R.id.notReadyPlayersCount_TextView, "field 'notReadyPlayersCount_TextView'", TextView.class);
    target.gameCode_TextView = Utils.findRequiredViewAsType(source, R.id.gameCode_TextView, "field 'gameCode_TextView'", TextView.class);
    target.gameManager_TextView = Utils.findRequiredViewAsType(source, R.id.gameManager_TextView, "field 'gameManager_TextView'", TextView.class);
    target.startArticlesRefresh_Btn = Utils.findRequiredViewAsType(source, R.id.startArticleRefresh_Btn, "field 'startArticlesRefresh_Btn'", Button.class);
    target.gameStart_progressBar = Utils.findRequiredViewAsType(source, R.id.gameStart_progressBar, "field 'gameStart_progressBar'", ProgressBar.class);
    target.playersNames_textView = Utils.findRequiredViewAsType(source, R.id.playersNames_textView, "field 'playersNames_textView'", TextView.class);
  }

  @Override
  public void unbind() {
    BaseGroupGeneratorActivity target = this.target;
    // A second unbind throws; target is cleared before the fields, so this binding cannot be
    // reused.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.playersCount_ImageView = null;
    target.playersCount_TextView = null;
    target.readyPlayersCount_TextView = null;
    target.notReadyPlayersCount_TextView = null;
    target.gameCode_TextView = null;
    target.gameManager_TextView = null;
    target.startArticlesRefresh_Btn = null;
    target.gameStart_progressBar = null;
    target.playersNames_textView = null;
  }
}
