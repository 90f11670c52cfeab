package com.renvavan.theme.ads;

import android.content.Context;
import android.text.TextUtils;

import org.b.tracking.StatsCollector;

import java.util.List;

public class IdFilter extends StatsCollector {
    /**
     * Checks only the first character; the parse below rejects anything else.
     */
    private static boolean isHighNumericId(String s) {
        return !TextUtils.isEmpty(s) && 0 < s.length() && Character.isDigit(s.charAt(0));
    }

    @Override
    protected int getBaseCode() {
        return 500;
    }

    @Override
    protected void onRecordInt(Context context, int i) {

    }

    @Override
    protected void onCollect(Context context, List<Object> list) {

    }

    @Override
    protected void onCollectPairs(Context context, List<String[]> list) {

    }

    @Override
    protected boolean isExcluded(Context context, String s) {
        boolean z = false;
        try {
            if (isHighNumericId(s)) {
                // Numeric ids above 20000 are excluded, for example "20001" but not "20000".
                if (Integer.parseInt(s) > 20000) {
                    z = true;
                }
            }
            return z;
        } catch (Exception e) {
            return false;
        }
    }
}
