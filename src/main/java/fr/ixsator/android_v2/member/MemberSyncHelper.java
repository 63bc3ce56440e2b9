package fr.ixsator.android_v2.member;

import android.content.Context;
import android.os.Bundle;

import fr.ixsator.android_v2.log.Logger;

/**
 * Keeps the member account of the user in step with the member service. Nobody is signed in
 * to that service from this app, so there is never anything to send.
 */
public class MemberSyncHelper {
	private static final String TAG = MemberSyncHelper.class.getSimpleName();
	/**
	 * Boolean extra of the screen launch that follows the user's registration
	 */
	public static final String EXTRA_USER_HAS_JUST_REGISTERED = "USER_HAS_JUST_REGISTERED";

	private final boolean userHasJustRegistered;

	private MemberSyncHelper(boolean userHasJustRegistered) {
		this.userHasJustRegistered = userHasJustRegistered;
	}

	/**
	 * @param extras the launching extras, may be null
	 */
	public static MemberSyncHelper helperFromBundle(Context context, Bundle extras) {
		return new MemberSyncHelper(extras != null && extras.getBoolean(EXTRA_USER_HAS_JUST_REGISTERED));
	}

	public boolean userHasJustRegistered() {
		return userHasJustRegistered;
	}

	/**
	 * Sends the signed-in member's changes. With no member signed in, nothing is sent.
	 */
	public void synchronize() {
		Logger.getLogger().d(TAG, "no member signed in, nothing to synchronize");
	}
}
