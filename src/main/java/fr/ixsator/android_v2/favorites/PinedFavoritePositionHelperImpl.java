package fr.ixsator.android_v2.favorites;

import java.util.ArrayList;
import java.util.List;

import fr.ixsator.android_v2.app.G;
import fr.ixsator.android_v2.applet.data.AppletsManager;
import fr.ixsator.android_v2.applet.data.IApplet;
import fr.ixsator.android_v2.applet.panel.DefaultAppletsPanel;
import fr.ixsator.android_v2.object.oFavorite;

/**
 * Reads the favourites and gives the panel their applets in order: a pinned favourite (one with a
 * stored position) goes to its position, the others fill the free places in the order they were
 * added. A favourite whose item is gone is left out.
 */
public class PinedFavoritePositionHelperImpl implements PinedFavoritePositionHelper {
	private final DefaultAppletsPanel panel;
	private final AppletsManager appletsManager;

	public PinedFavoritePositionHelperImpl(DefaultAppletsPanel panel, AppletsManager appletsManager) {
		this.panel = panel;
		this.appletsManager = appletsManager;
	}

	@Override
	public void refreshAppletPosition() {
		List<oFavorite> pinned = new ArrayList<oFavorite>();
		List<oFavorite> others = new ArrayList<oFavorite>();
		// getFavorites gives the pinned ones first, by position, then the others by id.
		for (oFavorite favorite : G.app.getDB().getFavorites()) {
			(favorite.getPosition() < 0 ? others : pinned).add(favorite);
		}
		List<IApplet> applets = new ArrayList<IApplet>();
		int p = 0;
		int o = 0;
		while (p < pinned.size() || o < others.size()) {
			oFavorite favorite = p < pinned.size() && (o == others.size() || pinned.get(p).getPosition() <= applets.size())
					? pinned.get(p++) : others.get(o++);
			IApplet applet = appletsManager.createFavoriteApplet(favorite.getType(), favorite.getItemId(),
					favorite.getLineId(), favorite.getDirection());
			if (applet != null) {
				applets.add(applet);
			}
		}
		panel.setFavorites(applets);
	}
}
