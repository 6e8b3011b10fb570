/*
 * Holds one slide's texts, typefaces, image resource and colours as plain fields; the string
 * getters give null for text never set, and unset ints stay 0.
 */
package com.github.paolorotolo.appintro.model;

/**
 * Stand-in for AppIntro 4.x's SliderPage (the 4.x library is not served here): the texts, image
 * and colours of one intro slide.
 */
public class SliderPage {

    private CharSequence title, description;
    private String titleTypeface, descTypeface;
    private int imageDrawable, bgColor, titleColor, descColor;

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public String getTitleString() {
        return title == null ? null : title.toString();
    }

    public void setDescription(CharSequence description) {
        this.description = description;
    }

    public String getDescriptionString() {
        return description == null ? null : description.toString();
    }

    public void setTitleTypeface(String titleTypeface) {
        this.titleTypeface = titleTypeface;
    }

    public String getTitleTypeface() {
        return titleTypeface;
    }

    public void setDescTypeface(String descTypeface) {
        this.descTypeface = descTypeface;
    }

    public String getDescTypeface() {
        return descTypeface;
    }

    public void setImageDrawable(int imageDrawable) {
        this.imageDrawable = imageDrawable;
    }

    public int getImageDrawable() {
        return imageDrawable;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setDescColor(int descColor) {
        this.descColor = descColor;
    }

    public int getDescColor() {
        return descColor;
    }
}
