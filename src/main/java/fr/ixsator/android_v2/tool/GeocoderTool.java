package fr.ixsator.android_v2.tool;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import java.util.List;

import fr.ixsator.android_v2.object.oStreet;

/**
 * Gives streets their coordinates.
 */
public class GeocoderTool {

	/** Receives the result of a lookup on the UI thread. */
	public interface GetAddressAsyncTaskListener<T> {
		void onPreExecute();

		void onPostExecute(T result);
	}

	/**
	 * Gives the street its coordinates: the ones it already has from the database, else those
	 * android.location.Geocoder finds for its name; hands null to the listener when none are found.
	 */
	public static class GetAddressLocationAsyncTask extends AsyncTask<oStreet, Void, oStreet> {
		private final Context context;
		private GetAddressAsyncTaskListener<oStreet> listener;

		public GetAddressLocationAsyncTask(Context context) {
			this.context = context;
		}

		public void setListener(GetAddressAsyncTaskListener<oStreet> listener) {
			this.listener = listener;
		}

		@Override
		protected void onPreExecute() {
			if (listener != null) {
				listener.onPreExecute();
			}
		}

		@Override
		protected oStreet doInBackground(oStreet... streets) {
			oStreet street = streets[0];
			if (street.getLatitude() != null && street.getLatitude().length() > 0 && street.getLongitude() != null
					&& street.getLongitude().length() > 0) {
				return street;
			}
			try {
				List<Address> found = new Geocoder(context).getFromLocationName(street.getName(), 1);
				if (found != null && !found.isEmpty()) {
					street.setLatitude(String.valueOf(found.get(0).getLatitude()));
					street.setLongitude(String.valueOf(found.get(0).getLongitude()));
					return street;
				}
			} catch (Exception e) {
				// No geocoder service: no coordinates.
			}
			return null;
		}

		@Override
		protected void onPostExecute(oStreet result) {
			if (listener != null) {
				listener.onPostExecute(result);
			}
		}
	}
}
