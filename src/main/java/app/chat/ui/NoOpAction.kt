/*
 * Provides one shared instance of a zero-argument function that does nothing.
 */
package app.chat.ui

class NoOpAction private constructor() : kotlin.jvm.functions.Function0<Unit> {
    override fun invoke() {}
    companion object {
        val INSTANCE = NoOpAction()
    }
}
