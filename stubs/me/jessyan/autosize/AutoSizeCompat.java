// Stand-in for the AndroidAutoSize screen adaptation library's density conversion.
package me.jessyan.autosize;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import me.jessyan.autosize.unit.Subunits;
import me.jessyan.autosize.unit.UnitsManager;

public final class AutoSizeCompat {
    private AutoSizeCompat() {
    }

    /**
     * Scales the metrics so that one dp (and one mm, with MM subunits) of the design width set
     * in the units manager spans screen width / design width pixels.
     */
    public static void autoConvertDensityOfGlobal(Resources resources) {
        UnitsManager units = AutoSizeConfig.getInstance().getUnitsManager();
        if (units.getDesignWidth() <= 0) {
            return;
        }
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float scale = metrics.widthPixels / units.getDesignWidth();
        if (units.isSupportDP()) {
            metrics.density = scale;
            metrics.densityDpi = (int) (scale * DisplayMetrics.DENSITY_DEFAULT);
            metrics.scaledDensity = scale * resources.getConfiguration().fontScale;
        }
        if (units.getSupportSubunits() == Subunits.MM) {
            metrics.xdpi = scale * 25.4f;
        }
    }
}
