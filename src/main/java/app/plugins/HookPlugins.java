/*
 * Hooks that receive subscribers, operators, errors and subscriptions as they are created or
 * subscribed, and return a value to use in their place. Each default returns its argument
 * unchanged, so a subclass overrides only the hooks it needs.
 */
package app.plugins;

import app.Observable;
import app.Subscription;

public abstract class HookPlugins {

    public HookPlugins() {
    }

    public <T> Observable.Subscriber<T> onSingleCreate(Observable.Subscriber<T> subscriber) {
        return subscriber;
    }


    public <T, R> Observable.Operator<? extends R, ? super T> onOperatorCreate(Observable.Operator<? extends R, ? super T> operator) {
        return operator;
    }

    public <T> Throwable onErrorHook(Throwable throwable) {
        return throwable;
    }

    public <T> Subscription onCompletableCreate(Subscription subscription) {
        return subscription;
    }

    /**
     * The source observable is passed only so an override can inspect it; the default result
     * ignores it.
     */
    public <T> Observable.Subscriber<T> onObservableSubscribe(Observable<? extends T> sourceObservable, Observable.Subscriber<T> subscriber) {
        return subscriber;
    }

}
