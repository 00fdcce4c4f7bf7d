/*
 * Exposes the password-reset request as an Observable that delivers on the main thread. No
 * subscription is registered here, so the caller subscribes and owns it.
 */
package me.velritix.dev.user.reset;

import me.velritix.dev.BasePresenter;
import me.velritix.dev.net.service.ResetPwdService;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class ResetPwdPresenter extends BasePresenter implements IResetPwdPresenter {

    private ResetPwdService service = new ResetPwdService();

    public ResetPwdPresenter() {}

    @Override
    public Observable<Void> modifypwd(String email) {
        return service.resetPwd(email)
                .observeOn(AndroidSchedulers.mainThread())
                .asObservable();
    }
}
