// Stands in for the J2ME-on-Android runtime that the first commit lacks: its resource path helper.
package com.runtime.core.util;

public final class PathUtils {
	private PathUtils() {
	}

	/** Makes a resource path absolute: "splash.png" and "/splash.png" both give "/splash.png". */
	public static String resolve(String path) {
		path = path.trim();
		return path.startsWith("/") ? path : "/" + path;
	}
}
