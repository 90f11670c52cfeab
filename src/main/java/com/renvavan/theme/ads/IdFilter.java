/*
 * Stats collector with a fixed base code of 500. Its record and collect hooks do nothing, so its
 * only active rule is which codes are excluded.
 */
package com.renvavan.theme.ads;

import android.content.Context;
import android.text.TextUtils;

import org.b.tracking.StatsCollector;

import java.util.List;

public class IdFilter extends StatsCollector {
    private static boolean startsWithDigit(String code) {
        return !TextUtils.isEmpty(code) && 0 < code.length() && Character.isDigit(code.charAt(0));
    }

    @Override
    protected int getBaseCode() {
        return 500;
    }

    @Override
    protected void onRecordInt(Context context, int code) {

    }

    @Override
    protected void onCollect(Context context, List<Object> list) {

    }

    @Override
    protected void onCollectPairs(Context context, List<String[]> list) {

    }

    @Override
    protected boolean isExcluded(Context context, String code) {
        boolean excluded = false;
        try {
            // Only codes that start with a digit are parsed. "25000" is excluded, while "20000"
            // and "123" are kept. "x25000" and null are kept without parsing. Digit strings that
            // fail to parse, such as "12a" or "99999999999", throw and are kept.
            if (startsWithDigit(code)) {
                if (Integer.parseInt(code) > 20000) {
                    excluded = true;
                }
            }
            return excluded;
        } catch (Exception e) {
            return false;
        }
    }
}
