package com.symeza.android.model;

/**
 * Holds one string per icon size; toString prints all three fields, showing null for any never
 * set.
 */
public class IconModel {

    private String sixtyBySixty;

    private String ninetyByNinety;

    private String thirtyByThirty;

    public String getSixtyBySixty ()
    {
        return sixtyBySixty;
    }

    public void setSixtyBySixty (String sixtyBySixty)
    {
        this.sixtyBySixty = sixtyBySixty;
    }

    public String getThirtyByThirty ()
    {
        return thirtyByThirty;
    }

    public void setThirtyByThirty (String thirtyByThirty)
    {
        this.thirtyByThirty = thirtyByThirty;
    }

    @Override
    public String toString()
    {
        return "IconModel [sixtyBySixty ="+sixtyBySixty+", ninetyByNinety = "+ninetyByNinety+", ThirtyByThirty = "+thirtyByThirty+"]";
    }
}
