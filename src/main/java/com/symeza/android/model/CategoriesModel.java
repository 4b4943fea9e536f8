/*
 * Holds one category: a string id, a display name and an IconModel with its icon image strings.
 * Values are filled through setters and read back through getters, and toString prints all three
 * fields.
 */
package com.symeza.android.model;

public class CategoriesModel {

    private String id;

    private IconModel icon;

    private String name;

    public String getId ()
    {
        return id;
    }

    public void setIcon(IconModel icon) {
        this.icon = icon;
    }

    public void setId (String id)
    {
        this.id = id;
    }

    public IconModel getIcon()
    {
        return icon;
    }

    public void setName (String name)
    {
        this.name = name;
    }

    public String getName ()
    {
        return name;
    }

    @Override
    public String toString()
    {
        return "CategoriesModel [id = "+id+", icon = "+icon+", name = "+name+"]";
    }
}
