/*
 * Pins down how each kind of subscription releases. A created one runs its action on the first
 * unsubscribe only. An empty one starts live, and an unsubscribed one starts closed. A composite
 * releases its children when it closes, and anything added after that. A serial slot releases
 * whatever it replaces. Failing release actions are covered too: a composite still reaches every
 * child, then rethrows what was thrown.
 */
package app.subscriptions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import app.Subscription;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class SubscriptionsTest {

    /**
     * Builds a handle whose release throws the given error, used to see how a composite reports
     * failures.
     */
    private static Subscription throwing(RuntimeException error) {
        return Subscriptions.create(() -> {
            throw error;
        });
    }

    @Test
    public void actionRunsOnceAtTheFirstUnsubscribe() {
        AtomicInteger runs = new AtomicInteger();
        Subscription subscription = Subscriptions.create(runs::incrementAndGet);
        assertFalse(subscription.isUnsubscribed());

        subscription.unsubscribe();
        // The second call must not run the action again, so the count stays at 1.
        subscription.unsubscribe();

        assertEquals(1, runs.get());
        assertTrue(subscription.isUnsubscribed());
    }

    @Test
    public void emptyIsLiveAndUnsubscribedIsAlwaysUnsubscribed() {
        Subscription empty = Subscriptions.empty();
        assertFalse(empty.isUnsubscribed());
        empty.unsubscribe();
        assertTrue(empty.isUnsubscribed());

        Subscription unsubscribed = Subscriptions.unsubscribed();
        assertTrue(unsubscribed.isUnsubscribed());
        unsubscribed.unsubscribe();
        assertTrue(unsubscribed.isUnsubscribed());
    }

    @Test
    public void compositeUnsubscribesItsChildrenAndLaterOnes() {
        CompositeSubscription composite = new CompositeSubscription();
        Subscription kept = Subscriptions.empty();
        Subscription removed = Subscriptions.empty();
        Subscription neverHeld = Subscriptions.empty();
        composite.add(kept);
        composite.add(removed);

        composite.remove(removed);
        // Removing a handle that was never added is not an error and does not release it.
        composite.remove(neverHeld);
        assertTrue(removed.isUnsubscribed());
        assertFalse(neverHeld.isUnsubscribed());
        assertFalse(kept.isUnsubscribed());

        composite.unsubscribe();
        assertTrue(kept.isUnsubscribed());
        Subscription later = Subscriptions.empty();
        // Once closed, the composite releases a new child at once instead of holding it.
        composite.add(later);
        assertTrue(later.isUnsubscribed());
    }

    @Test
    public void compositeTriesEveryChildThenThrowsWhatTheyThrew() {
        IllegalStateException error = new IllegalStateException("one");
        CompositeSubscription single = new CompositeSubscription();
        Subscription quiet = Subscriptions.empty();
        single.add(throwing(error));
        single.add(quiet);
        // The single failure comes back as the same exception object, unwrapped, and quiet is
        // still released even though the child before it threw.
        assertSame(error, assertThrows(IllegalStateException.class, single::unsubscribe));
        assertTrue(quiet.isUnsubscribed());

        CompositeSubscription several = new CompositeSubscription();
        several.add(throwing(error));
        several.add(throwing(new IllegalArgumentException("two")));
        RuntimeException thrown = assertThrows(RuntimeException.class, several::unsubscribe);
        // Two failures arrive as one RuntimeException that holds both as suppressed, the shape
        // Exceptions.throwIfAny gives for several errors.
        assertEquals(2, thrown.getSuppressed().length);
    }

    @Test
    public void serialHoldsOneAndUnsubscribesWhatItReplacesAndWhatComesAfter() {
        SerialSubscription serial = new SerialSubscription();
        Subscription first = Subscriptions.empty();
        Subscription second = Subscriptions.empty();
        serial.set(first);
        serial.set(second);
        assertTrue(first.isUnsubscribed());
        assertFalse(second.isUnsubscribed());

        serial.unsubscribe();
        assertTrue(second.isUnsubscribed());
        assertTrue(serial.isUnsubscribed());
        Subscription late = Subscriptions.empty();
        serial.set(late);
        assertTrue(late.isUnsubscribed());
        // Null is refused with IllegalArgumentException even after the slot has closed.
        assertThrows(IllegalArgumentException.class, () -> serial.set(null));
    }
}
