/*
 * Stand-in for the chart library's YAxisRenderer (no registry serves the library here): the labels
 * beside the chart at round steps, and a grid line at each.
 */
package renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import app.chart.math.ViewPortHandler;
import components.YAxis;
import transform.Transformer;

public class YAxisRenderer {
    public final ViewPortHandler viewPortHandler;
    public final YAxis yAxis;
    public final Transformer transformer;
    public final Paint axisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint linePaint = new Paint();

    public YAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer transformer) {
        this.viewPortHandler = viewPortHandler;
        this.yAxis = yAxis;
        this.transformer = transformer;
        // One fixed colour for the grid and the axis line; the library uses the axis's gridColor
        // and axisLineColor, gray by default.
        linePaint.setColor(0xFFE0E0E0);
    }

    /** 1, 2 or 5 times a power of ten, so that about labelCount steps cover the range. */
    public float labelStep() {
        double raw = yAxis.axisRange / Math.max(1, yAxis.labelCount - 1);
        double power = Math.pow(10, Math.floor(Math.log10(raw)));
        double step = raw / power <= 1 ? power : raw / power <= 2 ? 2 * power : raw / power <= 5 ? 5 * power : 10 * power;
        return (float) step;
    }

    public String label(float value) {
        // No value formatter is used here: 3.0 prints as 3 and 0.5 as 0.5. The library formats the
        // labels with the axis's value formatter.
        return value == Math.round(value) ? String.valueOf(Math.round(value)) : String.valueOf(value);
    }

    /** The width of the widest label and its gap, which the chart leaves free beside the content. */
    public float neededWidth() {
        if (!yAxis.enabled || yAxis.axisRange <= 0) {
            return 0f;
        }
        axisLabelPaint.setTextSize(yAxis.textSize);
        float step = labelStep();
        float widest = 0f;
        for (float y = (float) Math.ceil(yAxis.axisMinimum / step) * step; y <= yAxis.axisMaximum; y += step) {
            widest = Math.max(widest, axisLabelPaint.measureText(label(y)));
        }
        return widest + yAxis.xOffset * 2;
    }

    public void renderAxis(Canvas canvas) {
        if (!yAxis.enabled || yAxis.axisRange <= 0) {
            return;
        }
        RectF content = viewPortHandler.contentRect;
        boolean left = yAxis.axisDependency == YAxis.LEFT;
        axisLabelPaint.setTextSize(yAxis.textSize);
        axisLabelPaint.setColor(yAxis.textColor);
        axisLabelPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float labelX = left ? content.left - yAxis.xOffset : content.right + yAxis.xOffset;
        float step = labelStep();
        for (float y = (float) Math.ceil(yAxis.axisMinimum / step) * step; y <= yAxis.axisMaximum; y += step) {
            float[] point = {0f, y};
            transformer.pointValuesToPixel(point);
            if (yAxis.drawGridLines) {
                canvas.drawLine(content.left, point[1], content.right, point[1], linePaint);
            }
            canvas.drawText(label(y), labelX, point[1] + axisLabelPaint.getTextSize() / 3f, axisLabelPaint);
        }
        if (yAxis.drawAxisLine) {
            canvas.drawLine(left ? content.left : content.right, content.top, left ? content.left : content.right, content.bottom, linePaint);
        }
    }
}
