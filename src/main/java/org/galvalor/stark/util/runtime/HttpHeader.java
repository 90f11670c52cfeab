package org.galvalor.stark.util.runtime;

/**
 * HTTP header names; getKey() returns the exact header string.
 */
public enum HttpHeader {
    USER_AGENT("User-Agent");

    private final String key;

    HttpHeader(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
