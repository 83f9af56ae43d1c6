/*
 * Factory for basic subscriptions. Both create and empty return a new action-backed subscription,
 * while unsubscribed hands out one shared instance that is already closed.
 */
package app.subscriptions;

import app.Subscription;
import app.actions.Action;

public final class Subscriptions {

    private static final UnsubscribedSubscription EMPTY = new UnsubscribedSubscription();

    public static Subscription create(Action unsubscribe) {
        return ActionSubscription.createWith(unsubscribe);
    }

    public static Subscription empty() {
        // A new subscription with no action; unlike unsubscribed(), it reports false until it is
        // unsubscribed.
        return ActionSubscription.create();
    }


    public static Subscription unsubscribed() {
        return EMPTY;
    }

    /**
     * Stateless, so the single EMPTY instance can be shared; unsubscribe has nothing to do.
     */
    private static final class UnsubscribedSubscription implements Subscription {

        @Override
        public boolean isUnsubscribed() {
            return true;
        }

        @Override
        public void unsubscribe() {
        }

    }
}
