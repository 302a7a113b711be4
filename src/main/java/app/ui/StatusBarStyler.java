/*
 * Sets an activity window's status and navigation bar colours, choosing the window flags by two
 * booleans. Every path except translucent-only clears the translucent flags and calls
 * StatusBarHelper.setup with the mode booleans, whether background is 0, and statusStyle. It then
 * enables system bar background drawing, and the two colours are applied last. Any exception is
 * printed and skips the remaining steps, including the colours.
 */
package app.ui;

import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 设置状态栏样式
 */
public abstract class StatusBarStyler {

    public static void setStatusBar(AppCompatActivity activity, int colorStatus, int colorNav, boolean statusStyle) {
        // Passes both flags as false, so the no-title branch runs and both colours are applied.
        applyStatusBar(activity, false, false, colorStatus, colorNav, statusStyle);
    }

    public static void applyStatusBar(AppCompatActivity activity, boolean translucent, boolean fitWindows, int background,
                                      int navigationBar, boolean statusStyle) {

        try {
            Window window = activity.getWindow();
            if (translucent && fitWindows) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                        | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                StatusBarHelper.setup(activity, true, true, background == 0, statusStyle);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            } else if (!(translucent || fitWindows)) {
                // requestFeature throws if the window content is already set, so this must run
                // before setContentView; otherwise the exception lands in the catch and no colours
                // are set.
                window.requestFeature(Window.FEATURE_NO_TITLE);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                        | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                StatusBarHelper.setup(activity, false, false, background == 0, statusStyle);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            } else {
                // Translucent without fitWindows leaves the window untouched
                if (translucent) {
                    return;
                }
                window.requestFeature(Window.FEATURE_NO_TITLE);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                        | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                // Differs from the no-title branch only in setup's second argument, true here.
                StatusBarHelper.setup(activity, false, true, background == 0, statusStyle);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }

            // Reached by the both-true, no-title and fitWindows-only paths; the same background
            // value decided setup's fourth argument by comparing it with 0.
            window.setStatusBarColor(background);
            window.setNavigationBarColor(navigationBar);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
