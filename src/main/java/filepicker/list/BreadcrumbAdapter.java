/*
 * Shows the open directory path as a row of breadcrumb labels, one per FileItem in breadcrumbs.
 * The last entry is drawn in currentColor as the open directory and earlier ones in linkColor.
 * Each bound row gets a DirectoryClickListener holding its position, which trims the activity's
 * path back to that entry.
 */
package filepicker.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import origo.swh.R;
import origo.swh.filepicker.ui.FilePickerActivity;

import model.FileItem;

public final class BreadcrumbAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public int linkColor;
    public ArrayList<FileItem> breadcrumbs;
    public BreadcrumbPickerRef pickerRef;
    public FilePickerActivity activity;
    public int currentColor;

    @Override
    public final int getItemCount() {
        return this.breadcrumbs.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BreadcrumbViewHolder vHolder = (BreadcrumbViewHolder) holder;
        vHolder.breadcrumbText.setText(this.breadcrumbs.get(position).name);
        // The final index is the open directory; e.g. with three crumbs only position 2 takes
        // currentColor.
        if (position == this.breadcrumbs.size() - 1) {
            vHolder.breadcrumbText.setTextColor(this.currentColor);
        } else {
            vHolder.breadcrumbText.setTextColor(this.linkColor);
        }

        // A fresh listener on each bind keeps the stored position in step when a recycled view is
        // rebound.
        DirectoryClickListener clickListener = new DirectoryClickListener(this, position);
        vHolder.itemView.setOnClickListener(clickListener);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(this.activity).inflate(2131427450, parent, false);
        BreadcrumbViewHolder viewHolder = new BreadcrumbViewHolder(itemView);
        viewHolder.breadcrumbText = itemView.findViewById(R.id.directory_text);
        return viewHolder;
    }
}
