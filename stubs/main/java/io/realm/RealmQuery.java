package io.realm;

/**
 * Stand-in for Realm's RealmQuery: finds the stored objects of one class.
 */
public class RealmQuery<E extends RealmObject> {
    private final Realm realm;
    private final Class<E> type;

    RealmQuery(Realm realm, Class<E> type) {
        this.realm = realm;
        this.type = type;
    }

    public RealmResults<E> findAll() {
        // A copy taken now; real results follow later changes to the store.
        return new RealmResults<E>(realm.stored(type));
    }
}
