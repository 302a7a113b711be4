/*
 * Keeps one view's pooling container listeners in a plain list: adding appends even if the
 * listener is already present, and removing drops only its first equal entry.
 */
package app.ui.listener

import androidx.customview.poolingcontainer.PoolingContainerListener

class ListenerHolder {
    private val listeners = ArrayList<PoolingContainerListener>()

    fun addListener(listener: PoolingContainerListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: PoolingContainerListener) {
        listeners.remove(listener)
    }
}
