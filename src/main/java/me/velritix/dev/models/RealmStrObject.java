/*
 * Stores a single string in Realm, where the string is also the primary key, so each value appears
 * once.
 */
package me.velritix.dev.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class RealmStrObject extends RealmObject {


    @PrimaryKey
    private String string;

    public String getString() {
        return string;
    }

    public void setString(String string) {
        this.string = string;
    }
}
