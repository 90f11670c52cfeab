package app.util;

import android.content.Context;

import org.common.base.utils.HexUtils;
import org.galvalor.net.PayloadEncoder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

public class IoUtils {
    public static void deleteRecursively(File file) throws IOException {
        // listFiles is null for a plain file or a missing path. Children go first because a
        // directory must be empty before it can be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        // A path that is already gone is not an error.
        if (file.exists() && !file.delete()) {
            throw new IOException("unable to delete " + file);
        }
    }

    public static void copyFile(File from, File to) throws IOException {
        // to is created or emptied before from is opened, so a missing from leaves an empty to.
        FileOutputStream out = new FileOutputStream(to);
        try {
            copyStream(new FileInputStream(from), out);
        } finally {
            PayloadEncoder.closeQuietly(out);
        }
    }

    /**
     * Copies until the end of in, then closes in; out stays open. A read or write error ends the
     * copy early.
     */
    public static void copyStream(InputStream in, OutputStream out) {
        byte[] buf = new byte[8192];
        try {
            // read returns -1 at the end; with this 8192-byte buffer it never returns 0.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        } catch (IOException ignored) {
        } finally {
            PayloadEncoder.closeQuietly(in);
        }
    }

    /**
     * MD5 in lower-case hex.
     */
    public static String hashBytes(byte[] bytes) {
        try {
            // Returns 32 lower-case hex characters, or null if the digest can't be made.
            return HexUtils.toHexString(MessageDigest.getInstance("MD5").digest(bytes));
        } catch (Exception e) {
            return null;
        }
    }

    public static String hashFile(File file) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // A missing file gives null. A read error part-way hashes only the bytes read so far.
            copyStream(new FileInputStream(file), out);
        } catch (IOException e) {
            return null;
        }
        return hashBytes(out.toByteArray());
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            // 0 means the package info couldn't be read.
            return 0;
        }
    }
}
