/*
 * Immutable pair of an int and an Object, both set once by the constructor; users cast activity
 * back to the picker's type.
 */
package filepicker.list;

/**
 * Holds the file picker activity for its breadcrumb rows; kind tells the users apart.
 */
public final class BreadcrumbPickerRef {
    public final int kind;
    public final Object activity;

    public BreadcrumbPickerRef(int kind, Object activity) {
        this.kind = kind;
        this.activity = activity;
    }
}
