/*
 * One shared scheduler hook object, reached through getInstance, which supplies no computation,
 * new-thread or I/O scheduler (each getter returns null) and passes scheduled actions through
 * unchanged.
 */
package app.plugins;

import app.Scheduler;
import app.actions.Action;

public class SchedulerPlugins {

    private static final SchedulerPlugins instance = new SchedulerPlugins();
    /**
     * Protected rather than private, so a subclass can build its own instance.
     */
    protected SchedulerPlugins() {
    }

    public static SchedulerPlugins getInstance() {
        return instance;
    }

    public Scheduler getComputationScheduler() {
        return null;
    }

    public Scheduler getNewThreadScheduler() {
        return null;
    }

    public Scheduler getIoScheduler() {
        return null;
    }

    public Action onScheduleAction(Action action) {
        return action;
    }
}
