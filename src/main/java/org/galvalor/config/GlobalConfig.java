/*
 * Static values shared across modules; ModuleManager fills packageName when first created.
 */
package org.galvalor.config;

/**
 * 公共常用变量
 */
public class GlobalConfig {

    public static String packageName;

    public static boolean debug = false;
}
