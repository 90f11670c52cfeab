package org.common.base.utils;

import java.nio.charset.Charset;

import app.util.IoUtils;

public class HashUtils {
    /**
     * The MD5 of the text's UTF-8 bytes, in lower-case hex.
     */
    public static String hash(String text) {
        // text must not be null. The result is null only if hashBytes fails.
        return IoUtils.hashBytes(text.getBytes(Charset.forName("UTF-8")));
    }
}
