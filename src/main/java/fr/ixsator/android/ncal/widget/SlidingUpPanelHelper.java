package fr.ixsator.android.ncal.widget;

import android.content.Context;
import android.view.View;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

/**
 * Common setup of the sliding up panels: anchor point, drag view and collapse listener.
 */
public class SlidingUpPanelHelper {
    private static final float ANCHOR_POINT = 0.5f;

    /**
     * @param onCollapsed run each time the panel comes to the collapsed state, may be null
     * @param listener unused: both callers pass null
     * @param dragViewId id of the view the panel is dragged by, 0 to drag it by the whole panel
     */
    public static void setupPanel(Context context, SlidingUpPanelLayout panel, final Runnable onCollapsed,
            SlidingUpPanelLayout.PanelSlideListener listener, int dragViewId) {
        panel.setAnchorPoint(ANCHOR_POINT);
        if (dragViewId != 0) {
            panel.setDragView(dragViewId);
        }
        if (onCollapsed != null) {
            panel.addPanelSlideListener(new SlidingUpPanelLayout.SimplePanelSlideListener() {
                @Override
                public void onPanelStateChanged(View view, PanelState previousState, PanelState newState) {
                    if (newState == PanelState.COLLAPSED) {
                        onCollapsed.run();
                    }
                }
            });
        }
    }
}
