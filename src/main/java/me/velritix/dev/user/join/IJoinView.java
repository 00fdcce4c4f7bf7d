/*
 * Callbacks a presenter uses to toggle the loading indicator and the sign-up button.
 */
package me.velritix.dev.user.join;

public interface IJoinView {
    public void showLoadingBar();
    public void hideLoadingBar();
    public void disableSignupBtn();
    public void enableSignupBtn();
}
