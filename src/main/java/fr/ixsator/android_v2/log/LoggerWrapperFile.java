/*
 * Appends each log message, prefixed with a timestamp to the minute, to a text file chosen by
 * level. The files sit in a folder named after the application, under the app's external Downloads
 * directory. The four logging methods only pick a file name and hand the message to logMessage.
 * logMessage creates the folder and file when absent and reopens the file in append mode on every
 * call, so no writer is held between calls.
 */
package fr.ixsator.android_v2.log;

import android.os.Environment;
import android.util.Log;

import fr.ixsator.android_v2.app.G;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Wrapper used to send logs to file.
 */
public class LoggerWrapperFile implements LoggerWrapper {

    /**
     * Logger tag
     */
    private final String TAG = this.getClass().getSimpleName();

    /**
     * {@inheritDoc}
     */
    @Override
    public void d(String tag, String message) {
        logMessage("debug", tag, message);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void i(String message) {
        // The untagged info call writes to info1.txt, apart from the tagged info2.txt.
        logMessage("info1", "", message);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void i(String tag, String message) {
        logMessage("info2", tag, message);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void e(String tag, String message, Throwable error) {
        // Goes to error.txt; only the message is written, the throwable is not recorded.
        logMessage("error", tag, message);
    }

    private void logMessage(String type, String tag, String message) {
        // The path is rebuilt on every call; mkdirs also creates any missing parent folders.
        File exportDir = new File(G.app.context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), G.app.getApplicationName() + "Log");
        if (!exportDir.exists()) {
            exportDir.mkdirs();
        }

        File file = new File(exportDir, type + ".txt");
        if (!file.exists()) {
            try {
                // On failure the error goes to logcat and the FileWriter below still tries to open
                // the file.
                file.createNewFile();
            } catch (IOException e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }

        // Entries written within the same minute share one timestamp.
        String currentDateTimeString = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date());

        // Append mode keeps earlier entries across calls; the writer is closed even when a write fails.
        try (BufferedWriter buf = new BufferedWriter(new FileWriter(file, true))) {
            // Only the timestamp and message are written; the tag and level appear nowhere in the
            // line.
            buf.append(currentDateTimeString + "  " + message);
            buf.newLine();
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
        }

    }

}
