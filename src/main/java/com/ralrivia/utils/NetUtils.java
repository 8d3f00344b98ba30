/*
 * User-agent helper; getUserAgent returns an empty string on every call.
 */
package com.ralrivia.utils;

public class NetUtils {

    public static String getUserAgent() {
		return "";
    }
}
