/*
 * Base observer whose error callback ignores the error unless a subclass overrides it.
 */
package app.plugins;

public abstract class ErrorObserver {

    public ErrorObserver() {
    }

    public void onError(Throwable e) {
    }
}
