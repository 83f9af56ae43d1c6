/*
 * Checks that the default hook and scheduler plugins change nothing. Every hook hands back the
 * very object it was given, the scheduler getters give null, and the default error observer
 * returns without throwing. A second test shows that overriding one hook in an anonymous subclass
 * is enough to change what that hook returns.
 */
package app.plugins;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import app.Observable;
import app.Subscription;
import app.actions.Action;
import app.subscriptions.Subscriptions;

import org.junit.Test;

public class PluginsTest {

    @Test
    public void defaultsHandEveryValueBack() {
        HookPlugins hooks = PluginsHolder.getInstance();
        Observable.Subscriber<String> subscriber = new Observable.Subscriber<>();
        // An empty anonymous class is enough here, as Operator declares no methods.
        Observable.Operator<String, String> operator = new Observable.Operator<String, String>() {
        };
        Throwable error = new IllegalStateException();
        Subscription subscription = Subscriptions.empty();
        assertSame(subscriber, hooks.onSingleCreate(subscriber));
        assertSame(operator, hooks.<String, String>onOperatorCreate(operator));
        assertSame(error, hooks.onErrorHook(error));
        assertSame(subscription, hooks.onCompletableCreate(subscription));
        assertSame(subscriber, hooks.onObservableSubscribe(new Observable<String>(), subscriber));

        SchedulerPlugins schedulers = SchedulerPlugins.getInstance();
        Action action = () -> { };
        assertNull(schedulers.getComputationScheduler());
        assertNull(schedulers.getNewThreadScheduler());
        assertNull(schedulers.getIoScheduler());
        assertSame(action, schedulers.onScheduleAction(action));
        // This passes only if the default onError returns normally, since nothing here catches
        // what it might throw.
        new ErrorObserver() { }.onError(error);
    }

    @Test
    public void aSubclassOverridesAHook() {
        Throwable replacement = new IllegalArgumentException();
        HookPlugins hooks = new HookPlugins() {
            @Override
            public <T> Throwable onErrorHook(Throwable throwable) {
                return replacement;
            }
        };

        assertSame(replacement, hooks.onErrorHook(new IllegalStateException()));
    }
}
