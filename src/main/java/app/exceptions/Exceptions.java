/*
 * Turns a list of failures gathered elsewhere into a single throw, keeping runtime exceptions and
 * errors as they are. The private constructor keeps it a holder of static methods.
 */
package app.exceptions;

import java.util.List;

public final class Exceptions {

    private Exceptions() {
    }

    /**
     * Null or empty does nothing. A single error is thrown as itself, a checked one wrapped in a
     * RuntimeException; several are thrown as one RuntimeException that holds each of them as
     * suppressed.
     */
    public static void throwIfAny(List<? extends Throwable> exceptions) {
        if (exceptions == null || exceptions.isEmpty()) {
            return;
        }
        if (exceptions.size() == 1) {
            Throwable t = exceptions.get(0);
            if (t instanceof RuntimeException) {
                throw (RuntimeException) t;
            }
            if (t instanceof Error) {
                throw (Error) t;
            }
            // A checked exception cannot be thrown here without being declared, so it becomes the
            // cause.
            throw new RuntimeException(t);
        }
        // With two errors the message reads "2 exceptions occurred", and getSuppressed returns
        // both in list order.
        RuntimeException composite = new RuntimeException(exceptions.size() + " exceptions occurred");
        for (Throwable t : exceptions) {
            composite.addSuppressed(t);
        }
        throw composite;
    }
}
