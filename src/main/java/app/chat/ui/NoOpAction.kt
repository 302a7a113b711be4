package app.chat.ui

/**
 * A single shared instance that does nothing, for use where a callback is required.
 */
val NoOpAction = object : () -> Unit {
    override fun invoke() {}
}
