package com.dalvania.floatingactionbutton;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * The round button that opens and closes the menu; {@link RapidFloatingActionHelper#build()} wires
 * its click.
 */
public class RapidFloatingActionButton extends FloatingActionButton {

    /**
     * Only the XML constructor exists, so the button can only be inflated from a layout.
     */
    public RapidFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
