/*
 * Leaderboard record on Model with a title, rank, maxEntries and period, all public fields with
 * plain accessors. maxEntries is only stored and limits nothing in this class, and period is an
 * int whose values are not defined here.
 */
package org.ixbefen.models.skuld;

import org.ixbefen.models.Model;

public final class Leaderboard extends Model {
	public String title;
	public int rank;
	public int maxEntries;
	public int period;

	public void setTitle(String title)
	{
		this.title = title;
	}

	public void setRank(int rank)
	{
		this.rank = rank;
	}

	public void setMaxEntries(int maxEntries)
	{
		this.maxEntries = maxEntries;
	}

	public void setPeriod(int period)
	{
		this.period = period;
	}

	public int getRank()
	{
		return this.rank;
	}

	public int getMaxEntries()
	{
		return this.maxEntries;
	}

	public String getTitle()
	{
		return this.title;
	}

	public int getPeriod()
	{
		return this.period;
	}
}
