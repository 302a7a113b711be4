/*
 * A do-nothing () -> Unit object for callbacks that must have no effect.
 */
package app.chat.ui

object EmptyUnitAction : () -> Unit {
    override fun invoke() {
    }
}
