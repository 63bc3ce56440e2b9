/*
 * Base for RecyclerView adapters that add one optional footer after the subclass's rows. Positions
 * below getContentItemCount go to the subclass's abstract methods. The single position after them
 * exists only while the footer is shown; it gets the reserved view type and a view from the
 * FooterDelegate.
 */
package fr.ixsator.android_v2.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * RecyclerView adapter whose content rows come from the subclass and which can end with a footer
 * row made by its FooterDelegate, shown only while showFooter(true) is in force.
 */
public abstract class HeaderFooterRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * Subclass view types must differ from -1, or their rows would be built as footers.
	 */
	private static final int VIEW_TYPE_FOOTER = -1;

	/**
	 * Makes the footer row's view.
	 */
	public interface FooterDelegate {
		View onCreateFooterView(RecyclerView.Adapter ownerAdapter, ViewGroup parent);
	}

	private FooterDelegate footerDelegate;
	private boolean footerShown;

	public void setFooterDelegate(FooterDelegate footerDelegate) {
		this.footerDelegate = footerDelegate;
		// Both setters notify the whole data set, so the count and view types are read again.
		notifyDataSetChanged();
	}

	public void showFooter(boolean show) {
		footerShown = show;
		notifyDataSetChanged();
	}

	protected abstract int getContentItemCount();

	protected abstract int getContentItemViewType(int position);

	protected abstract RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int viewType);

	protected abstract void onBindContentItemViewHolder(RecyclerView.ViewHolder holder, int position);

	@Override
	public int getItemCount() {
		return getContentItemCount() + (footerShown ? 1 : 0);
	}

	@Override
	public int getItemViewType(int position) {
		return position < getContentItemCount() ? getContentItemViewType(position) : VIEW_TYPE_FOOTER;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == VIEW_TYPE_FOOTER) {
			// footerDelegate must be set before showFooter(true), since the footer view is made
			// here. The anonymous subclass is needed because ViewHolder is abstract.
			return new RecyclerView.ViewHolder(footerDelegate.onCreateFooterView(this, parent)) {
			};
		}
		return onCreateContentItemViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The footer gets no bind call; its view comes complete from the delegate.
		if (position < getContentItemCount()) {
			onBindContentItemViewHolder(holder, position);
		}
	}
}
