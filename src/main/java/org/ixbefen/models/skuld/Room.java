/*
 * Model holding a room's players as an array that is stored and returned by reference.
 */
package org.ixbefen.models.skuld;

import org.ixbefen.models.Model;

public class Room extends Model {
	private Player[] players;

	public void setPlayers(Player[] players)
	{
		this.players = players;
	}

	public Player[] getPlayers()
	{
		return this.players;
	}
}
