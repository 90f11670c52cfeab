package org.c.a.config;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.core.base.util.AssetLoader;
import org.galvalor.net.PayloadEncoder;

public class PropertiesConfig {
	private static final Map<String, PropertiesConfig> instances = new ConcurrentHashMap<String, PropertiesConfig>(20);

	private final Context context;

	private final Properties properties = new Properties();

	/*
	 * Selects the file source; both ways read the named resource through AssetLoader, which takes an
	 * updated copy in the files dir before the asset
	 */
	private final boolean preferFileSource;
	private String resourceName;
	private String charsetName;
	private File fallbackFile;

	/**
	 * Calls reload() here, so a subclass's onLoaded() override runs before that subclass's own
	 * fields are initialized.
	 */
	protected PropertiesConfig(Context context, String resourceName, String charsetName, boolean preferFileSource) {
		this.context = context;
		this.resourceName = resourceName;
		this.charsetName = charsetName;
		this.preferFileSource = preferFileSource;
		reload();
	}

	/**
	 * Any open, read or decode error is swallowed. Keys parsed before the failure stay in prop.
	 */
	private static void loadFile(File file, String charsetName, Properties prop) {
		FileInputStream stream = null;
		try {
			stream = new FileInputStream(file);
			if (TextUtils.isEmpty(charsetName))
				prop.load(stream);
			else
				prop.load(new InputStreamReader(stream, charsetName));
		} catch (Exception e) {
			return;
		} finally {
			PayloadEncoder.closeQuietly(stream);
		}
	}

	protected void onLoaded() {
	}

	/**
	 * Errors end the load silently. Properties parsed up to the failure point are kept.
	 */
	private void loadFromSource() {
		InputStream stream = null;
		try {
			if (preferFileSource)
				stream = AssetLoader.open(context, resourceName);
			else
				stream = AssetLoader.open(context, resourceName);
			if (TextUtils.isEmpty(charsetName))
				properties.load(stream);
			else
				properties.load(new InputStreamReader(stream, charsetName));
		} catch (Exception e) {
			return;
		} finally {
			PayloadEncoder.closeQuietly(stream);
		}
	}

	public void reload() {
		// Cleared first so keys dropped from the source don't survive a reload. A failed load then
		// leaves the map empty or only partly filled.
		properties.clear();
		// A non-empty resourceName always wins. fallbackFile is read only when the name is empty.
		if (!TextUtils.isEmpty(resourceName))
			loadFromSource();
		else if (fallbackFile != null)
			loadFile(fallbackFile, charsetName, properties);
		onLoaded();
	}

	public String getString(String key) {
		return properties.getProperty(key);
	}

	/**
	 * An absent key parses the default's own text. A malformed value such as "12a" also returns
	 * defaultValue.
	 */
	public long getLong(String key, long defaultValue) {
		try {
			return Long.parseLong(properties.getProperty(key, String.valueOf(defaultValue)));
		} catch (Exception e) {
			return defaultValue;
		}
	}

	/**
	 * Values outside int range, such as "3000000000", fail to parse and return defaultValue.
	 */
	public int getInt(String key, int defaultValue) {
		try {
			return Integer.parseInt(properties.getProperty(key, String.valueOf(defaultValue)));
		} catch (Exception e) {
			return defaultValue;
		}
	}
}
