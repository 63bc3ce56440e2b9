/*
 * Starts the home screen and checks that it stays open, shows the bus mode, holds the sliding
 * panel and fills the drawer list with more than one entry.
 */
package fr.ixsator.android.ncal.home;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import fr.ixsator.android.ncal.R;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void startsWithModesDrawerAndPanel() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();

        assertFalse(activity.isFinishing());
        // isShown requires the view and all its ancestors to be visible, not only the view itself.
        assertTrue(activity.findViewById(R.id.mode_bus_view_action).isShown());
        assertNotNull(activity.findViewById(R.id.sliding_layout));
        RecyclerView drawer = (RecyclerView) activity.findViewById(R.id.RecyclerView);
        assertTrue(drawer.getAdapter().getItemCount() > 1);
    }
}
