/*
 * Marker view interface for Facebook friend finding; it declares no methods.
 */
package me.velritix.dev.friend.addfbfriend;

public interface IFindFriendWithFBView {
}
