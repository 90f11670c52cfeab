package org.galvalor.stark.nativeads.adapter;

/**
 * AdMob native ad kinds: content ads, install ads, or ALL.
 */
public enum AdmobNativeType {
    ALL, CONTENT_AD, INSTALL_AD
}
