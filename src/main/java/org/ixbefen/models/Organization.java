package org.ixbefen.models;

/**
 * An organization that a person belongs to. A plain data holder.
 */
public class Organization extends Model {
}
