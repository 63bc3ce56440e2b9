package fr.ixsator.android_v2.settings.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * Checkbox of a settings screen, bound to its setting by an OnSettingsCheckedChangeListener.
 */
public class CheckBoxSetting extends CheckBox {

	public CheckBoxSetting(Context context) {
		super(context);
	}

	public CheckBoxSetting(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
