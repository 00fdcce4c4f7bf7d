/*
 * Lifecycle contract for presenters: `resume` and `destroy`, neither taking arguments.
 */
package me.velritix.dev;

public interface IBasePresenter {
    void resume();
    void destroy();
}
