/*
 * Binds the picker's current listing (items) to rows. Directories use one layout with a name and a
 * file count; files use another with a name, an icon chosen by extension, and a highlight plus
 * visible check when their position is in selectedPositions. Every row shows a date as month name,
 * day and year, and gets a FileItemClickListener carrying its position and holder.
 */
package filepicker.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;

import origo.swh.R;
import origo.swh.filepicker.ui.FilePickerActivity;

import model.FileItem;
import model.SelectionMode;
import dates.MonthNameMap;
import dates.MonthNames;
import filter.FileFilter;

public final class FileListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements Filterable {
    public int unselectedColor;
    /**
     * Rows currently shown; positions in this adapter and its click listener index this list.
     */
    public ArrayList<FileItem> items;
    /**
     * Selected row positions as decimal strings, e.g. "4"; FileItemClickListener edits this list.
     */
    public ArrayList<String> selectedPositions;
    public FileFilter filter;
    public ArrayList<FileItem> files;
    public int selectedColor;
    public FileListPickerRef pickerRef;
    public FilePickerActivity activity;
    public SelectionMode selectionMode;

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // Type 1 marks a directory and 2 a file; onCreateViewHolder inflates a different layout
        // for each.
        return this.items.get(position).isDirectory ? 1 : 2;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FileViewHolder vHolder = (FileViewHolder) holder;
        if (this.items.get(position).isDirectory) {
            vHolder.folderName.setText(this.items.get(position).name);
            String countText = items.get(position).fileCount + " files";
            vHolder.fileCountText.setText(countText);
        } else {
            vHolder.fileName.setText(this.items.get(position).name);
        }

        if (!this.items.get(position).isDirectory) {
            String fName = this.items.get(position).name;
            try {
                // lastIndexOf returns -1 when there is no dot and substring(-1) then throws, which
                // the catch turns into the default icon; e.g. "Track.MP3" gives ".MP3", which
                // matches after toLowerCase.
                String fileExtension = fName.substring(fName.lastIndexOf("."));
                if (fileExtension.toLowerCase().contains("mp3")) {
                    vHolder.icon.setImageResource(2131165543);
                } else if (fileExtension.toLowerCase().contains("wav")) {
                    vHolder.icon.setImageResource(2131165543);
                } else {
                    // other extensions get the default icon, not a recycled row's
                    vHolder.icon.setImageResource(2131165541);
                }
            } catch (Exception e) {
                // names without an extension get the default icon
                vHolder.icon.setImageResource(2131165541);
            }

            // Both branches set colour and check visibility, since a recycled holder may carry the
            // other state.
            if (this.selectedPositions.contains(String.valueOf(position))) {
                vHolder.itemLayout.setBackgroundColor(selectedColor);
                vHolder.checkBox.setVisibility(View.VISIBLE);
            } else {
                vHolder.itemLayout.setBackgroundColor(unselectedColor);
                vHolder.checkBox.setVisibility(View.GONE);
            }
        }

        TextView dateText = vHolder.dateText;
        long date = this.items.get(position).date;
        MonthNameMap monthNames = MonthNames.monthNames;
        Calendar current = Calendar.getInstance();
        current.setTimeInMillis(date);
        // Calendar.MONTH is 0-based, so January becomes key 1.
        String d = monthNames.get(current.get(Calendar.MONTH) + 1) + " " + current.get(Calendar.DAY_OF_MONTH) + ", " + current.get(Calendar.YEAR);
        dateText.setText(d);

        FileItemClickListener clickListener = new FileItemClickListener(this, position, vHolder);
        vHolder.itemView.setOnClickListener(clickListener);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = null;
        if (viewType == 1) {
            itemView = LayoutInflater.from(this.activity).inflate(2131427449, parent, false);
        } else {
            itemView = LayoutInflater.from(this.activity).inflate(2131427451, parent, false);
        }

        // findViewById returns null for an id the inflated layout lacks, so some fields stay null
        // depending on the view type.
        FileViewHolder viewHolder = new FileViewHolder(itemView);
        viewHolder.fileName = itemView.findViewById(R.id.file_name);
        viewHolder.folderName = itemView.findViewById(R.id.folder_name);
        viewHolder.dateText = itemView.findViewById(R.id.date);
        viewHolder.fileCountText = itemView.findViewById(R.id.file_count);
        viewHolder.checkBox = itemView.findViewById(R.id.file_check);
        viewHolder.itemLayout = itemView.findViewById(R.id.layout_item);
        viewHolder.icon = itemView.findViewById(R.id.icon);
        return viewHolder;
    }

    @Override
    public final Filter getFilter() {
        return this.filter;
    }
}
