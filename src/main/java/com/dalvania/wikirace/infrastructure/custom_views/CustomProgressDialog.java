/*
 * Wraps a platform ProgressDialog shown as a non-cancelable dialog with a transparent background,
 * whose content is replaced with progress_layout_yellow. Create it with a context, call show, and
 * later call dismiss.
 */
package com.dalvania.wikirace.infrastructure.custom_views;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.dalvania.wikirace.R;

public class CustomProgressDialog {
    public ProgressDialog mProgressDialog;


    public CustomProgressDialog(Context context){
        mProgressDialog = new ProgressDialog(context);

    }

    /**
     * ProgressDialog builds its own view the first time it is shown, so the custom layout is set
     * after show to replace it. Since setCancelable(false) stops back from closing the dialog, the
     * owner must call dismiss.
     */
    public void show() {

        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);
        mProgressDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.show();
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setContentView(R.layout.progress_layout_yellow);
    }

    public void dismiss(){
        mProgressDialog.dismiss();
    }


}
