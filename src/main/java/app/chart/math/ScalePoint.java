/*
 * Pooled pair of x and y scale factors with value equality.
 */
package app.chart.math;

/**
 * Point object used to represent scaling an x- and y-axis values of the chart.
 */
public final class ScalePoint extends Poolable {

    public static final ObjectPool pool = ObjectPool.create(256, new ScalePoint());

    static {
        pool.replenishPercentage = 0.5f;
    }

    @Override
    public Poolable newInstance() {
        return new ScalePoint();
    }

    public float scaleX = 0f;
    public float scaleY = 0f;

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (this == o) {
            return true;
        }
        if (o instanceof ScalePoint) {
            ScalePoint p = (ScalePoint) o;
            return scaleX == p.scaleX && scaleY == p.scaleY;
        }
        return false;
    }

    @Override
    public String toString() {
        // Prints as scaleX, an "x", then scaleY, for example 2.0x1.5.
        return scaleX + "x" + scaleY;
    }

    @Override
    public int hashCode() {
        // floatToIntBits turns each factor into its bit pattern and the two are XORed, so swapped
        // values hash alike: 1x2 and 2x1 share a hash while still being unequal.
        int hashScaleX = Float.floatToIntBits(scaleX);
        int hashScaleY = Float.floatToIntBits(scaleY);
        return hashScaleX ^ hashScaleY;
    }

}
