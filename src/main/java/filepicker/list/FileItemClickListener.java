/*
 * Reacts to a tap on a file-list row. A directory tap clears the position selection and opens that
 * directory. A file tap toggles its position in the adapter's selectedPositions (several in
 * multiSelect mode, at most one otherwise) and redraws the list. It then mirrors the change in the
 * activity's selectedFiles path list and shows the activity's fab only while at least one path is
 * selected.
 */
package filepicker.list;

import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import origo.swh.filepicker.ui.FilePickerActivity;

import model.FileItem;

public final class FileItemClickListener implements View.OnClickListener {
    public final FileViewHolder holder;
    public final FileListAdapter adapter;
    public final int position;
    public FileItemClickListener(FileListAdapter adapter, int position, FileViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        List<FileItem> items = adapter.items;
        if (items.get(position).isDirectory) {
            FileItem item = items.get(position);
            FilePickerActivity activity = (FilePickerActivity) adapter.pickerRef.activity;
            // Positions refer to the current listing, so they are reset before another directory
            // is shown.
            activity.fileListAdapter.selectedPositions = new ArrayList<>();
            activity.openDirectory(item);
        } else {
            if (adapter.selectionMode.multiSelect) {
                // Positions are stored as decimal strings, so every lookup converts with
                // String.valueOf.
                if (adapter.selectedPositions.contains(String.valueOf(position))) {
                    adapter.selectedPositions.remove(String.valueOf(position));
                    holder.checkBox.setVisibility(View.GONE);
                    holder.itemLayout.setBackgroundColor(adapter.unselectedColor);
                } else {
                    adapter.selectedPositions.add(String.valueOf(position));
                    holder.checkBox.setVisibility(View.VISIBLE);
                    holder.itemLayout.setBackgroundColor(adapter.selectedColor);
                }
            } else {
                // single selection keeps only the chosen position at index 0
                if (adapter.selectedPositions.size() == 0) {
                    adapter.selectedPositions.add(0, String.valueOf(position));
                } else {
                    // Clicking the chosen row deselects it; any other row replaces it, e.g. ["3"]
                    // then a click on 5 gives ["5"].
                    if (adapter.selectedPositions.get(0).equals(String.valueOf(position))) {
                        adapter.selectedPositions.remove(0);
                    } else {
                        adapter.selectedPositions.remove(0);
                        adapter.selectedPositions.add(0, String.valueOf(position));
                    }
                }
            }
            // A full redraw is needed because in single mode the previously chosen row changes
            // look too.
            adapter.notifyDataSetChanged();
            String path;
            FileItem item = items.get(position);
            FilePickerActivity activity = (FilePickerActivity) adapter.pickerRef.activity;
            // Multi mode toggles the path by membership, the same way the position was toggled
            // above.
            if (activity.selectionMode.multiSelect) {
                path = item.path;
                if (!activity.selectedFiles.contains(path)) {
                    activity.selectedFiles.add(path);
                } else {
                    activity.selectedFiles.remove(path);
                }
            } else {
                // In single mode the path list is replaced by this one file, or emptied when the
                // click deselected it.
                activity.selectedFiles.clear();

                path = item.path;
                // A non-empty list here means the click selected rather than deselected the row.
                if (adapter.selectedPositions.size() > 0) activity.selectedFiles.add(path);
            }

            for (int a = 0; a < activity.selectedFiles.size(); ++a) {
                String selectedPath = activity.selectedFiles.get(a);
                Log.i("FilePickerActivity", "selected_files: listener: " + selectedPath);
            }

            if (activity.selectedFiles.size() > 0) {
                activity.fab.setVisibility(View.VISIBLE);
            } else {
                activity.fab.setVisibility(View.INVISIBLE);
            }

        }
    }
}
