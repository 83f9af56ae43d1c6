/*
 * Subscription that runs an optional action on its first unsubscribe. One atomic reference holds
 * the pending action, and a shared sentinel action marks the unsubscribed state.
 */
package app.subscriptions;

import app.Subscription;
import app.actions.Action;

import java.util.concurrent.atomic.AtomicReference;

public final class ActionSubscription implements Subscription {
    /**
     * Sentinel compared by identity; it is never run.
     */
    static final Action UNSUBSCRIBED = new Action() {
        @Override
        public void call() {
        }
    };
    final AtomicReference<Action> action;

    /**
     * Starts with a null action, so unsubscribing only flips the state and runs nothing.
     */
    public ActionSubscription() {
        action = new AtomicReference<>();
    }

    private ActionSubscription(final Action actionToSet) {
        action = new AtomicReference<>(actionToSet);
    }

    public static ActionSubscription create() {
        return new ActionSubscription();
    }

    public static ActionSubscription createWith(final Action action) {
        return new ActionSubscription(action);
    }

    @Override
    public boolean isUnsubscribed() {
        return action.get() == UNSUBSCRIBED;
    }

    @Override
    public final void unsubscribe() {
        // The plain read first skips the atomic write once the subscription is already
        // unsubscribed.
        Action currentAction = action.get();
        Action unsubscribed = UNSUBSCRIBED;
        if (currentAction != unsubscribed) {
            // getAndSet lets exactly one of several racing callers get back the real action, so it
            // runs at most once.
            currentAction = action.getAndSet(unsubscribed);
            if (currentAction != null && currentAction != unsubscribed) {
                currentAction.call();
            }
        }
    }
}
