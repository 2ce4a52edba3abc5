package app.chart.math;

/**
 * An abstract class to derive from in order to make the class "recyclable".
 */
public abstract class Poolable {

    /**
     * Every new instance starts at -1; nothing in this class changes it.
     */
    public int poolIndex = -1;

    /**
     * Returns an instance of this poolable object with empty fields.
     * This has to be overriden in every implementing class, and the returned
     * object should be a new instance of the object.
     */
    public abstract Poolable newInstance();

}
