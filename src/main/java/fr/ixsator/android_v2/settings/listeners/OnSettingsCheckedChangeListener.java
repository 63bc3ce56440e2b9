package fr.ixsator.android_v2.settings.listeners;

import android.widget.CompoundButton;

import fr.ixsator.android_v2.settings.SettingsManager;

/**
 * Saves the state of a checkbox or switch as a boolean setting under its key, as soon as it changes.
 */
public class OnSettingsCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

	private final String settingsKey;

	public OnSettingsCheckedChangeListener(String settingsKey) {
		this.settingsKey = settingsKey;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		SettingsManager.saveBoolean(buttonView.getContext(), settingsKey, isChecked);
	}
}
