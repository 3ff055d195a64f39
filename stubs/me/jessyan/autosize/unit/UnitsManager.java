// Stand-in for the AndroidAutoSize screen adaptation library's layout unit settings.
package me.jessyan.autosize.unit;

public class UnitsManager {
    private boolean supportDP = true;
    private Subunits supportSubunits = Subunits.NONE;
    private float designWidth;
    private float designHeight;

    public UnitsManager setSupportDP(boolean supportDP) {
        this.supportDP = supportDP;
        return this;
    }

    public UnitsManager setSupportSubunits(Subunits supportSubunits) {
        this.supportSubunits = supportSubunits;
        return this;
    }

    /**
     * The library uses this size only for subunits; this stub's AutoSizeCompat also scales dp by
     * its width.
     */
    public UnitsManager setDesignSize(float designWidth, float designHeight) {
        this.designWidth = designWidth;
        this.designHeight = designHeight;
        return this;
    }

    public boolean isSupportDP() {
        return supportDP;
    }

    public Subunits getSupportSubunits() {
        return supportSubunits;
    }

    public float getDesignWidth() {
        return designWidth;
    }
}
