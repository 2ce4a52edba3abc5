package filepicker.list;

import android.view.View;
import android.widget.TextView;

import recycler.RecyclerHolder;

/**
 * breadcrumbText is set in BreadcrumbAdapter.onCreateViewHolder and is null before that.
 */
public final class BreadcrumbViewHolder extends RecyclerHolder {
    public TextView breadcrumbText;

    public BreadcrumbViewHolder(View itemView) {
        super(itemView);
    }
}
