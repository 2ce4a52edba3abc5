/*
 * One static SelectionMode shared by the whole process; the field is final, but its contents stay
 * mutable.
 */
package model;

/**
 * The one picker configuration: the caller fills it before starting FilePickerActivity, which reads it.
 */
public final class FilePickerSettings {
    public static final SelectionMode current = new SelectionMode();
}
