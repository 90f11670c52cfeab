/*
 * Java properties are loaded from an asset file once, in the constructor, and served by key with a
 * default. Subclasses can override openStream() to read from another source, and
 * onPropertiesLoaded() to react after loading. Errors while loading are swallowed, so a missing or
 * bad file leaves an empty or partly filled set and every getter falls back to its default.
 */
package com.renvavan.theme.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

import org.core.base.util.AssetLoader;
import org.galvalor.net.PayloadEncoder;

public class PropertyLoader {
    protected final Properties properties;

    public PropertyLoader(Context context, String propertyFile) {
        this.properties = new Properties();
        // This runs inside the constructor, so subclass overrides of openStream() and
        // onPropertiesLoaded() execute before the subclass constructor body.
        load(context, propertyFile);
    }

    private void loadProperties(Context context, String propertyFileFullPath, String charSet) {
        InputStream is = null;
        // With no charset, Properties.load(InputStream) reads the bytes as ISO-8859-1; a charset
        // wraps the stream in a reader instead.
        try {
            is = openStream(context, propertyFileFullPath);
            if (TextUtils.isEmpty(charSet)) {
                this.properties.load(is);
            } else {
                this.properties.load(new InputStreamReader(is, charSet));
            }
        } catch (Exception e) {
        } finally {
            PayloadEncoder.closeQuietly(is);
        }
        // The hook runs after the stream is closed, even when loading failed.
        onPropertiesLoaded();
    }

    protected void onPropertiesLoaded() {
    }

    protected InputStream openStream(Context context, String propertyFileFullPath) throws IOException {
        return AssetLoader.open(context, propertyFileFullPath);
    }

    private void load(Context context, String resourceName) {
        loadProperties(context, resourceName, null);
    }

    /**
     * Values are returned as stored; only a missing key yields defaultValue, while an empty value
     * is returned as the empty string.
     */
    public String getProperty(String key, String defaultValue) {
        return this.properties.getProperty(key, defaultValue);
    }
}
