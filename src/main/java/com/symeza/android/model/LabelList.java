/*
 * Wraps a list of LabelItem objects for a CategoryItem.
 */
package com.symeza.android.model;

import java.util.List;

public class LabelList {
    List<LabelItem> labels;

    public List<LabelItem> getLabels() {
        return labels;
    }

    public void setLabels(List<LabelItem> labels) {
        this.labels = labels;
    }

    /**
     * Throws NullPointerException if setLabels was never called, and toString does the same.
     */
    public int getLabelCount(){
        return labels.size();
    }

    @Override
    public String toString() {
        return  labels.toString();
    }
}
