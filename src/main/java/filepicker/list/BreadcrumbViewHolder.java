/*
 * Holds one breadcrumb row view; BreadcrumbAdapter sets breadcrumbText after construction, not the
 * constructor.
 */
package filepicker.list;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class BreadcrumbViewHolder extends RecyclerView.ViewHolder {
    public TextView breadcrumbText;

    public BreadcrumbViewHolder(View itemView) {
        super(itemView);
    }
}
