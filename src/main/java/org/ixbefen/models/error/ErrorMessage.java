/*
 * Collects Error entries in a list that starts empty; addError appends in call order, and
 * setErrors swaps in the caller's list.
 */
package org.ixbefen.models.error;

import java.util.ArrayList;
import java.util.List;

public class ErrorMessage {
	private List<Error> errors = new ArrayList<Error>();

	public void setErrors(List<Error> errors)
	{
		this.errors = errors;
	}

	public void addError(Error error)
	{
		this.errors.add(error);
	}

	public List<Error> getErrors()
	{
		return this.errors;
	}
}
