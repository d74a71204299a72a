// Stand-in for Play services' GoogleApiClient (not served; the real one needs Play services and a
// paired phone). It connects at once to the in-memory data layer of Wearable.DataApi.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {
	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);
		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	private ConnectionCallbacks callbacks;
	private boolean connected;

	public void connect() {
		connected = true;
		// Calls onConnected synchronously inside connect, while the real client connects in the
		// background and calls back later.
		callbacks.onConnected(null);
	}

	public void disconnect() {connected = false;}

	public boolean isConnected() {return connected;}

	public static class Builder {
		private final GoogleApiClient client = new GoogleApiClient();

		public Builder(Context context) {}

		public Builder addApi(Object api) {return this;}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			client.callbacks = callbacks;
			return this;
		}

		/**
		 * The listener is dropped, so no failure is ever reported here.
		 */
		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {return this;}

		public GoogleApiClient build() {return client;}
	}
}
