package com.dalvania.floatingactionbutton;

import android.content.Context;

import com.dalvania.floatingactionbutton.contentimpl.labellist.RapidFloatingActionContentLabelList;

/**
 * Ties a menu button, its layout and the content list together: a tap on the button opens or
 * closes the list.
 */
public class RapidFloatingActionHelper {

    private final RapidFloatingActionLayout layout;
    private final RapidFloatingActionButton button;
    private final RapidFloatingActionContentLabelList content;

    /**
     * The context is not kept. Call build() once: adding the same content view twice makes addView
     * throw.
     */
    public RapidFloatingActionHelper(Context context, RapidFloatingActionLayout layout,
                                     RapidFloatingActionButton button, RapidFloatingActionContentLabelList content) {
        this.layout = layout;
        this.button = button;
        this.content = content;
    }

    /** Puts the content into the layout and makes the button toggle it. */
    public RapidFloatingActionHelper build() {
        layout.setContentView(content);
        button.setOnClickListener(v -> toggleContent());
        return this;
    }

    /**
     * Each expand measures the button's current position again, so the menu follows a button that
     * has moved.
     */
    public void toggleContent() {
        if (layout.isExpanded()) {
            collapseContent();
        } else {
            layout.expandContent(button);
        }
    }

    public void collapseContent() {
        layout.collapseContent();
    }
}
