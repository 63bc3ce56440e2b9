package fr.ixsator.android_v2.member;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import fr.ixsator.android.ncal.R;

/**
 * Guides the user to a screen after a step such as the registration
 */
public class WizardController {

	/**
	 * Shows a one-step wizard whose "continue" button opens the target screen with the extras
	 */
	public void displaySimpleWizard(Context context, final Activity activity, final Class<?> target,
			final Bundle extras) {
		new AlertDialog.Builder(context).setTitle(R.string.home_wizard_title)
				.setMessage(R.string.home_wizard_message)
				.setPositiveButton(R.string.home_wizard_continue, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.startActivity(new Intent(activity, target).putExtras(extras));
					}
				}).setNegativeButton(R.string.home_wizard_later, null).show();
	}
}
