/*
 * Holds three icon image strings keyed by square size, each set separately. getThumb and
 * getOriginal use the same accessor names as ImageModel, so code that reads thumb and original
 * images can read icons the same way.
 */
package com.symeza.android.model;

public class IconModel {

    /**
     * Read only through getSixtyBySixty, since getThumb and getOriginal skip it.
     */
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

    public void setNinetyByNinety (String ninetyByNinety)
    {
        this.ninetyByNinety = ninetyByNinety;
    }

    /** The 30x30 icon. */
    public String getThumb ()
    {
        return thirtyByThirty;
    }

    /** The 90x90 icon. */
    public String getOriginal ()
    {
        return ninetyByNinety;
    }

    @Override
    public String toString()
    {
        return "IconModel [sixtyBySixty ="+sixtyBySixty+", ninetyByNinety = "+ninetyByNinety+", ThirtyByThirty = "+thirtyByThirty+"]";
    }
}
