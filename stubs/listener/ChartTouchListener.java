/*
 * Stand-in for the chart library's touch listener (no registry serves the library here). The charts
 * of this app neither zoom nor drag: a single tap selects the nearest bar.
 */
package listener;

import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;

import app.chart.math.PointF;
import charts.BarLineChartBase;

public class ChartTouchListener implements GestureDetector.OnGestureListener {
    public int touchMode;
    public BarLineChartBase chart;
    public GestureDetector gestureDetector;
    public Matrix matrix, savedMatrix;
    public PointF touchStartPoint, touchPointCenter, decelerationCurrentPoint, decelerationVelocity;
    public float savedXDist, savedYDist, savedDist;
    public long decelerationLastTime;
    public float dragTriggerDist, minScalePointerDistance;

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (!chart.highlightPerTapEnabled) {
            return false;
        }
        // A second tap on the selected bar selects it again here; the library clears the selection
        // instead.
        chart.highlightValue(chart.getHighlightByTouchPoint(e.getX(), e.getY()), true);
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}
