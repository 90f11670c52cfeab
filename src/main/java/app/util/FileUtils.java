package app.util;

import org.commons.base.utils.ProcessUtil;
import org.galvalor.net.PayloadEncoder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {
    /**
     * The file name without its extension: "123.zip" gives "123".
     */
    public static String baseName(String name) {
        // Only the last dot counts: "a.tar.gz" gives "a.tar", a name with no dot comes back
        // unchanged, and ".hidden" gives "".
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }

    public static void writeBytes(byte[] bytes, File file) throws IOException {
        // The file is created or emptied here; an error while closing is ignored.
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(bytes);
        } finally {
            PayloadEncoder.closeQuietly(out);
        }
    }

    /**
     * The file's UTF-8 text, or null when it can't be read.
     */
    public static String readText(File file) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // copyStream closes the input. Only a file that can't be opened gives null; a read
            // error part-way gives the text read so far.
            IoUtils.copyStream(new FileInputStream(file), out);
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Names the crashing process and the app's source; offline uploads are marked.
     */
    public static String sessionInfo(String source, boolean offline) {
        // An unreadable process name gives "" here, so the result then starts with "/".
        return ProcessUtil.getProcessName() + "/" + source + (offline ? "/offline" : "");
    }
}
