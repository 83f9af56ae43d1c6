/*
 * Defines the callback type that onScheduleAction takes and returns.
 */
package app.actions;

/**
 * An action with no arguments and no result.
 */
public interface Action {

    void call();
}
