// Stand-in for EasyWindow's SpringBackDraggable (com.hjq.window.draggable): the called members only.
// A finger on the window moves it; on release it springs back to the nearer side of the screen.
package com.hjq.window.draggable

import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager

class SpringBackDraggable(val orientation: Int) {
    private var moveToNotch = true

    fun setAllowMoveToScreenNotch(allow: Boolean): SpringBackDraggable = apply { moveToNotch = allow }

    /** Called by EasyWindow.show() for the window's content view. */
    internal fun start(view: View, windowManager: WindowManager, params: WindowManager.LayoutParams) {
        val gravity = Gravity.getAbsoluteGravity(params.gravity, view.layoutDirection)
        // With RIGHT or BOTTOM gravity the offsets count from that edge, against the finger's direction.
        val signX = if (gravity and Gravity.RIGHT == Gravity.RIGHT) -1 else 1
        val signY = if (gravity and Gravity.BOTTOM == Gravity.BOTTOM) -1 else 1
        var downX = 0f
        var downY = 0f
        var startX = 0
        var startY = 0
        view.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.rawX; downY = event.rawY; startX = params.x; startY = params.y
                }
                MotionEvent.ACTION_MOVE -> {
                    params.x = startX + signX * (event.rawX - downX).toInt()
                    params.y = startY + signY * (event.rawY - downY).toInt()
                    windowManager.updateViewLayout(v, params)
                }
                MotionEvent.ACTION_UP -> {
                    val screenWidth = v.resources.displayMetrics.widthPixels
                    params.x = if (params.x + v.width / 2 > screenWidth / 2) screenWidth - v.width else 0
                    windowManager.updateViewLayout(v, params)
                }
            }
            true
        }
    }
}
