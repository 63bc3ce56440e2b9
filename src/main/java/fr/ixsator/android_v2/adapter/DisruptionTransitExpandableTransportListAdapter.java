/*
 * Feeds an ExpandableListView with transports as groups and each transport's lines as children.
 * The transport list is kept by reference and swapped whole by updateDataList, and group and child
 * positions index it directly. Ids come from the transport and line objects, with the position
 * itself as fallback when it is out of range.
 */
package fr.ixsator.android_v2.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import fr.ixsator.android_v2.object.oLine;
import fr.ixsator.android_v2.object.oTransport;

/**
 * Transports, each expanding to its disrupted lines whose name matches the search pattern.
 */
public class DisruptionTransitExpandableTransportListAdapter extends BaseExpandableListAdapter {

	private ArrayList<oTransport> transports;

	public DisruptionTransitExpandableTransportListAdapter(ArrayList<oTransport> transports, String additionalFilter) {
		this.transports = transports;
	}

	/**
	 * Replaces the transports, each holding its disrupted lines that the query with this line
	 * pattern and filter found.
	 */
	public void updateDataList(ArrayList<oTransport> transports, String linePattern, String additionalFilter) {
		this.transports = transports;
	}

	@Override
	public int getGroupCount() {
		return transports.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return getGroup(groupPosition).getLines().size();
	}

	@Override
	public oTransport getGroup(int groupPosition) {
		return transports.get(groupPosition);
	}

	@Override
	public oLine getChild(int groupPosition, int childPosition) {
		return getGroup(groupPosition).getLines().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// A position past the end returns itself instead of throwing: position 5 with 3 transports
		// gives id 5.
		return groupPosition < getGroupCount() ? getGroup(groupPosition).getId() : groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The same guard for children: both positions are checked before the line is read,
		// otherwise childPosition becomes the id.
		return groupPosition < getGroupCount() && childPosition < getChildrenCount(groupPosition)
				? getChild(groupPosition, childPosition).getId() : childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Within range the ids are the objects' own, so an item keeps its id when the data is
		// swapped.
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		TextView view = (TextView) (convertView != null ? convertView : LayoutInflater.from(parent.getContext())
				.inflate(android.R.layout.simple_expandable_list_item_1, parent, false));
		view.setText(getGroup(groupPosition).getName());
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// Children use the plain one-line platform row, whose root is a TextView like the group
		// row's.
		TextView view = (TextView) (convertView != null ? convertView : LayoutInflater.from(parent.getContext())
				.inflate(android.R.layout.simple_list_item_1, parent, false));
		oLine line = getChild(groupPosition, childPosition);
		view.setText(line.getNumber() + " " + line.getName());
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Lines are only displayed; a child row can't be selected.
		return false;
	}
}
