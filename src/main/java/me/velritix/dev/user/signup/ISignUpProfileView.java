/*
 * Contract for a screen that shows and hides a loading indicator.
 */
package me.velritix.dev.user.signup;

public interface ISignUpProfileView {

    public void showLoadingBar();

    public void hideLoadingBar();

}
