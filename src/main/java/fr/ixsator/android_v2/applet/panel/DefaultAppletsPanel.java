package fr.ixsator.android_v2.applet.panel;

import android.content.Context;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import fr.ixsator.android.ncal.R;
import fr.ixsator.android_v2.adapter.HeaderFooterRecyclerViewAdapter;
import fr.ixsator.android_v2.app.G;
import fr.ixsator.android_v2.applet.data.AppletsManager;
import fr.ixsator.android_v2.applet.data.IApplet;
import fr.ixsator.android_v2.applet.data.header.HeaderApplet;
import fr.ixsator.android_v2.applet.data.journey.JourneyApplet;
import fr.ixsator.android_v2.applet.data.pttransit.PTTransitApplet;
import fr.ixsator.android_v2.applet.panel.clickprocessor.IAppletClickProcessor;
import fr.ixsator.android_v2.applet.panel.viewholder.AppletViewHolder;
import fr.ixsator.android_v2.object.oLineStop;

/**
 * Shows the applets in the RecyclerView: the favourites section (its header, the latest journey,
 * the favourites) then the "around you" section (its header, the applets near the fetch centre),
 * and the footer of the adapter. Each row is made by the view holder class paired with its type
 * (constructor (Context, ViewGroup)); a click on a row goes to the first click processor that
 * takes it.
 */
public class DefaultAppletsPanel {
	/** How long the check of the stops may keep the calling thread, in ms. */
	private static final long CHECK_TIMEOUT = 2000;

	private final Context context;
	private final AppletsManager appletsManager;
	private final List<IAppletClickProcessor> clickProcessors;
	private final Map<IApplet.Type, Class> viewHolders = new EnumMap<IApplet.Type, Class>(IApplet.Type.class);
	private final IApplet favoritesHeader = new HeaderApplet(R.string.applets_header_favorites);
	private final IApplet aroundYouHeader = new HeaderApplet(R.string.applets_header_around_you);
	private final List<IApplet> favorites = new ArrayList<IApplet>();
	private final List<IApplet> aroundYou = new ArrayList<IApplet>();
	private final List<IApplet> rows = new ArrayList<IApplet>();
	private final Adapter adapter = new Adapter();
	private IApplet latestJourney;
	private long checkDeadline;

	public DefaultAppletsPanel(Context context, AppletsManager appletsManager, RecyclerView recyclerView,
			List<IAppletClickProcessor> clickProcessors, List<Pair<IApplet.Type, Class>> viewHolders) {
		this.context = context;
		this.appletsManager = appletsManager;
		this.clickProcessors = clickProcessors;
		for (Pair<IApplet.Type, Class> pair : viewHolders) {
			this.viewHolders.put(pair.first, pair.second);
		}
		appletsManager.fillData(favoritesHeader);
		appletsManager.fillData(aroundYouHeader);
		recyclerView.setLayoutManager(new LinearLayoutManager(context));
		recyclerView.setAdapter(adapter);
		buildRows();
	}

	public HeaderFooterRecyclerViewAdapter getHeaderFooterAdapter() {
		return adapter;
	}

	/**
	 * The favourites to show, in their order.
	 */
	public void setFavorites(List<IApplet> applets) {
		favorites.clear();
		favorites.addAll(applets);
		buildRows();
	}

	/**
	 * Reads again the data of the favourites and the latest journey; a favourite whose item is
	 * gone is left out.
	 */
	public void refreshMyFavoritesSection() {
		List<IApplet> kept = new ArrayList<IApplet>();
		for (IApplet applet : favorites) {
			if (appletsManager.fillData(applet)) {
				kept.add(applet);
			}
		}
		favorites.clear();
		favorites.addAll(kept);
		IApplet journey = new JourneyApplet(0);
		latestJourney = appletsManager.fillData(journey) ? journey : null;
		buildRows();
	}

	public void refreshAroundYouSection(List<IApplet> applets) {
		aroundYou.clear();
		aroundYou.addAll(applets);
		buildRows();
	}

	/**
	 * Starts the time allowed to the following checkPTTransitApplet calls.
	 */
	public void initTimeouts() {
		checkDeadline = SystemClock.uptimeMillis() + CHECK_TIMEOUT;
	}

	/**
	 * Adds to out one applet for each line and direction serving the applet's stop: none when no
	 * line serves it, or when the time started by initTimeouts is over. Runs off the main thread.
	 */
	public void checkPTTransitApplet(IApplet applet, List<IApplet> out) {
		if (SystemClock.uptimeMillis() > checkDeadline) {
			return;
		}
		PTTransitApplet stopApplet = (PTTransitApplet) applet;
		for (oLineStop lineStop : G.app.getDB().getLineStops(stopApplet.getSignature().getStopId())) {
			PTTransitApplet lineApplet = new PTTransitApplet(lineStop.getStopId(), lineStop.getLineId(), lineStop.getDirection());
			lineApplet.setDistance(applet.getDistance());
			if (appletsManager.fillData(lineApplet)) {
				out.add(lineApplet);
			}
		}
	}

	private void buildRows() {
		rows.clear();
		rows.add(favoritesHeader);
		if (latestJourney != null) {
			rows.add(latestJourney);
		}
		rows.addAll(favorites);
		rows.add(aroundYouHeader);
		rows.addAll(aroundYou);
		adapter.notifyDataSetChanged();
	}

	private void onAppletClicked(IApplet applet) {
		for (IAppletClickProcessor processor : clickProcessors) {
			if (processor.processClick(context, applet)) {
				return;
			}
		}
	}

	private class Adapter extends HeaderFooterRecyclerViewAdapter {

		@Override
		protected int getContentItemCount() {
			return rows.size();
		}

		@Override
		protected int getContentItemViewType(int position) {
			return rows.get(position).getType().ordinal();
		}

		@Override
		protected RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int viewType) {
			RecyclerView.ViewHolder holder;
			try {
				holder = (RecyclerView.ViewHolder) viewHolders.get(IApplet.Type.values()[viewType])
						.getConstructor(Context.class, ViewGroup.class).newInstance(context, parent);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onAppletClicked((IApplet) v.getTag());
				}
			});
			return holder;
		}

		@Override
		protected void onBindContentItemViewHolder(RecyclerView.ViewHolder holder, int position) {
			holder.itemView.setTag(rows.get(position));
			((AppletViewHolder) holder).update(rows.get(position));
		}
	}
}
