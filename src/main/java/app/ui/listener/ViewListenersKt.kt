/*
 * Stores a ListenerHolder on a View under a tag key from TagIds, creating it on first access, so
 * listeners can be added and removed per view. It also reads a Boolean flag tag and walks a view's
 * parents to find any flagged one.
 */
package app.ui.listener

import android.view.View
import androidx.core.view.ancestors
import androidx.customview.poolingcontainer.PoolingContainerListener

val listenerTagKey = TagIds.listenerHolderTag
val flagTagKey = TagIds.flagTag

fun View.addListener(listener: PoolingContainerListener) {
    getHolder(this).addListener(listener)
}

fun getHolder(view: View): ListenerHolder {
    val tag = view.getTag(listenerTagKey)
    // A missing tag gives null and a new holder is stored; a tag of any other type makes this cast
    // throw.
    var holder = tag as ListenerHolder?
    if (holder == null) {
        holder = ListenerHolder()
        view.setTag(listenerTagKey, holder)
    }
    return holder
}

fun View.isFlagged(): Boolean {
    val tag = getTag(flagTagKey) as? Boolean
    return tag ?: false
}

fun View.hasFlaggedAncestor(): Boolean {
    val ancestors = this.ancestors

    val innerIterator = ancestors.iterator()
    while (innerIterator.hasNext()) {
        val next = innerIterator.next()
        // Parents that are not Views, such as the root ViewParent, are skipped, and a missing or
        // non-Boolean flag tag counts as false.
        if (next is View && next.isFlagged()) {
            return true
        }
    }
    return false
}

fun View.removeListener(listener: PoolingContainerListener) {
    getHolder(this).removeListener(listener)
}
