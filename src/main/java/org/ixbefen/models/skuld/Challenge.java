/*
 * Challenge record on Model with a title, a message and a long time limit. The fields are public
 * and the setters store values unchanged, so the time limit has no range check and no set unit.
 */
package org.ixbefen.models.skuld;

import org.ixbefen.models.Model;

public final class Challenge extends Model {
	public String title;
	public long timeLimit;
	public String message;

	public void setTitle(String title)
	{
		this.title = title;
	}

	public void setMessage(String message)
	{
		this.message = message;
	}

	public String getTitle()
	{
		return this.title;
	}

	public long getTimeLimit()
	{
		return this.timeLimit;
	}

	public String getMessage()
	{
		return this.message;
	}

	public void setTimeLimit(long timeLimit)
	{
		this.timeLimit = timeLimit;
	}
}
