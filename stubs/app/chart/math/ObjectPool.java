/*
 * Stand-in for the chart library's ObjectPool (no registry serves the library here): hands out
 * recycled instances of one Poolable type and makes new ones from the prototype when it runs dry.
 */
package app.chart.math;

public final class ObjectPool {
    /** Share of the capacity that is made anew when the pool is empty. */
    public float replenishPercentage = 1f;
    private final Poolable prototype;
    private Poolable[] objects;
    private int count;

    private ObjectPool(int capacity, Poolable prototype) {
        this.prototype = prototype;
        this.objects = new Poolable[capacity];
    }

    public static ObjectPool create(int capacity, Poolable prototype) {
        return new ObjectPool(capacity, prototype);
    }

    public synchronized Poolable get() {
        if (count == 0) {
            int fresh = Math.max(1, (int) (objects.length * replenishPercentage));
            for (int i = 0; i < fresh && count < objects.length; i++) {
                objects[count++] = prototype.newInstance();
            }
        }
        Poolable result = objects[--count];
        objects[count] = null;
        result.poolIndex = -1;
        return result;
    }

    /**
     * Unlike the library's pool, which throws when the instance is already held by a pool, this
     * one stores the same instance twice.
     */
    public synchronized void recycle(Poolable instance) {
        if (count == objects.length) {
            Poolable[] larger = new Poolable[objects.length * 2];
            System.arraycopy(objects, 0, larger, 0, count);
            objects = larger;
        }
        instance.poolIndex = count;
        objects[count++] = instance;
    }
}
