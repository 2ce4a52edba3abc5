/*
 * Runs the file picker's search as an Android Filter. performFiltering scans the adapter's full
 * folder list, and publishResults swaps in the list to show and redraws. adapter.files stays the
 * full list, and adapter.items is the one shown.
 */
package filter;

import android.widget.Filter;

import java.util.ArrayList;

import filepicker.list.FileListAdapter;

import model.FileItem;

/**
 * Search of the file picker: shows the entries of the current folder whose name contains the text,
 * ignoring case. An empty text shows the whole folder again.
 */
public final class FileFilter extends Filter {
    public final FileListAdapter adapter;

    public FileFilter(FileListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected final FilterResults performFiltering(CharSequence constraint) {
        // A null constraint counts as empty text; lowercasing both sides lets "MP3" match
        // "song.mp3".
        String text = constraint == null ? "" : constraint.toString().toLowerCase();
        ArrayList<FileItem> found = new ArrayList<>();
        // Folders and files are matched alike, by name only.
        for (FileItem item : adapter.files) {
            if (item.name.toLowerCase().contains(text)) {
                found.add(item);
            }
        }
        FilterResults results = new FilterResults();
        // With no text the adapter gets the folder's own list back, which openDirectory refills.
        results.values = text.isEmpty() ? adapter.files : found;
        return results;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected final void publishResults(CharSequence constraint, FilterResults results) {
        // Filter runs this on the UI thread, so the adapter's list can be replaced and redrawn
        // here.
        adapter.items = (ArrayList<FileItem>) results.values;
        adapter.notifyDataSetChanged();
    }
}
