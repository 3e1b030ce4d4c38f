/*
 * Holds the display settings of one tab, built through the nested Builder. The Builder's setters
 * chain, and build copies the builder's current values into a new TabItem. Later setter calls
 * therefore do not change items already built. copy (and clone) make a separate Builder with the
 * same values, so one configured builder can serve as a template for several tabs. The colours are
 * strings that TabView passes to Color.parseColor, so they must be in a format it accepts, such as
 * "#RRGGBB".
 */
package com.dalbevio.offline.music.player.view.tab;

public class TabItem {

    private String title;
    private String selectedColor;
    private String normalColor;
    private int iconRes;
    private float textSize;
    private boolean selected;
    private Builder builder;

    public TabItem(Builder builder) {
        this.builder = builder;
        this.title = builder.title;
        this.selectedColor = builder.selectedColor;
        this.normalColor = builder.normalColor;
        this.iconRes = builder.iconRes;
        this.textSize = builder.textSize;
        this.selected = builder.selected;
    }

    public String getTitle() {
        return title;
    }

    public String getSelectedColor() {
        return selectedColor;
    }

    public String getNormalColor() {
        return normalColor;
    }

    public int getIconRes() {
        return iconRes;
    }

    public float getTextSize() {
        return textSize;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Mutable counterpart of TabItem. Unset fields keep Java defaults: null strings, 0 icon and
     * size, not selected.
     */
    public static class Builder implements Cloneable{

        private String title;
        private String selectedColor;
        private String normalColor;
        private int iconRes;
        private float textSize;
        private boolean selected;

        /**
         * Delegates to copy rather than Object.clone, so the result is a new Builder built through
         * setters. Nothing in copy throws, despite the declared exception.
         */
        @Override
        public Object clone() throws CloneNotSupportedException {
            return copy();
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setSelectedColor(String selectedColor) {
            this.selectedColor = selectedColor;
            return this;
        }

        public Builder setNormalColor(String normalColor) {
            this.normalColor = normalColor;
            return this;
        }

        public Builder setIconRes(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        public Builder setTextSize(float textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder setSelected(boolean selected){
            this.selected = selected;
            return this;
        }

        /**
         * Each call yields a new TabItem holding the values current at that moment.
         */
        public TabItem build(){
            return new TabItem(this);
        }

        /**
         * Copies each of the six settings, so changes to the copy leave this builder untouched.
         */
        public Builder copy() throws CloneNotSupportedException{
            return new Builder()
                    .setTitle(this.title)
                    .setTextSize(this.textSize)
                    .setSelectedColor(this.selectedColor)
                    .setNormalColor(this.normalColor)
                    .setIconRes(this.iconRes)
                    .setSelected(this.selected);
        }


    }
}
