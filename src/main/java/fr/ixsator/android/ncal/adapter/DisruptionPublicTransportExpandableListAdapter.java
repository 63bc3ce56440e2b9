/*
 * Feeds an ExpandableListView with lines as groups and each line's disruptions as children, and
 * narrows the shown lines through getFilter. Two lists are kept: allLines, the full set that every
 * filter pass searches, and lines, the set the list shows. The two start as the same list, and
 * each filter result replaces lines. Group and child positions index lines, so once a filter has
 * run they refer to the filtered set.
 */
package fr.ixsator.android.ncal.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import fr.ixsator.android_v2.object.oDisruption;
import fr.ixsator.android_v2.object.oLine;

/**
 * Disrupted lines, each expanding to its disruptions. The search filter keeps the lines whose
 * number or name starts with a short query (under 4 characters) or contains a longer one.
 */
public class DisruptionPublicTransportExpandableListAdapter extends BaseExpandableListAdapter implements Filterable {

    /**
     * Never reassigned, and every filter pass starts from it, so a narrower query can't lose lines
     * that a wider one dropped.
     */
    private final ArrayList<oLine> allLines;
    /**
     * Replaced in publishResults; getGroupCount, getGroup and through it the ids and rows all read
     * it.
     */
    private List<oLine> lines;

    public DisruptionPublicTransportExpandableListAdapter(ArrayList<oLine> lines) {
        this.allLines = lines;
        this.lines = lines;
    }

    @Override
    public int getGroupCount() {
        return lines.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return getGroup(groupPosition).getDisruptions().size();
    }

    @Override
    public oLine getGroup(int groupPosition) {
        return lines.get(groupPosition);
    }

    @Override
    public oDisruption getChild(int groupPosition, int childPosition) {
        return getGroup(groupPosition).getDisruptions().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return getGroup(groupPosition).getId();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return getChild(groupPosition, childPosition).getId();
    }

    /**
     * Ids come from the line and disruption objects rather than from positions, so an item keeps
     * its id when filtering moves it.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The platform layout's root is a TextView, so a recycled view can be cast and reused as
        // is.
        TextView view = (TextView) (convertView != null ? convertView : LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_expandable_list_item_1, parent, false));
        oLine line = getGroup(groupPosition);
        view.setText(line.getNumber() + " " + line.getName());
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_expandable_list_item_2, parent, false);
        oDisruption disruption = getChild(groupPosition, childPosition);
        ((TextView) view.findViewById(android.R.id.text1)).setText(disruption.getTitle());
        ((TextView) view.findViewById(android.R.id.text2)).setText(disruption.getMessage());
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // A null constraint becomes the empty query, and every number and name starts with
                // it, so all lines come back.
                String query = constraint == null ? "" : constraint.toString().toLowerCase(Locale.ROOT);
                List<oLine> found = new ArrayList<oLine>();
                for (oLine line : allLines) {
                    String number = String.valueOf(line.getNumber()).toLowerCase(Locale.ROOT);
                    String name = String.valueOf(line.getName()).toLowerCase(Locale.ROOT);
                    if (query.length() < 4 ? number.startsWith(query) || name.startsWith(query)
                            : number.contains(query) || name.contains(query)) {
                        found.add(line);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread after performFiltering; the notify makes the list read the
                // counts and rows again.
                lines = (List<oLine>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
