/*
 * Returns null for any input, so every item gets the same null value.
 */
package app.chat.ui

object NullItemKeyProvider : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        return null
    }
}
