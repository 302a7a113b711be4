package app.util;

public abstract class ClickThrottle {
    public static long[] slots = new long[5];
    public static long lastClickTime;
    public static long[] pairs = new long[2];

    /**
     * Returns true when at least 500 ms have passed since the previous call.
     */
    public static boolean isIntervalElapsed() {
        long now = System.currentTimeMillis();
        boolean elapsed = true;
        if (now - lastClickTime < 500L) {
            elapsed = false;
        }
        // Updated even when rejected, so clicks 400 ms apart keep failing: 0 ok, 400 no, 800 no.
        lastClickTime = now;
        return elapsed;
    }
}
