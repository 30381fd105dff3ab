package support;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import standin.Backend;

import static org.junit.Assert.fail;

/** Shared by the tests: the backend stand-in on the port the app's settings name, and waiting. */
public final class Stand {

    private Stand() {
    }

    public static Backend up() {
        try {
            return Backend.start(Backend.DEFAULT_PORT);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds, for work that comes back from a worker thread. */
    public static void await(BooleanSupplier condition) {
        // 500 rounds with a 10 ms sleep bound the wait near five seconds; idling first delivers
        // posted callbacks before each check.
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("condition not met in 5 s");
    }
}
