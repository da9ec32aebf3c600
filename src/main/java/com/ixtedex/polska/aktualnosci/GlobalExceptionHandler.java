/*
 * Uncaught-exception handler that logs the throwable and appends its text and stack trace to
 * crash_report.txt in the app's files directory. It then hands the exception on to the handler it
 * wraps.
 */
package com.ixtedex.polska.aktualnosci;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class GlobalExceptionHandler implements Thread.UncaughtExceptionHandler
{

    /**
     * The handler in place before this one; it is called last so the usual crash handling still
     * runs once the report is written.
     */
    private final Thread.UncaughtExceptionHandler defaultExceptionHandler;
    private final Context context;

    public GlobalExceptionHandler(Context context, Thread.UncaughtExceptionHandler defaultExceptionHandler)
    {
        this.context = context;
        this.defaultExceptionHandler = defaultExceptionHandler;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // Log the exception
        Log.e("GlobalExceptionHandler", "Uncaught exception: ", e);
        saveCrashDetails(e);

        // Call the default exception handler
        defaultExceptionHandler.uncaughtException(t, e);
    }

    // Save crash details to a file
    private void saveCrashDetails(Throwable e)
    {
        try {
            File crashFile = new File(context.getFilesDir(), "crash_report.txt");
            // Opened in append mode, so each crash adds an entry headed by the report line instead
            // of replacing earlier ones.
            FileWriter writer = new FileWriter(crashFile, true);
            writer.write("Crash Report:\n");
            writer.write(e.toString() + "\n");
            // Writes only this throwable's own frames; causes are not written.
            for (StackTraceElement element : e.getStackTrace()) {
                writer.write(element.toString() + "\n");
            }
            writer.close();
        } catch (IOException ex) {
            // A write failure is only logged, and the wrapped handler is still called afterwards.
            Log.e("GlobalExceptionHandler", "Error saving crash details: ", ex);
        }
    }
}
