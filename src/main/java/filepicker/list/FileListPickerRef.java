/*
 * Immutable holder of one Object set by the constructor; users cast it back to the picker
 * activity.
 */
package filepicker.list;

/**
 * Holds the file picker activity for its list rows (not the application's container).
 */
public final class FileListPickerRef {
    public final Object activity;

    public FileListPickerRef(Object activity) {
        this.activity = activity;
    }
}
