package app.chart.math;

/**
 * Class for managing points in 2D graph.
 */
public final class PointD extends Poolable {

    public static final ObjectPool pool = ObjectPool.create(64, new PointD());

    static {
        pool.replenishPercentage = 0.5f;
    }

    /**
     * Fields are not reset here, so whoever obtains this instance next must set x and y itself.
     */
    public static void recycleInstance(PointD instance) {
        pool.recycle(instance);
    }

    @Override
    public Poolable newInstance() {
        return new PointD();
    }

    /**
     * x-coordinate of the point
     */
    public double x = 0;

    /**
     * y-coordinate of the point
     */
    public double y = 0;

    @Override
    public String toString() {
        // Example: x 1.5 and y 2 print "MPPointD, x: 1.5, y: 2.0".
        return "MPPointD, x: " + x + ", y: " + y;
    }
}
