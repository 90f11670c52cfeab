package org.c.a.net;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.common.app.util.ApkInstaller;
import org.common.app.util.ContextServices;
import org.common.base.concurrent.TaskExecutor;

/**
 * Downloads APK files through the download manager and installs them once they match the requested package.
 */
public class UpdateDownloader extends BroadcastReceiver {
	private static final String embeddedText = new String(new byte[] { 104, 116, 116, 112, 58, 47, 47, 119, 119, 119, 46, 97, 112,
			117, 115, 97, 112, 112, 115, 46, 99, 111, 109, 47 });
	private Context appContext;
	private List<DownloadTask> pendingTasks;
	private boolean registered;

	/**
	 * Keeps the application context, so registering the receiver doesn't hold on to the caller's
	 * context.
	 */
	public UpdateDownloader(Context context) {
		this.appContext = context.getApplicationContext();
		pendingTasks = new ArrayList<DownloadTask>(3);
	}

	public void enqueue(final DownloadTask task) {
		// Runs off the calling thread, because it queries the download manager and parses APK
		// files.
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				// Tasks without a URL or package, or whose URL doesn't start with "http" (https
				// passes), are dropped silently.
				if (task == null || TextUtils.isEmpty(task.url) || TextUtils.isEmpty(task.packageName) || !task.url.startsWith("http")) {
					return; // Incomplete information
				}
				// Builds the title, or the package name when there is no title, without spaces,
				// plus the time in 100-second units. "My App" at 1,700,000,000,000 ms gives
				// "MyApp_17000000.apk", so repeat requests within that window share a file.
				if (task.fileName == null)
					task.fileName = new StringBuffer().append((task.title == null ? task.packageName : task.title).replaceAll(" ", "")).append("_").append(System.currentTimeMillis() / 100000).append(".apk").toString();
				// A matching file is installed without downloading. A mismatching one is left in
				// place here.
				if (tryUseExistingFile(task, false))
					return;

				DownloadManager downloadManager = (DownloadManager) ContextServices.getSystemService(appContext, Context.DOWNLOAD_SERVICE);
				if (findCompletedDownload(downloadManager, task))
					return;

				// Registration happens before the download is queued, so the completion broadcast
				// cannot arrive unheard.
				registerCompletionReceiver();
				addTask(task);
				// An unfinished download of the same URL is adopted instead of starting a second
				// one.
				long pausedDownloadId = findPausedDownloadId(downloadManager, task);
				if (pausedDownloadId >= 0) {
					task.downloadId = pausedDownloadId;
				} else {
					Uri resource = Uri.parse(task.url);
					DownloadManager.Request request = new DownloadManager.Request(resource);
					// Download to a temporary file that is renamed once the download completes
					request.setDestinationInExternalPublicDir(task.destinationDirectory, task.fileName + ".tmp");
					// The default -1 sets every flag bit, allowing all network types.
					request.setAllowedNetworkTypes(task.allowedNetworkTypes);
					if (!task.showNotification)
						request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
					request.setMimeType("application/vnd.android.package-archive");
					request.setTitle(task.fileName);
					task.downloadId = downloadManager.enqueue(request);
				}
			}
		});
	}

	private synchronized void addTask(DownloadTask task) {
		pendingTasks.add(task);
	}

	private synchronized ArrayList<DownloadTask> copyTasks() {
		return new ArrayList<DownloadTask>(pendingTasks);
	}

	/**
	 * Remove download tasks and effectively disable their completion callback
	 */
	public synchronized void removeTasks(List<DownloadTask> tasks) {
		pendingTasks.removeAll(tasks);
	}

	public synchronized boolean hasNoTasks() {
		return pendingTasks.isEmpty();
	}

	/**
	 * Strips ".tmp", so "App_1.apk.tmp" becomes "App_1.apk". Any existing target is deleted first.
	 * Other names, and temp files that are missing, are left alone.
	 */
	private void finalizeTempFile(String filenameTmp) {
		if (!TextUtils.isEmpty(filenameTmp) && filenameTmp.endsWith(".tmp")) {
			String filename = filenameTmp.substring(0, filenameTmp.length() - ".tmp".length());
			File fileTmp = new File(filenameTmp);
			File file = new File(filename);
			if (fileTmp.isFile() && fileTmp.exists()) {
				file.delete();
				fileTmp.renameTo(file);
			}
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null) {
			long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
			DownloadManager.Query query = new DownloadManager.Query();
			query.setFilterById(downloadId);
			DownloadManager downloadManager = (DownloadManager) ContextServices.getSystemService(appContext, Context.DOWNLOAD_SERVICE);
			Cursor downloads = downloadManager.query(query);
			// Stays empty when no row or no local URI is found, and finalizeTempFile then does
			// nothing.
			String filenameTmp = "";
			if (downloads.moveToFirst()) {
				String localUri = downloads.getString(downloads.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
				filenameTmp = localUri == null ? "" : Uri.parse(localUri).getPath();
			}
			downloads.close();
			// The rename must come before matching, because tryUseExistingFile looks for the name
			// without ".tmp".
			finalizeTempFile(filenameTmp);
			// Works on a copy, so the lock isn't held while APKs are parsed and installs start.
			List<DownloadTask> tasks = copyTasks();
			List<DownloadTask> completedTasks = new ArrayList<UpdateDownloader.DownloadTask>();
			for (DownloadTask task : tasks) {
				if (task.downloadId == downloadId) {
					completedTasks.add(task);
					// A missing or mismatching file is deleted, and its download entry is removed
					// as well.
					if (!tryUseExistingFile(task, true)) {
						// in case the download didn't succeed, remove the downloaded file from the DownloadManager
						downloadManager = (DownloadManager) ContextServices.getSystemService(appContext, Context.DOWNLOAD_SERVICE);
						downloadManager.remove(task.downloadId);
					}
				}
			}
			// The receiver is unregistered once the last pending task has completed.
			if (!completedTasks.isEmpty()) {
				removeTasks(completedTasks);
				if (hasNoTasks())
					unregisterCompletionReceiver();
			}
		}
	}

	/**
	 * Lookup completed download for task file if any available, perform action if matching file has bean found
	 * 
	 * @return true if search was successful and corresponding file was found
	 */
	private boolean findCompletedDownload(DownloadManager downloadManager, DownloadTask task) {
		// Scans every successful download for the same URL. Only files modified within the last
		// day (86,400,000 ms) are used, and future timestamps are skipped. The temp file is
		// renamed even when it is too old.
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
		Cursor succeeded = downloadManager.query(query);
		boolean found = false;
		if (succeeded != null) {
			int uriIdx = succeeded.getColumnIndex(DownloadManager.COLUMN_URI);
			int localFileNameIdx = succeeded.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
			int timestampIdx = succeeded.getColumnIndex(DownloadManager.COLUMN_LAST_MODIFIED_TIMESTAMP);
			long now = System.currentTimeMillis();
			if (succeeded.moveToFirst()) {
				do {
					String uriStr = succeeded.getString(uriIdx);
					if (task.url.equals(uriStr)) {
						String localFileName = Uri.parse(succeeded.getString(localFileNameIdx)).getPath();
						long timestamp = succeeded.getLong(timestampIdx);
						finalizeTempFile(localFileName);
						if (now > timestamp) {
							long age = now - timestamp;
							if (age < /* one day */24 * 60 * 60 * 1000) {
								File file = new File(localFileName.replaceFirst("\\.tmp$", ""));
								if (matchesPackage(task, file)) {
									task.finishDownload(appContext, file);
									found = true;
									break;
								}
							}
						}
					}
				} while (succeeded.moveToNext());
			}
			succeeded.close();
		}
		return found;
	}

	/**
	 * Lookup pending, running or paused downloads for task file if any available
	 * 
	 * @return download id of unfinished download for requested file or -1L if such file was not found
	 */
	private long findPausedDownloadId(DownloadManager downloadManager, DownloadTask task) {
		DownloadManager.Query query = new DownloadManager.Query();
		// The statuses are bit flags, so the OR matches any of the three.
		query.setFilterByStatus(DownloadManager.STATUS_PENDING | DownloadManager.STATUS_RUNNING | DownloadManager.STATUS_PAUSED);
		Cursor unfinished = downloadManager.query(query);
		long result = -1L;
		if (unfinished != null) {
			int uriIdx = unfinished.getColumnIndex(DownloadManager.COLUMN_URI);
			int downloadIdIdx = unfinished.getColumnIndex(DownloadManager.COLUMN_ID);
			if (unfinished.moveToFirst()) {
				do {
					String uriStr = unfinished.getString(uriIdx);
					long downloadId = unfinished.getLong(downloadIdIdx);
					// Returns the first matching row's id.
					if (task.url.equals(uriStr)) {
						result = downloadId;
						break;
					}
				} while (unfinished.moveToNext());
			}
			unfinished.close();
		}
		return result;
	}

	/**
	 * The package names must be equal. A versionCode of 0 or less accepts any version; otherwise
	 * task 12 accepts 12 or 13 and rejects 11. Only the first signer is compared, and any
	 * exception gives false.
	 */
	private boolean matchesPackage(DownloadTask task, File file) {
		PackageManager manager = appContext.getPackageManager();
		boolean result = false;
		try {
			// Signatures are requested only when there is one to compare.
			PackageInfo packageInfo = manager.getPackageArchiveInfo(file.getPath(), task.signature == null ? 0 : PackageManager.GET_SIGNATURES);
			if (packageInfo != null && task.packageName.equals(packageInfo.packageName) && (task.versionCode <= 0 || packageInfo.versionCode >= task.versionCode)) {
				if (task.signature != null) {
					Signature[] signatures = packageInfo.signatures;
					if (signatures != null && Arrays.equals(signatures[0].toByteArray(), task.signature.toByteArray())) {
						result = true;
					}
				} else {
					result = true;
				}
			}
		} catch (Exception ex) {
		}
		return result;
	}

	/**
	 * Look for existing files that may suite the task.
	 * 
	 * @param removeIfInvalid
	 *            remove file if it's extant but invalid
	 * @return true if a valid file was found
	 */
	private boolean tryUseExistingFile(DownloadTask task, boolean removeIfInvalid) {
		File file = new File(Environment.getExternalStoragePublicDirectory(task.destinationDirectory), task.fileName);
		// Is there a complete update on SD card?
		if (file.exists()) {
			if (!matchesPackage(task, file)) {
				// Existing file does not match the task
				if (removeIfInvalid)
					file.delete();
			} else {
				task.finishDownload(appContext, file);
				return true;
			}
		}
		return false;
	}

	/**
	 * The flag makes registration happen at most once, and it shares the lock with unregistering.
	 */
	private synchronized void registerCompletionReceiver() {
		if (!registered) {
			IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
			appContext.registerReceiver(this, filter);
			registered = true;
		}
	}

	private synchronized void unregisterCompletionReceiver() {
		if (registered) {
			appContext.unregisterReceiver(this);
			registered = false;
		}
	}

	/**
	 * Describes an APK to download
	 */
	public static class DownloadTask {
		public String url;
		public String title;
		public String packageName;
		public int versionCode = 0;
		public Signature signature = null;

		protected String destinationDirectory = Environment.DIRECTORY_DOWNLOADS; // directory inside external storage
		protected int allowedNetworkTypes = -1;
		protected boolean showNotification = true;
		protected String fileName = null;
		private long downloadId = -1L;

		/**
		 * The broadcast is sent even when isFileReady refuses the file. The result is always true.
		 */
		public boolean finishDownload(Context context, File file) {
			boolean downloadResult = true;
			if (isFileReady(file)) {
				ApkInstaller.install(context, file);
			}
			// Listeners must use this exact action string.
			Intent callback = new Intent("on_apk_download_complete");
			context.sendBroadcast(callback); // Notify existing services/receivers
			return downloadResult;
		}

		/**
		 * Override point for checking a downloaded file before it is installed
		 */
		public boolean isFileReady(File file) {
			return file != null && file.exists();
		}

		@Override
		public String toString() {
			return new StringBuilder(super.toString()).toString();
		}
	}
}
