/*
 * Connects ViewChallengeFragment's nine view fields to the views with matching ids under a given
 * root, and clears them again. The constructor looks up each id as a required view of the stated
 * type. unbind sets every one of those fields to null and forgets the target, so a second unbind
 * throws IllegalStateException.
 */
package com.dalvania.wikirace.multiplayer.challenges;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvania.wikirace.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class ViewChallengeFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; it is null after unbind, which is how a repeated unbind is detected.
   */
  private ViewChallengeFragment target;

  @UiThread
  public ViewChallengeFragment_ViewBinding(ViewChallengeFragment target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing from source or holds
    // another type, so a layout mismatch surfaces at bind time.
    target.image = Utils.findRequiredViewAsType(source, R.id.challengeRow_ImageView, "field 'image'", ImageView.class);
    target.challenger_challenged_Name_TextView = Utils.findRequiredViewAsType(source, R.id.challenges_challenger_challenged_name_TextView, "field 'challenger_challenged_Name_TextView'", TextView.class);
    target.previewWebView = Utils.findRequiredViewAsType(source, R.id.preview_WebView, "field 'previewWebView'", WebView.class);
    target.answerChallenge_FAB = Utils.findRequiredViewAsType(source, R.id.start_AnswerChallenge_FAB, "field 'answerChallenge_FAB'", FloatingActionButton.class);
    target.articlePreview_FAB = Utils.findRequiredViewAsType(source, R.id.articlePreview_FAB, "field 'articlePreview_FAB'", FloatingActionButton.class);
    target.senderTime_TextView = Utils.findRequiredViewAsType(source, R.id.senderTimeTextView, "field 'senderTime_TextView'", TextView.class);
    target.receiverTime_TextView = Utils.findRequiredViewAsType(source, R.id.receiverTimeTextView, "field 'receiverTime_TextView'", TextView.class);
    target.status_TextView = Utils.findRequiredViewAsType(source, R.id.status_TextView, "field 'status_TextView'", TextView.class);
    target.challengeInfoLayout = Utils.findRequiredViewAsType(source, R.id.challengeInfo_Layout, "field 'challengeInfoLayout'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and the field cleared before the views are nulled, so the
    // check above catches any later call.
    ViewChallengeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the fragment's references to all nine views, so the fragment holds none of them after
    // unbind.
    target.image = null;
    target.challenger_challenged_Name_TextView = null;
    target.previewWebView = null;
    target.answerChallenge_FAB = null;
    target.articlePreview_FAB = null;
    target.senderTime_TextView = null;
    target.receiverTime_TextView = null;
    target.status_TextView = null;
    target.challengeInfoLayout = null;
  }
}
