/*
 * Eagerly built singleton holding one Handler and one cached thread pool, shared by every caller
 * of getInstance.
 */
package com.cyrotor.bluetoothprinterlib.Utils;

import android.os.Handler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadManager {

    private static final ThreadManager ourInstance = new ThreadManager();

    private Handler handler;
    ExecutorService cachedThreadPool ;

    public static ThreadManager getInstance() {
        return ourInstance;
    }

    private ThreadManager() {
        // A no-argument Handler binds to the calling thread's Looper, so the thread that first
        // loads this class must have one.
        handler = new Handler();
        cachedThreadPool = Executors.newCachedThreadPool();

    }

    public Handler getHandler() {
        return handler;
    }

    public ExecutorService getCachedThreadPool() {
        return cachedThreadPool;
    }


}
