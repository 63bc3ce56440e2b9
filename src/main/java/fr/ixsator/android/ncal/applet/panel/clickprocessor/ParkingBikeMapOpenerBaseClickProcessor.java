/*
 * Shared base for applet click handlers that open the parking and bike map. Subclasses pick the
 * object type, the selected id and the mode, and openMap builds the intent and launches it from
 * the clicked activity.
 */
package fr.ixsator.android.ncal.applet.panel.clickprocessor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import fr.ixsator.android_v2.app.G;
import fr.ixsator.android_v2.applet.data.IApplet;
import fr.ixsator.android_v2.applet.panel.clickprocessor.BaseAppletClickProcessor;
import fr.ixsator.android_v2.log.Logger;
import fr.ixsator.android_v2.map.ParkingBikeMapActivity;
import fr.ixsator.android_v2.tool.AnimationTool;

public abstract class ParkingBikeMapOpenerBaseClickProcessor<A extends IApplet> extends BaseAppletClickProcessor<A> {

    private static final String TAG = ParkingBikeMapOpenerBaseClickProcessor.class.getSimpleName();

    public ParkingBikeMapOpenerBaseClickProcessor(Class<A> type) {
        super(type);
    }

    /**
     * context must be an Activity, because it is cast to one both to start the map and to run the
     * transition; selectionType is used only in the log line.
     */
    protected void openMap(Context context, Class<?> selectionType, int  selectionId, ParkingBikeMapActivity.Flags mode) {
        Logger.getLogger().d(TAG, "Opening map on "+selectionType.getSimpleName()+"(" + selectionId + ")");
        Intent intent = new Intent(context, fr.ixsator.android.ncal.map.ParkingBikeMapActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(fr.ixsator.android.ncal.map.ParkingBikeMapActivity.INTENT_EXTRA_SELECTED_ITEM, selectionId);
        intent.putExtras(bundle);
        // The mode travels as its enum ordinal added to the intent's flags, so reordering Flags
        // changes what is sent.
        intent.addFlags(mode.ordinal());
        G.set("new_intent", null);
        ((Activity) context).startActivityForResult(intent, 0);
        AnimationTool.leftTransitionAnimation((Activity) context);
    }
}
