package app.chat.ui

/**
 * A null key makes lazy lists fall back to position as the item key.
 */
object NullItemKeyProvider : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        return null
    }
}
