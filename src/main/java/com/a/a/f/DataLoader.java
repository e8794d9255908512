/*
 * Declares three loading operations: one scene by id, configuration data, and choices.
 */
package com.a.a.f;

public abstract interface DataLoader {
	
	public abstract void loadScene(int sceneId);
	
	public abstract void loadConfig();
	
	public abstract void loadChoices();
}
