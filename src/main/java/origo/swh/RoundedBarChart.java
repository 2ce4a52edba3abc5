/*
 * Sets up a bar chart view whose bars are drawn with rounded corners. The radius comes from the
 * view's styled XML attributes, or later from setRadius. The constructor sets the inherited chart
 * state directly, in order: the DensityUtils statics, then the description, legend, axes,
 * transformers, renderers, highlighter and touch listener, most of them bound to one
 * ViewPortHandler. The BarChartRenderer it creates is then replaced by a RoundedBarRenderer, and
 * each setRadius call replaces that renderer again with a new one.
 */
package origo.swh;

import transform.Transformer;

import charts.BarLineChartBase;
import charts.ChartEventListener;

import components.Description;
import components.Legend;
import components.LegendEntry;
import components.XAxis;
import components.YAxis;

import formatter.DefaultValueFormatter;

import renderer.BarChartRenderer;
import renderer.LegendRenderer;
import renderer.XAxisRenderer;
import renderer.YAxisRenderer;

import highlight.BarHighlighter;
import highlight.ChartHighlighter;

import listener.ChartTouchListener;

import animation.ChartAnimator;

import app.breathing.RoundedBarRenderer;
import app.breathing.ThemeAttributes;

import app.chart.math.DensityUtils;
import app.chart.math.PointD;
import app.chart.math.PointF;
import app.chart.math.ViewPortHandler;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.ViewConfiguration;

import java.util.ArrayList;

public class RoundedBarChart extends BarLineChartBase {

    /**
     * attrs goes both to the base constructor and, at the end, to obtainStyledAttributes, where
     * the corner radius is read from it.
     */
    public RoundedBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        logEnabled = false;
        this.data = null;
        touchEnabled = true;
        dragDecelerationEnabled = true;
        dragDecelerationFrictionCoef = 0.9F;
        defaultValueFormatter = new DefaultValueFormatter(0);
        highlightPerTapEnabled = true;
        noDataText = "No chart data available.";
        // This one ViewPortHandler is passed to the legend renderer, both transformers, all three
        // axis renderers and the bar renderer, and its touch matrix is shared with the touch
        // listener, so they all work on the same object.
        ViewPortHandler viewPortHandler = new ViewPortHandler();
        this.viewPortHandler = viewPortHandler;
        extraTopOffset = 0.0F;
        extraRightOffset = 0.0F;
        extraBottomOffset = 0.0F;
        extraLeftOffset = 0.0F;
        offsetsCalculated = false;
        maxHighlightDistance = 0.0F;
        jobs = new ArrayList<>();
        unbound = false;
        setWillNotDraw(false);
        ChartEventListener updateListener = new ChartEventListener(0, this);
        ChartAnimator animator = new ChartAnimator();
        animator.updateListener = updateListener;
        this.animator = animator;
        Context viewContext = getContext();
        // DensityUtils keeps static fields shared by every chart, and they are set here before the
        // first convertDpToPixel call below. With no context, only the unscaled fling limits from
        // the static ViewConfiguration methods are stored, metrics is left as it was, and an error
        // is logged.
        if (viewContext == null) {
            DensityUtils.minimumFlingVelocity = ViewConfiguration.getMinimumFlingVelocity();
            DensityUtils.maximumFlingVelocity = ViewConfiguration.getMaximumFlingVelocity();
            Log.e("MPChartLib-Utils", "Utils.init(...) PROVIDED CONTEXT OBJECT IS NULL");
        } else {
            ViewConfiguration configuration = ViewConfiguration.get(viewContext);
            DensityUtils.minimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
            DensityUtils.maximumFlingVelocity = configuration.getScaledMaximumFlingVelocity();
            DensityUtils.metrics = viewContext.getResources().getDisplayMetrics();
        }
        maxHighlightDistance = DensityUtils.convertDpToPixel(500.0F);
        Description description = new Description();
        description.text = "Description Label";
        description.textAlign = Paint.Align.RIGHT;
        description.textSize = DensityUtils.convertDpToPixel(8.0F);
        this.description = description;
        Legend legend = new Legend();
        legend.entries = new LegendEntry[0];
        legend.horizontalAlignment = 1;
        legend.verticalAlignment = 3;
        legend.orientation = 1;
        legend.direction = 1;
        legend.form = 4;
        legend.formSize = 8.0F;
        legend.formLineWidth = 3.0F;
        legend.xEntrySpace = 6.0F;
        legend.yEntrySpace = 5.0F;
        legend.formToTextSpace = 3.0F;
        legend.maxSizePercent = 0.95F;
        legend.neededWidth = 0.0F;
        legend.neededHeight = 0.0F;
        legend.calculatedLabelSizes = new ArrayList<>(16);
        legend.calculatedLabelBreakPoints = new ArrayList<>(16);
        legend.calculatedLineSizes = new ArrayList<>(16);
        legend.textSize = DensityUtils.convertDpToPixel(10.0F);
        legend.xOffset = DensityUtils.convertDpToPixel(5.0F);
        legend.yOffset = DensityUtils.convertDpToPixel(3.0F);
        this.legend = legend;
        // The legend renderer holds the same Legend object that was assigned to this.legend, so
        // later changes to the chart's legend are seen by the renderer.
        LegendRenderer legendRenderer = new LegendRenderer(viewPortHandler);
        legendRenderer.computedEntries = new ArrayList<>(16);
        legendRenderer.legendFontMetrics = new Paint.FontMetrics();
        legendRenderer.lineFormPath = new Path();
        legendRenderer.legend = legend;
        Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        legendRenderer.labelPaint = labelPaint;
        labelPaint.setTextSize(DensityUtils.convertDpToPixel(9.0F));
        labelPaint.setTextAlign(Paint.Align.LEFT);
        Paint formPaint = legendRenderer.formPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        formPaint.setStyle(Paint.Style.FILL);
        this.legendRenderer = legendRenderer;
        XAxis xAxis = new XAxis();
        xAxis.labelRotatedWidth = 1;
        xAxis.labelRotatedHeight = 1;
        xAxis.yOffset = DensityUtils.convertDpToPixel(4.0F);
        this.xAxis = xAxis;
        descPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        (this.infoPaint = new Paint(Paint.ANTI_ALIAS_FLAG)).setColor(Color.rgb(247, 189, 51));
        this.infoPaint.setTextAlign(Paint.Align.CENTER);
        this.infoPaint.setTextSize(DensityUtils.convertDpToPixel(12.0F));
        if (logEnabled) {
            Log.i("", "Chart.init()");
        }
        this.axisLeft = new YAxis(YAxis.LEFT);
        this.axisRight = new YAxis(YAxis.RIGHT);
        this.leftAxisTransformer = new Transformer(viewPortHandler);
        this.rightAxisTransformer = new Transformer(viewPortHandler);
        axisRendererLeft = new YAxisRenderer(viewPortHandler, this.axisLeft, this.leftAxisTransformer);
        axisRendererRight = new YAxisRenderer(viewPortHandler, this.axisRight, this.rightAxisTransformer);
        XAxis axis = this.xAxis;
        Transformer xAxisTransformer = this.leftAxisTransformer;
        // The x axis renderer gets the left axis transformer, so x positions are mapped through
        // the same Transformer object as the left y axis.
        XAxisRenderer xAxisRenderer = new XAxisRenderer(viewPortHandler, xAxisTransformer, axis);
        Paint axisLabelPaint = xAxisRenderer.axisLabelPaint;
        xAxisRenderer.gridLinesPath = new Path();
        xAxisRenderer.gridLinesBuffer = new float[2];
        xAxisRenderer.gridClippingRect = new RectF();
        xAxisRenderer.limitLinesBuffer = new float[2];
        new RectF();
        new Path();
        xAxisRenderer.xAxis = axis;
        axisLabelPaint.setColor(Color.BLACK);
        axisLabelPaint.setTextAlign(Paint.Align.CENTER);
        axisLabelPaint.setTextSize(DensityUtils.convertDpToPixel(10.0F));
        this.xAxisRenderer = xAxisRenderer;
        setHighlighter(new ChartHighlighter(this));
        Matrix touchMatrix = viewPortHandler.touchMatrix;
        ChartTouchListener touchListener = new ChartTouchListener();
        touchListener.touchMode = 0;
        touchListener.chart = this;
        touchListener.gestureDetector = new GestureDetector(getContext(), touchListener);
        touchListener.matrix = new Matrix();
        touchListener.savedMatrix = new Matrix();
        touchListener.touchStartPoint = PointF.getInstance(0.0F, 0.0F);
        touchListener.touchPointCenter = PointF.getInstance(0.0F, 0.0F);
        touchListener.savedXDist = 1.0F;
        touchListener.savedYDist = 1.0F;
        touchListener.savedDist = 1.0F;
        touchListener.decelerationLastTime = 0L;
        touchListener.decelerationCurrentPoint = PointF.getInstance(0.0F, 0.0F);
        touchListener.decelerationVelocity = PointF.getInstance(0.0F, 0.0F);
        // This replaces the fresh Matrix assigned above with the viewport's touch matrix, so
        // gestures change the matrix held by the ViewPortHandler rather than a private one.
        touchListener.matrix = touchMatrix;
        touchListener.dragTriggerDist = DensityUtils.convertDpToPixel(3.0F);
        touchListener.minScalePointerDistance = DensityUtils.convertDpToPixel(3.5F);
        chartTouchListener = touchListener;
        (gridBackgroundPaint = new Paint()).setStyle(Paint.Style.FILL);
        gridBackgroundPaint.setColor(Color.rgb(240, 240, 240));
        (borderPaint = new Paint()).setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.BLACK);
        borderPaint.setStrokeWidth(DensityUtils.convertDpToPixel(1.0F));
        // This BarChartRenderer is only a starting value, because the try block at the end passes
        // a RoundedBarRenderer to setRenderer.
        renderer = new BarChartRenderer(this, this.animator, viewPortHandler);
        // Set after the ChartHighlighter, so the BarHighlighter is the last one passed to
        // setHighlighter.
        setHighlighter(new BarHighlighter(this));
        getXAxis().spaceMin = 0.5F;
        getXAxis().spaceMax = 0.5F;
        maxVisibleCount = 100;
        autoScaleMinMaxEnabled = false;
        pinchZoomEnabled = false;
        doubleTapToZoomEnabled = true;
        highlightPerDragEnabled = true;
        dragXEnabled = true;
        dragYEnabled = true;
        scaleXEnabled = true;
        scaleYEnabled = true;
        drawGridBackground = false;
        drawBorders = false;
        clipValuesToContent = false;
        minOffset = 15.0F;
        keepPositionOnRotation = false;
        totalTime = 0L;
        drawCycles = 0L;
        offsetsBuffer = new RectF();
        zoomMatrixBuffer = new Matrix();
        new Matrix();
        // Both visible-x points are taken from PointD.pool and have their coordinates zeroed here,
        // instead of relying on whatever values a pooled object holds.
        PointD lowestPoint = (PointD) PointD.pool.get();
        lowestPoint.x = 0.0;
        lowestPoint.y = 0.0;
        lowestVisibleXPoint = lowestPoint;
        PointD highestPoint = (PointD) PointD.pool.get();
        highestPoint.x = 0.0;
        highestPoint.y = 0.0;
        highestVisibleXPoint = highestPoint;
        positionBuffer = new float[2];
        highlightFullBarEnabled = false;
        drawValueAboveBar = true;
        drawBarShadow = false;
        fitBars = false;

        // The bar corner radius comes from the view's styled attributes
        final TypedArray custom = context.getTheme().obtainStyledAttributes(
                attrs,
                ThemeAttributes.themeAttributes,
                0, 0);

        // recycle runs in finally even if building the renderer or setRenderer throws. A
        // TypedArray must not be read after recycle, which is why radius is taken out first.
        try {

            // Index 0 of ThemeAttributes.themeAttributes is read as a dimension rounded to whole
            // pixels. When the attribute is absent, the default 0 is used and passed on unchanged
            // as the radius.
            int radius = custom.getDimensionPixelSize(0, 0);
            RoundedBarRenderer roundedBarRenderer = new RoundedBarRenderer(this, this, getAnimator(), getViewPortHandler(), radius);
            setRenderer(roundedBarRenderer);


        } finally {
            custom.recycle();
        }
    }

    /**
     * Builds a fresh RoundedBarRenderer with the same animator and viewport instead of changing
     * the current one. radius is in pixels, the unit the constructor passes after
     * getDimensionPixelSize.
     */
    public void setRadius(int radius){
        RoundedBarRenderer roundedDataRenderer = new RoundedBarRenderer(this, this, getAnimator(), getViewPortHandler(), radius);
        setRenderer(roundedDataRenderer);
    }

}
