/*
 * Stand-in for the chart library's BarChartRenderer (no registry serves the library here): draws the
 * data sets in their order over each other at the same x, then the highlighted bar, then the values
 * above the bars of the sets that ask for them. RoundedBarRenderer overrides the bar drawing.
 */
package renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import animation.ChartAnimator;
import app.chart.math.DensityUtils;
import app.chart.math.ViewPortHandler;
import buffer.BarBuffer;
import charts.BarLineChartBase;
import data.BarData;
import data.BarDataSet;
import data.BarEntry;
import formatter.DefaultValueFormatter;
import highlight.Highlight;
import transform.Transformer;

public class BarChartRenderer {
    public final ViewPortHandler viewPortHandler;
    public final ChartAnimator animator;
    public final Paint renderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final BarLineChartBase dataProvider;
    public final RectF barRect = new RectF();
    public BarBuffer[] barBuffers = new BarBuffer[0];
    public final Paint shadowPaint = new Paint();
    public final Paint barBorderPaint = new Paint();

    public BarChartRenderer(BarLineChartBase chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        this.dataProvider = chart;
        this.animator = animator;
        this.viewPortHandler = viewPortHandler;
        barBorderPaint.setStyle(Paint.Style.STROKE);
        valuePaint.setTextAlign(Paint.Align.CENTER);
    }

    /** One buffer for each data set; made again whenever the data change. */
    public void initBuffers() {
        BarData data = dataProvider.getBarData();
        barBuffers = new BarBuffer[data.getDataSetCount()];
        for (int i = 0; i < barBuffers.length; i++) {
            barBuffers[i] = new BarBuffer(data.getDataSetByIndex(i).entries.size() * 4);
        }
    }

    public void drawData(Canvas canvas) {
        BarData data = dataProvider.getBarData();
        if (barBuffers.length != data.getDataSetCount()) {
            initBuffers();
        }
        for (int i = 0; i < data.getDataSetCount(); i++) {
            drawDataSet(canvas, data.getDataSetByIndex(i), i);
        }
    }

    public void drawDataSet(Canvas canvas, BarDataSet dataSet, int index) {
        BarBuffer buffer = barBuffers[index];
        buffer.barWidth = dataProvider.getBarData().barWidth;
        buffer.feed(dataSet);
        // Bars get plain colours only. Unlike the library, there are no shadows and no borders,
        // and bars outside the view are not skipped. The animator's phases are not applied either,
        // so an animation leaves the bars unchanged.
        dataProvider.getTransformer(dataSet.axisDependency).pointValuesToPixel(buffer.buffer);
        for (int j = 0; j < buffer.buffer.length; j += 4) {
            renderPaint.setColor(dataSet.colors.get(j / 4 % dataSet.colors.size()));
            canvas.drawRect(buffer.buffer[j], buffer.buffer[j + 1], buffer.buffer[j + 2], buffer.buffer[j + 3], renderPaint);
        }
    }

    public void drawHighlighted(Canvas canvas, Highlight[] highlights) {
        BarData data = dataProvider.getBarData();
        for (Highlight highlight : highlights) {
            BarDataSet set = data.getDataSetByIndex(highlight.dataSetIndex);
            BarEntry entry = set == null ? null : set.getEntryForXValue(highlight.x, highlight.y);
            if (isInBoundsX(entry, set)) {
                highlightPaint.setColor(set.highlightColor);
                highlightPaint.setAlpha(set.highlightAlpha);
                prepareBarHighlight(entry.x, entry.y, data.barWidth / 2f, dataProvider.getTransformer(set.axisDependency));
                canvas.drawRect(barRect, highlightPaint);
            }
        }
    }

    /** The value of each bar above it, for the sets that draw values, while the chart holds fewer than maxVisibleCount bars. */
    public void drawValues(Canvas canvas) {
        BarData data = dataProvider.getBarData();
        // Compares with maxVisibleCount alone; the library compares with maxVisibleCount times the
        // horizontal zoom.
        if (data.getEntryCount() >= dataProvider.maxVisibleCount) {
            return;
        }
        float gap = DensityUtils.convertDpToPixel(4.5f);
        for (int i = 0; i < data.getDataSetCount(); i++) {
            BarDataSet set = data.getDataSetByIndex(i);
            if (!set.drawValues) {
                continue;
            }
            DefaultValueFormatter formatter = set.valueFormatter != null ? set.valueFormatter : dataProvider.defaultValueFormatter;
            valuePaint.setColor(set.valueTextColor);
            valuePaint.setTextSize(set.valueTextSize);
            for (BarEntry entry : set.entries) {
                float[] top = {entry.x, entry.y};
                dataProvider.getTransformer(set.axisDependency).pointValuesToPixel(top);
                if (viewPortHandler.isInBoundsLeft(top[0]) && viewPortHandler.isInBoundsRight(top[0])) {
                    // Below a negative bar the offset adds valueTextSize, where the library adds
                    // the measured height of the digit 8.
                    float y = entry.y >= 0 ? top[1] - gap : top[1] + gap + set.valueTextSize;
                    canvas.drawText(formatter.getFormattedValue(entry.y), top[0], y, valuePaint);
                }
            }
        }
    }

    public boolean isInBoundsX(BarEntry entry, BarDataSet dataSet) {
        return entry != null && entry.x >= dataProvider.getXAxis().axisMinimum && entry.x <= dataProvider.getXAxis().axisMaximum;
    }

    /** barRect becomes the pixel rectangle of the bar at x from 0 to y. */
    public void prepareBarHighlight(float x, float y, float barWidthHalf, Transformer transformer) {
        barRect.set(x - barWidthHalf, Math.max(y, 0f), x + barWidthHalf, Math.min(y, 0f));
        transformer.rectValueToPixel(barRect);
    }
}
