package fr.ixsator.android_v2.tool;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Action tabs shown in a host layout. A {@link TabsSet} is a group of tabs (icon, label,
 * action); enabling a set fills the host with its tabs. A set connected to a view is enabled
 * by a click on that view, which is then told to the {@link OnLinkedViewClickListener}.
 */
public class TabsManager {

	/**
	 * Told of a click on a view a tab set is connected to, once the set is enabled
	 */
	public interface OnLinkedViewClickListener {
		void onLinkedViewClickListener(View button);
	}

	private final Context context;
	private final OnLinkedViewClickListener listener;
	private final LinearLayout host;

	public TabsManager(Context context, OnLinkedViewClickListener listener, LinearLayout host) {
		this.context = context;
		this.listener = listener;
		this.host = host;
	}

	public TabsSet newTabsSet() {
		return new TabsSet();
	}

	/**
	 * Replaces the tabs of the host by those of the set, each one running its action when clicked
	 */
	public void enableTabsSet(TabsSet tabsSet) {
		host.removeAllViews();
		for (final Tab tab : tabsSet.tabs) {
			StateListDrawable icon = new StateListDrawable();
			icon.addState(new int[] { android.R.attr.state_pressed }, ContextCompat.getDrawable(context, tab.iconSelected));
			icon.addState(new int[0], ContextCompat.getDrawable(context, tab.icon));
			TextView view = new TextView(context);
			view.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
			view.setGravity(Gravity.CENTER);
			view.setTextColor(0xFFFFFFFF);
			view.setText(tab.label);
			view.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tab.action.run();
				}
			});
			host.addView(view);
		}
	}

	private static class Tab {
		int icon;
		int iconSelected;
		int label;
		Runnable action;
	}

	/**
	 * A group of tabs enabled together
	 */
	public class TabsSet {
		private final List<Tab> tabs = new ArrayList<Tab>();

		public TabsSet addTab(int icon, int iconSelected, int label, Runnable action) {
			Tab tab = new Tab();
			tab.icon = icon;
			tab.iconSelected = iconSelected;
			tab.label = label;
			tab.action = action;
			tabs.add(tab);
			return this;
		}

		/**
		 * A click on the view enables this set, then is told to the listener
		 */
		public TabsSet connectToClickOn(View view) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					enableTabsSet(TabsSet.this);
					listener.onLinkedViewClickListener(v);
				}
			});
			return this;
		}
	}
}
