/*
 * Groups subscriptions so they are released together. A monitor on this object guards the member
 * set, which is created lazily. A volatile flag lets readers skip locking once the group is
 * unsubscribed. After that, adding a subscription unsubscribes it at once instead of storing it.
 * Members are unsubscribed outside the lock, so their callbacks never run while the monitor is
 * held.
 */
package app.subscriptions;

import app.Subscription;
import app.exceptions.Exceptions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class CompositeSubscription implements Subscription {
    /**
     * Null until the first add and again after unsubscribe; it is read or written only inside
     * synchronized blocks.
     */
    private Set<Subscription> subscriptions;

    private volatile boolean unsubscribed;

    private static void unsubscribeAll(Collection<Subscription> collection) {
        if (collection == null) {
            return;
        }
        // Failures are collected so that one throwing member does not stop the rest from being
        // unsubscribed. The list is handed to Exceptions.throwIfAny only after every member has
        // been tried.
        List<Throwable> es = null;
        Iterator<Subscription> iterator = collection.iterator();

        while (iterator.hasNext()) {
            Subscription sub = iterator.next();

            try {
                sub.unsubscribe();
            } catch (Throwable e) {
                if (es == null) {
                    es = new ArrayList<>();
                }

                es.add(e);
            }
        }

        Exceptions.throwIfAny(es);
    }

    @Override
    public boolean isUnsubscribed() {
        return unsubscribed;
    }


    @Override
    public void unsubscribe() {
        if (!unsubscribed) {
            Set<Subscription> leftovers_subscriptions;
            // Checked again under the lock because another thread may have unsubscribed after the
            // unlocked check.
            synchronized (this) {
                if (unsubscribed) {
                    return;
                }
                unsubscribed = true;
                leftovers_subscriptions = subscriptions;
                subscriptions = null;
            }
            // The set was detached under the lock, so no later add can reach it while it is being
            // drained.
            unsubscribeAll(leftovers_subscriptions);
        }
    }


    public void add(final Subscription subscription) {
        // A subscription that is already unsubscribed is neither stored nor touched again.
        if (subscription.isUnsubscribed()) {
            return;
        } else if (!unsubscribed) {
            synchronized (this) {
                if (!unsubscribed) {
                    if (subscriptions == null) {
                        subscriptions = new HashSet<>(4);
                    }
                    subscriptions.add(subscription);
                    return;
                }
            }
        }
        // Reached only when the group is already unsubscribed, so the newcomer is released instead
        // of being kept.
        subscription.unsubscribe();
    }

    public void remove(final Subscription subscription) {
        if (!unsubscribed) {
            boolean unsubscribe;
            synchronized (this) {
                if (unsubscribed || subscriptions == null) {
                    return;
                }

                unsubscribe = subscriptions.remove(subscription);
            }
            // Only a subscription that was actually a member is unsubscribed; removing an unknown
            // one has no effect.
            if (unsubscribe) {
                subscription.unsubscribe();
            }
        }
    }
}
