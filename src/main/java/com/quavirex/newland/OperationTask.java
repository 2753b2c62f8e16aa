package com.quavirex.newland;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs the reader's operations one after another on one worker thread, off the caller's thread. */
public class OperationTask {
    private static final OperationTask instance = new OperationTask();
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "newland-operations");
        thread.setDaemon(true);
        return thread;
    });

    public static OperationTask getInstance() {
        return instance;
    }

    public void start(Runnable operation) {
        worker.execute(operation);
    }
}
