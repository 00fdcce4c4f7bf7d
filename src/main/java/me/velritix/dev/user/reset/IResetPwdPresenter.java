/*
 * Contract for requesting a password reset for an email address.
 */
package me.velritix.dev.user.reset;

import rx.Observable;

public interface IResetPwdPresenter {

    public Observable<Void> modifypwd(String email);
}
