/*
 * Reads chart styling from the context's theme once at construction: a border flag, the primary,
 * accent and text colours, and the display density, all kept in final fields.
 */
package app.chart.theme;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

import origo.swh.R;

public final class ChartStyle {

    /**
     * Math.round of 5.1000000000000005 gives 5.
     */
    public static final int DEFAULT_RADIUS = (int) Math.round(5.1000000000000005);

    public final boolean enabled;
    public final int primaryColor;
    public final int accentColor;
    public final int textColor;
    public final float density;

    public ChartStyle(Context context) {
        boolean chartBorders = a.a_2.T(context, R.attr.chartBorders, false);

        TypedValue typedValue = a.a_2.S(context, R.attr.colorPrimary);
        Integer colorPrimary = null;
        if (typedValue != null) {
            // A non-zero resourceId means the attribute points at a colour resource, which
            // getColor resolves; otherwise the raw data holds the colour value itself.
            if (typedValue.resourceId != 0) {
                colorPrimary = context.getColor(typedValue.resourceId);
            } else {
                colorPrimary = typedValue.data;
            }
        }

        // A null result leaves the colour as 0, which is fully transparent black; the accent and
        // text colours follow the same pattern.
        int colorPrimaryInt = colorPrimary != null ? colorPrimary : 0;

        typedValue = a.a_2.S(context, R.attr.colorAccent);
        Integer colorAccent = null;
        if (typedValue != null) {
            if (typedValue.resourceId != 0) {
                colorAccent = context.getColor(typedValue.resourceId);
            } else {
                colorAccent = typedValue.data;
            }
        }

        int colorAccentInt = colorAccent != null ? colorAccent : 0;
        Context context2 = context;

        typedValue = a.a_2.S(context2, R.attr.textColor);
        Integer textColor = null;
        if (typedValue != null) {
            if (typedValue.resourceId != 0) {
                textColor = context2.getColor(typedValue.resourceId);
            } else {
                textColor = typedValue.data;
            }
        }

        int textColorInt = textColor != null ? textColor : 0;
        Resources resources = context2.getResources();
        // density is the display's scale factor from dp to pixels, 1.0 on a baseline screen.
        float density = resources.getDisplayMetrics().density;

        this.enabled = chartBorders;
        this.primaryColor = colorPrimaryInt;
        this.accentColor = colorAccentInt;
        this.textColor = textColorInt;
        this.density = density;
    }
}
