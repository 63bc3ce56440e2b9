package fr.ixsator.android_v2.applet.panel.clickprocessor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import fr.ixsator.android_v2.app.G;
import fr.ixsator.android_v2.applet.data.IApplet;
import fr.ixsator.android_v2.tool.AnimationTool;

/**
 * Click processor of the applets of one class, handed to onClickedApplet.
 */
public abstract class BaseAppletClickProcessor<A extends IApplet> implements IAppletClickProcessor {
	private final Class<A> type;

	protected BaseAppletClickProcessor(Class<A> type) {
		this.type = type;
	}

	@Override
	public boolean processClick(Context context, IApplet applet) {
		if (!type.isInstance(applet)) {
			return false;
		}
		onClickedApplet(context, type.cast(applet));
		return true;
	}

	protected abstract void onClickedApplet(Context context, A applet);

	/**
	 * Starts the screen for a result from the panel's activity, as the home screen's own launches
	 * do.
	 */
	protected void startActivity(Context context, Intent intent) {
		G.set("new_intent", null);
		((Activity) context).startActivityForResult(intent, 0);
		AnimationTool.leftTransitionAnimation((Activity) context);
	}
}
