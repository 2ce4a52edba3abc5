/*
 * Stand-in for the chart library's bar chart view (its Chart, BarLineChartBase and BarChart in one
 * class; no registry serves the library here). Own code written from the callers (RoundedBarChart,
 * which sets up the fields below, RoundedBarRenderer and the results pages): the data sets drawn over
 * each other, a left axis, x labels, the legend, values above the bars, "No chart data available."
 * without data, and a tap that selects the nearest bar and tells the value-selected listener.
 */
package charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import animation.ChartAnimator;
import app.chart.math.DensityUtils;
import app.chart.math.PointD;
import app.chart.math.ViewPortHandler;
import components.Description;
import components.Legend;
import components.XAxis;
import components.YAxis;
import data.BarData;
import formatter.DefaultValueFormatter;
import highlight.ChartHighlighter;
import highlight.Highlight;
import listener.ChartTouchListener;
import listener.OnChartValueSelectedListener;
import renderer.BarChartRenderer;
import renderer.LegendRenderer;
import renderer.XAxisRenderer;
import renderer.YAxisRenderer;
import transform.Transformer;

public class BarLineChartBase extends View {
    public boolean logEnabled;
    public BarData data;
    public boolean touchEnabled = true;
    public boolean dragDecelerationEnabled;
    public float dragDecelerationFrictionCoef;
    public DefaultValueFormatter defaultValueFormatter;
    public boolean highlightPerTapEnabled = true;
    public String noDataText = "No chart data available.";
    public ViewPortHandler viewPortHandler;
    public float extraTopOffset, extraRightOffset, extraBottomOffset, extraLeftOffset;
    public boolean offsetsCalculated;
    /** In pixels: a touch farther than this from every bar selects none. */
    public float maxHighlightDistance;
    public ArrayList<Runnable> jobs;
    public boolean unbound;
    public ChartAnimator animator;
    public Description description;
    public Legend legend;
    public LegendRenderer legendRenderer;
    public XAxis xAxis;
    public Paint descPaint;
    public Paint infoPaint;
    public YAxis axisLeft, axisRight;
    public Transformer leftAxisTransformer, rightAxisTransformer;
    public YAxisRenderer axisRendererLeft, axisRendererRight;
    public XAxisRenderer xAxisRenderer;
    public ChartTouchListener chartTouchListener;
    public Paint gridBackgroundPaint, borderPaint;
    public BarChartRenderer renderer;
    /** Values are drawn only while the chart holds fewer bars than this. */
    public int maxVisibleCount;
    public boolean autoScaleMinMaxEnabled, pinchZoomEnabled, doubleTapToZoomEnabled, highlightPerDragEnabled,
            dragXEnabled, dragYEnabled, scaleXEnabled, scaleYEnabled, drawGridBackground, drawBorders, clipValuesToContent;
    /** In dp: the free margin around the content. */
    public float minOffset;
    public boolean keepPositionOnRotation;
    public long totalTime, drawCycles;
    public RectF offsetsBuffer;
    public Matrix zoomMatrixBuffer;
    public PointD lowestVisibleXPoint, highestVisibleXPoint;
    public float[] positionBuffer;
    public boolean highlightFullBarEnabled, drawValueAboveBar, drawBarShadow, fitBars;
    public ChartHighlighter highlighter;
    public OnChartValueSelectedListener selectionListener;
    public Highlight[] indicesToHighlight;

    /**
     * Unlike the library's chart, whose constructor builds its axes, legend, renderers,
     * transformers and touch listener, this one leaves every field at its default, so all of them
     * must be set before data or a draw arrives.
     */
    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHighlighter(ChartHighlighter highlighter) {
        this.highlighter = highlighter;
    }

    public void setRenderer(BarChartRenderer renderer) {
        this.renderer = renderer;
        if (data != null) {
            renderer.initBuffers();
        }
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.selectionListener = listener;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    public ChartAnimator getAnimator() {
        return animator;
    }

    public ViewPortHandler getViewPortHandler() {
        return viewPortHandler;
    }

    public BarData getData() {
        return data;
    }

    public BarData getBarData() {
        return data;
    }

    public Transformer getTransformer(int axisDependency) {
        return axisDependency == YAxis.RIGHT ? rightAxisTransformer : leftAxisTransformer;
    }

    /** The axes here are never drawn upside down. */
    public boolean isInverted(int axisDependency) {
        return false;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleXEnabled = enabled;
        scaleYEnabled = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoomEnabled = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
    }

    public void setFitBars(boolean enabled) {
        fitBars = enabled;
    }

    public void setData(BarData data) {
        this.data = data;
        indicesToHighlight = null;
        notifyDataSetChanged();
    }

    /** After the data changed: the axis ranges, the bar buffers, the legend and the layout anew. */
    public void notifyDataSetChanged() {
        if (data == null) {
            invalidate();
            return;
        }
        data.notifyDataChanged();
        float halfBar = fitBars ? data.barWidth / 2f : 0f;
        xAxis.axisMinimum = data.xMin - xAxis.spaceMin - halfBar;
        xAxis.axisMaximum = data.xMax + xAxis.spaceMax + halfBar;
        xAxis.axisRange = Math.abs(xAxis.axisMaximum - xAxis.axisMinimum);
        for (YAxis axis : new YAxis[]{axisLeft, axisRight}) {
            if (!axis.customAxisMin) {
                axis.axisMinimum = Math.min(0f, data.yMin);
            }
            float top = Math.max(data.yMax, axis.axisMinimum + 1f);
            axis.axisMaximum = top + (top - axis.axisMinimum) * 0.1f;
            axis.axisRange = Math.abs(axis.axisMaximum - axis.axisMinimum);
        }
        renderer.initBuffers();
        legendRenderer.computeLegend(data);
        calculateOffsets();
        invalidate();
    }

    /** Back to no zoom, within the limits that setVisibleXRange set. */
    public void fitScreen() {
        zoomMatrixBuffer.reset();
        viewPortHandler.refresh(zoomMatrixBuffer, this, true);
    }

    /**
     * At least minXRange and at most maxXRange x units in view at once. A range of 0 or less (a day
     * without rounds) is ignored.
     */
    public void setVisibleXRange(float minXRange, float maxXRange) {
        if (minXRange <= 0 || maxXRange <= 0 || data == null) {
            return;
        }
        viewPortHandler.minScaleX = xAxis.axisRange / maxXRange;
        viewPortHandler.maxScaleX = xAxis.axisRange / minXRange;
        viewPortHandler.refresh(viewPortHandler.touchMatrix, this, true);
    }

    /** The content rectangle: the view less the room of the axis labels, the legend and the margins. */
    public void calculateOffsets() {
        if (data == null || getWidth() == 0) {
            return;
        }
        float margin = DensityUtils.convertDpToPixel(minOffset);
        // The margin is added to each axis's width, whereas the library's chart takes the larger
        // of its minimum offset and the room needed.
        float left = axisRendererLeft.neededWidth() + margin + extraLeftOffset;
        float right = axisRendererRight.neededWidth() + margin + extraRightOffset;
        float bottom = margin + extraBottomOffset;
        if (xAxis.enabled) {
            bottom += xAxisRenderer.textHeight() + xAxis.yOffset;
        }
        // The legend's room is always taken at the bottom, whatever its position, unlike the
        // library, which places it by its alignment and orientation.
        if (legend.enabled) {
            bottom += legend.neededHeight + legend.yOffset * 2;
        }
        viewPortHandler.contentRect.set(left, margin + extraTopOffset, getWidth() - right, getHeight() - bottom);
        leftAxisTransformer.prepareMatrices(xAxis.axisMinimum, xAxis.axisRange, axisLeft.axisMinimum, axisLeft.axisRange);
        rightAxisTransformer.prepareMatrices(xAxis.axisMinimum, xAxis.axisRange, axisRight.axisMinimum, axisRight.axisRange);
        offsetsCalculated = true;
    }

    public Highlight getHighlightByTouchPoint(float x, float y) {
        if (data == null) {
            return null;
        }
        if (!offsetsCalculated) {
            calculateOffsets();
        }
        return highlighter.getHighlight(x, y);
    }

    /** Selects the bar (none with null), redraws, and tells the listener when callListener is set. */
    public void highlightValue(Highlight highlight, boolean callListener) {
        indicesToHighlight = highlight == null ? null : new Highlight[]{highlight};
        if (callListener && selectionListener != null) {
            if (highlight == null) {
                selectionListener.onNothingSelected();
            } else {
                selectionListener.onValueSelected(data.getDataSetByIndex(highlight.dataSetIndex)
                        .getEntryForXValue(highlight.x, highlight.y), highlight);
            }
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null) {
            return false;
        }
        return chartTouchListener.gestureDetector.onTouchEvent(event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        calculateOffsets();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null) {
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, infoPaint);
            return;
        }
        if (!offsetsCalculated) {
            calculateOffsets();
        }
        // No grid background or border is drawn, whatever drawGridBackground and drawBorders say,
        // unlike the library's chart, which draws them when they are set.
        axisRendererLeft.renderAxis(canvas);
        axisRendererRight.renderAxis(canvas);
        renderer.drawData(canvas);
        xAxisRenderer.renderAxis(canvas);
        if (indicesToHighlight != null) {
            renderer.drawHighlighted(canvas, indicesToHighlight);
        }
        renderer.drawValues(canvas);
        legendRenderer.renderLegend(canvas, getHeight());
        if (description.enabled) {
            descPaint.setTextSize(description.textSize);
            descPaint.setTextAlign(description.textAlign);
            descPaint.setColor(description.textColor);
            canvas.drawText(description.text, getWidth() - description.xOffset, getHeight() - description.yOffset, descPaint);
        }
    }
}
