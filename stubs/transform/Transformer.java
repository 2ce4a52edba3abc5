/*
 * Stand-in for the chart library's Transformer (no registry serves the library here): maps values to
 * pixels through three matrices, values to the content size, the viewport's touch matrix (zoom), and
 * the content rectangle's offset.
 */
package transform;

import android.graphics.Matrix;
import android.graphics.RectF;

import app.chart.math.ViewPortHandler;

public class Transformer {
    public final Matrix matrixValueToPx = new Matrix();
    public final Matrix matrixOffset = new Matrix();
    public final ViewPortHandler viewPortHandler;

    public Transformer(ViewPortHandler viewPortHandler) {
        this.viewPortHandler = viewPortHandler;
    }

    /** xMin..xMin+xRange and yMin..yMin+yRange fill the content rectangle, y upwards. */
    public void prepareMatrices(float xMin, float xRange, float yMin, float yRange) {
        RectF content = viewPortHandler.contentRect;
        matrixValueToPx.setTranslate(-xMin, -yMin);
        // A zero xRange or yRange gives an infinite scale in this stub, while the chart library's
        // Transformer sets such a scale to 0 instead.
        matrixValueToPx.postScale(content.width() / xRange, -content.height() / yRange);
        matrixOffset.setTranslate(content.left, content.bottom);
    }

    public void pointValuesToPixel(float[] points) {
        matrixValueToPx.mapPoints(points);
        viewPortHandler.touchMatrix.mapPoints(points);
        matrixOffset.mapPoints(points);
    }

    public void rectValueToPixel(RectF rect) {
        matrixValueToPx.mapRect(rect);
        viewPortHandler.touchMatrix.mapRect(rect);
        matrixOffset.mapRect(rect);
    }

    public void pixelsToValue(float[] points) {
        Matrix all = new Matrix(matrixValueToPx);
        all.postConcat(viewPortHandler.touchMatrix);
        all.postConcat(matrixOffset);
        Matrix inverse = new Matrix();
        all.invert(inverse);
        inverse.mapPoints(points);
    }
}
