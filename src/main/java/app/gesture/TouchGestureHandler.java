/*
 * Turns raw MotionEvents into scroll, fling and pinch-scale callbacks on a GestureListener.
 * onTouchEvent passes each event first to a ScaleGestureDetector, whose inner listener reports the
 * scale factor and focus movement. It then passes the event to handleMotion, which follows one
 * active pointer for drag and fling. Drag state, the last position, the active pointer id and
 * index, and a VelocityTracker persist across calls, so events must arrive in stream order
 * starting with a down event.
 */
package app.gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

public class TouchGestureHandler {
    public int activePointerId = -1;
    /**
     * Recomputed from activePointerId at the end of each handleMotion call, using id 0 when none
     * is active. The index found in one event is used by getActiveX and getActiveY on the next,
     * and it is -1 when that id is absent.
     */
    public int activePointerIndex = 0;
    public GestureListener listener;
    public boolean dragging;
    public float lastX;
    public float lastY;
    public final float minFlingVelocity;
    public final ScaleGestureDetector scaleDetector;
    public final float touchSlop;

    private class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
        float lastFocusX;
        float lastFocusY;

        private ScaleListener() {
            this.lastFocusY = 0.0f;
        }

        @Override // android.view.ScaleGestureDetector.OnScaleGestureListener
        public boolean onScale(ScaleGestureDetector detector) {
            float scale = detector.getScaleFactor();
            if (Float.isNaN(scale) || Float.isInfinite(scale)) {
                return false;
            }
            if (scale >= 0.0f) {
                TouchGestureHandler.getListener(TouchGestureHandler.this).onScale(scale, detector.getFocusX(), detector.getFocusY(), detector.getFocusX() - this.lastFocusX, detector.getFocusY() - this.lastFocusY);
                this.lastFocusX = detector.getFocusX();
                this.lastFocusY = detector.getFocusY();
                return true;
            }
            return true;
        }

        @Override // android.view.ScaleGestureDetector.OnScaleGestureListener
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            this.lastFocusX = detector.getFocusX();
            this.lastFocusY = detector.getFocusY();
            return true;
        }

        @Override // android.view.ScaleGestureDetector.OnScaleGestureListener
        public void onScaleEnd(ScaleGestureDetector detector) {
        }
    }

    public TouchGestureHandler(Context context, GestureListener l) {
        ViewConfiguration vc = ViewConfiguration.get(context);
        this.minFlingVelocity = vc.getScaledMinimumFlingVelocity();
        this.touchSlop = vc.getScaledTouchSlop();
        this.listener = l;
        ScaleListener scaleListener = new ScaleListener();
        this.scaleDetector = new ScaleGestureDetector(context, scaleListener);
    }

    public static GestureListener getListener(TouchGestureHandler handler) {
        return handler.listener;
    }

    /**
     * Falls back to the first pointer's coordinate when the stored index is not valid for this
     * event, such as -1, instead of letting the exception escape.
     */
    public final float getActiveX(MotionEvent e) {
        try {
            return e.getX(this.activePointerIndex);
        } catch (Exception ex) {
            return e.getX();
        }
    }

    public final float getActiveY(MotionEvent e) {
        try {
            return e.getY(this.activePointerIndex);
        } catch (Exception ex) {
            return e.getY();
        }
    }

    public boolean isDragging() {
        return this.dragging;
    }

    public boolean isScaleInProgress() {
        return this.scaleDetector.isInProgress();
    }

    /**
     * Any IllegalArgumentException from the detector or from handleMotion is swallowed, and the
     * event is still reported as consumed.
     */
    public boolean onTouchEvent(MotionEvent event) {
        try {
            this.scaleDetector.onTouchEvent(event);
            return handleMotion(event);
        } catch (IllegalArgumentException iae) {
            return true;
        }
    }

    /**
     * Non-null only between a down event and the next up or cancel, which recycle it.
     */
    public VelocityTracker velocityTracker;

    public final boolean handleMotion(MotionEvent event) {
        // Masking with 255 strips the pointer-index bits so that multi-pointer actions match the
        // codes below: 0 down, 1 up, 2 move, 3 cancel, 6 secondary pointer up.
        int action = event.getAction() & 255;
        switch (action) {
            case 0:
                this.activePointerId = event.getPointerId(0);
                this.velocityTracker = VelocityTracker.obtain();
                VelocityTracker velocityTracker = this.velocityTracker;
                if (velocityTracker != null) {
                    velocityTracker.addMovement(event);
                }
                this.lastX = getActiveX(event);
                this.lastY = getActiveY(event);
                this.dragging = false;
                break;
            case 1:
                this.activePointerId = -1;
                // A fling is considered only after a drag has started. Velocity is in pixels per
                // second, and its larger axis must reach minFlingVelocity.
                if (this.dragging && this.velocityTracker != null) {
                    this.lastX = getActiveX(event);
                    this.lastY = getActiveY(event);
                    this.velocityTracker.addMovement(event);
                    this.velocityTracker.computeCurrentVelocity(1000);
                    float vX = this.velocityTracker.getXVelocity();
                    float vY = this.velocityTracker.getYVelocity();
                    if (Math.max(Math.abs(vX), Math.abs(vY)) >= this.minFlingVelocity) {
                        // The velocities are negated, so a finger moving right at 1500 px/s
                        // reports velocityX -1500.
                        this.listener.onFling(this.lastX, this.lastY, -vX, -vY);
                    }
                }
                VelocityTracker velocityTracker2 = this.velocityTracker;
                if (velocityTracker2 != null) {
                    velocityTracker2.recycle();
                    this.velocityTracker = null;
                    break;
                }
                break;
            case 2:
                float x = getActiveX(event);
                float y = getActiveY(event);
                float dx = x - this.lastX;
                float dy = y - this.lastY;
                // lastX and lastY stay at the down point until dragging starts, so the distance
                // accumulates. With touchSlop 8, a move of (6, 6) measures about 8.49, which
                // starts the drag, and that whole delta is scrolled at once.
                if (!this.dragging) {
                    this.dragging = Math.sqrt((dx * dx) + (dy * dy)) >= ((double) this.touchSlop);
                }
                if (this.dragging) {
                    this.listener.onScroll(dx, dy);
                    this.lastX = x;
                    this.lastY = y;
                    VelocityTracker velocityTracker3 = this.velocityTracker;
                    if (velocityTracker3 != null) {
                        velocityTracker3.addMovement(event);
                        break;
                    }
                }
                break;
            case 3:
                this.activePointerId = -1;
                VelocityTracker velocityTracker4 = this.velocityTracker;
                if (velocityTracker4 != null) {
                    velocityTracker4.recycle();
                    this.velocityTracker = null;
                    break;
                }
                break;
            case 6:
                int pointerIndex = PointerIndexHelper.getActionIndex(event.getAction());
                int pointerId = event.getPointerId(pointerIndex);
                if (pointerId == this.activePointerId) {
                    // When the lifted pointer was the active one, the other of the first two
                    // pointers takes over, and the last position resets to it so the next move
                    // delta does not jump.
                    int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    this.activePointerId = event.getPointerId(newPointerIndex);
                    this.lastX = event.getX(newPointerIndex);
                    this.lastY = event.getY(newPointerIndex);
                    break;
                }
                break;
        }
        int i = this.activePointerId;
        if (i == -1) {
            i = 0;
        }
        this.activePointerIndex = event.findPointerIndex(i);
        return true;
    }
}
