/*
 * Achievement record on Model with an unlocked flag, a hidden flag and a points count. The fields
 * are public, so they can be written directly as well as through the setters, which do no checks.
 */
package org.ixbefen.models.skuld;

import org.ixbefen.models.Model;

public final class Achievement extends Model {
	public boolean unlocked;
	public boolean hidden;
	public int points;

	public void setUnlocked(boolean unlocked)
	{
		this.unlocked = unlocked;
	}

	public void setHidden(boolean hidden)
	{
		this.hidden = hidden;
	}

	public void setPoints(int points)
	{
		this.points = points;
	}

	public boolean isUnlocked()
	{
		return this.unlocked;
	}

	public boolean isHidden()
	{
		return this.hidden;
	}

	public int getPoints()
	{
		return this.points;
	}
}
