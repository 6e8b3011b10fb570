package com.dalvania.floatingactionbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The frame that holds the menu button and, while expanded, the menu's content just above the
 * button, right-aligned with it. It should be large enough to show the content there.
 */
public class RapidFloatingActionLayout extends FrameLayout {

    private View content;
    private boolean expanded;
    /** Kept as given; the content is shown and hidden at once, without animation. */
    private boolean contentAnimationDisabled;

    public RapidFloatingActionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDisableContentDefaultAnimation(boolean disable) {
        contentAnimationDisabled = disable;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /** Adds the (hidden) content on top of the other children. */
    void setContentView(View content) {
        this.content = content;
        content.setVisibility(GONE);
        addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
    }

    /** Shows the content with its bottom at the button's top and its right edge at the button's. */
    void expandContent(View button) {
        // Needs setContentView first, and a laid-out layout and button; before layout their sizes
        // are 0.
        int[] layoutLocation = new int[2];
        int[] buttonLocation = new int[2];
        getLocationInWindow(layoutLocation);
        button.getLocationInWindow(buttonLocation);
        LayoutParams params = (LayoutParams) content.getLayoutParams();
        // Layout bottom minus button top. Example: layout top 100 and height 800 give bottom 900;
        // a button top at 820 gives margin 80, so the content's bottom sits at 820.
        params.bottomMargin = layoutLocation[1] + getHeight() - buttonLocation[1];
        // Layout right minus button right. Example: layout left 0 and width 400, button left 320
        // and width 56, give margin 24.
        params.rightMargin = layoutLocation[0] + getWidth() - buttonLocation[0] - button.getWidth();
        content.setLayoutParams(params);
        content.setVisibility(VISIBLE);
        expanded = true;
    }

    void collapseContent() {
        content.setVisibility(GONE);
        expanded = false;
    }
}
