package org.galvalor.stark.nativeads;

import android.graphics.drawable.Drawable;

public class LabeledIcon {
    private Drawable icon;
    private String url;

	/**
	 * The no-argument form leaves both the URL and the icon null.
	 */
	public LabeledIcon() {}

    public LabeledIcon(String url) {
        this(url, null);
    }

    public LabeledIcon(String url, Drawable icon) {
        this.icon = icon;
        this.url = url;
    }
    
    public Drawable getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }
}
