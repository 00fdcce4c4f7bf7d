package me.velritix.dev.user;

import me.velritix.dev.IBasePresenter;

/**
 * Presenter contract for the login screen; LoginPresenter implements it.
 */
public interface ILoginPresenter extends IBasePresenter {

    // login email with pwd
    void login(String email, String pwd);

}
