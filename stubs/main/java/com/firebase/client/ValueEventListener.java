package com.firebase.client;

/**
 * Stand-in for the legacy Firebase value listener.
 */
public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(FirebaseError error);
}
