package org.ixbefen.models;

import java.util.HashMap;

/**
 * Keyed string store on a Model; getString returns null for a key never set, and setString
 * overwrites an existing key.
 */
public class AppData extends Model {
	private HashMap<String, String> strings = new HashMap<String,String>();

	public String getString(String key) {
		return this.strings.get(key);
	}

	public void setString(String key, String value) {
		this.strings.put(key,value);
	}
}
