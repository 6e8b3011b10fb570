/*
 * Builds one row per item whenever the items or any shadow setting change, throwing away the
 * previous rows first. Each row is an ImageView with a two-state circle background and a click
 * listener that reports the row's index and item. Every size comes from a 40 dp circle plus the
 * shadow radius and downward offset, so the circle, its shadow and the icon all fit inside the
 * view.
 */
package com.dalvania.floatingactionbutton.contentimpl.labellist;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The menu's content: a vertical list with one round icon per item. Taps on an icon are reported
 * with the item's position.
 */
public class RapidFloatingActionContentLabelList extends LinearLayout {

    /**
     * Callers implement both methods, but the rows built here only ever call onRFACItemIconClick.
     */
    public interface OnRapidFloatingActionContentLabelListListener {
        void onRFACItemLabelClick(int position, RFACLabelItem item);

        void onRFACItemIconClick(int position, RFACLabelItem item);
    }

    /**
     * Diameter of each icon's circle in dp; buildRows turns it into pixels with the screen
     * density.
     */
    private static final int ICON_DP = 40;
    /**
     * Space between the circle's edge and the icon image, in dp.
     */
    private static final int ICON_PADDING_DP = 8;

    /**
     * Read when an icon is tapped, not when the rows are built, so it may be set before or after
     * setItems.
     */
    private OnRapidFloatingActionContentLabelListListener listener;
    /**
     * Starts empty, so buildRows adds no rows until setItems is called.
     */
    private List<RFACLabelItem> items = new ArrayList<>();
    /**
     * Pixel values that are zero until set; each setter rebuilds every row so the new value takes
     * effect.
     */
    private int iconShadowRadius, iconShadowColor, iconShadowDy;

    public RapidFloatingActionContentLabelList(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.RIGHT);
    }

    public void setOnRapidFloatingActionContentLabelListListener(OnRapidFloatingActionContentLabelListListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the caller's list rather than a copy, and builds the rows right away.
     */
    public RapidFloatingActionContentLabelList setItems(List<RFACLabelItem> items) {
        this.items = items;
        buildRows();
        return this;
    }

    /** Shadow blur radius around each icon's circle, in pixels. */
    public RapidFloatingActionContentLabelList setIconShadowRadius(int iconShadowRadius) {
        this.iconShadowRadius = iconShadowRadius;
        buildRows();
        return this;
    }

    public RapidFloatingActionContentLabelList setIconShadowColor(int iconShadowColor) {
        this.iconShadowColor = iconShadowColor;
        buildRows();
        return this;
    }

    /** Downward offset of each icon's shadow, in pixels. */
    public RapidFloatingActionContentLabelList setIconShadowDy(int iconShadowDy) {
        this.iconShadowDy = iconShadowDy;
        buildRows();
        return this;
    }

    private void buildRows() {
        // Clears the old rows, so repeated calls replace the rows rather than adding more.
        removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        // With density 2, the circle is 80 px and the padding is 16 px.
        int circle = Math.round(ICON_DP * density);
        int padding = Math.round(ICON_PADDING_DP * density);
        for (int i = 0; i < items.size(); i++) {
            // The loop index is copied into an effectively final variable so the click lambda can
            // capture it.
            final int position = i;
            final RFACLabelItem item = items.get(i);
            StateListDrawable background = new StateListDrawable();
            // The pressed state is added first because a StateListDrawable uses the first state
            // that matches, and the empty state set matches every state.
            background.addState(new int[]{android.R.attr.state_pressed}, circle(item.getIconPressedColor()));
            background.addState(new int[0], circle(item.getIconNormalColor()));
            ImageView icon = new ImageView(getContext());
            icon.setImageResource(item.getResId());
            icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Shadow layers need a software layer on older hardware-accelerated views.
            icon.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            icon.setBackground(background);
            // With a radius of 4 and dy of 2, the padding is 20 on three sides and 22 at the
            // bottom, which leaves 48 by 48 px for the image in an 88 by 90 view.
            icon.setPadding(iconShadowRadius + padding, iconShadowRadius + padding,
                    iconShadowRadius + padding, iconShadowRadius + iconShadowDy + padding);
            icon.setOnClickListener(v -> listener.onRFACItemIconClick(position, item));
            // The view is 2 * radius wider and 2 * radius + dy taller than the circle, which is
            // exactly the space the InsetDrawable takes away, so the circle stays 80 by 80 px.
            addView(icon, circle + 2 * iconShadowRadius, circle + 2 * iconShadowRadius + iconShadowDy);
        }
    }

    /** A circle of the given colour with the icon shadow, inset so the shadow fits in the view. */
    private Drawable circle(int color) {
        ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        circle.getPaint().setColor(color);
        // The shadow only offsets downward (dx is 0), which is why the bottom inset gets the extra
        // dy.
        circle.getPaint().setShadowLayer(iconShadowRadius, 0, iconShadowDy, iconShadowColor);
        return new InsetDrawable(circle, iconShadowRadius, iconShadowRadius, iconShadowRadius, iconShadowRadius + iconShadowDy);
    }
}
