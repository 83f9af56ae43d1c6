/*
 * Shows the subscription types as a caller uses them: a composite holds two handles and drops one,
 * a serial slot swaps one query for the next, an error hook is overridden in an anonymous subclass
 * and the default io scheduler is read, then the composite closes. Each handle prints when it is
 * released, so the output shows when each release happens.
 */
import app.Subscription;
import app.plugins.HookPlugins;
import app.plugins.SchedulerPlugins;
import app.subscriptions.CompositeSubscription;
import app.subscriptions.SerialSubscription;
import app.subscriptions.Subscriptions;

/**
 * The subscriptions library as a caller uses it. After `mvn -B test`:
 * java -cp target/classes examples/SubscriptionsExample.java
 */
public class SubscriptionsExample {

    public static void main(String[] args) {
        Subscription download = Subscriptions.create(() -> System.out.println("download: released"));
        Subscription timer = Subscriptions.create(() -> System.out.println("timer: released"));
        CompositeSubscription screen = new CompositeSubscription();
        screen.add(download);
        screen.add(timer);
        System.out.println("screen holds download and timer");
        // Removing a child also releases it, so "timer: released" prints before the line below
        // reports true.
        screen.remove(timer);
        System.out.println("timer removed, unsubscribed: " + timer.isUnsubscribed());

        SerialSubscription query = new SerialSubscription();
        query.set(Subscriptions.create(() -> System.out.println("query 1: released")));
        // Setting a second handle releases the first, so "query 1: released" prints here.
        query.set(Subscriptions.create(() -> System.out.println("query 2: released")));
        System.out.println("query 2 swapped in");
        screen.add(query);

        HookPlugins hooks = new HookPlugins() {
            @Override
            public <T> Throwable onErrorHook(Throwable throwable) {
                System.out.println("hook saw: " + throwable.getMessage());
                return throwable;
            }
        };
        hooks.onErrorHook(new IllegalStateException("a failed query"));
        // The default instance hands back null for this scheduler, so null is printed.
        System.out.println("default io scheduler: " + SchedulerPlugins.getInstance().getIoScheduler());

        System.out.println("screen closes");
        screen.unsubscribe();
        // The composite is already closed, so this handle is released as soon as it is added.
        screen.add(Subscriptions.create(() -> System.out.println("late: released at once")));
    }
}
