package app.crash;

import android.os.Bundle;

import org.hera.crash.CrashCallback;
import org.hera.crash.CrashConfig;

public class ResultNotifier {

	// Forwards a crash event to the callback of the given config, if there is one.
	static void notifyListener(final CrashConfig config, final int code, final Bundle bundle) {
		if (config == null) {
			return;
		}
		CrashCallback callback = config.getCallback();
		if (callback == null) {
			return;
		}
		// Every event goes out with the fixed tag "hera_crash" and the bundle as given.
		callback.onEvent(code, "hera_crash",bundle);
	}

}
