package me.velritix.dev.user;

/**
 * A login screen that offers login via email/password.
 */
public interface ILoginView {

    /**
     * Callbacks LoginPresenter uses to drive this screen's loading and error UI.
     */
    void showLoadingBar();
    void hideLoadingBar();
    void showErrorToastMessage(String msg);
}
