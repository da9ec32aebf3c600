/*
 * Queues each execute call as one job on a thread pool shared by all instances, and hands progress
 * and the result back through a Handler on the main looper. An exception thrown by doInBackground
 * is logged and onPostExecute still runs, with null, so subclasses must accept a null result.
 */
package com.ixtedex.polska.aktualnosci;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A small AsyncTask replacement: onPreExecute runs on the caller's thread, doInBackground on a
 * background thread, onProgressUpdate and onPostExecute on the main thread.
 */
public abstract class BackgroundTaskAsyncCoroutine<Params, Progress, Result> {

    /**
     * Idle threads are reused and new ones are made when all are busy; daemon threads do not keep
     * the process alive.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "BackgroundTaskAsyncCoroutine");
        thread.setDaemon(true);
        return thread;
    });
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void onPreExecute() {
    }

    public abstract Result doInBackground(Params... params);

    public void onProgressUpdate(Progress... values) {
    }

    public void onPostExecute(Result result) {
    }

    @SafeVarargs
    public final void publishProgress(Progress... values) {
        // Each call posts on its own, so updates arrive in posting order while the background code
        // carries on.
        mainHandler.post(() -> onProgressUpdate(values));
    }

    @SafeVarargs
    public final void execute(Params... params) {
        // Runs synchronously before the job is queued, so it runs on whatever thread calls
        // execute.
        onPreExecute();
        executor.execute(() -> {
            Result result = null;
            try {
                result = doInBackground(params);
            } catch (Exception e) {
                Log.e("MY_APP_TAG_ERROR", "Background task failed: " + e.getMessage(), e);
            }
            // A final copy is needed so that the lambda can capture the result.
            final Result finalResult = result;
            mainHandler.post(() -> onPostExecute(finalResult));
        });
    }
}
