/*
 * One shared one-argument function that ignores its argument and always returns null.
 */
package app.chat.ui

object NoOpFunction : Function1<Any?, Void?> {
    override fun invoke(item: Any?): Void? = null
}
