/*
 * Score record on Model with score, rank and bestScore as public ints, plus a private player id
 * string. Nothing here updates bestScore from score, so each changes only through its own setter
 * or a direct field write.
 */
package org.ixbefen.models.skuld;

import org.ixbefen.models.Model;

public final class Score extends Model {
	public int score;
	public int rank;
	public int bestScore;
	private String playerId;

	public void setPlayerId(String playerId)
	{
		this.playerId = playerId;
	}

	public void setScore(int score)
	{
		this.score = score;
	}

	public void setRank(int rank)
	{
		this.rank = rank;
	}

	public void setBestScore(int bestScore)
	{
		this.bestScore = bestScore;
	}

	public String getPlayerId()
	{
		return this.playerId;
	}

	public int getScore()
	{
		return this.score;
	}

	public int getRank()
	{
		return this.rank;
	}

	public int getBestScore()
	{
		return this.bestScore;
	}
}
