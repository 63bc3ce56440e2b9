package fr.ixsator.android_v2.object;

import java.io.Serializable;

import fr.ixsator.android_v2.app.Define;

/**
 * Type of a road disruption event (ids 0 to 7, see {@link Define}).
 */
public class oDisruptionEventType implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;

	public oDisruptionEventType(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	/** The drawable of this type, that of type 0 for an unknown id. */
	public int getPictoResId() {
		Integer res = Define.DISRUPTION_EVENT_TYPE_ID_TO_DISRUPTION_DRAWABLE_MAP.get(id);
		return res != null ? res : Define.DISRUPTION_EVENT_TYPE_ID_TO_DISRUPTION_DRAWABLE_MAP.get(0);
	}
}
