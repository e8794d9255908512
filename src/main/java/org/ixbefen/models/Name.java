package org.ixbefen.models;

/**
 * A name of a person (given, family or nickname). A plain data holder.
 */
public class Name extends Model {
}
