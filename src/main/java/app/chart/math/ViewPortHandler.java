package app.chart.math;

import android.graphics.Matrix;
import android.graphics.RectF;

import charts.BarLineChartBase;

/**
 * Class that contains information about the charts current viewport settings,
 * including offsets, scale and translation levels, ...
 */
public final class ViewPortHandler {

    public final float minScaleY = 1f;
    public final float maxScaleY = Float.MAX_VALUE;
    public float minScaleX = 1f;
    public float maxScaleX = Float.MAX_VALUE;
    public float scaleX = 1f;
    public float scaleY = 1f;
    public float maxTransX = 0f;
    public float maxTransY = 0f;
    public float offsetX = 0f;
    public float offsetY = 0f;
    public float transX = 0f;
    public final Matrix touchMatrix = new Matrix();
    public final Matrix minimumMatrix = new Matrix();
    public final RectF contentRect = new RectF();
    public final float[] matrixValues = new float[9];

    /**
     * Allows 1 pixel of slack: with left at 10, an x of 9.5 still counts as inside.
     */
    public boolean isInBoundsLeft(float x) {
        return contentRect.left <= x + 1f;
    }

    /**
     * x is cut toward zero to two decimals, then given 1 pixel of slack; e.g. 100.129 becomes
     * 100.12.
     */
    public boolean isInBoundsRight(float x) {
        x = (int) (x * 100) / 100.0f;
        return contentRect.right >= x - 1;
    }

    /**
     * This method makes sure than the specified points in the matrix do not go beyond
     * boundaries of the content rect and adjust the scale level to the specified values.
     */
    public void constrainViewport(Matrix matrix, RectF content) {
        // matrixValues is shared scratch space; only the scale and translation entries are
        // replaced, and the others go back as read.
        matrix.getValues(matrixValues);
        final float transX = matrixValues[Matrix.MTRANS_X];
        final float transY = matrixValues[Matrix.MTRANS_Y];
        final float scaleX = matrixValues[Matrix.MSCALE_X];
        final float scaleY = matrixValues[Matrix.MSCALE_Y];
        // min and max
        this.scaleX = Math.min(Math.max(minScaleX, scaleX), maxScaleX);
        this.scaleY = Math.min(Math.max(minScaleY, scaleY), maxScaleY);
        // get width and height with content
        float width = 0.0f;
        float height = 0.0f;
        // With no content rect, width and height stay 0, so translation is bounded by the maxTrans
        // margins alone.
        if (content != null) {
            width = content.width();
            height = content.height();
        }
        // Example: width 200 at scaleX 2 gives minX -200, so with maxTransX 0 transX stays within
        // [-200, 0].
        final float minX = -width * (this.scaleX - 1f);
        // trans X
        this.transX = Math.min(Math.max(transX, minX - maxTransX), maxTransX);

        // Example: height 100 at scaleY 3 gives maxY 200, so transY stays within [-maxTransY, 200
        // + maxTransY].
        final float maxY = height * (this.scaleY - 1f);
        // trans Y
        final float newTransY = Math.max(Math.min(transY, maxY + maxTransY), -maxTransY);

        matrixValues[Matrix.MTRANS_X] = this.transX;
        matrixValues[Matrix.MSCALE_X] = this.scaleX;
        matrixValues[Matrix.MTRANS_Y] = newTransY;
        matrixValues[Matrix.MSCALE_Y] = this.scaleY;
        matrix.setValues(matrixValues);
    }

    /**
     * Refreshes the viewport with the provided matrix.
     *
     * @param newMatrix The matrix to transform the current viewport with.
     * @param chart     The chart on which the refresh should be executed.
     * @param invalidate If set to true, the chart will redraw itself internally.
     */
    public void refresh(Matrix newMatrix, BarLineChartBase chart, boolean invalidate) {
        // Constrains a copy and then writes it back, so the caller's matrix also ends up within
        // bounds.
        touchMatrix.set(newMatrix);
        // make sure scale and translation are within their bounds
        constrainViewport(touchMatrix, contentRect);
        if (invalidate) {
            chart.invalidate();
        }
        newMatrix.set(touchMatrix);
    }
}
