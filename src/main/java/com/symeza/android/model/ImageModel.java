/*
 * Holds two image strings, original and thumb, for a CategoryItem. Each has a plain getter and
 * setter, and toString prints both under the label ClassPojo.
 */
package com.symeza.android.model;

public class ImageModel {
    private String original;

    private String thumb;

    public String getOriginal() {
        return original;
    }

    public void setOriginal(String original) {
        this.original = original;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    @Override
    public String toString() {
        return "ClassPojo [original = " + original + ", thumb = " + thumb + "]";
    }
}
