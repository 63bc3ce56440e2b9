package fr.ixsator.android.ncal.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.ixsator.android.ncal.R;
import fr.ixsator.android.ncal.home.HomeActivity;

/**
 * Rows of the home navigation drawer: a header at position 0, then one row (view type 1) per
 * {@link HomeActivity.NavItem}, so a row's position is its item's index plus one. Items
 * without icon are section titles.
 */
public class NavigationDrawerAdapter extends RecyclerView.Adapter<NavigationDrawerAdapter.ViewHolder> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private final HomeActivity.NavItem[] items;
    private final Context context;

    public NavigationDrawerAdapter(HomeActivity.NavItem[] items, Context context) {
        this.items = items;
        this.context = context;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView text;

        ViewHolder(TextView text) {
            super(text);
            this.text = text;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_ITEM ? R.layout.home_drawer_item : R.layout.home_drawer_header;
        return new ViewHolder((TextView) LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (position == 0) {
            return;
        }
        HomeActivity.NavItem item = items[position - 1];
        holder.text.setText(item.getText());
        holder.text.setCompoundDrawablesWithIntrinsicBounds(item.getIcone(), 0, 0, 0);
        // A section title has no icon and is written in bold.
        holder.text.setTypeface(null, item.getIcone() == 0 ? Typeface.BOLD : Typeface.NORMAL);
    }

    @Override
    public int getItemCount() {
        return items.length + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : TYPE_ITEM;
    }
}
