package com.google.firebase.database;

import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;

/**
 * Stand-in for the newer Firebase reference: a path in the legacy client stand-in's database.
 */
public class DatabaseReference {

    /** The legacy listener that stands for each listener added. */
    private static final java.util.Map<ValueEventListener, com.firebase.client.ValueEventListener> registered =
            new java.util.concurrent.ConcurrentHashMap<>();

    final Firebase ref;

    DatabaseReference(Firebase ref) {
        this.ref = ref;
    }

    public DatabaseReference getRoot() {
        return new DatabaseReference(new Firebase("/"));
    }

    public DatabaseReference child(String path) {
        return new DatabaseReference(ref.child(path));
    }

    public DatabaseReference push() {
        return new DatabaseReference(ref.push());
    }

    public void setValue(Object value) {
        ref.setValue(value);
    }

    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        // Here one wrapper stands for a listener across all references, so adding it again, even
        // at another path, moves it rather than adding a second.
        ref.addValueEventListener(registered.computeIfAbsent(listener, added -> new com.firebase.client.ValueEventListener() {
            @Override
            public void onDataChange(com.firebase.client.DataSnapshot snapshot) {
                listener.onDataChange(new DataSnapshot(snapshot));
            }

            @Override
            public void onCancelled(FirebaseError error) {
                listener.onCancelled(new DatabaseError());
            }
        }));
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        ref.removeEventListener(registered.remove(listener));
    }
}
