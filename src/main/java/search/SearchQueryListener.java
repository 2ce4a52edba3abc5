/*
 * Feeds the search text to the file picker adapter's filter on every edit and on submit; activity
 * must be a FilePickerActivity or the cast throws.
 */
package search;

import androidx.appcompat.widget.SearchView;

import origo.swh.filepicker.ui.FilePickerActivity;

/**
 * The file picker's search field: each change of the text filters the list.
 */
public final class SearchQueryListener implements SearchView.OnQueryTextListener {
    public final int kind;
    public final Object activity;

    public SearchQueryListener(int kind, Object activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        ((FilePickerActivity) activity).fileListAdapter.getFilter().filter(query);
        // False lets the SearchView also carry out its own default submit action.
        return false;
    }

    @Override
    public final boolean onQueryTextChange(String newText) {
        ((FilePickerActivity) activity).fileListAdapter.getFilter().filter(newText);
        // True marks the change as handled, so the SearchView adds no suggestions of its own.
        return true;
    }
}
