package app;

/**
 * The type that SchedulerPlugins hands out; it calls nothing on it, so it has no members.
 */
public abstract class Scheduler {
}
