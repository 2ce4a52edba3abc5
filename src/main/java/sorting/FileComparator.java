/*
 * Sorts FileItems so every directory precedes every file, and items of the same kind by name
 * regardless of case.
 */
package sorting;

import java.util.Comparator;

import model.FileItem;

/**
 * Order of the file picker's list: folders first, then by name, ignoring case.
 */
public final class FileComparator implements Comparator<FileItem> {
    public final int kind;

    public FileComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(FileItem a, FileItem b) {
        if (a.isDirectory != b.isDirectory) {
            // E.g. a folder "zeta" against a file "Alpha": the flags differ, so the folder comes
            // first with -1 and names are never compared.
            return a.isDirectory ? -1 : 1;
        }
        return a.name.compareToIgnoreCase(b.name);
    }
}
