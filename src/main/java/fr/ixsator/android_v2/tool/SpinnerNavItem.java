package fr.ixsator.android_v2.tool;

/**
 * An entry of the action bar's navigation spinner.
 */
public class SpinnerNavItem {

	private final String title;

	public SpinnerNavItem(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
}
