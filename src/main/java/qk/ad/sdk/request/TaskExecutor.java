/*
 * Created eagerly with the class; every task submitted to executor shares one thread, so a slow
 * request delays all later ones.
 */
package qk.ad.sdk.request;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One worker thread for the SDK's requests, so they run in the order they were queued.
 */
public class TaskExecutor {
    private static final TaskExecutor INSTANCE = new TaskExecutor();

    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }
}
