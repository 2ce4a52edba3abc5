/*
 * Stand-in for the chart library's XAxisRenderer (no registry serves the library here): the x labels
 * below the bars, at steps of the granularity, at most labelCount of them.
 */
package renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import app.chart.math.ViewPortHandler;
import components.XAxis;
import transform.Transformer;

public class XAxisRenderer {
    public final ViewPortHandler viewPortHandler;
    public final Transformer transformer;
    public XAxis xAxis;
    public final Paint axisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint linePaint = new Paint();
    public Path gridLinesPath;
    public float[] gridLinesBuffer;
    public RectF gridClippingRect;
    public float[] limitLinesBuffer;

    public XAxisRenderer(ViewPortHandler viewPortHandler, Transformer transformer, XAxis xAxis) {
        this.viewPortHandler = viewPortHandler;
        this.transformer = transformer;
        this.xAxis = xAxis;
        // One fixed colour for both lines; the library draws them in the axis's gridColor and
        // axisLineColor, gray by default.
        linePaint.setColor(0xFFBDBDBD);
    }

    /** The distance between labels: the range over labelCount, rounded up to a whole granularity. */
    public float labelStep() {
        float step = xAxis.axisRange / Math.max(1, xAxis.labelCount);
        float unit = xAxis.granularityEnabled && xAxis.granularity > 0 ? xAxis.granularity : 1f;
        return Math.max(unit, (float) Math.ceil(step / unit) * unit);
    }

    public float textHeight() {
        axisLabelPaint.setTextSize(xAxis.textSize);
        return axisLabelPaint.descent() - axisLabelPaint.ascent();
    }

    public void renderAxis(Canvas canvas) {
        if (!xAxis.enabled) {
            return;
        }
        RectF content = viewPortHandler.contentRect;
        if (xAxis.drawAxisLine) {
            canvas.drawLine(content.left, content.bottom, content.right, content.bottom, linePaint);
        }
        axisLabelPaint.setColor(xAxis.textColor);
        // Labels always go below the content, whatever position holds. The library also draws them
        // at the top or inside, and rotates them by the label rotation angle.
        float baseline = content.bottom + xAxis.yOffset + textHeight() - axisLabelPaint.descent();
        float step = labelStep();
        for (float x = (float) Math.ceil(xAxis.axisMinimum / step) * step; x <= xAxis.axisMaximum; x += step) {
            float[] point = {x, 0f};
            transformer.pointValuesToPixel(point);
            if (!viewPortHandler.isInBoundsLeft(point[0]) || !viewPortHandler.isInBoundsRight(point[0])) {
                continue;
            }
            if (xAxis.drawGridLines) {
                canvas.drawLine(point[0], content.top, point[0], content.bottom, linePaint);
            }
            String label = xAxis.valueFormatter != null ? xAxis.valueFormatter.getFormattedValue(x) : String.valueOf(Math.round(x));
            canvas.drawText(label, point[0], baseline, axisLabelPaint);
        }
    }
}
