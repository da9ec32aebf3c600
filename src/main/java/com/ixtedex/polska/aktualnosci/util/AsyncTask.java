package com.ixtedex.polska.aktualnosci.util;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AsyncTask {

    // runs at most two tasks at a time; daemon threads do not keep the process alive
    public static final Executor DUAL_THREAD_EXECUTOR = Executors.newFixedThreadPool(2, runnable -> {
        Thread thread = new Thread(runnable, "DualThreadExecutor");
        thread.setDaemon(true);
        return thread;
    });
}
