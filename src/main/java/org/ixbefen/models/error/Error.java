/*
 * Holds one error as a message and separate details text, both plain strings that start as null
 * and are set independently.
 */
package org.ixbefen.models.error;

public class Error {
	private String details;
	private String message;


	public void setDetails(String details)
	{
		this.details = details;
	}

	public String getMessage()
	{
		return this.message;
	}

	public String getDetails()
	{
		return this.details;
	}

	public void setMessage(String message)
	{
		this.message = message;
	}
}
