package fr.ixsator.android_v2.accessibility;

import android.content.Context;

/**
 * The project's alert dialog: the platform one, with its Builder.
 */
public class AlertDialog extends android.app.AlertDialog {

	protected AlertDialog(Context context) {
		super(context);
	}

	/** The platform builder. */
	public static class Builder extends android.app.AlertDialog.Builder {

		public Builder(Context context) {
			super(context);
		}
	}
}
