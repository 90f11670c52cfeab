package app.crash;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.common.base.utils.NetworkUtils;
import org.hera.crash.CrashConfig;
import org.hera.crash.upload.HeraCrashService;

/**
 * Uploads stored crash reports at most once per hour. An upload needs Wi-Fi, or cellular with
 * fewer than 3 pending reports; otherwise the scheduler waits for a connectivity change.
 */
class UploadScheduler {

	// Host context.
	private final Context context;

	// Crash configuration passed on to the upload service.
	private final CrashConfig config;

	UploadScheduler(Context context, CrashConfig config) {
		this.context = context;
		this.config = config;
	}

	void scheduleCheck(long delayMs) {
		// The message code is ignored; any message runs checkUpload on the main thread.
		handler.sendEmptyMessageDelayed(1, delayMs);
	}

	// Timestamp of the most recent check or upload attempt, in epoch milliseconds.
	long lastCheckTime = 0L;

	void markChecked() {
		lastCheckTime = System.currentTimeMillis();
	}

	// Runs the upload check on the main thread.
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			checkUpload();
		}
	};

	// Starts the upload if the upload criteria are satisfied, otherwise waits for a connectivity change.
	@SuppressLint("DefaultLocale")
	void checkUpload() {
		long lastUploadTime = CrashPrefs.getLong(context, "l_u_t", 0L);
		long now = System.currentTimeMillis();
		// 1000 * 3600 = 3,600,000 ms. "l_u_t" is stamped on every check that passes this gate,
		// even when no upload starts, so connectivity rechecks within that hour return here.
		if (now - lastUploadTime < 1000 * 3600) {
			// Less than one hour since last upload.
			return;
		}

		CrashPrefs.putLong(context, "l_u_t", now);
		int totalFileCount = CrashPrefs.getFailedReportCount(context) + CrashArchives.listLogFiles(context).size();

		boolean canUploadByCellular = false;
		boolean canUploadByWifi = false;
		boolean checkedOverAnHourAgo = false;
		if (totalFileCount == 0) {
			// No crash log saved.
			unregisterConnectivity();
			return;
		}
		int type = NetworkUtils.getNetworkType(context); // 1 is Wi-Fi, 2 mobile data
		// Pending count = failed reports plus saved log files.
		if ((type == 2) && totalFileCount < 3) {
			// less than 3 pending reports, upload over the cellular network.
			canUploadByCellular = true;
		}
		if (type == 1) {
			canUploadByWifi = true;
		}
		// An upload also requires more than an hour since lastCheckTime, which markChecked and
		// each started upload set.
		if ((now - lastCheckTime) <= 1000 * 3600) {
			// less than 1 hour
			checkedOverAnHourAgo = false;
		} else {
			checkedOverAnHourAgo = true;
		}
		if ((canUploadByCellular || canUploadByWifi) && checkedOverAnHourAgo) {
			lastCheckTime = now;
			unregisterConnectivity();
			startUploadService();
		} else {
			registerConnectivity();
		}
	}

	// Receives the result broadcast of the upload service.
	private BroadcastReceiver checkReceiver;

	// Starts the upload service and listens for its result.
	private void startUploadService() {
		if (checkReceiver == null) {
			checkReceiver = new CheckResultReceiver();
			context.registerReceiver(checkReceiver, new IntentFilter("org.hera.crashguard.check"));
		}
		Intent intent = new Intent(context, HeraCrashService.class);
		CrashHandler.putUploadBean(intent, false, null, this.config);
		// A failed start is swallowed. The connectivity listener is already gone, so nothing
		// retries until scheduleCheck or checkUpload is called again.
		try {
			context.startService(intent);
		} catch (Exception e) {
		}
	}

	// Handles the result broadcast of the upload service. On success the
	// receiver unregisters itself; on failure it waits for the next
	// connectivity change.
	private class CheckResultReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context ctx, Intent intent) {
			// A missing "result" extra counts as success.
			boolean ok = intent.getBooleanExtra("result", true);
			if (ok) {
				// Successful upload.
				ctx.unregisterReceiver(checkReceiver);
				checkReceiver = null;
			} else {
				// failed to upload, wait for next connect state.
				registerConnectivity();
			}
		}
	}

	// Listens for the CONNECTIVITY_CHANGE broadcast while reports are waiting to be uploaded.
	private BroadcastReceiver connectivityReceiver;

	// Registers the connectivity listener unless it is already registered.
	private void registerConnectivity() {
		if (connectivityReceiver == null) {
			connectivityReceiver = new ConnectivityReceiver();
			context.registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		}
	}

	// Tears down the connectivity listener when the caller no longer needs
	// network-change notifications.
	private void unregisterConnectivity() {
		if (connectivityReceiver != null) {
			context.unregisterReceiver(connectivityReceiver);
			connectivityReceiver = null;
		}
	}

	// ConnectivityReceiver listens for CONNECTIVITY_CHANGE BC (broadcast)
	// It responds only to connectivity-change actions and schedules a check with a 1000-millisecond delay
	private class ConnectivityReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			if (intent != null && ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
				// Each broadcast queues its own delayed check; pending checks are not merged.
				scheduleCheck(1000);
			}
		}
	}
}
