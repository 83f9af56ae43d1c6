/*
 * Defines the handle type passed around by the subscriptions code.
 */
package app;

/**
 * A handle whose unsubscribe releases what it holds.
 */
public interface Subscription {

    void unsubscribe();

    boolean isUnsubscribed();
}
