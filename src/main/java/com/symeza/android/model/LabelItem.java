/*
 * Holds a label string and a maxChr string, both package-private with accessors. maxChr is a
 * String, so callers that need a number must parse it.
 */
package com.symeza.android.model;

public class LabelItem {
    String label;
    String maxChr;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getMaxChr() {
        return maxChr;
    }

    public void setMaxChr(String maxChr) {
        this.maxChr = maxChr;
    }

    @Override
    public String toString(){
        return "label = " + label + "maxchr = " + maxChr;
    }
}
