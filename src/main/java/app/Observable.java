/*
 * Declares the empty stream, subscriber and operator types of package app.
 */
package app;

/**
 * The stream type that the plugin hooks name; they call nothing on it, so it has no members.
 */
public class Observable<T> {

    public static class Subscriber<T> {
    }

    public interface Operator<R, T> {
    }
}
