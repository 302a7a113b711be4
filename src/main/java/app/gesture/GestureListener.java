/*
 * Receives pan, fling, pinch-scale and rotation callbacks derived from touch input;
 * TouchGestureHandler calls all of them except onRotate.
 */
package app.gesture;

public interface GestureListener {
    void onFling(float x, float y, float velocityX, float velocityY);

    void onRotate(float degrees, float focusX, float focusY);

    void onScale(float scaleFactor, float focusX, float focusY, float dx, float dy);

    void onScroll(float dx, float dy);
}
