package app.ui.listener

import androidx.customview.poolingcontainer.R

/** The view tags that hold a view's listeners and mark a pooling container. */
object TagIds {
    val listenerHolderTag = R.id.pooling_container_listener_holder_tag
    val flagTag = R.id.is_pooling_container_tag
}
