package org.commons.base.utils;

import android.app.Application;
import android.os.Build;

import org.galvalor.net.PayloadEncoder;

import java.io.FileInputStream;

public class ProcessUtil {
    /**
     * The current process's name; "" when it can't be read, never null.
     */
    public static String getProcessName() {
        String name = null;
        // API 28 and up give the name directly. Older versions read /proc.
        if (Build.VERSION.SDK_INT >= 28) {
            name = Application.getProcessName();
        } else {
            FileInputStream in = null;
            try {
                in = new FileInputStream("/proc/self/cmdline");
                // The name ends at the first NUL byte and is cut at 256 bytes. An empty read
                // leaves end at 0, which gives "".
                byte[] buf = new byte[256];
                int n = in.read(buf);
                int end = 0;
                while (end < n && buf[end] != 0) {
                    end++;
                }
                name = new String(buf, 0, end, "UTF-8");
            } catch (Exception ignored) {
            } finally {
                PayloadEncoder.closeQuietly(in);
            }
        }
        // trim also removes padding or a trailing newline.
        return name == null ? "" : name.trim();
    }
}
