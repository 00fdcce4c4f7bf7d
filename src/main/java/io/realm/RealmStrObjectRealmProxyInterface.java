/*
 * One get/set pair for a single String field named string.
 */
package io.realm;

public interface RealmStrObjectRealmProxyInterface {
    public String realmGet$string();
    public void realmSet$string(String value);
}
