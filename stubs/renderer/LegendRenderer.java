/*
 * Stand-in for the chart library's LegendRenderer (no registry serves the library here): one entry a
 * data set, drawn in a row at the bottom left of the chart.
 */
package renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.ArrayList;

import app.chart.math.DensityUtils;
import app.chart.math.ViewPortHandler;
import components.Legend;
import components.LegendEntry;
import data.BarData;
import data.BarDataSet;

public class LegendRenderer {
    public final ViewPortHandler viewPortHandler;
    public ArrayList<LegendEntry> computedEntries = new ArrayList<>();
    public Paint.FontMetrics legendFontMetrics = new Paint.FontMetrics();
    public Path lineFormPath;
    public Legend legend;
    public Paint labelPaint;
    public Paint formPaint;

    public LegendRenderer(ViewPortHandler viewPortHandler) {
        this.viewPortHandler = viewPortHandler;
    }

    /** The entries from the data sets (colour of each set's first bar), and the room they need. */
    public void computeLegend(BarData data) {
        computedEntries.clear();
        legend.calculatedLabelSizes.clear();
        labelPaint.setTextSize(legend.textSize);
        labelPaint.getFontMetrics(legendFontMetrics);
        float width = 0f;
        for (BarDataSet set : data.dataSets) {
            // One entry per set, in its first colour. The library gives a set of several colours
            // one square per colour, labelled only at the last.
            computedEntries.add(new LegendEntry(set.label, set.colors.get(0)));
            float labelWidth = set.label == null ? 0f : labelPaint.measureText(set.label);
            legend.calculatedLabelSizes.add(labelWidth);
            width += DensityUtils.convertDpToPixel(legend.formSize + legend.formToTextSpace + legend.xEntrySpace) + labelWidth;
        }
        legend.entries = computedEntries.toArray(new LegendEntry[0]);
        legend.neededWidth = width;
        legend.neededHeight = Math.max(legendFontMetrics.descent - legendFontMetrics.ascent, DensityUtils.convertDpToPixel(legend.formSize));
    }

    public void renderLegend(Canvas canvas, float chartHeight) {
        if (!legend.enabled) {
            return;
        }
        labelPaint.setTextSize(legend.textSize);
        labelPaint.setColor(legend.textColor);
        float formSize = DensityUtils.convertDpToPixel(legend.formSize);
        float centerY = chartHeight - legend.yOffset - legend.neededHeight / 2f;
        float x = viewPortHandler.contentRect.left + legend.xOffset;
        // Alignment, orientation, direction, form and word wrap are never read: entries always go
        // in one row of squares from the left, unlike the library.
        for (int i = 0; i < legend.entries.length; i++) {
            LegendEntry entry = legend.entries[i];
            formPaint.setColor(entry.formColor);
            canvas.drawRect(x, centerY - formSize / 2f, x + formSize, centerY + formSize / 2f, formPaint);
            x += formSize + DensityUtils.convertDpToPixel(legend.formToTextSpace);
            if (entry.label != null) {
                canvas.drawText(entry.label, x, centerY - (legendFontMetrics.ascent + legendFontMetrics.descent) / 2f, labelPaint);
            }
            x += legend.calculatedLabelSizes.get(i) + DensityUtils.convertDpToPixel(legend.xEntrySpace);
        }
    }
}
