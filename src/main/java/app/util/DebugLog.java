/*
 * Provides static logging helpers that tag each Android log line with the calling method, file and
 * line. Every public log method returns at once unless enabled, which starts false, has been set
 * by setEnabled(true). Otherwise it records the caller from a fresh stack trace into shared static
 * fields and formats the message from them, so recordCaller must run before formatMessage.
 */
package app.util;

import android.util.Log;

public abstract class DebugLog {
    public static String tag = "fj";
    public static String callerFile;
    public static String callerMethod;
    public static int callerLine;
    public static boolean enabled;

    public static void recordCaller(StackTraceElement[] stackTrace) {
        // Index 0 is the log method that created the Throwable, so index 1 is the code that called
        // it.
        callerFile = stackTrace[1].getFileName();
        callerMethod = stackTrace[1].getMethodName();
        callerLine = stackTrace[1].getLineNumber();
    }

    public static void debug(String message) {
        if (!DebugLog.isEnabled()) {
            return;
        }
        DebugLog.recordCaller(new Throwable().getStackTrace());
        Log.d(tag, DebugLog.formatMessage("输出DEBUG信息: \n" + message));
    }

    public static void error(String message) {
        if (!DebugLog.isEnabled()) {
            return;
        }
        DebugLog.recordCaller(new Throwable().getStackTrace());
        Log.e(tag, DebugLog.formatMessage("输出ERROR信息: \n" + message));
    }

    public static String formatMessage(String message) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("\u3010" + LogPrefix.current());
        stringBuffer.append("\u3011");
        stringBuffer.append("\u5728" + callerMethod);
        stringBuffer.append("(").append(callerFile);
        stringBuffer.append(":").append(callerLine).append(")");
        stringBuffer.append("\u4e2d,").append(message);
        return stringBuffer.toString();
    }

    public static void info(String message) {
        if (!DebugLog.isEnabled()) {
            return;
        }
        DebugLog.recordCaller(new Throwable().getStackTrace());
        Log.i(tag, DebugLog.formatMessage("输出INFO信息: \n" + message));
    }

    /**
     * Unlike debug, info and error, d and log add no level text before the message.
     */
    public static void d(String message) {
        if (!DebugLog.isEnabled()) {
            return;
        }
        DebugLog.recordCaller(new Throwable().getStackTrace());
        Log.d(tag, DebugLog.formatMessage(message));
    }

    public static void log(String message) {
        if (!DebugLog.isEnabled()) {
            return;
        }
        DebugLog.recordCaller(new Throwable().getStackTrace());
        Log.i(tag, DebugLog.formatMessage(message));
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        DebugLog.enabled = enabled;
    }

}
