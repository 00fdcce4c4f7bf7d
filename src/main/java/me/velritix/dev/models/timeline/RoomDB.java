package me.velritix.dev.models.timeline;

import io.realm.RealmObject;

/**
 * A room kept in the local store under its name.
 */
public class RoomDB extends RealmObject {
}
