/*
 * Wraps a lambda as a () -> Unit object whose invoke just calls that lambda.
 */
package app.chat.ui

class ForwardingUnitAction(val action: () -> Unit) : () -> Unit {
    override fun invoke() {
        action.invoke()
    }
}
