package fr.ixsator.android_v2.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * An information dialog: title, message, an optional action button (resource 0 for none) whose
 * action keeps the dialog open (e.g. to show a download's progress), and an OK button that closes it.
 */
public class DialogUpdate {
	private final AlertDialog dialog;
	private View.OnClickListener action;

	public DialogUpdate(Context context, int titleRes, int messageRes, int buttonRes, int okRes) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(titleRes).setMessage(messageRes)
				.setPositiveButton(okRes, null);
		if (buttonRes != 0) {
			builder.setNeutralButton(buttonRes, null);
		}
		dialog = builder.create();
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface d) {
				if (action != null && dialog.getButton(DialogInterface.BUTTON_NEUTRAL) != null) {
					dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(action);
				}
			}
		});
	}

	public void setActionButton(View.OnClickListener action) {
		this.action = action;
	}

	/** Runs when the dialog closes, whichever way. */
	public void setOnDismiss(final Runnable onDismiss) {
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				onDismiss.run();
			}
		});
	}

	public void setMessage(String message) {
		dialog.setMessage(message);
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
