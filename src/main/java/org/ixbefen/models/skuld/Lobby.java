package org.ixbefen.models.skuld;

import org.ixbefen.models.Group;

/**
 * Group subtype adding a size and a capacity; nothing here keeps size within capacity or rejects
 * negative values.
 */
public class Lobby extends Group {
	private int size;
	private int capacity;

	public void setCapacity(int capacity)
	{
		this.capacity = capacity;
	}

	public void setSize(int size)
	{
		this.size = size;
	}

	public int getCapacity()
	{
		return this.capacity;
	}

	public int getSize()
	{
		return this.size;
	}
}
