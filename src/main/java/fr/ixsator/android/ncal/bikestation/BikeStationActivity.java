/*
 * App-specific bike station screen that handles its options menu: opening the parking and bike map
 * in bike-station mode, exiting, sharing an image of the screen, refreshing, opening settings or
 * returning to the home screen. Items it doesn't recognise go to the base activity, and every
 * branch here reports the item as handled.
 */
package fr.ixsator.android.ncal.bikestation;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import fr.ixsator.android.ncal.R;
import fr.ixsator.android_v2.app.G;
import fr.ixsator.android.ncal.home.HomeActivity;
import fr.ixsator.android_v2.map.MapProximityActivity;
import fr.ixsator.android_v2.map.ParkingBikeMapActivity;
import fr.ixsator.android_v2.settings.SettingsActivity;
import fr.ixsator.android_v2.tool.AnimationTool;
import fr.ixsator.android_v2.tool.IntentUtils;
import fr.ixsator.android_v2.tool.Sharer;
import fr.ixsator.android_v2.tool.Tools;

public class BikeStationActivity extends fr.ixsator.android_v2.bikestation.BikeStationActivity {

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		
		
		final int itemId = item.getItemId();
		if (itemId == R.id.menu_bikestation_map) {
			final Intent intentMapProximity = Tools.createIntentByPackage(this, ParkingBikeMapActivity.class);
			// As in the applet click path, the mode is sent as its enum ordinal in the intent
			// flags, and "new_intent" is set to null before launch.
			intentMapProximity.addFlags(ParkingBikeMapActivity.Flags.BIKESTATION.ordinal());
            G.set("new_intent", null);
			
			final Bundle infobunbleMapProximity = new Bundle();
			infobunbleMapProximity.putInt(MapProximityActivity.INTENT_EXTRA_PROXIMITY_TYPE, 1);
			intentMapProximity.putExtras(infobunbleMapProximity);
			
			startActivityForResult(intentMapProximity, 0);
			AnimationTool.leftTransitionAnimation(this);
		} else if (itemId == R.id.menu_exit_application){
            finishApp();
		} else if (itemId == R.id.share) {
            // The root of the content view is captured, so the shared image is of the window's
            // root view rather than just this layout.
            Sharer.shareViewAsImage(this, findViewById(android.R.id.content).getRootView(), getString(R.string.share_standard_subject), getString(R.string.share_standard_message));
		} else if (itemId == R.id.refresh) {
            refreshData();
		} else if (itemId == R.id.settings) {
            IntentUtils.callExplicitIntent(this, SettingsActivity.class);
		} else if (itemId == R.id.welcome_screen){
            G.app.clearAllActivities();
            IntentUtils.callExplicitIntent(this, HomeActivity.class, true);
		} else {
			handled = super.onOptionsItemSelected(item);
        }
		return handled;
	}

}
