package org.ixbefen.models;

/**
 * A group of players; Lobby is one kind. A plain data holder.
 */
public class Group extends Model {
}
