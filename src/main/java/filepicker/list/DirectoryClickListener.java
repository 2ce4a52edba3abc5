/*
 * Handles a click on a breadcrumb by cutting the activity's path list after the clicked entry,
 * refreshing the path display, then popping that entry and passing it to openDirectory.
 */
package filepicker.list;

import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import origo.swh.filepicker.ui.FilePickerActivity;

import model.FileItem;

public final class DirectoryClickListener implements View.OnClickListener {
    public final BreadcrumbAdapter adapter;
    public final int position;
    public DirectoryClickListener(BreadcrumbAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        FileItem item = adapter.breadcrumbs.get(position);
        FilePickerActivity activity = (FilePickerActivity) adapter.pickerRef.activity;
        Log.v("FilePickerActivity", item.toString());
        // drop every directory after the clicked one
        List<FileItem> newCrumbs = activity.breadcrumbs.subList(0, activity.breadcrumbs.indexOf(item) + 1);
        // A subList is only a view backed by the old list, so it is copied into a new ArrayList.
        activity.breadcrumbs = new ArrayList<>(newCrumbs);
        activity.refreshPath();
        // refreshPath runs before the pop, so it still sees the clicked entry at the end.
        activity.openDirectory((FileItem) activity.breadcrumbs.remove(activity.breadcrumbs.size() - 1));
    }
}
