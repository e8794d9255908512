// Stands in for the J2ME-on-Android runtime that the first commit lacks: its plug-in parameter parser.
package com.runtime.core.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads a plug-in's parameter lines, one KEY=VALUE a line. Values may hold ';', '/' and '='.
 */
public class ParameterParser {
	private final Map<String, String> values = new HashMap<String, String>();

	public ParameterParser(String param) {
		if (param == null) {
			return;
		}
		for (String line : param.split("\r?\n")) {
			int eq = line.indexOf('=');
			if (eq > 0) {
				values.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
			}
		}
	}

	/** The value of key, or null when the key is absent. */
	public String getValue(String key) {
		return values.get(key);
	}
}
