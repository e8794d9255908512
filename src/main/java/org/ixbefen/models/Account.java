package org.ixbefen.models;

/**
 * An account of a person on another network. A plain data holder.
 */
public class Account extends Model {
}
