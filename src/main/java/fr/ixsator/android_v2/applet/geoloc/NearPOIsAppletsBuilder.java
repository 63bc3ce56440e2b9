package fr.ixsator.android_v2.applet.geoloc;

import android.content.Context;
import android.location.Location;
import android.os.Handler;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import fr.ixsator.android_v2.applet.data.BaseApplet;
import fr.ixsator.android_v2.applet.data.IApplet;

/**
 * Builds the "around you" applets: the POIs of every registered builder nearest the fetch
 * centre, nearest first, one block of BLOCK_SIZE applets for each block allowed (one at first, one
 * more per "see more", up to MAX_BLOCKS). The delegate receives them on the main thread.
 */
public class NearPOIsAppletsBuilder {
	static final int BLOCK_SIZE = 5;
	static final int MAX_BLOCKS = 3;

	/**
	 * Receives the applets of each fetch.
	 */
	public interface Delegate {
		void onPOIsAppletsReady(NearPOIsAppletsBuilder builder, List<IApplet> applets);
	}

	private final Handler mainHandler;
	private final Delegate delegate;
	private final List<POIAppletsBuilder> builders = new ArrayList<POIAppletsBuilder>();
	private LatLng fetchCenter;
	private int blocksNumber = 1;

	public NearPOIsAppletsBuilder(Context context, Delegate delegate) {
		this.mainHandler = new Handler(context.getMainLooper());
		this.delegate = delegate;
	}

	public void registerBuilder(POIAppletsBuilder builder) {
		builders.add(builder);
	}

	public void setFetchCenter(LatLng fetchCenter) {
		this.fetchCenter = fetchCenter;
	}

	public void incAppletsBlocksNumber() {
		if (!isMaxBlocksNumberReached()) {
			blocksNumber++;
		}
	}

	public boolean isMaxBlocksNumberReached() {
		return blocksNumber >= MAX_BLOCKS;
	}

	/**
	 * Reads the nearest POIs of every builder and hands the allowed number of them, nearest first,
	 * to the delegate. Does nothing before a fetch centre is set.
	 */
	public void fetchPOIs() {
		if (fetchCenter == null) {
			return;
		}
		int count = blocksNumber * BLOCK_SIZE;
		List<BaseApplet> all = new ArrayList<BaseApplet>();
		for (POIAppletsBuilder builder : builders) {
			all.addAll(builder.buildApplets(fetchCenter, count));
		}
		Collections.sort(all, new Comparator<BaseApplet>() {
			@Override
			public int compare(BaseApplet a, BaseApplet b) {
				return a.getDistance() - b.getDistance();
			}
		});
		final List<IApplet> applets = new ArrayList<IApplet>(all.subList(0, Math.min(count, all.size())));
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				delegate.onPOIsAppletsReady(NearPOIsAppletsBuilder.this, applets);
			}
		});
	}

	/**
	 * Metres between the centre and a POI's decimal-degree coordinates.
	 */
	static int distance(LatLng center, String latitude, String longitude) {
		float[] result = new float[1];
		Location.distanceBetween(center.latitude, center.longitude, Double.parseDouble(latitude), Double.parseDouble(longitude), result);
		return Math.round(result[0]);
	}
}
