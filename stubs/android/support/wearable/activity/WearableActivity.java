// Stand-in for the Wear support library's WearableActivity (not served). On a watch the system
// drives ambient mode; here the host calls setAmbient.
package android.support.wearable.activity;

import android.app.Activity;
import android.os.Bundle;

public class WearableActivity extends Activity {
	private boolean ambientEnabled;
	private boolean ambient;

	public final void setAmbientEnabled() {ambientEnabled = true;}

	public final boolean isAmbient() {return ambient;}

	public void onEnterAmbient(Bundle ambientDetails) {}

	public void onExitAmbient() {}

	/**
	 * Nothing in this stub calls onUpdateAmbient; on a watch the system calls it while in ambient
	 * mode.
	 */
	public void onUpdateAmbient() {}

	/** Host side: the system enters or leaves ambient mode, state first, then the callback. */
	public final void setAmbient(boolean ambient) {
		if (!ambientEnabled) return;
		this.ambient = ambient;
		if (ambient) { onEnterAmbient(new Bundle()); } else { onExitAmbient(); }
	}
}
