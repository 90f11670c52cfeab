package org.galvalor.stark.cache;

public class CapConfig {

    /**
     * Impression cap; zero or less disables the impression check
     */
    public int impressionCap;

    /**
     * Repeat window for one ad; zero or less disables it.
     */
    public long expiryMs;

    /**
     * Consecutive identical ads from one source before that source is blocked.
     */
    public int repeatCap;

    public long blockWindowMs;
}
