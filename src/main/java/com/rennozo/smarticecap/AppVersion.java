/*
 * Holds the app's version string as a single public constant.
 */
package com.rennozo.smarticecap;

/**
 * App版本号
 */
public class AppVersion {
	public static final String VERSION = "1.0";
}
