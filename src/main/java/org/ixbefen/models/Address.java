package org.ixbefen.models;

/**
 * A postal address of a person. A plain data holder.
 */
public class Address extends Model {
}
