package com.google.firebase.database;

/**
 * Stand-in for the newer Firebase database, here only so ChatHelper and ChatAdapter compile; it
 * reaches the same in-memory database as the legacy client stand-in.
 */
public class FirebaseDatabase {

    private static final FirebaseDatabase instance = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(new com.firebase.client.Firebase("/"));
    }
}
