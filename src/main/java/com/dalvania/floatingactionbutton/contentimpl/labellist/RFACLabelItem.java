package com.dalvania.floatingactionbutton.contentimpl.labellist;

/**
 * One menu row: an icon drawn on a circle of the normal colour (the pressed colour while pressed),
 * and a value of the caller's own.
 */
public class RFACLabelItem<T> {

    /**
     * All are 0 until set. Colour 0 is transparent, so an item without colours draws no visible
     * circle.
     */
    private int resId, iconNormalColor, iconPressedColor;
    private T wrapper;

    public int getResId() {
        return resId;
    }

    public RFACLabelItem<T> setResId(int resId) {
        this.resId = resId;
        return this;
    }

    public int getIconNormalColor() {
        return iconNormalColor;
    }

    public RFACLabelItem<T> setIconNormalColor(int iconNormalColor) {
        this.iconNormalColor = iconNormalColor;
        return this;
    }

    public int getIconPressedColor() {
        return iconPressedColor;
    }

    public RFACLabelItem<T> setIconPressedColor(int iconPressedColor) {
        this.iconPressedColor = iconPressedColor;
        return this;
    }

    public RFACLabelItem<T> setWrapper(T wrapper) {
        this.wrapper = wrapper;
        return this;
    }
}
