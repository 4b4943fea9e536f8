/*
 * Holds one item in a category: id, name, catName, an ImageModel with original and thumb strings,
 * and a LabelList. Fields start null and are set through setters with no checks, so readers must
 * allow for missing values.
 */
package com.symeza.android.model;

public class CategoryItem {
    private String id;

    private String name;

    private ImageModel images;

    private String catName;

    public LabelList getTotalName() {
        return totalName;
    }

    public void setTotalName(LabelList totalName) {
        this.totalName = totalName;
    }

    /**
     * Starts null until setTotalName runs, and toString then prints null.
     */
    private LabelList totalName;

    public String getId() {
        return id;
    }

    public void setImages(ImageModel images) {
        this.images = images;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ImageModel getImages() {
        return images;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCatName() {
        return catName;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }

    @Override
    public String toString() {
        return "ClassPojo [id = " + id + ", name = " + name + ", images = " + images + ", catname = " + catName + ", totalname = " + totalName + "]";
    }
}
