package org.ixbefen.models;

/**
 * Base record for the other models: an id plus createdAt and updatedAt longs, set and read through
 * plain accessors with no checks and no automatic timestamps.
 */
public class Model {
	private String id;
	private long createdAt;
	private long updatedAt;

	public void setCreatedAt(long createdAt)
	{
		this.createdAt = createdAt;
	}

	public void setUpdatedAt(long updatedAt)
	{
		this.updatedAt = updatedAt;
	}

	public String getId()
	{
		return this.id;
	}

	public long getCreatedAt()
	{
		return this.createdAt;
	}

	public long getUpdatedAt()
	{
		return this.updatedAt;
	}

	public void setId(String id)
	{
		this.id = id;
	}
}
