/*
 * Fills LoginActivity's progress bar and privacy text view by id, looking them up from the
 * window's decor view unless another root is given. unbind sets both fields back to null and drops
 * the target, so a second unbind throws IllegalStateException.
 */
package com.dalvania.wikirace.login_and_setting_activities;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvania.wikirace.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    // Fails at bind time if a view is missing or of the wrong type; the quoted field name appears
    // in that error.
    target.privacyPolicy_textView = Utils.findRequiredViewAsType(source, R.id.privacyPolicy_textView, "field 'privacyPolicy_textView'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.loginActivity_progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.privacyPolicy_textView = null;
    target.progressBar = null;
  }
}
