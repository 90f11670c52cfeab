package org.sdk;

/**
 * The one SDK instance of the process, set up by init with the app's config.
 */
public class SdkInstance {
    private static SdkInstance instance;

    public final SdkConfig config;

    private SdkInstance(SdkConfig config) {
        this.config = config;
    }

    public static void init(SdkConfig config) {
        instance = new SdkInstance(config);
    }

    public static SdkInstance getInstance() {
        return instance;
    }
}
