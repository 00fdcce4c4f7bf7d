package io.realm;

/**
 * Stand-in for Realm's RealmObject: the base of the objects the Realm stand-in stores.
 */
public abstract class RealmObject {
}
