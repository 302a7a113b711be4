// Stand-in for EasyWindow's SpringBackDraggable (com.hjq.window.draggable): the called members only.
package com.hjq.window.draggable

class SpringBackDraggable(val orientation: Int) {
    private var moveToNotch = true

    fun setAllowMoveToScreenNotch(allow: Boolean): SpringBackDraggable = apply { moveToNotch = allow }
}
