package fr.ixsator.android_v2.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * A question with a "no" button that closes it and a "yes" button running the yes action (which
 * closes the dialog itself when it needs to).
 */
public class DialogYesNo {
	private final AlertDialog dialog;
	private View.OnClickListener actionYes;

	public DialogYesNo(Context context, int titleRes, int messageRes, int noRes, int yesRes) {
		dialog = new AlertDialog.Builder(context).setTitle(titleRes).setMessage(messageRes)
				.setNegativeButton(noRes, null).setPositiveButton(yesRes, null).create();
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface d) {
				if (actionYes != null) {
					dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(actionYes);
				}
			}
		});
	}

	public void setActionYes(View.OnClickListener action) {
		actionYes = action;
	}

	public Dialog getDialog() {
		return dialog;
	}

	public void show() {
		dialog.show();
	}
}
