package org.ixbefen.models;

/**
 * A person's offset from UTC. A plain data holder.
 */
public class DateUTCOffset extends Model {
}
