/*
 * Static logging facade that sends each message both to a Logger (an AndroidLogger until replaced)
 * and to a CrashReporter. initialize must run before any other logging call, because crashReporter
 * stays null until then and every method except getStackTraceString dereferences it. The methods
 * differ in how they reach the crash reporter. Debug, verbose and warning only add a breadcrumb
 * through log. Info and error go through recordException, and trace goes through recordThrowable.
 */
package com.valmelia.booking.lib.log;

import android.app.Application;
import android.content.SharedPreferences;

import java.util.Locale;
import java.util.Map;

public class AppLog {
    /**
     * Active until initialize swaps in the caller's delegate.
     */
    private static Logger logger = new AndroidLogger();
    /**
     * Null until initialize; calling a logging method before that throws NullPointerException.
     */
    private static CrashReporter crashReporter;

    public static void logDebug(String tag, String line) {
        logger.debug(tag, line);
        crashReporter.log(tag, line);
    }

    /**
     * Replaces the logger and builds a fresh CrashlyticsReporter on each call, then records the
     * startup keys from the application.
     */
    public static void initialize(Application application, Logger loggerDelegate) {
        logger = loggerDelegate;
        crashReporter = new CrashlyticsReporter();
        crashReporter.recordStartupKeys(application);
    }

    /**
     * Builds one "key=value" line per stored preference under a "Preferences:" header and emits it
     * at verbose level. A null value prints as "null"; an empty preference file yields the header
     * alone.
     */
    public static void logPreferences(String tag, SharedPreferences preferences) {
        Map<String, ?> allPrefs = preferences.getAll();
        StringBuilder sb = new StringBuilder();
        sb.append("Preferences: \n");

        for (Map.Entry<String, ?> entry : allPrefs.entrySet()) {
            final Object value = entry.getValue();
            // Guards toString against null entries.
            final String stringValue = value == null ? "null" : value.toString();

            sb.append(entry.getKey()).append("=").append(stringValue).append("\n");
        }
        logVerbose(tag, sb.toString());
    }

    public static void setCustomKey(String key, String value) {
        crashReporter.setKey(key, value);
    }

    /**
     * Logs at debug level but reports to the crash reporter as a throwable, with no throwable
     * attached.
     */
    public static void logTrace(String tag, String line) {
        logger.debug(tag, line);
        crashReporter.recordThrowable(line, null);
    }

    public static void logTraceException(String tag, String line, Throwable throwable) {
        logger.debug(tag, line, throwable);
        crashReporter.recordThrowable(line, throwable);
    }

    public static void logVerbose(String tag, String line) {
        logger.debug(tag, line);
        crashReporter.log(tag, line);
    }

    public static void logWarning(String tag, String line, Throwable tr) {
        logger.warn(tag, line, tr);
        crashReporter.log(tag, line);
    }

    public static void logInfo(String tag, String line) {
        logger.info(tag, line);
        crashReporter.recordException(line, null);
    }

    public static void logError(String tag, String line, Throwable error) {
        logger.error(tag, line, error);
        crashReporter.recordException(line, error);
    }

    public static void error(String tag, String line, Throwable error) {
        logError(tag, line, error);
    }

    /**
     * The crash-report message is error.getMessage(), which is null for exceptions built without a
     * message.
     */
    public static void logException(String tag, Throwable error) {
        logError(tag, error.getMessage(), error);
        crashReporter.recordException(error.getMessage(), error);
    }

    /**
     * Uses recordThrowable rather than recordException, and writes no breadcrumb.
     */
    public static void logFatalException(String tag, Throwable error) {
        logger.error(tag, error.getMessage(), error);
        crashReporter.recordThrowable(error.getMessage(), error);
    }

    /**
     * Walks the current thread's stack, top frame first, so the output also contains the frames of
     * this method and of getStackTrace itself.
     */
    public static String getStackTraceString() {
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();

        StringBuilder sb = new StringBuilder();

        for (StackTraceElement ste : stackTraceElements) {
            // Each frame becomes "class: method: line \n". The line number is negative when the
            // frame has no line information.
            sb.append(String.format(Locale.getDefault(), "" +
                    "%s: %s: %d \n",  ste.getClassName(), ste.getMethodName(), ste.getLineNumber()));

        }

        return sb.toString();
    }
}
