/*
 * Collects crash report data and packs it into a zip whose entries are all under "crash/", holding
 * back content that an earlier report already carried. Text values and byte blobs build up in the
 * in-memory writer, and files can be copied into dir through the file store. buildZip closes the
 * writer and zips everything. Entries whose names match a registered handler prefix are checked
 * against SharedPreferences history and replaced by a "skip:" marker when a recent report already
 * had them. buildZip must run before processZip, because processZip reads the trace and content
 * hashes that buildZip leaves in contentHashes and saves them as history.
 */
package app.crash;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.util.IoUtils;
import org.common.base.utils.HashUtils;
import org.galvalor.net.PayloadEncoder;
import org.hera.crash.CrashReportSink;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class CrashReportStore implements CrashReportSink {
	final private File dir;
	private final Throwable trace;
	/**
	 * Maps an entry-name prefix to how its content is de-duplicated; a name is handled by every
	 * key it starts with.
	 */
	private Map<String, ReportType> handlers = new HashMap<>();
	/**
	 * Filled by buildZip: "trace" holds the stack-trace hash and each other key is a plain entry
	 * name (no "crash/" prefix) holding its content hash. processZip reads it back.
	 */
	private Map<String, String> contentHashes = new HashMap<>();

	public File getDir() {
		return dir;
	}

	/**
	 * Creates dir at once if it is missing, so the file store and the includeOld listing can use
	 * it.
	 */
	CrashReportStore(final File dir, final Throwable trace) {
		this.dir = dir;
		if (!dir.exists()) {
			dir.mkdirs();
		}
		this.trace = trace;
	}

	@Override
	public void report(final String path, final ReportType type) {
		// A null type unregisters the prefix, so it is no longer checked or recorded.
		if (type == null) {
			handlers.remove(path);
		} else {
			handlers.put(path, type);
		}
	}

	private final MemoryStore memory = new MemoryStore();

	@Override
	public ReportWriter getWriter() {
		return memory;
	}

	private final DirFileStore fileStore = new DirFileStore();

	@Override
	public CrashReportSink.FileStore getFileStore() {
		return fileStore;
	}

	/** Returns the path component which comes after the last '/'. */
	private String baseName(final String name) {
		String r = null;
		if (name != null) {
			try {
				// lastIndexOf gives -1 when there is no '/', so n becomes 0 and the whole name is
				// kept.
				int n = name.lastIndexOf('/') + 1;
				// A name ending in '/' has nothing after the slash, such as the "crash/" directory
				// entry; it maps to "crash/" so the result is never empty.
				if (n == name.length()) {
					r = withCrashPrefix("");
				} else {
					r = name.substring(n);
				}
			} catch (IndexOutOfBoundsException e) {
				// should not happen.
			}
		}
		return r;
	}

	private String withCrashPrefix(final String s) {
		if (s == null) {
			return null;
		} else {
			return "crash/" + s;
		}
	}

	/**
	 * Scans a zip and stores the hashes of every entry that has a report handler.
	 */
	public void processZip(Context context, final byte[] data, final String fileName) {
		ByteArrayInputStream bin = new ByteArrayInputStream(data);
		ZipInputStream zin = new ZipInputStream(bin);
		try {
			// Null unless buildZip found a trace hash for this store's Throwable.
			String stackTraceHash = this.contentHashes.get("trace");
			while (true) {
				ZipEntry e = zin.getNextEntry();
				if (e == null) {
					break;
				}
				String name = e.getName();
				// Entry names in the zip carry the "crash/" prefix; stripping it gives the same
				// plain keys used in contentHashes and handlers.
				name = baseName(name);
				String hash = this.contentHashes.get(name);
				for (String key : this.handlers.keySet()) {
					// Every matching prefix gets its own record, so one entry can be saved under
					// several preference files.
					if (name.startsWith(key)) {
						CrashHelper.storeHash(context, key, stackTraceHash, hash, this.handlers.get(key), fileName);
					}
				}
			}
		} catch (IOException ignored) {
		} finally {
			PayloadEncoder.closeQuietly(zin);
			PayloadEncoder.closeQuietly(bin);
		}
	}

	/** Delete all files. */
	public void clearDir() {
		try {
			IoUtils.deleteRecursively(dir);
		} catch (IOException ignore) {
		}
	}

	private class DirFileStore implements CrashReportSink.FileStore {
		@Override
		public void saveFile(final String name, final File tmpFile) throws IOException {
			// The name is resolved inside dir; a file already there is handed to IoUtils.copyFile
			// as the target.
			File target = new File(dir, name);
			IoUtils.copyFile(tmpFile, target);
		}

		@Override
		public File getFile(final String name) {
			return new File(dir, name);
		}

	}

	/**
	 * Holds report data until takeBytes closes it. String values are later folded into the single
	 * crash.log blob, and byte values become zip entries of their own.
	 */
	class MemoryStore implements ReportWriter {
		private Map<String, byte[]> bytesValues = new HashMap<>();
		/**
		 * LinkedHashMap so buildCrashLog writes the extra keys in the order they were first
		 * written.
		 */
		private Map<String, String> stringValues = new LinkedHashMap<>();
		private boolean closed = false;

		@Override
		public void writeText(final String key, final String value) {
			if (key == null) {
				return;
			}
			String k = key;
			// Commas and '=' are the separators in crash.log, so they are swapped out of keys, and
			// commas out of values, to keep the key=value layout readable.
			if (k.contains(",")) {
				k = k.replace(',', ';');
			}
			if (k.contains("=")) {
				k = k.replace('=', '-');
			}
			String v = value;
			if (v != null && v.contains(",")) {
				v = v.replace(',', ';');
			}
			// Every value except the stack trace is cut to 500 characters.
			if (!"STACK_TRACE".equals(k)) {
				if (v != null && v.length() > 500) {
					v = v.substring(0, 500);
				}
			}
			synchronized (this) {
				// Once takeBytes has built crash.log, more text would never reach the zip, so late
				// writes fail loudly.
				if (closed) {
					throw new IllegalStateException("MemoryStoreImpl is closed, unable to putValue");
				}
				if (v == null) {
					v = "null";
				}
				stringValues.put(k, v);
			}
		}

		public void putBytes(String key, byte[] value) {
			if (value != null) {
				// Blobs over 100 KiB (102400 bytes) are replaced by a short error text instead of
				// being dropped. A null value is ignored.
				if (value.length > 100 * 1024) {
					value = "Error: too large".getBytes(Charset.forName("UTF-8"));
				}
				bytesValues.put(key, value);
			}
		}

		@Override
		public void appendText(final String key, final String value) {
			putBytes(key, value.getBytes(Charset.forName("UTF-8")));
		}

		@Override
		public void writeStream(final String key, final InputStream in) {
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			IoUtils.copyStream(in, bout);
			putBytes(key, bout.toByteArray());
		}

		@Override
		public void writeFile(final String key, final File file) throws FileNotFoundException {
			FileInputStream in = new FileInputStream(file);
			writeStream(key, in);
		}

		/**
		 * The first call closes the writer and adds crash.log; later calls return the same map
		 * without rebuilding it.
		 */
		private Map<String, byte[]> takeBytes() {
			synchronized (this) {
				if (!closed) {
					// Build the crash.log file.
					closed = true;
					putBytes("crash.log", buildCrashLog());
				}
				return bytesValues;
			}
		}

		/** Builds the content of the crash.log entry. */
		byte[] buildCrashLog() {
			// Layout: "{STACK_TRACE=..,pkg=..,source=..,\n", then the other keys, then
			// "channel=..\n}". Missing fixed keys print as "null".
			StringBuilder sb = new StringBuilder("{");
			String v = stringValues.get("STACK_TRACE");
			sb.append("STACK_TRACE=").append(v).append(",");
			v = stringValues.get("pkg");
			sb.append("pkg=").append(v).append(",");
			v = stringValues.get("source");
			sb.append("source=").append(v).append(",\n");
			for (String key : stringValues.keySet()) {
				v = stringValues.get(key);
				if (key.equals("STACK_TRACE") || key.equals("pkg") || key.equals("source") || key.equals("channel")) {
					continue;
				}
				sb.append(key).append('=').append(v);
				// Only one trailing newline is dropped, so a multi-line value still ends on the
				// separator.
				if (sb.charAt(sb.length() - 1) == '\n') {
					// remove the trailing "\n"
					sb.deleteCharAt(sb.length() - 1);
				}
				// Long values end their line: "os=13" is followed by ",", while a value of 15 or
				// more characters is followed by ",\n".
				if (v != null && v.length() >= 15) {
					sb.append(",\n");
				} else {
					sb.append(",");
				}
			}
			// The channel is written last.
			v = stringValues.get("channel");
			sb.append("channel=").append(v).append("\n");
			sb.append('}');
			return sb.toString().getBytes(Charset.forName("UTF-8"));
		}

	}

	// Zips the in-memory entries and, if includeOld is set, the files of the dir.
	public byte[] buildZip(Context context, final boolean includeOld) throws IOException {
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		// This closes the memory writer, so writeText throws after this call.
		Map<String, byte[]> map = memory.takeBytes();
		ZipOutputStream zout = new ZipOutputStream(zip);
		// The directory entry carries the trace fingerprint in its comment and also records it for
		// processZip.
		ZipEntry e = new ZipEntry("crash/");
		String stackTraceHash = CrashHelper.traceHash(this.trace);
		if (stackTraceHash != null) {
			e.setComment("trace_hash:" + stackTraceHash);
			this.contentHashes.put("trace", stackTraceHash);
		}
		zout.putNextEntry(e);
		for (String name : map.keySet()) {
			byte[] bytes = map.get(name);
			// Empty blobs get no entry at all.
			if (bytes == null || bytes.length == 0) {
				continue;
			}
			e = new ZipEntry(withCrashPrefix(name));
			zout.putNextEntry(e);
			// When the helper already wrote a "skip:" marker, the raw bytes must not follow it in
			// the same entry.
			boolean written = writeEntryBytes(context, name, bytes, e, stackTraceHash, zout);
			if (!written) {
				zout.write(bytes);
			}
			zout.closeEntry();
		}

		if (includeOld) {
			// add all files of the dir
			File[] fs = this.dir.listFiles();
			if (fs != null) {
				for (File f : fs) {
					if (f.length() <= 0) {
						continue;
					}
					String name = f.getName();
					e = new ZipEntry(withCrashPrefix(name));
					zout.putNextEntry(e);
					boolean written = writeEntryFile(context, name, f, e, stackTraceHash, zout);
					if (!written) {
						IoUtils.copyStream(new FileInputStream(f), zout);
					}
					zout.closeEntry();
				}
			}
		}

		zout.flush();
		// Closing writes the zip central directory, so the bytes are complete only after this.
		zout.close();
		return zip.toByteArray();
	}

	/**
	 * For each handler prefix matching the entry name, a STACK handler looks up history by trace
	 * hash, and any other type hashes the bytes and looks up by that. The loop stops at the first
	 * hit. On a hit the entry holds only "skip:<earlier report file>" and true is returned;
	 * otherwise a computed content hash goes into the entry comment and contentHashes.
	 */
	private boolean writeEntryBytes(Context context, String name, byte[] bytes, ZipEntry e, String stackTraceHash, ZipOutputStream zout) throws IOException {
		String fileHash = null;
		String foundHash = null;
		ReportType reportType = null;
		for (String key : this.handlers.keySet()) {
			if (name.startsWith(key)) {
				reportType = this.handlers.get(key);
				if (reportType != null) {
					if (reportType == ReportType.STACK) {
						foundHash = CrashHelper.findStoredValue(context, key, stackTraceHash, null, ReportType.STACK);
					} else {
						fileHash = CrashHelper.hashBytes(bytes);
						foundHash = CrashHelper.findStoredValue(context, key, stackTraceHash, fileHash, reportType);
					}
				}
				// With no hit the loop goes on, so reportType and fileHash keep the values from
				// the last matching prefix visited.
				if (foundHash != null) {
					break;
				}
			}
		}
		if (foundHash != null) {
			foundHash = "skip:" + foundHash;
			e.setComment(foundHash);
			zout.write(foundHash.getBytes(Charset.forName("UTF-8")));
		} else if (reportType != null && fileHash != null) {
			e.setComment("content_hash:" + fileHash);
			this.contentHashes.put(name, fileHash);
		}
		return foundHash != null;
	}

	/**
	 * Same as writeEntryBytes, but it hashes a file from dir instead of an in-memory blob.
	 */
	private boolean writeEntryFile(Context context, String name, File file, ZipEntry e, String stackTraceHash, ZipOutputStream zout) throws IOException {
		String fileHash = null;
		String foundHash = null;
		ReportType reportType = null;
		for (String key : this.handlers.keySet()) {
			if (name.startsWith(key)) {
				reportType = this.handlers.get(key);
				if (reportType != null) {
					if (reportType == ReportType.STACK) {
						foundHash = CrashHelper.findStoredValue(context, key, stackTraceHash, null, ReportType.STACK);
					} else {
						fileHash = CrashHelper.hashFile(file);
						foundHash = CrashHelper.findStoredValue(context, key, stackTraceHash, fileHash, reportType);
					}
				}
				if (foundHash != null) {
					break;
				}
			}
		}
		if (foundHash != null) {
			foundHash = "skip:" + foundHash;
			e.setComment(foundHash);
			zout.write(foundHash.getBytes(Charset.forName("UTF-8")));
		} else if (reportType != null && fileHash != null) {
			e.setComment("content_hash:" + fileHash);
			this.contentHashes.put(name, fileHash);
		}
		return foundHash != null;
	}

	/**
	 * Old files in dir are left out.
	 */
	public byte[] buildReport(Context context) throws IOException {
		// Zip only the in-memory entries.
		return buildZip(context, false);
	}

	static class CrashHelper {
		/**
		 * 30 days in milliseconds: 30 × 24 × 3600 × 1000 = 2,592,000,000.
		 */
		private static long retentionMillis = 30L * 24 * 3600 * 1000;

		/** Fingerprint of the trace, built from the stack frames 0, 2 and 3. */
		static String traceHash(final Throwable trace) {
			String r = null;
			if (trace != null) {
				StackTraceElement[] frames = trace.getStackTrace();
				if (frames.length != 0) {
					StringBuilder sb = new StringBuilder();
					// Frame 1 is never used: 2 frames hash only frame 0, 3 frames hash frames 0
					// and 2, and 4 or more hash frames 0, 2 and 3. No frames gives null.
					StackTraceElement frame = frames[0];
					sb.append(frameText(frame));
					if (frames.length >= 3) {
						frame = frames[2];
						sb.append(frameText(frame));
					}
					if (frames.length >= 4) {
						frame = frames[3];
						sb.append(frameText(frame));
					}
					r = HashUtils.hash(sb.toString());
				}
			}
			return r;
		}

		/**
		 * Line numbers are left out, so the fingerprint stays the same when code only moves within
		 * the same file.
		 */
		private static String frameText(StackTraceElement frame) {
			StringBuilder sb = new StringBuilder();
			sb.append(frame.getClassName()).append(".").append(frame.getMethodName());
			if (frame.isNativeMethod()) {
				sb.append("(Native Method)");
			} else if ((frame.getFileName() != null)) {
				sb.append("(").append(frame.getFileName()).append(")");
			} else {
				sb.append("(Unknown Source)");
			}
			return sb.toString();
		}

		/** This is the fingerprint of the file content. */
		static String hashBytes(final byte[] bytes) {
			return IoUtils.hashBytes(bytes);
		}

		/** This is the fingerprint of the file content. */
		static String hashFile(final File file) {
			return IoUtils.hashFile(file);
		}

		/**
		 * Searches a previously reported item by the stack trace hash and/or the content hash. Returns the name of the
		 * crash package where this previous item was found. Entries older than the retention time are removed. If
		 * nothing is found, null is returned.
		 */
		@SuppressLint("ApplySharedPref")
		private static String findStoredValue(final Context context, String reportName, String traceHashCode, String contentHashCode, ReportType reportType) {
			String r = null;
			if (reportType == null) {
				return null;
			}
			SharedPreferences sharedPref = context.getSharedPreferences(prefsName(reportName), Context.MODE_PRIVATE);
			long minTime = System.currentTimeMillis() - retentionMillis;
			String traceKey = null;
			String contentKey = null;
			// Keys must match the ones storeHash writes for the same type: STACK uses the trace
			// hash, REPORT the content hash, BOTH their concatenation, and ANY tries each
			// separately.
			switch (reportType) {
				case STACK:
					contentKey = traceHashCode;
					break;
				case REPORT:
					contentKey = contentHashCode;
					break;
				case BOTH:
					contentKey = traceHashCode + contentHashCode;
					break;
				case ANY:
					traceKey = traceHashCode;
					contentKey = contentHashCode;
					break;
				default:
					break;
			}
			if (traceKey == null && contentKey == null) {
				return null;
			}
			// The trace key is tried before the content key. A stored value is the name of the
			// report file that carried the item.
			for (String key : new String[]{traceKey, contentKey}) {
				if (key != null) {
					r = sharedPref.getString(key, null);
					if (r != null) {
						long timestamp = timestampOf(r);
						// A hit counts only if its embedded time is within the retention window;
						// otherwise the key is removed at once and the next key is tried.
						if (timestamp > minTime) {
							return r;
						}
						// remove obsolete data.
						sharedPref.edit().remove(key).commit();
						r = null;
					}
				}
			}
			return r;
		}

		/** Return the unix timestamp embedded in the fileName. */
		private static long timestampOf(final String fileName) {
			long timestamp = 0L;
			// Shorter names, and names whose tail does not parse, give 0, which is always older
			// than the cutoff, so findStoredValue deletes their records.
			if (fileName != null && fileName.length() >= 15) {
				try {
					int start = fileName.lastIndexOf('_') + 1;
					// The seconds value sits after the last '_', before any ".zip":
					// "x_report_42.zip" gives 42 × 1000 = 42000 ms.
					if (fileName.endsWith(".zip")) {
						timestamp = Long.parseLong(fileName.substring(start, fileName.length() - ".zip".length())) * 1000L;
					} else {
						timestamp = Long.parseLong(fileName.substring(start)) * 1000L;
					}
				} catch (NumberFormatException | IndexOutOfBoundsException e) {

				}
			}
			return timestamp;
		}

		/**
		 * Stores the hashes of a reported crash in the shared preferences, keyed to the report file.
		 */
		@SuppressLint("ApplySharedPref")
		static void storeHash(Context context, String reportName, String traceHashCode, String contentHashCode, ReportType reportType, String reportFile) {
			if (reportType == null) {
				return;
			}
			String traceKey = null;
			String contentKey = null;
			switch (reportType) {
				case STACK:
					if (!TextUtils.isEmpty(traceHashCode)) {
						contentKey = traceHashCode;
					}
					break;
				case REPORT:
					if (!TextUtils.isEmpty(contentHashCode)) {
						contentKey = contentHashCode;
					}
					break;
				case BOTH:
					if (!TextUtils.isEmpty(contentHashCode) && !TextUtils.isEmpty(traceHashCode)) {
						contentKey = traceHashCode + contentHashCode;
					}
					break;
				// ANY saves the report file under both hashes, so a later match on either one
				// counts as already reported.
				case ANY:
					if (!TextUtils.isEmpty(contentHashCode)) {
						contentKey = contentHashCode;
					}
					if (!TextUtils.isEmpty(traceHashCode)) {
						traceKey = traceHashCode;
					}
					break;
				default:
					break;
			}
			SharedPreferences sharedPref = context.getSharedPreferences(prefsName(reportName), Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPref.edit();
			int versionCode = IoUtils.getVersionCode(context);
			// The history is wiped whenever the app version code differs from the stored one, so a
			// new build reports each crash again.
			if (sharedPref.getInt("a_v_c", -1) != versionCode) {
				// new APK version, reset all crash report history.
				editor.clear();
				editor.putInt("a_v_c", versionCode);
			}
			int handleMethodVersion = 1;
			// The stored value defaults to 1, matching handleMethodVersion, so a wipe happens here
			// only if a different value was stored.
			if (sharedPref.getInt("h_r_v_c", 1) != handleMethodVersion) {
				// If the hash code method is updated, reset all crash report history.
				editor.clear();
				editor.putInt("h_r_v_c", handleMethodVersion);
			}
			if (contentKey != null) {
				editor.putString(contentKey, reportFile);
			}
			if (traceKey != null) {
				editor.putString(traceKey, reportFile);
			}
			// commit writes synchronously, so the history is on disk when this returns.
			editor.commit();
		}

		/**
		 * Each handler prefix has its own preference file, so history for one prefix never matches
		 * another.
		 */
		private static String prefsName(final String reportName) {
			return "crash_" + reportName;
		}
	}

}
