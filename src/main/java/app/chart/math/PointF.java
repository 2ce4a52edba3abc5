/*
 * Float point reused through a pool of 32; getInstance takes one from the pool and sets both
 * coordinates, since a reused instance may still hold earlier values.
 */
package app.chart.math;

/**
 * Point encapsulating two float values.
 */
public final class PointF extends Poolable {

    public static final ObjectPool pool = ObjectPool.create(32, new PointF());

    static {
        pool.replenishPercentage = 0.5f;
    }

    @Override
    public Poolable newInstance() {
        return new PointF();
    }

    public float x = 0, y = 0;

    public PointF() {

    }

    public PointF(int ignored) {
    }

    public static PointF getInstance(float x, float y) {
        PointF result = (PointF) pool.get();
        result.x = x;
        result.y = y;
        return result;
    }

}
