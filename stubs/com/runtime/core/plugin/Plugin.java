// Stands in for the J2ME-on-Android runtime that the first commit lacks: its plug-in interface.
package com.runtime.core.plugin;

/**
 * A runtime plug-in. The runtime creates it by class name (public no-argument constructor) and
 * calls onCreate on the UI thread with the plug-in's parameter lines.
 */
public interface Plugin {
	void onCreate(String param);

	void onDestroy();

	String getName();
}
