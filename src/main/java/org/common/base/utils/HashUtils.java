package org.common.base.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class HashUtils {
    /**
     * The MD5 of the text's UTF-8 bytes, in lower-case hex.
     */
    public static String hash(String text) {
        try {
            return HexUtils.toHexString(MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8"))));
        } catch (Exception e) {
            return null;
        }
    }
}
