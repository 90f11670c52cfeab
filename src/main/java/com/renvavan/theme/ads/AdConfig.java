/*
 * Ad SDK builder fixed to this app's package, a version string and a short code. build() then sets
 * the module name, check flags, stats collector, prompter and reminder interval before the base
 * builder creates the config.
 */
package com.renvavan.theme.ads;

import android.content.Context;

import com.renvavan.guru.ToastPrompter;

import org.sdk.SdkConfig;

public class AdConfig extends SdkConfig.Builder {

    public AdConfig(Context context) {
        super(context, context.getPackageName(), "1.1.0.1706161003", (short) 343, false);
    }

    @Override
    public SdkConfig build() {
        setModuleName("guru");
        setAutoCheckEnabled(true);
        setFileCheckEnabled(true);
        setStatsCollector(IdFilter.class);
        setPrompter(ToastPrompter.class);
        setReminderInterval(-1L);
        return super.build();
    }
}
