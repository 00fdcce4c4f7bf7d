package com.google.firebase.database;

/**
 * Stand-in for the newer Firebase error; the in-memory database never cancels a listener.
 */
public class DatabaseError {
}
