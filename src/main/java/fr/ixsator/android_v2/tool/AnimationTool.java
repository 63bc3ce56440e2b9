package fr.ixsator.android_v2.tool;

import android.app.Activity;

import fr.ixsator.android.ncal.R;

/**
 * Slide transitions: left when a screen opens, right when it closes.
 */
public class AnimationTool {

	public static void leftTransitionAnimation(Activity activity) {
		activity.overridePendingTransition(R.anim.core_slide_in_right, R.anim.core_slide_out_left);
	}

	public static void rightTransitionAnimation(Activity activity) {
		activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}
}
