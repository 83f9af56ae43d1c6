/*
 * Holds one replaceable subscription. Setting a new one unsubscribes the one it replaces, and once
 * the holder is unsubscribed, any later set unsubscribes the newcomer at once. The flag and the
 * current subscription live in one immutable state object. That object is swapped with
 * compare-and-set loops, so both fields always change together without locks.
 */
package app.subscriptions;

import app.Subscription;

import java.util.concurrent.atomic.AtomicReference;

public final class SerialSubscription implements Subscription {


    final AtomicReference<SubscriptionState> state;

    public SerialSubscription() {
        // Starts holding a fresh subscription with no action, so the first replacement has
        // something harmless to unsubscribe.
        state = new AtomicReference<>(new SubscriptionState(false, Subscriptions.empty()));
    }

    @Override
    public boolean isUnsubscribed() {
        return state.get().unsubscribed;
    }

    @Override
    public void unsubscribe() {
        SubscriptionState currentState, nextState;
        do {
            currentState = state.get();
            if (currentState.unsubscribed) {
                return;
            }
            // The new state keeps the current subscription, so the thread that wins the swap can
            // still reach it.
            nextState = currentState.unsubscribed();
        } while (!state.compareAndSet(currentState, nextState));
        // Only the thread whose compare-and-set succeeded gets here, so the held subscription is
        // released once.
        currentState.subscription.unsubscribe();
    }

    public void set(final Subscription subscription) {
        // A null would be stored and later dereferenced on unsubscribe, so it is rejected up
        // front.
        if (subscription == null) {
            throw new IllegalArgumentException("Subscription can not be null");
        }
        SubscriptionState currentState, nextState;
        do {
            currentState = state.get();
            if (currentState.unsubscribed) {
                // The holder is closed, so the incoming subscription is released immediately and
                // never stored.
                subscription.unsubscribe();
                return;
            } else {
                nextState = currentState.withSubscription(subscription);
            }
        } while (!state.compareAndSet(currentState, nextState));
        // The replaced subscription is released once it is no longer held.
        currentState.subscription.unsubscribe();
    }

    /**
     * Immutable snapshot; each change builds a new instance so compare-and-set can detect races by
     * identity.
     */
    private static final class SubscriptionState {

        final boolean unsubscribed;
        final Subscription subscription;

        SubscriptionState(boolean unsubscribed, Subscription subscription) {
            this.unsubscribed = unsubscribed;
            this.subscription = subscription;
        }

        SubscriptionState withSubscription(Subscription subscription) {
            return new SubscriptionState(unsubscribed, subscription);
        }

        SubscriptionState unsubscribed() {
            return new SubscriptionState(true, subscription);
        }
    }
}
