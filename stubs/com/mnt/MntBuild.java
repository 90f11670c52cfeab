package com.mnt;

import android.content.Context;

/** Stand-in for the Bat (mnt) SDK's request. */
public class MntBuild {
    public static class Builder {
        public Builder(Context context, String placementId, int adType, IAdListener listener) {
        }

        public Builder setAdsNum(int count) {
            return this;
        }

        public Builder setCreatives(String[] sizes) {
            return this;
        }

        public MntBuild build() {
            return new MntBuild();
        }
    }
}
