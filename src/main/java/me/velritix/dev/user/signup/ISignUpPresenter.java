/*
 * Contract for checking blank fields, testing whether an email is already taken, and registering
 * an account.
 */
package me.velritix.dev.user.signup;

import android.widget.EditText;

import rx.Observable;

public interface ISignUpPresenter {

    public void checkBlank(EditText edtEmail, EditText edtPwd);

    public Observable<Boolean> checkIsDuplicateEmail(String email);

    public void registerUser(String email, String pwd);

}
