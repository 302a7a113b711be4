/*
 * Applies an x, y offset to the given view.
 */
package app.gesture;

import android.view.View;

public interface ViewTransformer {
    void transform(View view, float dx, float dy);
}
