/*
 * Returns Int.MAX_VALUE on every call, as a () -> Int object.
 */
package app.chat.ui

object MaxIntProvider : () -> Int {
    override fun invoke(): Int {
        return Int.MAX_VALUE
    }
}
