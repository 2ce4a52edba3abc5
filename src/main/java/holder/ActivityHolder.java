package holder;

/**
 * Holds the file picker activity for its list rows (not the application's container).
 */
public final class ActivityHolder {
    public final Object activity;

    public ActivityHolder(Object activity) {
        this.activity = activity;
    }
}
