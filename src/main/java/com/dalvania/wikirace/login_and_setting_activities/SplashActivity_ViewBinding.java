/*
 * Connects SplashActivity's two view fields to views in its layout and clears them again on
 * unbind. The constructors look up each view by id and type, and each binding can be unbound only
 * once.
 */
package com.dalvania.wikirace.login_and_setting_activities;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvania.wikirace.R;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target) {
    // Uses the window's decor view as the root, so the ids are searched across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    // The view must exist with this id and type; the quoted field name is used in the error raised
    // otherwise.
    target.signingIn_TextView = Utils.findRequiredViewAsType(source, R.id.signing_in_textView, "field 'signingIn_TextView'", TextView.class);
    target.progressBarSplash = Utils.findRequiredViewAsType(source, R.id.progressBarSplash, "field 'progressBarSplash'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a second call hits the check above and throws.
    this.target = null;

    target.signingIn_TextView = null;
    target.progressBarSplash = null;
  }
}
