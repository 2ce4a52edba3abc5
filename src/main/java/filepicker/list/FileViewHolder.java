/*
 * Caches the views of one file-list row; FileListAdapter assigns each field after inflating, and a
 * field stays null when that row's layout has no view with the matching id.
 */
package filepicker.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class FileViewHolder extends RecyclerView.ViewHolder {
    public TextView folderName;
    public TextView fileName;
    public TextView dateText;
    public TextView fileCountText;
    public RadioButton checkBox;
    public RelativeLayout itemLayout;
    public ImageView icon;

    public FileViewHolder(View itemView) {
        super(itemView);
    }
}
