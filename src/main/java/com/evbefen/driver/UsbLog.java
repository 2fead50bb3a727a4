/*
 * Traces the driver to a file in external storage and to logcat, both gated by the static
 * enableLog flag. Each write opens, writes and closes the file, so nothing is buffered between
 * calls.
 */
package com.evbefen.driver;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * The driver's trace: lines go to LOG_FILE_NAME in the external storage directory and to logcat,
 * only while enableLog is set.
 */
public class UsbLog {
    private static final String TAG = "EvbeFenUsbDriver";
    public static final String LOG_FILE_NAME = "evbefen_usb_driver.log";

    public static boolean enableLog = false;

    private static File logFile() {
        return new File(Environment.getExternalStorageDirectory(), LOG_FILE_NAME);
    }

    /**
     * Empties the log file, whether or not logging is on.
     */
    public static void clearFile() {
        // Opening without append truncates the file to zero bytes.
        write("", false);
    }

    /**
     * Appends one line, "<level>: <msg>".
     */
    public static void writeToFile(String msg, int level) {
        if (enableLog) {
            // The level is printed as its number, so level 2 with "x" gives the line "2: x".
            write(level + ": " + msg + "\n", true);
        }
    }

    public static void writeToLogCat(String msg) {
        if (enableLog) {
            Log.d(TAG, msg);
        }
    }

    private static void write(String text, boolean append) {
        try {
            FileWriter writer = new FileWriter(logFile(), append);
            writer.write(text);
            writer.close();
        } catch (IOException e) {
            // A failed write goes to logcat whatever enableLog is, and the line is dropped.
            Log.e(TAG, "Cannot write " + LOG_FILE_NAME + ": " + e.getMessage());
        }
    }
}
