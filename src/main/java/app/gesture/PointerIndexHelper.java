package app.gesture;

import android.view.MotionEvent;

/** The index of the pointer that a pointer-down or pointer-up action concerns. */
final class PointerIndexHelper {
    static int getActionIndex(int action) {
        return (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    }
}
