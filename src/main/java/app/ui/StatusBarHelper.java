package app.ui;

import android.app.Activity;
import android.view.View;

/** Lays the content under or below the status bar and picks dark or light status-bar icons. */
final class StatusBarHelper {
    static void setup(Activity activity, boolean translucent, boolean fitWindows, boolean lightBackground, boolean statusStyle) {
        View decor = activity.getWindow().getDecorView();
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (translucent) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        if (statusStyle || lightBackground) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
        decor.setFitsSystemWindows(fitWindows);
    }
}
