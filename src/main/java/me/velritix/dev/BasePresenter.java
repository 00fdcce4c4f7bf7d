package me.velritix.dev;

import io.realm.Realm;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Keeps a presenter's subscriptions and ends them with the screen; `active` stays true until
 * then, so polls that check it stop.
 */
public class BasePresenter implements IBasePresenter {

    /**
     * Subscriptions from addSubscription are kept here until destroy.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    protected Realm realm;
    protected volatile boolean active = true;

    public void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    @Override
    public void resume() {
        active = true;
    }

    @Override
    public void destroy() {
        active = false;
        // clear() ends every subscription but keeps the composite usable, so later additions still
        // run.
        subscriptions.clear();
        if (realm != null) {
            // The realm is set only by subclasses, so it may be null here.
            realm.close();
        }
    }
}
