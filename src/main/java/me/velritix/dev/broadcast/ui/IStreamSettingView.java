/*
 * Declares IStreamSettingView, an interface with no members, so implementers provide no methods.
 */
package me.velritix.dev.broadcast.ui;

public interface IStreamSettingView {
}
