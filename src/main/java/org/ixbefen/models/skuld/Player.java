/*
 * Person subtype adding login fields: a username, a password and a session token, each kept as a
 * plain string and returned exactly as set; no value is checked, cleared or derived here.
 */
package org.ixbefen.models.skuld;

import org.ixbefen.models.Person;

public class Player extends Person {
	private String username;
	private String sessionToken;
	private String password;

	public void setSessionToken(String sessionToken)
	{
		this.sessionToken = sessionToken;
	}

	public String getPassword()
	{
		return this.password;
	}

	public String getUsername()
	{
		return this.username;
	}

	public String getSessionToken()
	{
		return this.sessionToken;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	public void setUsername(String username)
	{
		this.username = username;
	}
}
