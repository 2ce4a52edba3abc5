package ref;

/**
 * Holds the file picker activity for its breadcrumb rows; kind tells the users apart.
 */
public final class ActivityRef {
    public final int kind;
    public final Object activity;

    public ActivityRef(int kind, Object activity) {
        this.kind = kind;
        this.activity = activity;
    }
}
