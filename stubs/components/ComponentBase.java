/*
 * Stand-in for the chart library's component base (no registry serves the library here): what the
 * axes, the legend and the description share.
 */
package components;

import android.graphics.Color;

import app.chart.math.DensityUtils;

public abstract class ComponentBase {
    public boolean enabled = true;
    /** In pixels, as is textSize. */
    public float xOffset = DensityUtils.convertDpToPixel(5f);
    public float yOffset = DensityUtils.convertDpToPixel(5f);
    public float textSize = DensityUtils.convertDpToPixel(10f);
    public int textColor = Color.BLACK;
}
