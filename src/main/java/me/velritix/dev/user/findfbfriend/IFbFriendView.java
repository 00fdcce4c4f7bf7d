/*
 * Declares no methods; it only types the view FbFriendPresenter holds.
 */
package me.velritix.dev.user.findfbfriend;

public interface IFbFriendView {
}
