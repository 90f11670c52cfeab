package org.galvalor.stark.nativeads;

import android.graphics.drawable.Drawable;

public class LabeledIcon {
    private Drawable icon;
    private String label;

	/**
	 * The no-argument form leaves both the label and the icon null.
	 */
	public LabeledIcon() {}

    public LabeledIcon(String label) {
        this(label, null);
    }

    public LabeledIcon(String label, Drawable icon) {
        this.icon = icon;
        this.label = label;
    }
    
    public Drawable getIcon() {
        return icon;
    }

    public String getLabel() {
        return label;
    }
}
