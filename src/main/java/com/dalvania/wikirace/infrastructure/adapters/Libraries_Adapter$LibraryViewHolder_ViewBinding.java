/*
 * Ties the three text views of a library row to the fields of Libraries_Adapter.LibraryViewHolder,
 * and unbind nulls them. The holder's fields are usable only after this constructor has run. A
 * second unbind on the same binding throws, because the first call already cleared the target.
 */
package com.dalvania.wikirace.infrastructure.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvania.wikirace.R;

public class Libraries_Adapter$LibraryViewHolder_ViewBinding implements Unbinder {
  private Libraries_Adapter.LibraryViewHolder target;

  public Libraries_Adapter$LibraryViewHolder_ViewBinding(
      Libraries_Adapter.LibraryViewHolder target, View source) {
    this.target = target;

    // A missing id in the row layout raises an exception whose message names the quoted field.
    target.libraryName_textView = Utils.findRequiredViewAsType(source, R.id.libraryName_textView, "field 'libraryName_textView'", TextView.class);
    target.copyrightHolder_textView = Utils.findRequiredViewAsType(source, R.id.copyrightHolder_textView, "field 'copyrightHolder_textView'", TextView.class);
    target.license_textView = Utils.findRequiredViewAsType(source, R.id.license_textView, "field 'license_textView'", TextView.class);
  }

  @Override
  public void unbind() {
    Libraries_Adapter.LibraryViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first is what makes a repeated unbind reach the throw above.
    this.target = null;

    target.libraryName_textView = null;
    target.copyrightHolder_textView = null;
    target.license_textView = null;
  }
}
