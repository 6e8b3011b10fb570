/*
 * Binds the shop screen's buy button and back floating action button into fields of a ShopActivity
 * by looking up their ids under a root view, and clears those fields again on unbind. The
 * one-argument constructor uses the window's decor view as that root. Unbind may run only once,
 * since a second call finds no target and throws.
 */
package com.dalvania.wikirace;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class ShopActivity_ViewBinding implements Unbinder {
  private ShopActivity target;

  @UiThread
  public ShopActivity_ViewBinding(ShopActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShopActivity_ViewBinding(ShopActivity target, View source) {
    this.target = target;

    target.buyWikiPro_Btn = Utils.findRequiredViewAsType(source, R.id.buyWikiPro_Btn, "field 'buyWikiPro_Btn'", Button.class);
    target.goBackFAB = Utils.findRequiredViewAsType(source, R.id.goBack_FAB, "field 'goBackFAB'", FloatingActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShopActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buyWikiPro_Btn = null;
    target.goBackFAB = null;
  }
}
