/*
 * Contract for starting a sign-up from email, password, gender and both name parts.
 */
package me.velritix.dev.user.join;

import me.velritix.dev.IBasePresenter;

public interface IJoinPresenter extends IBasePresenter {

    public void signUp(String email, String pwd, String gender, String firstName, String lastName);

}
